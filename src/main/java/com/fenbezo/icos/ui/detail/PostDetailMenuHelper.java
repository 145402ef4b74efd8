/*
 * Shows the options menu for a post's header. showMenu opens a single-choice dialog only when both
 * ids are non-blank and the logged-in user's id equals the post author's id; otherwise nothing is
 * shown. Choosing the first entry opens a delete confirmation, and confirming it starts the
 * delete-post task. Any other entry only shows a limited toast.
 */
package com.fenbezo.icos.ui.detail;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.ApiTaskUtils;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.ui.base.AcgnDialog;
import com.fenbezo.icos.ui.login.AccountManager;

/**
 *  帖子标题头部附带菜单的工具
 */
public class PostDetailMenuHelper {
    private String mPostUserId;
    private Activity mActivity;
    private String mPostId;

    public PostDetailMenuHelper(Activity activity, String postId, String postUserId) {
        mPostUserId = postUserId;
        mActivity = activity;
        mPostId = postId;
    }

    public void showMenu() {
        if (!StringUtils.isBlank(mPostId) && !StringUtils.isBlank(mPostUserId)) {
            final AcgnDialog dialog = new AcgnDialog(mActivity);
            // The owner check compares ids as strings; when it is false, no dialog is created or
            // shown.
            boolean showOwnerMenu = AccountManager.getUserId().equals(mPostUserId);
            if (showOwnerMenu) {
                dialog.setSingleChoiceItems(R.array.post_opt_menu_owner, 0, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        // Positions follow the order of the post_opt_menu_owner array. Index 0 is
                        // delete, and every other index falls through to the toast.
                        switch (position) {
                            case 0:
                                showDelConfirmDialog();
                                break;
                            default:
                                ToastUtils.showLimited(R.string.comment_menu_report_msg);
                                break;
                        }
                    }
                });
                dialog.show();
            }
        }
    }

    private void showDelConfirmDialog() {
        AcgnDialog dialog = new AcgnDialog(mActivity);
        dialog.setMessage(R.string.del_post_dialog_msg);
        dialog.setNegativeButton(R.string.cancel);
        dialog.setPositiveButton(R.string.dialog_btn_del, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the delete task starts; the outcome of the deletion
                // is not handled in this class.
                dialog.dismiss();
                ApiTaskUtils.startDelPostTask(mPostId);
            }
        });
        dialog.show();
    }
}
