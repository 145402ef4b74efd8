/*
 * Opens a post detail page when the launching data URI has viewType=postDetail and a non-empty
 * postId. The activity finishes at once either way, so it never stays on screen.
 */
package com.fenbezo.icos.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.ui.base.BaseActivity;

public class JumpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		LogUtils.d("test", "JumpActivity.uri==" + uri);
		if (uri != null) {
			// 从uri中拿到viewType和postId
			String viewTpye = uri.getQueryParameter("viewType");
			String postId = uri.getQueryParameter("postId");
			if ("postDetail".equals(viewTpye)
					&& !TextUtils.isEmpty(postId)) {
				// Any other viewType, or a missing postId, falls through to finish without opening
				// anything.
				ActivityUtils.gotoPostDetail(JumpActivity.this, postId, "");
			}
		}
		finish();
	}
}
