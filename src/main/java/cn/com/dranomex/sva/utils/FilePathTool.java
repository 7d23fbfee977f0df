/*
 * The paths are built, and their folders made, in the static initializer the first time the class
 * is used, from the external storage root at that moment. The create methods only build names and
 * never make the files. Names differ only when the text of Tools.getTimeFormat differs between
 * calls.
 */
package cn.com.dranomex.sva.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where captured media are stored: folders under external storage in sva/, the same ones
 * SurveyInterface uses. The folders are created once when the class loads; file names come from
 * the current time (Tools.getTimeFormat).
 */
public class FilePathTool {
    /**
     * Public and not final, but the four folder paths are built from it once at class load, so
     * assigning a new value later does not move them.
     */
    public static String basePath = Environment.getExternalStorageDirectory().getPath() + "//sva//";
    public static String photoBasePath = basePath + "photo//";
    public static String audioBasePath = basePath + "audio//";
    public static String videoBasePath = basePath + "video//";
    public static String signatureBasePath = basePath + "signature//";

    static {
        mkdirs(photoBasePath);
        mkdirs(audioBasePath);
        mkdirs(videoBasePath);
        mkdirs(signatureBasePath);
    }

    private static void mkdirs(String path) {
        File file = new File(path);
        // mkdirs also makes missing parents such as sva itself; a failure is ignored here.
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * A recording made by a record question (MediaRecorderAudio writes AMR).
     */
    public static String createAudioPath() {
        return audioBasePath + Tools.getTimeFormat() + ".amr";
    }

    /**
     * The whole-questionnaire recording of the answer sheet ukey.
     */
    public static String createGlobalAudioPath(String ukey) {
        // ukey goes into the name as given: ukey abc gives audio/global_abc_{time}.amr.
        return audioBasePath + "global_" + ukey + "_" + Tools.getTimeFormat() + ".amr";
    }

    /**
     * Raw PCM written by the speech recogniser.
     */
    public static String createAudioApiPath() {
        // The .pcm and .wav methods each read the time again, so a PCM path and the WAV made from
        // it can carry different stamps.
        return audioBasePath + "api_" + Tools.getTimeFormat() + ".pcm";
    }

    /**
     * The WAV that PcmToWav makes from the recogniser's PCM.
     */
    public static String createAudioApiPathWav() {
        return audioBasePath + "api_" + Tools.getTimeFormat() + ".wav";
    }
}
