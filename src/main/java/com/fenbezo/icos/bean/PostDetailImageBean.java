/*
 * One post image URL that also acts as a multi-item adapter entry. Each instance reports
 * DETAIL_IMAGE as its row type.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;
import com.fenbezo.icos.ui.base.adapter.AcgnMultItemAdapter;
import com.fenbezo.icos.ui.base.adapter.MultItemType;

public class PostDetailImageBean extends BaseBean implements AcgnMultItemAdapter.IMultItemData{

    public String originalImg;

    @Override
    public int getMultItemType() {
        return MultItemType.DETAIL_IMAGE;
    }
}
