/*
 * Holds mixed multi-item adapter entries in a list that starts empty rather than null.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.ui.base.adapter.AcgnMultItemAdapter;

import java.util.ArrayList;

public class AssociateListBean {
    public ArrayList<AcgnMultItemAdapter.IMultItemData> list = new ArrayList<AcgnMultItemAdapter.IMultItemData>();
}
