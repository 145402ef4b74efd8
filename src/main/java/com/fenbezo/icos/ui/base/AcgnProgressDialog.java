/*
 * Centered waiting dialog that shows a message given by string resource id. setContentText stores
 * the id, and onCreate reads it only when the dialog content is first built, so the id must be set
 * before the dialog is first shown.
 */
package com.fenbezo.icos.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.ViewUtils;

public class AcgnProgressDialog extends Dialog {
    private int mContentId;

    protected BaseActivity mActivity;

    public AcgnProgressDialog(Context context) {
        super(context, R.style.ProgressDialog);
        // The context must be a BaseActivity, or this cast fails.
        mActivity = (BaseActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View rootView = ViewUtils.getInflater().inflate(R.layout.waitting_dialog, null);
        super.setContentView(rootView);
        // Gravity is applied after the content is set; setGravity can also be called later to move
        // the window.
        setGravity(Gravity.CENTER);

        initView(rootView);
    }

    private void initView(final View rootView) {
        TextView contentText = (TextView) rootView.findViewById(R.id.content_text);
        contentText.setText(mContentId);
    }

    public void setGravity(int gravity) {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = gravity;
        window.setAttributes(wlp);
    }

    public void setContentText(int resId) {
        mContentId = resId;
    }
}
