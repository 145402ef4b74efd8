/*
 * Drives an editor with one works name field and a column of role input rows, both completed
 * through a shared WorksSearchViewHelper dropdown. Focusing the works field searches all works,
 * which are fetched once. Leaving it with a different or blank choice clears the roles and loads
 * the chosen work's roles. A role row can take focus only once a works name is filled in. It then
 * searches those roles, and on blur stores the picked role in the row. Callers set the initial
 * works and roles before calling ready, then read the results through the getters.
 */
package com.fenbezo.icos.ui.issue;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.RoleListBean;
import com.fenbezo.icos.bean.RoleListItemBean;
import com.fenbezo.icos.bean.WorksListBean;
import com.fenbezo.icos.bean.WorksListItemBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;

import java.util.ArrayList;

public class WorksEditHelper {

    private EditText mWorksEdit;
    private LinearLayout mRoleInputLayout;
    private View mRoleAddBtn;
    /**
     * One holder per role row, in on-screen order; getSelectRoles reads the rows from here.
     */
    private ArrayList<IssueRoleItemViewHolder> mRolesItems;
    private ArrayList<WorksListItemBean> mAllWorks;
    private WorksSearchViewHelper mWorksSearchHelper;
    public ArrayList<RoleListItemBean> mSelectRoles;
    /**
     * Roles of the current work, offered as search candidates; the same list object is refilled on
     * each load.
     */
    private ArrayList<RoleListItemBean> mSelectWorksAllRoles;
    private String mWorksId;

    public WorksEditHelper(View worksEditLayout,View searchLayout){
        mRolesItems=new ArrayList<>();
        mAllWorks=new ArrayList<>();
        mSelectWorksAllRoles=new ArrayList<>();

        mWorksEdit=(EditText)worksEditLayout.findViewById(R.id.works_edit);
        mRoleInputLayout=(LinearLayout) worksEditLayout.findViewById(R.id.roles_input_layout);
        mRoleAddBtn=worksEditLayout.findViewById(R.id.add_role_btn);
        mRoleAddBtn.setOnClickListener(mRoleAddClickListener);

        mWorksSearchHelper=new WorksSearchViewHelper(searchLayout);
    }

    public void setSelectWorks(String worksName, String worksId){
        mWorksEdit.setText(worksName);
        mWorksId=worksId;
    }

    public void setSelectRoles(ArrayList<RoleListItemBean> selectRoles){
        mSelectRoles=selectRoles;
    }

    //初始化数据
    public void ready(){
        // Rebuilds the role rows from mSelectRoles and, when a works id is set, starts loading
        // that work's roles.
        initRoleInputLayout();
        mWorksEdit.setOnFocusChangeListener(mWorksEditFocusChangeListener);
        if(StringUtils.isBlank(mWorksId)==false){
          loadWorksAllRole();
        }
    }

    private void initRoleInputLayout(){

        mRoleInputLayout.removeAllViews();
        mRolesItems.clear();
        if(mSelectRoles==null||mSelectRoles.isEmpty()){
            // With no initial roles one empty row is shown, so there is always a field to type
            // into.
            addRoleItem(null, false);
        }else{
            for(RoleListItemBean role:mSelectRoles){
                addRoleItem(role,false);
            }
        }
    }

    public ArrayList<RoleListItemBean> getSelectRoles(){
        ArrayList<RoleListItemBean> roleList = new ArrayList<>();

        for(IssueRoleItemViewHolder roleItem: mRolesItems) {
            // Rows with no chosen role are skipped, so the result can be shorter than the number
            // of rows.
            if(roleItem.getItemData() !=null){
                roleList.add(roleItem.getItemData());
            }
        }
        return roleList;
    }

    public String getSelectWorksName(){
        return mWorksEdit.getText().toString();
    }

    public String getSelectWorksId(){
        return mWorksId;
    }

    public boolean clearFocus(){
        return mWorksSearchHelper.clearFocus();
    }

    private void addRoleItem(RoleListItemBean itemData,boolean isRequestFocus){
        IssueRoleItemViewHolder roleItem=new IssueRoleItemViewHolder(mRoleEditFocusChangeListener, mRoleDelBtnListener);
        mRolesItems.add(roleItem);
        // Each row fills the width and takes its height from the issue_works_h dimension.
        mRoleInputLayout.addView(roleItem.getConvertView(),LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.getDimenPx(R.dimen.issue_works_h));

        if(itemData!=null){
            roleItem.setItemData(itemData);
        }

        if(isRequestFocus){
            roleItem.postRequestFocus();
        }
    }

    private boolean isWorksChange(WorksListItemBean selectWorks){
        // Counts as a change when the field is blank, when nothing was picked but an id is set, or
        // when the picked work's id differs from mWorksId. Example: mWorksId "7" and a picked id
        // "7" with a non-blank name gives false.
        return StringUtils.isBlank(mWorksEdit.getText().toString())||(selectWorks==null? !StringUtils.isBlank(mWorksId) :!selectWorks.id.equals(mWorksId));
    }

