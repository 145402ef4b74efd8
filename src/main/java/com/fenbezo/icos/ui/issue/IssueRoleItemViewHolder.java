/*
 * Holds one editable role row: inflates the row layout, attaches the focus and delete listeners
 * passed in, and tags both views with the holder so shared listeners can find which row fired.
 * getItemData returns the bound bean, or builds a custom role from the typed name when none is
 * bound.
 */
package com.fenbezo.icos.ui.issue;

import android.view.View;
import android.widget.EditText;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.RoleListItemBean;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

public class IssueRoleItemViewHolder extends AbsItemViewHolder<RoleListItemBean>{
    private EditText mRoleNameEdit;
    private View mDelBtn;
    private View.OnFocusChangeListener mRoleEditFocusListener;
    private View.OnClickListener mDelBtnClickListener;

    /**
     * Sets no listeners and does not call onCreateView itself.
     */
    public IssueRoleItemViewHolder() {}
    
    public IssueRoleItemViewHolder(View.OnFocusChangeListener roleEditFocusListener, View.OnClickListener delBtnClickListener) {
        super();
        mRoleEditFocusListener = roleEditFocusListener;
        mDelBtnClickListener = delBtnClickListener;
        onCreateView();
    }

    @Override
    protected void onCreateView() {
        setConvertView(R.layout.works_edit_add_role_item_layout);
        mRoleNameEdit = (EditText) findViewById(R.id.add_role_edit);
        mDelBtn = findViewById(R.id.role_del_btn);
        
        mRoleNameEdit.setOnFocusChangeListener(mRoleEditFocusListener);
        mDelBtn.setOnClickListener(mDelBtnClickListener);
        
        // Tags let one listener shared by many rows get back to this holder through getTag.
        mRoleNameEdit.setTag(this);
        mDelBtn.setTag(this);
    }

    @Override
    protected void onSetItemData() {
        // A null item leaves the current text unchanged.
        if (mItemData != null) {
            mRoleNameEdit.setText(mItemData.name);
        }
    }
    
    public void setItemData(RoleListItemBean item) {
        mItemData = item;
        onSetItemData();
    }
    
    public RoleListItemBean getItemData() {
        // With no bound bean, a bean holding only the typed name is created and cached in
        // mItemData. Later calls return that same bean even if the text changes, and blank text
        // gives null.
        if (mItemData == null) {
            String creatRoleName = mRoleNameEdit.getText().toString();
            if (!StringUtils.isBlank(creatRoleName)) {
                mItemData = new RoleListItemBean();
                mItemData.name = creatRoleName;
            }
        }
        return mItemData;
    }
    
    public void reset() {
        // Clearing mItemData lets the next getItemData read fresh text.
        mItemData = null;
        mRoleNameEdit.setText("");
    }
    
    public void postRequestFocus() {
        // Focus is requested 200 ms later rather than at once.
        AcgnApp.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                mRoleNameEdit.requestFocus();
            }
        }, 200);
    }
}
