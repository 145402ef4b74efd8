/*
 * Shows the replies under one parent comment. onCreate reads the post id, the post owner's id and
 * the parent comment from the intent, builds a list helper from them and adds the helper's view to
 * the content layout. Tapping the comment box opens the comment-send screen, aimed either at the
 * post or at the parent comment. Each event that reaches onEvent is passed unchanged to the
 * helper, and the helper is also told each time the screen comes to the foreground.
 */
package com.fenbezo.icos.ui.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.CommentItemBean;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.StatisHelper;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.loadview.AbsListViewHelper;

public class SubCommentListActivity extends BaseActivity {
    protected TextView mTitleText;
    private AbsListViewHelper mHelper;
    protected String mPostId;
    protected String mPostUserId;
    private CommentItemBean mFatherComment;
    private TextView mCommentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list_activity);

        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mCommentText = (TextView) findViewById(R.id.comment_text);

        mPostId = getIntent().getStringExtra("postId");
        mPostUserId = getIntent().getStringExtra("postUserId");
        mFatherComment = getIntent().getParcelableExtra("commentItemData");
        // The helper is built only after the three extras are read, because
        // createCommentListHelper passes those fields to its constructor; a subclass can override
        // that method to supply another helper.
        mHelper = createCommentListHelper();
        contentLayout.addView(mHelper.getRootView());

        mTitleText.setText(R.string.sub_comment_list_title);
        // With a parent comment, the hint is formatted with that comment's author name; without
        // one, the general post-comment hint is used.
        if (mFatherComment != null) {
            mCommentText.setHint(getString(R.string.sub_comment_text_hint,
                    mFatherComment.userName));
        } else {
            mCommentText.setHint(R.string.cos_detail_comment_hint);
        }

        registerEvents();
    }

    protected AbsListViewHelper createCommentListHelper() {
        return new SubCommentListHelper(this, mPostId, mPostUserId, mFatherComment);
    }

    /**
     * These three events cover a reply being sent, a reply being deleted and a comment being
     * deleted; the helper decides which of them concern its parent comment.
     */
    protected void registerEvents() {
        registerEvent(AcgnEvent.EVENT_REPLY_COMMENT);
        registerEvent(AcgnEvent.EVENT_DEL_REPLY_COMMENT);
        registerEvent(AcgnEvent.EVENT_DEL_COMMENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the helper is told each time, not
        // only when the screen is first created.
        mHelper.onForeground();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.comment_text:
                // Without a parent, the comment goes to the post with no comment ids; with one,
                // the parent's id is passed for both id arguments. The statistics label also
                // differs between the two cases.
                if (mFatherComment == null) {
                    StatisHelper.onEvent("comment_click", "comment_list");
                    ActivityUtils.goToCommentSendActivity(this, mPostId, null, null);
                } else {
                    StatisHelper.onEvent("comment_click", "sub_comment_list");
                    ActivityUtils.goToCommentSendActivity(this, mPostId, mFatherComment.id,
                            mFatherComment.id);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(AcgnEvent event) {
        mHelper.onEvent(event);
    }
}
