package com.baidu.speech;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Baidu Speech SDK's VoiceRecognitionService (no registry serves the SDK; the
 * recognition runs in Baidu's cloud): a plain service that a SpeechRecognizer can name as its
 * component. It serves no binding.
 */
public class VoiceRecognitionService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
