/*
 * Base helper for lists of cos posts. It parses CosListBean JSON, shows CosListItemBean rows
 * through CosListAdapter in a styled ListView, and opens a post's detail page when its row is
 * clicked. It keeps the loaded rows in step with app events by changing the matching item in the
 * adapter's data in place and then calling notifyDataSetChanged, so no reload is needed.
 * Subclasses supply getStatisFrom, the source tag passed to the adapter's holders and to detail
 * navigation.
 */
package com.fenbezo.icos.ui.cos;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.PostStatisticsDataCache;
import com.fenbezo.icos.bean.CosListBean;
import com.fenbezo.icos.bean.CosListItemBean;
import com.fenbezo.icos.bean.PraiseResultBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;
import com.fenbezo.icos.ui.base.loadview.AbsListViewHelper;

import java.util.List;

public abstract class AbsCosListHelper extends AbsListViewHelper<CosListBean> {

    private static final String TAG = "CosListViewHelper";

    public AbsCosListHelper(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Runs only when the base class did not load on this foreground. The existing rows are
        // passed to PostStatisticsDataCache before the redraw, so any changes it makes to them
        // show up. An empty list is skipped.
        if (!isLoadedOnForeground() && mAdapter != null) {
            List<CosListItemBean> listData = mAdapter.getAllData();
            if (listData.size() > 0) {
                PostStatisticsDataCache.checkPostCacheList(listData);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected AcgnAdapter<CosListItemBean> initAdapter() {
        AcgnIconsManager iconsManager = new AcgnIconsManager(mActivity, mAbsListView);
        // The icons manager is bound to this activity and list view. The adapter registers itself
        // with it as the source of each row's image URLs.
        return new CosListAdapter(iconsManager, getStatisFrom());
    }

    @Override
    public View onCreateContentView() {
        ListView listView = (ListView) super.onCreateContentView();
        listView.setBackgroundColor(ViewUtils.getColor(R.color.local_page_bg));
        listView.setDivider(new ColorDrawable(ViewUtils.getResources().getColor(R.color.post_list_divider)));
        listView.setDividerHeight(ViewUtils.getDimenPx(R.dimen.post_list_divider_h));
        return listView;
    }

    @Override
    protected Class<CosListBean> getJsonDataBeanClazz() {
        return CosListBean.class;
    }

    protected abstract String getStatisFrom();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // The click position is used directly as the adapter index.
        CosListItemBean item = (CosListItemBean) mAdapter.getItem(position);
        ActivityUtils.gotoPostDetail(mActivity, item.id, getStatisFrom());
    }

    @Override
    public void onEvent(AcgnEvent event) {
        // Each event type goes to its own handler. A new post or a login change reloads the whole
        // list, because those events can change which posts appear.
        if (event.isEvent(AcgnEvent.EVENT_PRAISE_CHANGE)) { // 赞
            onPraiseEvent((PraiseResultBean) event.getData());
        } else if (event.isEvent(AcgnEvent.EVENT_SEND_COMMENT)) { // 发评论
            onSendCommentEvent(event);
        } else if (event.isEvent(AcgnEvent.EVENT_DEL_COMMENT)) { // 删评论
            onDelCommentEvent(event);
        } else if (event.isEvent(AcgnEvent.EVENT_DEL_POST)) { // 删贴
            onDelPostEvent(event);
        } else if (event.isEvent(AcgnEvent.EVENT_SEND_POST) || event.isEvent(AcgnEvent.EVENT_LOGIN_CHANGE)) {
            refreshOnForeground();
        }

    }

    private void onPraiseEvent(PraiseResultBean result) {
        CosListItemBean itemData = getBeanByPostId(result.postId);
        if (itemData != null) {
            // The praise state and total are copied from the result. The row is redrawn only when
            // a post with that id is loaded.
            itemData.isPraised = result.isPraised;
            itemData.praiseTotal = result.praiseTotal;
            mAdapter.notifyDataSetChanged();
        }
    }

    private void onSendCommentEvent(AcgnEvent event) {
        String postId = (String) event.getData();
        CosListItemBean itemData = getBeanByPostId(postId);
        if (itemData != null) {
            itemData.commentTotal++;
            mAdapter.notifyDataSetChanged();
        }
    }

    private void onDelCommentEvent(AcgnEvent event) {
        String[] info = (String[]) event.getData();
        // The event data is a String array whose first element is the post id.
        String postId = info[0];
        CosListItemBean itemData = getBeanByPostId(postId);
        if (itemData != null) {
            // The count never goes below zero: 3 becomes 2, and 0 stays 0.
            if (itemData.commentTotal > 0) {
                itemData.commentTotal--;
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private void onDelPostEvent(AcgnEvent event) {
        String postId = (String) event.getData();
        CosListItemBean itemData = getBeanByPostId(postId);
        if (itemData != null) {
            // Removes the item from the list that getAllData returns, then redraws.
            mAdapter.getAllData().remove(itemData);
            mAdapter.notifyDataSetChanged();
        }
    }

    private CosListItemBean getBeanByPostId(String postId) {
        // Returns the first item whose id equals postId, scanning in list order. It returns null
        // when there is no adapter or no id matches, so every handler above does nothing for posts
        // that are not loaded.
        if (mAdapter != null) {
            List<CosListItemBean> allData = mAdapter.getAllData();
            for (CosListItemBean bean : allData) {
                if (postId.equals(bean.id)) {
                    return bean;
                }
            }
        }
        return null;
    }
}
