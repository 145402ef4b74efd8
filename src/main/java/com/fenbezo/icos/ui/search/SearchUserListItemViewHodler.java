/*
 * Renders a user search row like a normal user row, but the description shows the user's resume,
 * or the default brief text when the resume is empty.
 */
package com.fenbezo.icos.ui.search;

import android.text.TextUtils;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.SearchUserBean;
import com.fenbezo.icos.ui.discover.userlist.NormalUserListItemViewHodler;

public class SearchUserListItemViewHodler extends NormalUserListItemViewHodler<SearchUserBean> {
    @Override
    protected void setDescription() {
        if (TextUtils.isEmpty(mItemData.resume)) {
            mDescription.setText(R.string.default_brief);
        } else {
            mDescription.setText(mItemData.resume);
        }
    }

}
