/*
 * Checks editing the works and roles of one's own post in PostEditWorksActivity, opened from the
 * works edit button in the detail header. pick types into a field and waits until the first
 * suggestion tag matches the typed name before leaving the field. The test changes the work while
 * a role request for the first pick may still be pending. It then picks a suggested role, adds a
 * custom role, submits and reads the post back from the server.
 */
package com.fenbezo.icos.ui.detail;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Change the works and roles of one's own post. */
@RunWith(RobolectricTestRunner.class)
public class PostEditWorksActivityTest {

    @Rule
    public final TestServer mServer = new TestServer();

    /** Types into a field with suggestions and leaves it once the suggestion that matches shows. */
    private static void pick(final PostEditWorksActivity edit, EditText field, final String name) throws Exception {
        field.requestFocus();
        field.setText(name);
        final ViewGroup tags = edit.findViewById(R.id.search_result_layout);
        // Each suggestion tag holds its TextView as first child; the wait ends only when the first
        // tag's text equals the name, not on any suggestion.
        TestServer.waitFor(() -> tags.getChildCount() > 0 && name.contentEquals(((TextView) ((ViewGroup) tags.getChildAt(0)).getChildAt(0)).getText()));
        field.clearFocus();
    }

    @Test
    public void changeWorksAndRolesOfOwnPost() throws Exception {
        Posts.signIn("author");
        String postId = Posts.publish("换作品", "11", "1");
        PostDetailActivity detail = Posts.openDetail(postId);
        Posts.row((ListView) detail.findViewById(R.id.list), 0).findViewById(R.id.works_edit_btn).performClick();
        final PostEditWorksActivity edit = Posts.next(detail);
        final EditText works = edit.findViewById(R.id.works_edit);
        // The screen first shows the post's current work before anything is changed.
        TestServer.waitFor(() -> "星海旅人".contentEquals(works.getText()));

        // another work picked before the roles of the first come back: only its own roles are offered
        pick(edit, works, "魔法学园");
        TestServer.pace();
        works.requestFocus();
        // This second work is typed and left at once, without waiting for its suggestions.
        works.setText("剑与樱花");
        works.clearFocus();
        ViewGroup roles = edit.findViewById(R.id.roles_input_layout);
        EditText role = roles.getChildAt(0).findViewById(R.id.add_role_edit);
        role.requestFocus();
        role.setText("黑");
        final ViewGroup tags = edit.findViewById(R.id.search_result_layout);
        TestServer.waitFor(() -> tags.getChildCount() > 1);
        // waitFor stops as soon as there are more than one, and the assertion then pins the count
        // at exactly two.
        assertEquals(2, tags.getChildCount());
        pick(edit, role, "黑羽");
        // The button adds a second role row, filled next with a custom name that is not among the
        // suggestions.
        edit.findViewById(R.id.add_role_btn).performClick();
        ((EditText) roles.getChildAt(1).findViewById(R.id.add_role_edit)).setText("路人甲");
        edit.findViewById(R.id.submit_btn).performClick();
        TestServer.waitFor(edit::isFinishing);
        assertEquals("作品修改成功", ShadowToast.getTextOfLatestToast());

        JSONObject post = TestServer.call("/api/Post/postDetail", "postId", postId);
        // The server now holds worksId 2, roleId 202 from the picked role, and the typed name
        // under customRoles.
        assertEquals("2", post.getString("worksId"));
        assertEquals("202", post.getJSONArray("roles").getJSONObject(0).getString("roleId"));
        assertEquals("路人甲", post.getJSONArray("customRoles").getJSONObject(0).getString("roleName"));
    }
}
