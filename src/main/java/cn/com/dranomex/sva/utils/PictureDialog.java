/*
 * A picture dialog: it inflates dialog_picture in onCreate and then shows a Bitmap that callers
 * pass to setPictureImage.
 */
package cn.com.dranomex.sva.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import cn.com.dranomex.sva.R;

public class PictureDialog extends Dialog{
    ImageView pictureImage;

    /**
     * Only this constructor makes the dialog close on back press and on touches outside it; the
     * themed and protected constructors keep the Dialog defaults.
     */
    public PictureDialog(Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public PictureDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PictureDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_picture);
        pictureImage = (ImageView) findViewById(R.id.dialog_picture_imageview);
    }

    /**
     * The view is looked up only in onCreate, so call this after the dialog has been created, for
     * example after show().
     */
    public void setPictureImage(Bitmap bitmap) {
       pictureImage.setImageBitmap(bitmap);
    }
}
