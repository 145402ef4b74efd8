/*
 * Shows a dialog with a grid of share targets (Weibo and QQ) and, for the user's own content, a
 * second grid with a delete action. The item lists are built before the layout is inflated because
 * the grids' adapters read them. A tap on either grid reports that item's type constant to the
 * registered OnItemClickListener, then dismisses the dialog.
 */
package com.fenbezo.icos.ui.share;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.ShareItemBean;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.AcgnDialog;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends AcgnDialog {

    /**
     * Type codes handed to OnItemClickListener; each ShareItemBean carries one as its type.
     */
    public static final int ITEM_TYPE_SHARE_WEIBO = 0;
    public static final int ITEM_TYPE_SHARE_QQ = 1;
    public static final int ITEM_TYPE_DELETE = 2;

    /**
     * When true, the action grid holding delete is shown.
     */
    private boolean mIsOwn;
    private BaseActivity mActivity;
    private OnItemClickListener mOnItemClickListener;
    private List<ShareItemBean> mShareItems;
    private List<ShareItemBean> mActionItems;

    public ShareDialog(BaseActivity activity, boolean isOwn) {
        super(activity);
        // initData must run before initView, because the grid adapters are filled from mShareItems
        // and mActionItems.
        initData(activity, isOwn);
        View contentView = ViewUtils.getInflater().inflate(R.layout.share_popwindow, null);
        setContentView(contentView);
        initView(contentView);
        // Cancel is added with a null listener, so no item type is reported for it.
        setNegativeButton(R.string.cancel, null);
    }

    private void initData(BaseActivity activity, boolean isOwn) {
        mActivity = activity;
        mIsOwn = isOwn;
        mShareItems = getShareItemList();
        mActionItems = getActionItemList();
    }

    private List<ShareItemBean> getShareItemList(){
        List<ShareItemBean> list = new ArrayList<ShareItemBean>();
        list.add(new ShareItemBean(ITEM_TYPE_SHARE_WEIBO, R.drawable.icon_weibo, R.string.login_weibo));
        list.add(new ShareItemBean(ITEM_TYPE_SHARE_QQ, R.drawable.icon_qq, R.string.login_qq));
        return list;
    }

    private List<ShareItemBean> getActionItemList() {
        List<ShareItemBean> list = new ArrayList<ShareItemBean>();
        list.add(new ShareItemBean(ITEM_TYPE_DELETE, R.drawable.icon_dialog_delete, R.string.delete));
        return list;
    }

    /**
     * Receives one of the ITEM_TYPE_ constants for the tapped cell.
     */
    public interface OnItemClickListener {
        void onItemClick(int type);
    }

    /**
     * Can be set after construction; a tap while it is unset dismisses the dialog without
     * reporting.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void initView(View contentView) {
        initShareGridView(contentView);
        initOtherViews(contentView);
    }

    private void initShareGridView(View contentView) {
        GridView items = (GridView) contentView.findViewById(R.id.share_gridview);
        AcgnAdapter<ShareItemBean> adapter = new AcgnAdapter<ShareItemBean>(ShareItemViewHolder.class);
        adapter.setData(mShareItems);
        items.setAdapter(adapter);
        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mShareItems, the same list this grid's adapter shows, so
                // each position maps to its own type.
                onActionItemClick(mShareItems, position);
            }
        });
    }

    public void onActionItemClick(List<ShareItemBean> items, int position) {
        // While the activity is finishing the tap is ignored, with no report and no dismiss.
        if ((mActivity != null) && mActivity.isFinishing()) {
            return;
        }

        if (mOnItemClickListener != null) {
            // Example: position 1 of the share grid reports ITEM_TYPE_SHARE_QQ (1); position 0 of
            // the action grid reports ITEM_TYPE_DELETE (2).
            mOnItemClickListener.onItemClick(items.get(position).type);
        }
        dismiss();
    }

    private void initOtherViews(View contentView) {
        // For content that is not the user's own, action_layout keeps its visibility from the
        // layout file and its grid gets no adapter.
        if (mIsOwn) {
            contentView.findViewById(R.id.action_layout).setVisibility(View.VISIBLE);
            GridView items = (GridView) contentView.findViewById(R.id.action_gridview);
            AcgnAdapter<ShareItemBean> adapter = new AcgnAdapter<ShareItemBean>(ShareItemViewHolder.class);
            adapter.setData(mActionItems);
            items.setAdapter(adapter);
            items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onActionItemClick(mActionItems, position);
                }
            });
        }
    }
}
