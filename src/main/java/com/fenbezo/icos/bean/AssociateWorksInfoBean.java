/*
 * Works base info that AcgnMultItemAdapter shows as an associate-works row through
 * MultItemType.ASSOCIATE_WORKS.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.ui.base.adapter.AcgnMultItemAdapter;
import com.fenbezo.icos.ui.base.adapter.MultItemType;

public class AssociateWorksInfoBean extends WorksBaseInfoBean implements AcgnMultItemAdapter.IMultItemData {

    @Override
    public int getMultItemType() {
        return MultItemType.ASSOCIATE_WORKS;
    }

}
