/*
 * Replaces the base dialog's content with the upgrade layout: a message text with a progress text
 * below it, both updated by the caller.
 */
package com.fenbezo.icos.ui.mine.upgrade;

import android.content.Context;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.ui.base.AcgnDialog;

/**
 * 升级对话框：更新说明，下方可显示下载进度
 */
public class UpgradeDialog extends AcgnDialog {
    private TextView mMessageView;
    private TextView mProgressView;

    public UpgradeDialog(Context context) {
        super(context);
        setContentView(R.layout.upgrade_dialog_content);
        mMessageView = (TextView) findViewById(R.id.dialog_message);
        mProgressView = (TextView) findViewById(R.id.progress_text);
    }

    @Override
    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
    }

    /**
     * Takes a View visibility constant, such as View.VISIBLE or View.GONE.
     */
    public void setProgressVisibility(int visibility) {
        mProgressView.setVisibility(visibility);
    }

    public void updateProgress(String text) {
        mProgressView.setText(text);
    }
}
