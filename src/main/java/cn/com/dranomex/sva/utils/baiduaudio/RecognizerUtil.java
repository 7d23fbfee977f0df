/*
 * Owns one SpeechRecognizer bound to the Baidu service and stands between it and the caller's
 * listener. Every event is passed on, and the optional audio file is fed and closed along the way.
 * release must come last, as it destroys the recogniser.
 */
package cn.com.dranomex.sva.utils.baiduaudio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.baidu.speech.VoiceRecognitionService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Runs speech recognition on the Baidu recognition service and reports to the given listener. The
 * start parameters go to the service as extras; with "accept-audio-data" true, the audio received is
 * also written to the file named by "outfile".
 */
public class RecognizerUtil {
    private final SpeechRecognizer speechRecognizer;
    private final RecognitionListener listener;
    /**
     * Non-null only from a start that asked for audio until the next result, error, cancel,
     * release or start.
     */
    private OutputStream audioOut;

    public RecognizerUtil(Context context, RecognitionListener listener) {
        this.listener = listener;
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context,
                new ComponentName(context, VoiceRecognitionService.class));
        // recognitionListener is declared further down, but field initializers run before the
        // constructor body, so it is already set here.
        speechRecognizer.setRecognitionListener(recognitionListener);
    }

    public void start(Map<String, Object> params) {
        // Closes any file left open by an earlier session before a new one can replace the field.
        closeAudio();
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            // Boolean and Integer values keep their type as extras. Anything else, a Long or
            // Double included, goes as its toString text, and null values are dropped.
            if (value instanceof Boolean) {
                intent.putExtra(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(entry.getKey(), (Integer) value);
            } else if (value != null) {
                intent.putExtra(entry.getKey(), value.toString());
            }
        }
        Object outfile = params.get("outfile");
        // Only a real Boolean TRUE turns the file on; the string "true" does not. If the file
        // cannot be opened, that is logged and recognition runs without it.
        if (Boolean.TRUE.equals(params.get("accept-audio-data")) && outfile != null) {
            try {
                audioOut = new FileOutputStream(outfile.toString());
            } catch (IOException e) {
                Log.e("RecognizerUtil", "cannot write audio to " + outfile);
            }
        }
        speechRecognizer.startListening(intent);
    }

    public void stop() {
        // Only ends listening; the file stays open until onResults or onError closes it.
        speechRecognizer.stopListening();
    }

    public void cancel() {
        speechRecognizer.cancel();
        closeAudio();
    }

    public void release() {
        speechRecognizer.destroy();
        closeAudio();
    }

    private void closeAudio() {
        if (audioOut != null) {
            try {
                audioOut.close();
            } catch (IOException e) {
                Log.e("RecognizerUtil", "closing audio file: " + e.getMessage());
            }
            audioOut = null;
        }
    }

    private final RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
            listener.onReadyForSpeech(params);
        }

        @Override
        public void onBeginningOfSpeech() {
            listener.onBeginningOfSpeech();
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            listener.onRmsChanged(rmsdB);
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            // Writes each buffer before passing it on. A write error is logged and recognition
            // keeps going.
            if (audioOut != null) {
                try {
                    audioOut.write(buffer);
                } catch (IOException e) {
                    Log.e("RecognizerUtil", "writing audio: " + e.getMessage());
                }
            }
            listener.onBufferReceived(buffer);
        }

        @Override
        public void onEndOfSpeech() {
            listener.onEndOfSpeech();
        }

        @Override
        public void onError(int error) {
            // Closes the file before the caller hears of the error or result, so the file is
            // complete by the time the caller reads it.
            closeAudio();
            listener.onError(error);
        }

        @Override
        public void onResults(Bundle results) {
            closeAudio();
            listener.onResults(results);
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            listener.onPartialResults(partialResults);
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            listener.onEvent(eventType, params);
        }
    };
}
