/*
 * Renders the text block of a post detail: avatar, name, time, voted mark, works name, roles,
 * label and content. Taps lead to the author's page, the works detail, the works editor or a
 * follow request. Whether the current user sent the post decides what appears. The sender sees the
 * works edit button and the custom works and roles. For anyone else, a follow status request runs
 * on each bind and reveals the follow button only when the user does not yet follow the author. A
 * successful follow sends EVENT_FOLLOW_CHANGE, which FriendPostListHelper refreshes on.
 */
package com.fenbezo.icos.ui.detail;

import android.view.View;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.HomeIsFriendBean;
import com.fenbezo.icos.bean.PostDetailBean;
import com.fenbezo.icos.bean.PostRoleItemBean;
import com.fenbezo.icos.bean.ResultBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.TimeUtils;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.CircleImageView;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;
import com.fenbezo.icos.ui.login.AccountManager;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 详情面要显示的文字部分内容的ViewHolder
 */
public class DetailContentViewHolder extends AbsItemViewHolder<PostDetailBean> {

    private TextView mNameText;
    private CircleImageView mFaceImg;
    private TextView mRoleText;
    private TextView mTimeText;
    private TextView mContentText;
    private TextView mWorksText;
    private TextView mLabelText;
    private View mWorksEditBtn;
    private View mFollowBtn;
    private View mVotedIcon;

    protected void onCreateView() {
        setConvertView(R.layout.post_detail_item);
        mFaceImg = (CircleImageView) findViewByIdSetOnClick(R.id.face_img);
        mWorksText = (TextView) findViewByIdSetOnClick(R.id.works_text);
        mNameText = (TextView) findViewByIdSetOnClick(R.id.name_text);
        mTimeText = (TextView) findViewById(R.id.time_text);
        mContentText = (TextView) findViewById(R.id.content_text);
        mRoleText = (TextView) findViewById(R.id.role_text);
        mLabelText = (TextView) findViewById(R.id.label_text);
        mWorksEditBtn = findViewByIdSetOnClick(R.id.works_edit_btn);
        mFollowBtn = findViewByIdSetOnClick(R.id.follow_btn);
        // The follow button starts hidden and only the status request can show it, so it stays
        // hidden for the sender and after a failed request.
        mFollowBtn.setVisibility(View.GONE);
        mVotedIcon = findViewById(R.id.post_voted_icon);
    }

    @Override
    protected void onSetItemData() {
        loadImg(mFaceImg, mItemData.userIcon, R.drawable.default_user_icon);
        mFaceImg.setLabelIconId(ViewUtils.getVipLevelIconResId(mItemData.vipLevel));
        mNameText.setText(mItemData.userName);
        mTimeText.setText(TimeUtils.formatUnixTime(mItemData.createTime));
        ViewUtils.setViewVisible(mVotedIcon, mItemData.mIsVoted);
        setWorksRole();
        setLabel();
        setContent();
        // Runs on every bind, so each rebind issues a new status request.
        startLoadFollowState();
    }

    private void startLoadFollowState() {
        if (!isPostSender()) {
            final ApiRequest request = new ApiRequest("/Api/Followuser/getStatus");
            request.addParam("userId", mItemData.userId);
            SingleRequestTask task = new SingleRequestTask<HomeIsFriendBean>(HomeIsFriendBean.class);
            task.pushRequest(request);
            task.registerListener(new ApiTask.IApiResponseListener<HomeIsFriendBean>() {
                @Override
                public boolean onResult(Response<HomeIsFriendBean> result) {
                    boolean handled = true;
                    if (result.getErrorCode() == 0) {
                        // Only a successful reply saying the author is not followed shows the
                        // button; nothing here hides it again.
                        if (!result.getData().follow) {
                            mFollowBtn.setVisibility(View.VISIBLE);
                        }
                    }
                    return handled;
                }
            });
            task.start();
        }
    }

    private void setWorksRole() {
        ViewUtils.setViewVisible(mWorksEditBtn, isPostSender());
        if (isPostSender()) {
            // 当前为自己发表的帖子，显示脚本名称和角色
            String worksName = StringUtils.isBlank(mItemData.worksId) ?
                    mItemData.customWorksName : mItemData.worksName;
            mWorksText.setText(worksName);
            // The sender also sees custom roles, listed after the regular roles.
            ArrayList<PostRoleItemBean> postRoles = getPostAllRoles();
            mRoleText.setText(getRoleString(postRoles));
        } else {
            mWorksText.setText(mItemData.worksName);
            mRoleText.setText(getRoleString(mItemData.roles));
        }
    }

