/*
 * Screen for writing a top-level comment on a post or a reply to a comment, depending on the
 * intent extras. Sending hides the form, shows a spinning loader, and posts the text after
 * removeOvermuchLineBreak. On success the screen closes, a toast shows, and an AcgnEvent is sent:
 * EVENT_SEND_COMMENT with the post id, or EVENT_REPLY_COMMENT with the post and father comment
 * ids. On failure the form reappears. Every result is also logged as a statistics event.
 */
package com.fenbezo.icos.ui.detail;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.base.BaseBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.Utils;
import com.fenbezo.icos.framework.utils.StatisHelper;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.ui.base.BaseActivity;

import java.util.HashMap;

/**
 * 主楼评论和楼中楼回复的评论的界面
 *
 */
public class SendCommentActivity extends BaseActivity {
    private EditText mContentEdit;
    private View mLoadingLayout;
    private View mCommentLayout;
    private ImageView mLoadingView;

    /**
     * mFatherCommentId goes only into the reply event and is never sent to the server.
     * mTargetCommentId is the one sent as commentId.
     */
    private String mFatherCommentId;
    private String mPostId;
    private String mTargetCommentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_send_activity);

        mContentEdit = (EditText) findViewById(R.id.content_edit);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingView = (ImageView) findViewById(R.id.loading_img);
        mCommentLayout = findViewById(R.id.comment_layout);

        mPostId = getIntent().getStringExtra("postId");
        mFatherCommentId = getIntent().getStringExtra("fatherCommentId");
        mTargetCommentId = getIntent().getStringExtra("targetCommentId");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.send:
                send();
                break;
        }
    }

    private void send() {
        String content = mContentEdit.getText().toString();
        // Blank content only shows a toast; nothing is sent and the form stays as it is.
        if (StringUtils.isBlank(content)) {
            ToastUtils.showLimited(R.string.comment_send_content_empty);
        } else {
            // INVISIBLE rather than GONE keeps the form's space in the layout while the loader
            // shows.
            mCommentLayout.setVisibility(View.INVISIBLE);
            showLoading();
            Utils.hideInputMethod(mContentEdit);
            content = StringUtils.removeOvermuchLineBreak(content);
            startSendCommentTask(content);
        }
    }

    private void showLoading() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotating);
        animation.setInterpolator(new LinearInterpolator());
        mLoadingView.startAnimation(animation);
    }

    private void hideLoading() {
        mLoadingLayout.setVisibility(View.GONE);
        // Guarded because getAnimation() is null if no animation was ever started on the view.
        if (mLoadingView.getAnimation() != null) {
            mLoadingView.getAnimation().cancel();
        }
    }

    public void startSendCommentTask(String content) {
        SingleRequestTask task = new SingleRequestTask(BaseBean.class);

        ApiRequest request = new ApiRequest("/api/Post/addComment");
        request.setRequestMethod(ApiRequest.METHOD_POST);
        request.addParam("postId", mPostId);
        request.addParam("content", content);
        // Whether mTargetCommentId is blank decides between a top-level comment and a reply. The
        // same test picks which event is sent on success.
        if (!StringUtils.isBlank(mTargetCommentId)) {
            request.addParam("commentId", mTargetCommentId);
        }
        task.pushRequest(request);
        task.registerListener(new ApiTask.IApiResponseListener() {
            @Override
            public boolean onResult(Response response) {
                // Statistics are logged on both outcomes, before the UI reacts.
                statisResult(response.getErrorCode() == 0);
                if (response.getErrorCode() == 0) {
                    finish();
                    ToastUtils.show(R.string.send_comment_succeed);
                    if (StringUtils.isBlank(mTargetCommentId)) {
                        AcgnEvent event = new AcgnEvent(AcgnEvent.EVENT_SEND_COMMENT);
                        event.setData(mPostId);
                        event.send();
                    } else {
                        AcgnEvent event = new AcgnEvent(AcgnEvent.EVENT_REPLY_COMMENT);
                        event.setData(new String[]{mPostId, mFatherCommentId});
                        event.send();
                    }
                } else {
                    ToastUtils.showLimited(R.string.send_comment_fail);
                    mCommentLayout.setVisibility(View.VISIBLE);
                }
                // Runs on both outcomes, so the loader never keeps spinning after a result.
                hideLoading();
                return false;
            }
        });
        task.start();
    }

    private static void statisResult(boolean isSucceed) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("result", isSucceed ? "succeed" : "fail");
        StatisHelper.onEvent("comment_result", map);
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, whether from the close button or after a successful send, uses the
        // show/hide transition instead of the default one.
        overridePendingTransition(R.anim.show, R.anim.hide);
    }
}
