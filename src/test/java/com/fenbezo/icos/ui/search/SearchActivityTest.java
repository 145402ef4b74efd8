/*
 * Tests SearchActivity under Robolectric against the TestServer rule. It covers hot tags, typed
 * suggestions, the tabbed results with paging, the IME search action and the search history that
 * HistoryManager keeps in preferences. Result lists are found by walking the view tree with list
 * and rows, which pick the ListView whose first adapter item has a class name starting with a
 * given bean name. Delayed work is driven by idling the main looper for 500 ms, and server answers
 * are awaited with TestServer.waitFor.
 */
package com.fenbezo.icos.ui.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.bean.AssociateWorksInfoBean;
import com.fenbezo.icos.bean.SearchHistoryBean;
import com.fenbezo.icos.bean.SearchPostListItemBean;
import com.fenbezo.icos.bean.SearchUserBean;
import com.fenbezo.icos.ui.HomeActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public final TestServer mServer = new TestServer();

    @Test
    public void hotTagSuggestionsAndPagedResults() throws Exception {
        TestServer.signIn("search-me");
        // Twenty-one posts on works 1 is one more than the first page of 20, so the posts tab must
        // load a second page to reach 21 rows.
        for (int i = 0; i < 21; i++) {
            TestServer.call("/api/Post/addPost", "imgs", "[\"a.jpg\"]", "content", "第" + i + "张", "worksId", "1");
        }
        // opened from the search header of the Discover tab
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.nav_bar_discover).performClick();
        TestServer.tap(home.findViewById(R.id.search_header));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ViewGroup tags = (ViewGroup) search.findViewById(R.id.flow_layout);
        // the five works, the one with posts first, then the three labels
        TestServer.waitFor(() -> tags.getChildCount() == 8);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_tag_container).getVisibility());

        // typing asks for suggestions after a pause
        EditText edit = (EditText) search.findViewById(R.id.search_text);
        edit.setText("星");
        ListView associate = (ListView) search.findViewById(R.id.associate_list);
        // The suggestion list becomes visible as soon as text is entered, before any answer
        // arrives.
        assertEquals(View.VISIBLE, associate.getVisibility());
        // Idling the main looper for 500 ms lets the delayed suggestion request run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestServer.waitFor(() -> associate.getAdapter().getCount() == 1);
        assertEquals("星海旅人", ((AssociateWorksInfoBean) associate.getAdapter().getItem(0)).worksName);

        // a hot tag searches: works tab first, then the posts tab pages
        tags.getChildAt(0).findViewById(R.id.tag_name).performClick();
        TabHost tabs = (TabHost) search.findViewById(R.id.tabhost);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals("星海旅人", edit.getText().toString());
        // WorksItemInfoBean is passed as a literal name; list compares only a prefix of each
        // item's simple class name.
        TestServer.waitFor(() -> rows(tabs, "WorksItemInfoBean") == 1);
        // Tab index 2 holds the posts results, and tab index 1 holds the users results used below.
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        TestServer.waitFor(() -> rows(tabs, SearchPostListItemBean.class.getSimpleName()) == 20);
        ListView posts = list(tabs, SearchPostListItemBean.class.getSimpleName());
        // Selecting row 19, the last of the first page, and then idling 500 ms makes the list load
        // the next page.
        posts.setSelection(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestServer.waitFor(() -> posts.getAdapter().getCount() == 21);

        // the IME action searches too; users are matched by name
        edit.setText("用户");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        TestServer.waitFor(() -> rows(tabs, SearchUserBean.class.getSimpleName()) == 1);
        ListView history = (ListView) search.findViewById(R.id.history_list);
        // The history now holds two entries, with 用户 at position 0.
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("用户", ((SearchHistoryBean) history.getAdapter().getItem(0)).content);
    }

    @Test
    public void historyIsKeptAndClearedAndABlankKeywordIsRefused() throws Exception {
        SearchActivity first = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText edit = (EditText) first.findViewById(R.id.search_text);
        edit.setText("   ");
        first.findViewById(R.id.search_btn).performClick();
        assertEquals(first.getString(R.string.enter_keyword), ShadowToast.getTextOfLatestToast());
        // A blank keyword shows the enter_keyword toast and also empties the field.
        assertEquals("", edit.getText().toString());
        edit.setText("樱花");
        first.findViewById(R.id.search_btn).performClick();
        // Idling lets the saved history settle before a second screen reads it.
        shadowOf(Looper.getMainLooper()).idle();

        // a new screen reads the history back from the preferences
        SearchActivity second = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = (ListView) second.findViewById(R.id.history_list);
        assertEquals(1, history.getAdapter().getCount());
        // Builds a row straight from the adapter with getView to reach its delete button.
        View row = history.getAdapter().getView(0, null, history);
        row.findViewById(R.id.delete_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, history.getAdapter().getCount());
        // Reloading HistoryManager shows that the deletion was also written to the preferences.
        HistoryManager.init();
        assertEquals(0, HistoryManager.getList().size());
    }

    /** The rows of the result list whose items are of the named bean class, or -1. */
    private static int rows(View root, String bean) {
        ListView list = list(root, bean);
        return list == null ? -1 : list.getAdapter().getCount();
    }

    /**
     * A depth-first search that returns the first matching ListView; a ListView that does not
     * match ends its branch without its children being searched, and a view that is not a
     * ViewGroup yields null.
     */
    private static ListView list(View view, String bean) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            boolean match = list.getAdapter() != null && !list.getAdapter().isEmpty()
                    && list.getAdapter().getItem(0).getClass().getSimpleName().startsWith(bean);
            return match ? list : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = list(((ViewGroup) view).getChildAt(i), bean);
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
