/*
 * Tests EditorInfoActivity, the profile editor. One test reaches it from the Me tab of
 * HomeActivity and edits the name, sex, resume and avatar. It saves, then reads the stored profile
 * back from the server. The other test opens the editor directly with a HomeMineBean and checks
 * that a blank or already used nick name is refused with a toast and nothing is stored. Picking an
 * avatar is simulated by handing the editor an activity result whose photo extra is the JPEG
 * written by photo.
 */
package com.fenbezo.icos.ui.mine.editor;

import static com.fenbezo.icos.TestServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.bean.HomeMineBean;
import com.fenbezo.icos.ui.HomeActivity;
import com.fenbezo.icos.ui.login.AccountManager;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorInfoTest {

    @Rule
    public final TestServer mServer = new TestServer();

    @Test
    public void profileEditedFromMeTabIsSaved() throws Exception {
        String me = TestServer.signIn("editor-me");
        AccountManager.saveUserId(me);
        // The old icon is kept so the test can show that the save stored a different avatar.
        String oldIcon = call("/Api/User/getUserInfo", "userId", me).getString("userIcon");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.nav_bar_me).performClick();
        TextView name = (TextView) home.findViewById(R.id.mine_group).findViewById(R.id.username);
        // Once the profile loads, the Me tab shows the default name, the fixed prefix followed by
        // the user id; the editor must start from that same name.
        TestServer.waitFor(() -> name.getText().toString().equals("用户" + me));
        home.findViewById(R.id.editor_info).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        EditorInfoActivity editor = Robolectric.buildActivity(EditorInfoActivity.class, intent).setup().get();
        EditText nickName = (EditText) editor.findViewById(R.id.nick_name_edit_text);
        assertEquals("用户" + me, nickName.getText().toString());

        nickName.setText("星野");
        editor.findViewById(R.id.female_button).performClick();
        ((EditText) editor.findViewById(R.id.brief_edit_text)).setText("喜欢外景");
        // a new avatar, as the picture picker hands it back
        TestServer.tap(editor.findViewById(R.id.user_icon));
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(SelectPictureActivity.class.getName(), picker.getComponent().getClassName());
        // The result is delivered against the intent the editor itself started, the way the
        // picker's answer would come back.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photo", photo()));
        // the picker opened again and left without a pick keeps the new avatar
        TestServer.tap(editor.findViewById(R.id.user_icon));
        // RESULT_CANCELED with a null intent takes the path where no photo extra exists.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        editor.findViewById(R.id.action_image).performClick();
        // The editor closes itself when the save succeeds, so finishing marks the end of the
        // request.
        TestServer.waitFor(editor::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = call("/Api/User/getUserInfo", "userId", me);
        assertEquals("星野", saved.getString("userName"));
        // Choosing female_button must be stored as HomeMineBean.SEX_WOMEN.
        assertEquals(HomeMineBean.SEX_WOMEN, saved.getString("sex"));
        assertEquals("喜欢外景", saved.getString("resume"));
        assertFalse(oldIcon.equals(saved.getString("userIcon")));
        // the Me tab shows the new name
        TestServer.waitFor(() -> name.getText().toString().equals("星野"));
    }

    @Test
    public void blankOrTakenNickNameIsRefused() throws Exception {
        // The first account's default name is the prefix plus its id, so giving that name to the
        // second account counts as a taken name.
        String taken = "用户" + TestServer.signIn("editor-first");
        AccountManager.saveUserId(TestServer.signIn("editor-second"));
        // The second account's profile is parsed with Gson into the bean the editor expects in its
        // user_info extra.
        HomeMineBean bean = new Gson().fromJson(call("/Api/User/myUserInfo").toString(), HomeMineBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorInfoActivity.class).putExtra("user_info", bean);
        EditorInfoActivity editor = Robolectric.buildActivity(EditorInfoActivity.class, intent).setup().get();
        EditText nickName = (EditText) editor.findViewById(R.id.nick_name_edit_text);

        // The blank case is checked without waiting, unlike the taken name below, whose refusal
        // has to come back from the server.
        nickName.setText("  ");
        editor.findViewById(R.id.action_image).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        nickName.setText(taken);
        editor.findViewById(R.id.action_image).performClick();
        TestServer.waitFor(() -> "昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        // The stored name still equals the one in the bean, so the refused save changed nothing.
        assertEquals(bean.userName, call("/Api/User/getUserInfo", "userId", bean.userId).getString("userName"));
    }

    /** A cropped photo, as ClipViewActivity leaves it. */
    private static String photo() throws Exception {
        // Writes a 40x40 JPEG into the app cache and returns its path for the editor's photo
        // extra; the length check confirms that compress actually wrote data.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        assertTrue(file.length() > 0);
        return file.getPath();
    }
}
