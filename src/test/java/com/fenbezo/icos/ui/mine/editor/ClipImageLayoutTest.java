/*
 * Checks ClipImageLayout's clip output and its drag limit on real pixels, using native graphics so
 * pixel colours can be read back. A 200x100 picture, split into red and blue halves, is written as
 * a PNG to a temporary folder and loaded into a 300x300 layout. The layout is clipped once as
 * placed and again after a drag to the right. The test uses a plain Application and no server
 * rule.
 */
package com.fenbezo.icos.ui.mine.editor;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipImageLayoutTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Sends a single-pointer touch at (x, 150) with the given action; y stays fixed, so only
     * horizontal movement is tested. The event is recycled after it is dispatched.
     */
    private void drag(ClipImageLayout layout, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, 150, 0);
        layout.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void clipGivesTheFramedPartAndThePictureAlwaysCoversTheFrame() throws Exception {
        // A wide picture, red on its left half and blue on its right half.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.RED);
        // clipRect limits the second fill to x 100 to 200, so only the right half turns blue.
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(Color.BLUE);
        File file = mFolder.newFile("photo.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        ClipImageLayout layout = new ClipImageLayout(RuntimeEnvironment.getApplication(), null);
        layout.loadBitmap(file.getPath());
        // Measuring and laying out at 300 by 300 gives the view its size before clip is called.
        layout.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        layout.layout(0, 0, 300, 300);

        // The square frame shows the middle of the picture.
        Bitmap clip = layout.clip();
        // With the picture centred, a quarter of the way across the clip falls on red and three
        // quarters falls on blue, so the frame spans both halves around the middle.
        assertEquals(clip.getWidth(), clip.getHeight());
        assertEquals(Color.RED, clip.getPixel(clip.getWidth() / 4, clip.getHeight() / 2));
        assertEquals(Color.BLUE, clip.getPixel(clip.getWidth() * 3 / 4, clip.getHeight() / 2));

        // Dragged far right, the picture stops with its left edge on the frame's.
        drag(layout, MotionEvent.ACTION_DOWN, 100);
        // The two moves add up to 190 pixels to the right, more than the picture can travel before
        // its left edge meets the frame's, so the clamp is what the checks below see.
        drag(layout, MotionEvent.ACTION_MOVE, 200);
        drag(layout, MotionEvent.ACTION_MOVE, 290);
        drag(layout, MotionEvent.ACTION_UP, 290);
        clip = layout.clip();
        // After clamping, both the clip's second column and its three-quarter point are red: the
        // frame now covers only the left part of the picture.
        assertEquals(Color.RED, clip.getPixel(1, clip.getHeight() / 2));
        assertEquals(Color.RED, clip.getPixel(clip.getWidth() * 3 / 4, clip.getHeight() / 2));
    }
}
