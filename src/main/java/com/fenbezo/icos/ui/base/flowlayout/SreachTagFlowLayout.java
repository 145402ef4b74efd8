/*
 * Replaces this layout's children with one tag view per SearchHotTagBean and forwards taps on a
 * tag's name to an optional listener. updateTagData inflates each item and wraps it in a TagView
 * container that takes over the item's layout params. It then adds the container and requests a
 * new layout.
 */
package com.fenbezo.icos.ui.base.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.SearchHotTagBean;
import com.fenbezo.icos.framework.utils.ViewUtils;

import java.util.List;

/**
 * use <code>FlowLayout</code> to show HotTag。
 */
public class SreachTagFlowLayout extends FlowLayout {
    private OnTagClickListener mOnTagClickListener;

    public SreachTagFlowLayout(Context context) {
        this(context, null);
    }

    public SreachTagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SreachTagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        // Read at click time, so the listener may be set before or after the tags are filled in.
        mOnTagClickListener = onTagClickListener;

    }

    public void updateTagData(List<SearchHotTagBean> tags) {
        // A null or empty list returns early and leaves the previous tags on screen instead of
        // clearing them.
        if (tags == null || tags.size() == 0) {
            return;
        }

        removeAllViews();

        for (final SearchHotTagBean tag : tags) {
            View tagView = createItemView(tag);
            TagView tagViewContainer = new TagView(getContext());

            if (tagView.getLayoutParams() != null) {
                tagViewContainer.setLayoutParams(tagView.getLayoutParams());
            } else {
                // When the inflated item carries no layout params, the container falls back to
                // wrap-content margin params.
                MarginLayoutParams lp = new MarginLayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                tagViewContainer.setLayoutParams(lp);
            }

            tagViewContainer.addView(tagView);
            addView(tagViewContainer);
        }

        requestLayout();
    }

    private View createItemView(final SearchHotTagBean tagBean) {
        View view = ViewUtils.getInflater().inflate(R.layout.search_hot_tag_item, null);
        TextView tagView = (TextView) view.findViewById(R.id.tag_name);
        tagView.setText(tagBean.name);
        // Only the name TextView receives clicks, not the whole item. With no listener set, a tap
        // does nothing.
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(tagBean);
                }
            }
        });
        return view;
    }

    public interface OnTagClickListener {

        /**
         * The returned boolean is not used by this layout.
         */
        boolean onTagClick(SearchHotTagBean tagBean);
    }
}
