/*
 * Shows the action menu for a comment and carries out the chosen action. Reply opens the comment
 * send screen, delete asks for confirmation and then starts the delete request, and report only
 * shows a toast. init must run first with the activity, post id and post author id, since the
 * actions read those fields.
 */
package com.fenbezo.icos.ui.detail;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.SubCommentItemBean;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.ApiTaskUtils;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.ui.base.AcgnDialog;
import com.fenbezo.icos.ui.login.AccountManager;

/**
 * 评论条目弹出菜单相关的Helper类
 *
 */
public class CommentMenuHelper {

    private static final String TAG = "CommentMenuHelper";
    private Activity mActivity;
    private String mPostId;
    private String mPostUserId;

    /**
     * Must be called before showMenu; a blank post id or post author id makes showMenu return
     * without a menu.
     */
    public void init(Activity activity, String postId, String postUserId) {
        mPostUserId = postUserId;
        mActivity = activity;
        mPostId = postId;
    }

    public void showMenu(final SubCommentItemBean subCommentItemData, final String fatherCommentId) {
        if (!AccountManager.hasLogined()) {
            // A guest is sent to login instead of seeing the menu.
            ActivityUtils.goToLogin(AcgnApp.getTopActivity());
        } else {
            if (StringUtils.isBlank(mPostId) || StringUtils.isBlank(mPostUserId)) {
                // 异常情况，直接返回。
                return;
            }
            final AcgnDialog dialog = new AcgnDialog(mActivity);
            boolean isOwner = false;
            // Owner means the current user wrote either the post or this comment; only then is the
            // menu array with a delete entry used.
            if (AccountManager.getUserId().equals(mPostUserId) || AccountManager.getUserId().equals(subCommentItemData.userId)) {
                isOwner = true;
            }
            // A final copy is needed because the anonymous listener below can only read final
            // locals.
            final boolean isOwnerCopy = isOwner;
            dialog.setSingleChoiceItems(isOwner ? R.array.comment_opt_menu_owner : R.array.comment_opt_menu,
                        0, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                dialog.dismiss();
                                // Position 0 is reply in both menus. Position 1 is delete only in
                                // the owner menu; in the other menu it falls through to report, as
                                // does any later position.
                                if (position == 0) {
                                    // 评论
                                    goToCommentSend(subCommentItemData, fatherCommentId);
                                } else if (1 == position && isOwnerCopy) {
                                    // 删除，仅楼主或评论者本人可删除
                                    showDelConfirmDialog(subCommentItemData, fatherCommentId);
                                } else {
                                    // 举报
                                    ToastUtils.showLimited(R.string.comment_menu_report_msg);
                                }
                            }
                        });
            dialog.show();
        }
    }

    private void goToCommentSend(SubCommentItemBean subCommentItemData, String fatherCommentId) {
        // The reply targets this comment's id under the given father comment of the post.
        ActivityUtils.goToCommentSendActivity(mActivity, mPostId, subCommentItemData.id, fatherCommentId);
    }

    private void showDelConfirmDialog(final SubCommentItemBean subCommentItemData, final String fatherCommentId) {
        AcgnDialog dialog = new AcgnDialog(mActivity);
        dialog.setMessage(R.string.del_comment_dialog_msg);
        dialog.setNegativeButton(R.string.cancel);
        dialog.setPositiveButton(R.string.dialog_btn_del, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes before the delete request starts; the request carries the post
                // id, this comment's id and its father comment id.
                dialog.dismiss();
                //请求网络删除评论
                ApiTaskUtils.startDelCommentTask(mPostId, subCommentItemData.id, fatherCommentId);
            }
        });
        dialog.show();
    }
}
