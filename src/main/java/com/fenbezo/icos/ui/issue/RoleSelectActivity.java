/*
 * Lets the user pick roles of one work from a pull-to-refresh list of checkboxes and returns them
 * to the caller. The refresh helper calls createApiTask to fetch the work's roles. onResult
 * indexes the roles by id, then preselects the ids passed in the "roleIds" JSON extra and builds
 * the list. Checkbox toggles edit an ordered id list. Save returns a short name summary plus the
 * ids as a JSON array string.
 */
package com.fenbezo.icos.ui.issue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.RoleListBean;
import com.fenbezo.icos.bean.RoleListItemBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.pulltorefresh.AbsPullToRefreshHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class RoleSelectActivity extends BaseActivity implements ApiTask.IApiResponseListener<RoleListBean>{

    private ListView mListView;
    private AbsPullToRefreshHelper mRefreshHelper;
    private ArrayList<RoleListItemBean> mRoleList;
    /**
     * Checked role ids in the order they were checked; the order decides which names appear in the
     * save summary.
     */
    private ArrayList<String> mSelectRoleIds;
    private String mWorksId;
    /**
     * Role id to role, filled per load and used to keep only known preselected ids and to look up
     * names.
     */
    private HashMap<String,RoleListItemBean> mRoleMap;
    private View mSaveBtn;
    private View mLabelText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.issue_role_activity);
        mSelectRoleIds=new ArrayList<>();
        mListView= (ListView)findViewById(R.id.list);
        PullToRefreshLayout refreshLayout=(PullToRefreshLayout)findViewById(R.id.refresh_layout);
        mRefreshHelper = new AbsPullToRefreshHelper(this,refreshLayout) {
            @Override
            public ApiTask onCreateApiTask() {
                return RoleSelectActivity.this.createApiTask();
            }
        };
        mWorksId=getIntent().getStringExtra("worksId");
        mSaveBtn=findViewById(R.id.save_btn);
        mLabelText=findViewById(R.id.label_text);
        // The works id must be read before the load starts, because createApiTask sends it as a
        // parameter.
        mRefreshHelper.startLoad();
    }

    private ApiTask createApiTask(){
        ApiRequest request = new ApiRequest("/api/Works/worksAllRoles");
        request.addParam("worksId",mWorksId);
        SingleRequestTask requestTask = new SingleRequestTask(RoleListBean.class);
        requestTask.pushRequest(request);
        requestTask.registerListener(this);
        return requestTask;
    }

    @Override
    public boolean onResult(Response<RoleListBean> result) {
        // Returns true only when the error code is 0; any other code leaves the list unbuilt.
        if(result.getErrorCode()==0){
            mRoleList=result.getData().getList();

            // Rebuilt even when the list is null, so the later lookups run against an empty map
            // rather than a null one.
            mRoleMap=new HashMap<>();
            if(mRoleList!=null){
                mSaveBtn.setVisibility(View.VISIBLE);
                mLabelText.setVisibility(View.VISIBLE);
                for(RoleListItemBean role:mRoleList){
                    mRoleMap.put(role.id,role);
                }
            }
            // Preselection needs the fresh map, and it must run before the list is built so the
            // rows show the right checks.
            initRoleSelected();
            initList();
            return true;
        }
        return false;
    }

    private void initRoleSelected(){
        String roleIdsJson = getIntent().getStringExtra("roleIds");

        if(StringUtils.isBlank(roleIdsJson)==false){
            try {
                JSONArray roleIds=new JSONArray(roleIdsJson);
                for(int i=0;i<roleIds.length();i++){
                   // Only ids found among the loaded roles and not yet selected are kept, so
                   // unknown and repeated ids in the extra are dropped. A malformed JSON string is
                   // only logged and selects nothing.
                   if(mRoleMap.containsKey(roleIds.opt(i))&&!mSelectRoleIds.contains(roleIds.getString(i))){
                       mSelectRoleIds.add(roleIds.getString(i));
                   }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.save_btn:
                save();
                break;
        }
    }

    private void save(){
        // Nothing is returned when no role is checked; a hint toast is shown instead.
        if(mSelectRoleIds.size()>0){

            // Summary example: ids [a, b, c] give "nameA  nameB" with the etc string appended. Two
            // spaces separate the names, and the etc string is added only for a third or later
            // role.
            String roleNames = getRoleNameById(mSelectRoleIds.get(0));
            if(mSelectRoleIds.size()>1){
                roleNames=roleNames+"  " + getRoleNameById(mSelectRoleIds.get(1));
            }
            if(mSelectRoleIds.size()>2){
                roleNames=roleNames+getString(R.string.etc);
            }
            Intent data=new Intent();
            data.putExtra("roleNames",roleNames);
            data.putExtra("roleIds",getSelectRoleIdsJson());
            setResult(RESULT_OK,data);
            finish();
        }else{
            ToastUtils.show(R.string.issue_role_select_info);
        }
    }

    private String getRoleNameById(String id){

        RoleListItemBean role=mRoleMap.get(id);
        // Unknown ids yield an empty name rather than null.
        return role==null?"":role.name;
    }

    private String getSelectRoleIdsJson(){
        JSONArray roles=new JSONArray();
        for(String roleId:mSelectRoleIds){
            roles.put(roleId);
        }
        return roles.toString();
    }

    private void initList(){
        mListView.setAdapter(new ListAdapter());
    }

    private class ListAdapter extends BaseAdapter{

        public ListAdapter(){
        }
        @Override
        public int getCount() {
            return mRoleList==null?0:mRoleList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                convertView= ViewUtils.getInflater().inflate(R.layout.issue_role_list_item,null);
            }
            CheckBox view=(CheckBox)convertView.findViewById(R.id.check_box);
            RoleListItemBean itemData=mRoleList.get(position);
            view.setText(itemData.name);
            view.setTextColor(0xff000000);

            // The listener is detached while the checkbox is set from mSelectRoleIds, so rebinding
            // a recycled row does not count as a toggle.
            view.setOnCheckedChangeListener(null);
            view.setChecked(mSelectRoleIds.contains(itemData.id));
            view.setOnCheckedChangeListener(mCheckedListener);
            // The tag carries the row's role so the shared listener knows which id changed.
            view.setTag(itemData);
            return convertView;
        }
    }
    public CompoundButton.OnCheckedChangeListener mCheckedListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            RoleListItemBean role=(RoleListItemBean)buttonView.getTag();
            // The id is removed first and re-added only if checked, so it appears at most once and
            // moves to the end of the order.
            mSelectRoleIds.remove(role.id);
            if(isChecked){
                mSelectRoleIds.add(role.id);
            }
        }
    };

}
