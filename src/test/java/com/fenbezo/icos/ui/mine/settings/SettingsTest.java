/*
 * Drives the settings screen end to end under Robolectric against the TestServer rule. It first
 * seeds a signed-in user, a 512 KiB file in the image cache directory and one search history
 * entry. It then clears the cache, opens the about screen and logs out. Each step checks both the
 * row text on screen and the state behind it: the cache directory, HistoryManager and
 * AccountManager. The order matters because the cache figure is read before and after clearing,
 * and logout comes last since it finishes the activity.
 */
package com.fenbezo.icos.ui.mine.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.framework.imgload.BitmapManager;
import com.fenbezo.icos.ui.login.AccountManager;
import com.fenbezo.icos.ui.search.HistoryManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final TestServer mServer = new TestServer();

    @Test
    public void clearCacheReadAboutAndLogOut() throws Exception {
        AccountManager.saveUserId(TestServer.signIn("settings-me"));
        // 512 * 1024 zero bytes is half of 1024 * 1024, which is why the cache row is expected to
        // read 0.50M when the screen opens.
        FileOutputStream out = new FileOutputStream(new File(BitmapManager.getSDCardImageDir(), "cached"));
        out.write(new byte[512 * 1024]);
        out.close();
        HistoryManager.add("星海");

        // The activity is set up only after the file and the history entry exist, so its first
        // cache figure includes them.
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("0.50M", content(settings, R.id.setting_cache));
        settings.findViewById(R.id.setting_cache).performClick();
        // Clicking the row only opens a confirmation dialog; the cache is cleared once its 确定
        // button is pressed.
        TestServer.clickButton(ShadowDialog.getLatestDialog(), "确定");
        assertEquals("0M", content(settings, R.id.setting_cache));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertEquals(0, BitmapManager.getSDCardImageDir().list().length);
        // the search screen reloads its history: it is gone
        HistoryManager.init();
        assertTrue(HistoryManager.getList().isEmpty());

        TestServer.tap(settings.findViewById(R.id.setting_about));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // Robolectric only records the started intent, so the about screen is built by hand from
        // it.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        ListView accounts = (ListView) about.findViewById(R.id.listview);
        // the header and the weibo, weixin and QQ rows
        TestServer.waitFor(() -> accounts.getCount() == 4);
        // Child 1 is the first account row after the header, and child 3 is the last of the three
        // rows.
        assertEquals("icos官方微博", ((TextView) accounts.getChildAt(1).findViewById(R.id.item_content)).getText().toString());
        assertEquals("100000001", ((TextView) accounts.getChildAt(3).findViewById(R.id.item_content)).getText().toString());

        settings.findViewById(R.id.bottom_button).performClick();
        // Logging out also goes through a dialog, and confirming it must both clear the login and
        // finish the settings activity.
        TestServer.clickButton(ShadowDialog.getLatestDialog(), "退出");
        assertFalse(AccountManager.hasLogined());
        assertTrue(settings.isFinishing());
    }

    /**
     * Reads the item_content text inside a settings row, which is where each row shows its value.
     */
    private static String content(SettingsActivity settings, int row) {
        return ((TextView) settings.findViewById(row).findViewById(R.id.item_content)).getText().toString();
    }
}