    /**
     * Compares the logged-in user id with the post's userId.
     */
    public boolean isPostSender() {
        return AccountManager.getUserId().equals(mItemData.userId);
    }

    private ArrayList<PostRoleItemBean> getPostAllRoles() {
        ArrayList<PostRoleItemBean> roles = new ArrayList<PostRoleItemBean>();
        if (mItemData.roles != null) {
            roles.addAll(mItemData.roles);
        }
        if (mItemData.customRoles != null) {
            roles.addAll(mItemData.customRoles);
        }
        return roles;
    }

    private void setLabel() {
        int labelBgImg;
        // A blank label hides the view, but its background and text are still set below.
        if (StringUtils.isBlank(mItemData.label)) {
            mLabelText.setVisibility(View.GONE);
        } else {
            mLabelText.setVisibility(View.VISIBLE);
        }
        // Activity labels get their own background, and every other label type uses the normal
        // one.
        if (mItemData.labelType == PostDetailBean.LABEL_TYPE_ACTIVITY) {
            labelBgImg = R.drawable.post_detail_activity_label_bg;
        } else {
            labelBgImg = R.drawable.post_detail_normal_label_bg;
        }
        mLabelText.setBackgroundResource(labelBgImg);
        mLabelText.setText(mItemData.label);
    }

    private void setContent() {
        if (StringUtils.isBlank(mItemData.content)) {
            mContentText.setVisibility(View.GONE);
        } else {
            mContentText.setVisibility(View.VISIBLE);
            mContentText.setText(mItemData.content);
        }
    }

    /**
     * Joins role names, each followed by a space, e.g. roles A and B give "A B "; null or empty
     * input gives an empty string.
     */
    private CharSequence getRoleString(ArrayList<PostRoleItemBean> roles) {
        StringBuilder sb = new StringBuilder();
        // A post without built-in roles may carry no roles list at all.
        if (roles != null) {
            for (PostRoleItemBean role : roles) {
                sb.append(role.roleName).append(" ");
            }
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.face_img:
            case R.id.name_text:
                ActivityUtils.gotoPersonPage(AcgnApp.getTopActivity(), mItemData.userId);
                break;
            case R.id.works_text:
                // A blank worksId has no works page to open, so only a toast is shown.
                if (StringUtils.isBlank(mItemData.worksId)) {
                    ToastUtils.showLimited(R.string.works_no_check);
                } else {
                    ActivityUtils.goToWorksDetailActivity(AcgnApp.getTopActivity(), mItemData.worksId);
                }
                break;
            case R.id.follow_btn:
                startFollow();
                break;
            case R.id.works_edit_btn:
                ActivityUtils.gotoWorksEditiActivity(AcgnApp.getTopActivity(), mItemData.id);
            default:
        }
    }

    private void startFollow() {
        // Taps are blocked while the request runs so a second request is not sent; the callback
        // turns them back on whatever the result.
        mFollowBtn.setClickable(false);
        ArrayList<String> userIds = new ArrayList();
        userIds.add(mItemData.userId);
        SingleRequestTask task = new SingleRequestTask<ResultBean>(ResultBean.class);
        ApiRequest request = new ApiRequest("/Api/Followuser/addFollow");
        // The user ids go as a JSON array string sent by POST, e.g. a single id 42 is sent as
        // ["42"].
        request.addParam("userList", (new JSONArray(userIds)).toString());
        request.setRequestMethod(ApiRequest.METHOD_POST);
        task.pushRequest(request);
        task.registerListener(new ApiTask.IApiResponseListener<ResultBean>() {
            @Override
            public boolean onResult(Response<ResultBean> result) {
                boolean handled = false;
                mFollowBtn.setClickable(true);
                if (result.getErrorCode() == 0) {
                    AcgnEvent event = new AcgnEvent(AcgnEvent.EVENT_FOLLOW_CHANGE);
                    // Event data is the new follow state true followed by the followed user's id.
                    event.setData(new Object[]{true, mItemData.userId});
                    event.send();
                    // 关注成功
                    mFollowBtn.setVisibility(View.GONE);
                    ToastUtils.showLimited(R.string.follow_success);
                    handled = true;
                }
                // Returns false on failure, leaving the error unhandled by this listener.
                return handled;
            }
        });
        task.start();
    }
}
