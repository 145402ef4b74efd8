package com.fenbezo.icos.ui.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.TimeUtils;
import com.fenbezo.icos.ui.base.CircleImageView;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

/**
 * 评论、赞消息的一行（home_message_item）：对方头像、昵称、时间，评论区，原帖的首图、作者和内容。
 * 点头像或昵称进入对方主页；点其余部分由列表打开原帖。
 */
public abstract class AbsMessageItemViewHolder<D> extends AbsItemViewHolder<D> {
    private CircleImageView mUserIcon;
    private TextView mUserName;
    private TextView mTime;
    protected TextView mComment;
    protected TextView mReply;
    private ImageView mPostImage;
    private TextView mPostContent;
    private String mUserId;

    @Override
    protected void onCreateView() {
        setConvertView(R.layout.home_message_item);
        mUserIcon = findViewByIdSetOnClick(R.id.user_icon);
        mUserName = findViewByIdSetOnClick(R.id.user_name);
        mTime = findViewById(R.id.time);
        mComment = findViewById(R.id.item_comment);
        mReply = findViewByIdSetOnClick(R.id.message_reply);
        mPostImage = findViewById(R.id.content_image);
        mPostContent = findViewById(R.id.user_content);
    }

    protected void setMessage(String userId, String userName, String userIcon, int messageTime,
            String postUserName, String content, String firstImg) {
        mUserId = userId;
        loadImg(mUserIcon, userIcon, R.drawable.default_user_icon);
        mUserName.setText(userName);
        mTime.setText(TimeUtils.formatUnixTime(messageTime));
        loadImg(mPostImage, firstImg, R.drawable.default_post_img);
        mPostContent.setText(postUserName + "：" + content);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.message_reply) {
            onReply();
        } else {
            ActivityUtils.gotoPersonPage(AcgnApp.getTopActivity(), mUserId);
        }
    }

    protected void onReply() {
    }
}
