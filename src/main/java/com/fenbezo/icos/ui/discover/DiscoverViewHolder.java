/*
 * Holder type whose hooks do nothing here; HomeFoundLayer calls initView, then setItemData.
 */
package com.fenbezo.icos.ui.discover;

import android.view.View;

public class DiscoverViewHolder {
    public void initView(View convertView) {

    }

    public void setItemData(Object data) {

    }
}
