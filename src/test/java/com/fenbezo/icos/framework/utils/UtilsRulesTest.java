/*
 * Pins small rules of the utility classes. PreferenceUtils returns null or the given default for
 * missing keys and forgets removed ones. StringUtils has rules for blank text and line breaks,
 * RandomUtils handles equal or reversed bounds, FileUtil.renameTo overwrites an existing target,
 * and ImagePicker turns a gallery content URI into a readable file. The plain Application config
 * runs these without the app's own application class.
 */
package com.fenbezo.icos.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenbezo.icos.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsRulesTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void preferenceMissingKeyReadsNullOrTheDefault() {
        PreferenceUtils.init(RuntimeEnvironment.getApplication());
        // getString without a default gives null for a missing key, while the overloads that take
        // a default return that default.
        assertNull(PreferenceUtils.getString("key_user_token"));
        assertEquals("", PreferenceUtils.getString("key_user_id", ""));
        assertEquals(-1, PreferenceUtils.getInt("key_evn_type", -1));
        assertEquals(-1L, PreferenceUtils.getLong("totalSize", -1));

        PreferenceUtils.putString("key_user_token", "t1");
        PreferenceUtils.putLong("totalSize", 42);
        assertEquals("t1", PreferenceUtils.getString("key_user_token"));
        assertEquals(42L, PreferenceUtils.getLong("totalSize", -1));
        PreferenceUtils.remove("key_user_token");
        assertNull(PreferenceUtils.getString("key_user_token"));
    }

    @Test
    public void stringRules() {
        assertTrue(StringUtils.isBlank(null));
        assertTrue(StringUtils.isBlank(""));
        assertTrue(StringUtils.isBlank(" \n\t"));
        assertFalse(StringUtils.isBlank(" a "));

        // Four line breaks collapse to two, and the space that follows them is dropped too.
        assertEquals("a\n\nb", StringUtils.removeOvermuchLineBreak("a\n\n\n\n b"));
        // Runs of two breaks or fewer pass through unchanged.
        assertEquals("a\n\nb\nc", StringUtils.removeOvermuchLineBreak("a\n\nb\nc"));
        // A null input yields an empty string, not null.
        assertEquals("", StringUtils.compoundStringWithSeparate(null, "/"));
    }

    @Test
    public void randomRangeNeverThrows() {
        // Equal bounds return that bound. Reversed bounds such as (10, 3) return the first
        // argument instead of throwing.
        assertEquals(5, RandomUtils.nextInt(5, 5));
        assertEquals(10, RandomUtils.nextInt(10, 3));
        int value = RandomUtils.nextInt(-100, 100);
        // For a normal range the lower bound is included and the upper bound excluded.
        assertTrue(value >= -100 && value < 100);
    }

    @Test
    public void renameReplacesAnExistingTarget() throws Exception {
        File newLog = mFolder.newFile("lognew");
        // Both files exist before the call, so the rename has to replace an existing target.
        File log = mFolder.newFile("log");
        try (FileWriter writer = new FileWriter(newLog)) {
            writer.write("new");
        }
        assertTrue(FileUtil.renameTo(newLog, log));
        assertFalse(newLog.exists());
        assertEquals("new", new String(Files.readAllBytes(log.toPath())));
    }

    @Test
    public void galleryPickGivesThePickedImagesFile() throws Exception {
        // The media store gets an image, and its _ID is then read to build the content URI that a
        // gallery pick would return.
        TestServer.putInGallery("picked.png");
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, null, null, null);
        cursor.moveToFirst();
        Uri picked = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
        cursor.close();

        // the gallery answers the pick with the image's address and no extras
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        String path = ImagePicker.onActivityResult(activity, ImagePicker.REQUEST_GALLERY, Activity.RESULT_OK,
                new Intent().setData(picked));
        // The returned path names a non-empty file whose name keeps the picked image's base name.
        assertTrue(new File(path).getName().startsWith("picked"));
        assertTrue(new File(path).length() > 0);
    }
}
