/*
 * Opens the camera app to take one picture into a given file, through a single shared instance.
 */
package cn.com.dranomex.sva.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the system camera. The photo questions wait for request code 201 and then read the
 * picture from the path they passed.
 */
public class PickPhotoUtil {
    public static final int TAKE_PHOTO = 201;
    private static PickPhotoUtil instance = new PickPhotoUtil();

    public static PickPhotoUtil getInstance() {
        return instance;
    }

    /**
     * The camera writes the picture to path; name is the picture's title for the camera.
     */
    public void takePhoto(Activity activity, String name, String path) {
        File file = new File(path);
        // The camera writes straight to path, so its folder is made first.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the camera stores the full picture in that file and the result intent
        // need not carry it, so callers read path instead.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra(MediaStore.Images.Media.TITLE, name);
        activity.startActivityForResult(intent, TAKE_PHOTO);
    }
}
