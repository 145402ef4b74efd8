/*
 * User basic info that AcgnMultItemAdapter shows as an associate-user row, reporting
 * MultItemType.ASSOCIATE_USER as its type.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.ui.base.adapter.AcgnMultItemAdapter;
import com.fenbezo.icos.ui.base.adapter.MultItemType;

public class AssociateUserInfoBean extends UserBasicInfoBean implements
        AcgnMultItemAdapter.IMultItemData {

    @Override
    public int getMultItemType() {
        return MultItemType.ASSOCIATE_USER;
    }

}
