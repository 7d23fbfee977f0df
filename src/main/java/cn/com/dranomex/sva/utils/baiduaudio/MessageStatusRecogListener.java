/*
 * Feeds a Handler one Message per recogniser step. Each Message is queued, so the callbacks return
 * at once and the Handler handles it on its own thread.
 */
package cn.com.dranomex.sva.utils.baiduaudio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Turns the recogniser's events into messages for a Handler: what is the status, obj the text to
 * show. A final result reads "text，；原始json：json", the recognised text and the raw result.
 */
public class MessageStatusRecogListener implements RecognitionListener {
    /**
     * These are values of Message.what, and obj holds a String for every status except
     * STATUS_VOLUME.
     */
    public static final int STATUS_SPEAKING = 2;
    public static final int STATUS_READY = 3;
    public static final int STATUS_VOLUME = 4;
    public static final int STATUS_PARTIAL = 5;
    public static final int STATUS_FINISHED = 6;
    public static final int STATUS_END = 7;
    public static final int STATUS_ERROR = 8;
    public static final String RESULT_SEPARATOR = "，；原始json：";

    private final Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    private void send(int what, Object text) {
        // obtainMessage takes a pooled Message and fills in what and obj.
        Message msg = handler.obtainMessage(what, text);
        handler.sendMessage(msg);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        send(STATUS_READY, "引擎就绪，可以开始说话");
    }

    @Override
    public void onBeginningOfSpeech() {
        send(STATUS_SPEAKING, "检测到说话");
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // Here obj is a boxed Float holding the level in dB, not text, so it cannot be cast to
        // String.
        send(STATUS_VOLUME, rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        send(STATUS_END, "说话结束，识别中");
    }

    @Override
    public void onError(int error) {
        send(STATUS_ERROR, "识别错误，错误码：" + error);
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Uses the first candidate as the text; a missing or empty list gives "".
        String text = texts == null || texts.isEmpty() ? "" : texts.get(0);
        JSONObject json = new JSONObject();
        try {
            // The raw part holds every candidate under results_recognition. For example,
            // candidates a and b give a + RESULT_SEPARATOR + {"results_recognition":["a","b"]},
            // and splitting at RESULT_SEPARATOR recovers both parts.
            json.put("results_recognition", new JSONArray(texts == null ? new ArrayList<String>() : texts));
        } catch (JSONException e) {
            // cannot happen for a list of strings
        }
        send(STATUS_FINISHED, text + RESULT_SEPARATOR + json);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        ArrayList<String> texts = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Partial results carry only the first candidate, with no JSON.
        send(STATUS_PARTIAL, texts == null || texts.isEmpty() ? "" : texts.get(0));
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
