/*
 * Wraps each view the adapter returns in a TagView container and keeps the positions of checked
 * containers in a sorted set. A tap toggles its container and updates the set. It then gives the
 * OnSelectListener a copy of the set and the OnTagClickListener the container and position, in
 * that order. Setting a new adapter clears the set.
 */
package com.fenbezo.icos.ui.base.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Set;
import java.util.TreeSet;

/**
 * A FlowLayout of tags from a TagAdapter. A tap toggles the tag's checked state, then the
 * OnSelectListener gets the whole selection and the OnTagClickListener the tag.
 */
public class TagFlowLayout extends FlowLayout {

    /**
     * A TreeSet keeps positions in ascending order, so listeners receive them sorted.
     */
    private final Set<Integer> mSelectedView = new TreeSet<Integer>();
    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    /**
     * Replaces every tag with the adapter's; nothing is selected afterwards.
     */
    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        mSelectedView.clear();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final TagView tagViewContainer = new TagView(getContext());
            // The tag view takes its drawable state from the container, so a checked-state
            // selector on the tag view follows the container.
            tagView.setDuplicateParentStateEnabled(true);
            if (tagView.getLayoutParams() != null) {
                // The container reuses the tag view's layout params, so margins set on the tag
                // view act inside this FlowLayout.
                tagViewContainer.setLayoutParams(tagView.getLayoutParams());
            } else {
                // A tag without layout params keeps a small gap to its neighbours.
                MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // This is 5 dp; at a density of 2.0 it gives 10 px on each side.
                int margin = (int) (5 * getResources().getDisplayMetrics().density);
                lp.setMargins(margin, margin, margin, margin);
                tagViewContainer.setLayoutParams(lp);
            }
            tagViewContainer.addView(tagView);
            addView(tagViewContainer);
            // The click listener captures a final copy of i, so each container reports its own
            // position.
            final int position = i;
            tagViewContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect(tagViewContainer, position);
                }
            });
        }
    }

    private void doSelect(TagView child, int position) {
        child.toggle();
        if (child.isChecked()) {
            mSelectedView.add(position);
        } else {
            mSelectedView.remove(position);
        }
        if (mOnSelectListener != null) {
            // A new TreeSet is passed, so a listener that keeps or changes its set does not touch
            // mSelectedView.
            mOnSelectListener.onSelected(new TreeSet<Integer>(mSelectedView));
        }
        if (mOnTagClickListener != null) {
            // The boolean the listener returns is not used here.
            mOnTagClickListener.onTagClick(child, position, this);
        }
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