    public void clear(){
        // Rows are reset but kept, so the number of rows survives a change of work.
        clearRoleInputs();
        mSelectWorksAllRoles.clear();
        mWorksId="";
        mWorksEdit.setText("");
    }

    //清空角色输入框
    private void clearRoleInputs(){
        for(IssueRoleItemViewHolder roleItem:mRolesItems){
            roleItem.reset();
        }
    }

    private View.OnClickListener mRoleAddClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addRoleItem(null,true);
        }
    };

    private View.OnClickListener mRoleDelBtnListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The delete button's tag holds its row holder; dropping it from mRolesItems removes
            // the row from getSelectRoles.
            IssueRoleItemViewHolder roleItemViewHolder=(IssueRoleItemViewHolder)v.getTag();
            mRoleInputLayout.removeView(roleItemViewHolder.getConvertView());
            mRolesItems.remove(roleItemViewHolder);
        }
    };

    private View.OnFocusChangeListener mRoleEditFocusChangeListener=new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                // Without a works name the field is set to accept no input and loses focus, so no
                // role can be typed.
                if(StringUtils.isBlank(mWorksEdit.getText().toString())){//未填写作品
                    ToastUtils.showLimited(R.string.issue_click_role_info);
                    ((TextView)v).setInputType(InputType.TYPE_NULL);
                    v.clearFocus();
                }else{
                    ((TextView)v).setInputType(InputType.TYPE_CLASS_TEXT);
                    // Candidates are the current work's roles; this may still be empty while a
                    // load is running.
                    mWorksSearchHelper.init((EditText)v,mSelectWorksAllRoles);
                }
            }else{
                // Whatever the dropdown holds when focus leaves, possibly null, is stored in the
                // row, whose holder is the edit field's tag.
                RoleListItemBean selectRole=(RoleListItemBean)mWorksSearchHelper.getSelectItemData();

                IssueRoleItemViewHolder roleItemViewHolder=(IssueRoleItemViewHolder)v.getTag();
                roleItemViewHolder.setItemData(selectRole);
                mWorksSearchHelper.hide(v);
            }
        }
    };

    View.OnFocusChangeListener mWorksEditFocusChangeListener=new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                mWorksSearchHelper.init(mWorksEdit,mAllWorks);
                // All works are fetched only while the cached list is empty.
                if(mAllWorks.size()==0){
                    loadAllWorks();
                }
            }else{
                WorksListItemBean selectWorks=(WorksListItemBean)mWorksSearchHelper.getSelectItemData();
                if(isWorksChange(selectWorks)){
                    // A changed choice clears the text too, so the picked name is written back
                    // after clear.
                    clear();
                    if(selectWorks!=null){
                        mWorksId =selectWorks.id;
                        mWorksEdit.setText(selectWorks.name);
                        loadWorksAllRole();
                    }
                }
                mWorksSearchHelper.hide(mWorksEdit);
            }
        }
    };

    private void loadAllWorks(){
        ApiRequest request = new ApiRequest("/api/works/allworks");
        SingleRequestTask singleRequestTask = new SingleRequestTask(WorksListBean.class);
        singleRequestTask.pushRequest(request);
        singleRequestTask.registerListener(new ApiTask.IApiResponseListener<WorksListBean>() {
            @Override
            public boolean onResult(Response<WorksListBean> result) {
                if(result.getErrorCode()==0){
                    mAllWorks.clear();
                    // The search helper holds this same list object, so it is refilled in place
                    // and the helper is told to refresh.
                    mAllWorks.addAll(result.getData().getList());
                    mWorksSearchHelper.notifyUpdate();
                }
                return false;
            }
        });
        singleRequestTask.start();
    }

    private void loadWorksAllRole(){

        // Cleared before the request so the previous work's roles are not offered while the new
        // ones load.
        mSelectWorksAllRoles.clear();
        if(StringUtils.isBlank(mWorksId)==false){
            ApiRequest request = new ApiRequest("/api/Works/worksAllRoles");
            request.addParam("worksId", mWorksId);
            SingleRequestTask singleRequestTask = new SingleRequestTask(RoleListBean.class);
            singleRequestTask.pushRequest(request);
            singleRequestTask.registerListener(new ApiTask.IApiResponseListener<RoleListBean>() {
                @Override
                public boolean onResult(Response<RoleListBean> result){
                    // A late answer for a work that is no longer the current one is dropped.
                    if (result.getErrorCode() == 0 && request.getParam("worksId").equals(mWorksId)) {
                        // A null role list leaves the candidates empty, but the dropdown is still
                        // refreshed.
                        ArrayList<RoleListItemBean> roles=result.getData().getList();
                        if(roles!=null){
                            mSelectWorksAllRoles.addAll(roles);
                        }
                        mWorksSearchHelper.notifyUpdate();
                    }
                    return false;
                }
            });
            singleRequestTask.start();
        }
    }
}
