/*
 * Drives a floating suggestion panel bound to one EditText at a time. init binds a field and a
 * source list, places the result panel just under the field and registers a text watcher. Each
 * text change while the field has focus runs notifyUpdate, which sets visibility, filters the list
 * by title or spelling substring and rebuilds the tag flow. A tag tap records the chosen item for
 * getSelectItemData, and a touch outside the field and panel clears focus. hide, or a later init,
 * runs reset to detach the watcher and clear all state.
 */
package com.fenbezo.icos.ui.issue;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.flowlayout.FlowLayout;
import com.fenbezo.icos.ui.base.flowlayout.TagAdapter;
import com.fenbezo.icos.ui.base.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class WorksSearchViewHelper {
    /**
     * 单个条目数据接口
     */
    public interface ISearchItemData {
        String getId();

        String getTitle();

        String getTitleSpell();
    }

    private View mSearchLayout;
    private View mSearchResultLayout;

    private EditText mCurAncher;
    /**
     * Bound list, or null after reset; filterData skips the scan while it is null.
     */
    private ArrayList<? extends ISearchItemData> mSrcData;
    /**
     * Items matching the keyword, index-aligned with mTagData except for the extra leading
     * typed-text tag that mTagData may hold.
     */
    private ArrayList<ISearchItemData> mFilterData = new ArrayList<ISearchItemData>();
    private ArrayList<String> mTagData = new ArrayList<String>();

    private TagFlowLayout mSearchResultTagFlow;

    /**
     * The panel starts GONE and the touch listener covers the whole search layout, so taps
     * anywhere on it can be tested against the field and result areas.
     */
    public WorksSearchViewHelper(View searchLayout) {
        mSearchLayout = searchLayout;
        mSearchLayout.setOnTouchListener(mOutsideTouchListener);

        mSearchResultLayout = mSearchLayout.findViewById(R.id.search_result_scroll);
        mSearchResultTagFlow = (TagFlowLayout) mSearchLayout.findViewById(R.id.search_result_layout);
        mSearchLayout.setVisibility(View.GONE);
    }

    public void init(EditText ancher, ArrayList<? extends ISearchItemData> srcData) {
        // Rebinding detaches the watcher from the previous field, so only one field drives the
        // panel at any time.
        if (mCurAncher != null) {
            reset();
        }

        mCurAncher = ancher;
        mSrcData = srcData;
        // INVISIBLE rather than GONE keeps the layout in the layout pass while nothing is shown
        // yet.
        mSearchLayout.setVisibility(View.INVISIBLE);

        int[] ancherLocation = new int[2];
        mCurAncher.getLocationOnScreen(ancherLocation);
        int[] searchLayoutLocation = new int[2];
        mSearchLayout.getLocationOnScreen(searchLayoutLocation);

        int marginLeft = ViewUtils.getDimenPx(R.dimen.issue_search_layout_margin_left);
        // Places the panel one pixel above the field's bottom edge, relative to the search layout:
        // field top 300, layout top 100 and field height 48 give 300 - 100 + 48 - 1 = 247.
        int marginTop = ancherLocation[1] - searchLayoutLocation[1] + mCurAncher.getHeight() - 1;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mSearchResultLayout.getLayoutParams();
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);
        mSearchResultLayout.setLayoutParams(layoutParams);

        mCurAncher.addTextChangedListener(mTextWatcher);
        // Run once right away so text already in the field shows results without waiting for an
        // edit.
        notifyUpdate();
    }

    /**
     * 通知搜索结果更新，EditText内容发生变化时调用
     */
    public void notifyUpdate() {
        // Nothing happens until init has bound a field.
        if (mCurAncher != null) {
            String inputText = mCurAncher.getText().toString();
            showSearchLayout(inputText);
            filterData(inputText);
            refreshTagFlow();
        }
    }

    private void showSearchLayout(String inputText) {
        // Blank input hides the panel but keeps it in the layout; filterData repeats the same
        // check on its own.
        if (StringUtils.isBlank(inputText)) {
            mSearchLayout.setVisibility(View.INVISIBLE);
        } else if (mSearchLayout.getVisibility() != View.VISIBLE) {
            mSearchLayout.setVisibility(View.VISIBLE);
        }
    }

    private void filterData(String keyword) {
        mFilterData.clear();
        mTagData.clear();
        // Any earlier selection is dropped on each refilter; only an exact match or a later tag
        // tap sets it again.
        mSelectItemData = null;

        if (StringUtils.isBlank(keyword)) {
            mSearchLayout.setVisibility(View.INVISIBLE);
        } else {
            // Matching uses the trimmed keyword, while the blank test above uses the raw text.
            keyword = keyword.trim();

            if (mSearchLayout.getVisibility() != View.VISIBLE) {
                mSearchLayout.setVisibility(View.VISIBLE);
            }
            ISearchItemData exactMatchItemData = null;

            if (mSrcData != null) {
                for (int i = 0; i < mSrcData.size(); i++) {
                    ISearchItemData itemData = mSrcData.get(i);
                    String title = itemData.getTitle();
                    String titleSpell = itemData.getTitleSpell();
                    // Exact title matches are kept out of the filtered lists and put first later;
                    // if several titles equal the keyword, the last one in the list wins.
                    // Substring tests are case-sensitive.
                    if (keyword.equals(title)) {
                        exactMatchItemData = itemData;
                    } else if ((title != null && title.contains(keyword)) || (titleSpell != null && titleSpell.contains(keyword))) {
                        mFilterData.add(itemData);
                        mTagData.add(title);
                    }
                }
            }

            if (exactMatchItemData == null) {
                // No title equals the keyword, so the typed text itself becomes tag 0 with no
                // matching item. mTagData is then exactly one longer than mFilterData, and getView
                // and onTagClick rely on that difference.
                mTagData.add(0, keyword);
            } else {
                // Example: keyword "ab", titles "ab", "xab" and "cd" (spelling "abc") give tags
                // "ab", "xab", "cd", with "ab" preselected and both lists of equal length.
                mFilterData.add(0, exactMatchItemData);
                mTagData.add(0, exactMatchItemData.getTitle());
                mSelectItemData = exactMatchItemData;
            }
        }
    }

    private void refreshTagFlow() {
        mSearchResultTagFlow.removeAllViews();
        // A new adapter is built on each refresh over the live mTagData list.
        mSearchResultTagFlow.setAdapter(new TagAdapter<String>(mTagData) {
            @Override
            public View getView(FlowLayout flowLayout, int position, String s) {
                TextView tagView = new TextView(mSearchLayout.getContext());
                tagView.setEllipsize(TextUtils.TruncateAt.END);
                tagView.setBackgroundResource(R.drawable.issue_label_normal_item_bg);
                tagView.setTextColor(ViewUtils.getResources().getColorStateList(R.color.issue_label_normal_item_text_color));
                tagView.setGravity(Gravity.CENTER);
                tagView.setSingleLine(true);

                // The extra typed-text tag shows the keyword inside a formatted string with a
                // leading icon.
                if (position == 0 && mTagData.size() > mFilterData.size()) {
                    tagView.setText(ViewUtils.getString(R.string.issue_create_works_role, s));
                    Drawable drawable = ViewUtils.getDrawable(R.drawable.issue_create_works_role_icon);
                    // setCompoundDrawables draws by the drawable's bounds, so they are set to its
                    // minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tagView.setCompoundDrawables(drawable, null, null, null);
                } else {
                    if (position == 0) {
                        tagView.setCompoundDrawables(null, null, null, null);
                    }
                    tagView.setText(s);
                }
                return tagView;
            }
        });
        mSearchResultTagFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // 第一个位置的label是自定义的，不对应任何数据
                if (mTagData.size() > mFilterData.size()) {
                    position--;
                }

                if (position >= 0) {
                    mSelectItemData = mFilterData.get(position);
                } else {
                    mSelectItemData = null;
                }
                // With focus gone, the watcher's hasFocus check stops later text changes from
                // refiltering.
                mCurAncher.clearFocus();
                return false;
            }
        });
    }

    /**
     * Returns true whenever a field is bound, whether or not it held focus.
     */
    public boolean clearFocus() {
        boolean hasFocus = false;
        if (mCurAncher != null) {
            mCurAncher.clearFocus();
            hasFocus = true;
        }
        return hasFocus;
    }

    public void hide(View ancher) {
        // A null argument hides whatever is bound; otherwise only the bound field can hide the
        // panel.
        if (ancher == null || ancher == mCurAncher) {
            reset();
            mSearchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves visibility alone; callers set it themselves.
     */
    private void reset() {
        mSearchResultTagFlow.removeAllViews();
        if (mCurAncher != null) {
            mCurAncher.removeTextChangedListener(mTextWatcher);
        }
        mCurAncher = null;
        mSrcData = null;
        mTagData.clear();
        mFilterData.clear();
        mSelectItemData = null;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text set while the field lacks focus does not open or refilter the panel.
            if (mCurAncher != null && mCurAncher.hasFocus()) {
                notifyUpdate();
            }
        }
    };

    private View.OnTouchListener mOutsideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && mCurAncher != null) {
                // 点击事件发生在ancher和搜索结果之外，则取消编辑焦点
                int[] layoutXY = new int[2];
                v.getLocationOnScreen(layoutXY);
                // Event coordinates are relative to v, so v's screen position is added before
                // comparing with the global visible rects.
                int touchX = (int) (layoutXY[0] + event.getX());
                int touchY = (int) (layoutXY[1] + event.getY());

                Rect editRect = new Rect();
                mCurAncher.getGlobalVisibleRect(editRect);
                Rect resultLayoutRect = new Rect();
                mSearchResultLayout.getGlobalVisibleRect(resultLayoutRect);
                if (!editRect.contains(touchX, touchY) && !resultLayoutRect.contains(touchX, touchY)) {
                    clearFocus();
                }
            }
            // Returning false leaves the touch unconsumed, so views underneath still receive it.
            return false;
        }
    };

    /**
     * Set by an exact match in filterData or by a tag tap; null after a refilter without exact
     * match, or after reset.
     */
    private ISearchItemData mSelectItemData;

    public ISearchItemData getSelectItemData() {
        return mSelectItemData;
    }
}
