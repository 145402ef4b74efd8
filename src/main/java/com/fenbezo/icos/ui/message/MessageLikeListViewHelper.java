package com.fenbezo.icos.ui.message;

import android.view.View;
import android.widget.AdapterView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.MessageLikeListBean;
import com.fenbezo.icos.bean.MessageLikeListItemBean;
import com.fenbezo.icos.bean.msg.BaseMsgBean;
import com.fenbezo.icos.framework.constant.URLConstants;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;

/**
 * 消息 - 赞我的，点一行进入原帖
 */
public class MessageLikeListViewHelper extends AbsMessageListViewHelper<MessageLikeListBean> {

    public MessageLikeListViewHelper(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected int getMsgType() {
        return BaseMsgBean.TYPE_LIKE;
    }

    @Override
    protected String getUrl() {
        return URLConstants.HOME_MESSAGE_LIKEME;
    }

    @Override
    protected AcgnAdapter initAdapter() {
        return new AcgnAdapter<MessageLikeListItemBean>(MessageLikeItemViewHolder.class,
                new AcgnIconsManager(mActivity, mAbsListView));
    }

    @Override
    protected Class<MessageLikeListBean> getJsonDataBeanClazz() {
        return MessageLikeListBean.class;
    }

    @Override
    protected void onEmptyData() {
        mPromptLayoutHelper.showImgMsgPrompt(R.drawable.prompt_msg_praise_empty);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageLikeListItemBean item = (MessageLikeListItemBean) mAdapter.getItem(position);
        ActivityUtils.gotoPostDetail(mActivity, item.postId, "");
    }
}
