/*
 * Exercises the signature pad. A drawn stroke must be saved as a new decodable image file with
 * result code 100 and the activity finishing, while saving an untouched pad gives 50 and writes
 * nothing. Files are compared against a snapshot of the signature directory taken before each
 * test, so images left by earlier runs don't disturb the counts.
 */
package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.utils.FilePathTool;

import org.junit.Test;
import org.litepal.LitePalApplication;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// NewToast, which tells of an empty pad, takes its context from LitePal's application.
@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class SignatureActivityTest {

    private static List<File> signatures() {
        // listFiles returns null when the directory doesn't exist yet, as before the first save.
        // That case becomes an empty list, and both cases give a mutable list that removeAll can
        // shrink.
        File[] files = new File(FilePathTool.signatureBasePath).listFiles();
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }

    private static SignatureActivity open() {
        SignatureActivity activity = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        View pad = activity.findViewById(R.id.signature_view);
        // Robolectric does no real layout pass here, so the pad gets an explicit 400x300 frame.
        // The touch points used below, up to (250, 200), all fall inside it.
        pad.layout(0, 0, 400, 300);
        return activity;
    }

    private static void touch(View pad, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and meta state 0 means no modifier keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        pad.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void strokeIsSavedAsPicture() {
        List<File> before = signatures();
        SignatureActivity activity = open();
        View pad = activity.findViewById(R.id.signature_view);
        touch(pad, MotionEvent.ACTION_DOWN, 50, 50);
        touch(pad, MotionEvent.ACTION_MOVE, 150, 120);
        touch(pad, MotionEvent.ACTION_UP, 250, 200);

        activity.findViewById(R.id.iv_signature_save).performClick();

        assertEquals(100, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        List<File> saved = signatures();
        // Removing the snapshot leaves only files this save created, and exactly one must remain.
        saved.removeAll(before);
        assertEquals(1, saved.size());
        // decodeFile returns null for data that isn't an image, so a non-null bitmap shows that a
        // real picture was written.
        assertNotNull(BitmapFactory.decodeFile(saved.get(0).getPath()));
    }

    @Test
    public void emptyPadIsNotSaved() {
        int before = signatures().size();
        SignatureActivity activity = open();

        activity.findViewById(R.id.iv_signature_save).performClick();

        // No touches reached the pad, so the activity reports 50 and the directory holds the same
        // number of files as before.
        assertEquals(50, Shadows.shadowOf(activity).getResultCode());
        assertEquals(before, signatures().size());
    }
}
