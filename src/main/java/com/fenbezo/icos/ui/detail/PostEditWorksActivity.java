/*
 * Lets a user change which works and roles a post is tagged with. On create it fetches the post
 * detail. On success it seeds a WorksEditHelper with the current works and the combined role list,
 * then calls ready(). Submitting reads the helper's current selection back, posts it with the post
 * id, and closes the screen on success. Both requests use the post id taken from the "postId"
 * intent extra.
 */
package com.fenbezo.icos.ui.detail;

import android.os.Bundle;
import android.view.View;

import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.PostDetailBean;
import com.fenbezo.icos.bean.PostRoleItemBean;
import com.fenbezo.icos.bean.RoleListItemBean;
import com.fenbezo.icos.bean.base.BaseBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.issue.WorksEditHelper;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 编辑帖子的页面
 */
public class PostEditWorksActivity extends BaseActivity {
    private WorksEditHelper mWorksEditHelper;
    /**
     * Set in loadPostData and reused by submit, so submit relies on the same intent extra.
     */
    private String mPostId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_edit_works_activity);
        findView();
        loadPostData();
    }

    private void findView() {
        View worksEditLayout = findViewById(R.id.works_edit_layout);
        View worksSearchLayout = findViewById(R.id.works_search_layout);
        mWorksEditHelper = new WorksEditHelper(worksEditLayout, worksSearchLayout);
    }

    private void loadPostData() {
        mPostId = getIntent().getStringExtra("postId");
        final ApiRequest postRequest = new ApiRequest("/api/Post/postDetail");
        postRequest.addParam("postId", mPostId);
        SingleRequestTask postTask = new SingleRequestTask(PostDetailBean.class);
        postTask.pushRequest(postRequest);
        postTask.registerListener(new ApiTask.IApiResponseListener<PostDetailBean>() {
            @Override
            public boolean onResult(Response<PostDetailBean> response) {
                // Only a zero error code seeds the editor; any other result leaves the helper
                // unset and never calls ready().
                if (response.getErrorCode() == 0) {
                    initWorkEdit(response.getData());
                }
                return false;
            }
        });
        postTask.start();
    }

    private void initWorkEdit(PostDetailBean data) {
        String workName;
        // A blank worksId means a user-typed works whose name is in customWorksName; otherwise the
        // catalog worksName is used.
        if (StringUtils.isBlank(data.worksId)) {
            workName = data.customWorksName;
        } else {
            workName = data.worksName;
        }
        mWorksEditHelper.setSelectWorks(workName, data.worksId);
        mWorksEditHelper.setSelectRoles(getRoleList(data));
        mWorksEditHelper.ready();
    }

    /**
     * Regular roles are added first, then custom roles. Both become RoleListItemBean entries built
     * from roleId and roleName. A null list is skipped, so a post with neither list gives an empty
     * list.
     */
    private ArrayList<RoleListItemBean> getRoleList(PostDetailBean data) {
        ArrayList<RoleListItemBean> list = new ArrayList<RoleListItemBean>();
        if (data.roles != null) {
            for (PostRoleItemBean postRole : data.roles) {
                RoleListItemBean roleItem = new RoleListItemBean(postRole.roleId, postRole.roleName);
                list.add(roleItem);
            }
        }

        if (data.customRoles != null) {
            for (PostRoleItemBean postRole : data.customRoles) {
                RoleListItemBean roleItem = new RoleListItemBean(postRole.roleId, postRole.roleName);
                list.add(roleItem);
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit_btn:
                submit();
                break;
        }
    }

    private void submit() {
        mWorksEditHelper.clearFocus();
        ApiRequest request = new ApiRequest("/api/Post/editWorks");
        request.setRequestMethod(ApiRequest.METHOD_POST);
        request.addParam("postId", mPostId);

        addWorksParam(request);
        addRolesParam(request);

        SingleRequestTask submitTask = new SingleRequestTask(BaseBean.class);
        submitTask.pushRequest(request);
        submitTask.registerListener(new ApiTask.IApiResponseListener<BaseBean>() {
            @Override
            public boolean onResult(Response<BaseBean> response) {
                if (response.getErrorCode() == 0) {
                    ToastUtils.show(R.string.post_edit_works_succed);
                    finish();
                }
                return false;
            }
        });
        submitTask.start();
    }

    /**
     * Mirrors initWorkEdit: exactly one of worksId or customWorksName is sent, chosen by whether
     * the selected id is blank.
     */
    private void addWorksParam(ApiRequest request) {
        String worksId = mWorksEditHelper.getSelectWorksId();
        if (StringUtils.isBlank(worksId)) {
            request.addParam("customWorksName", mWorksEditHelper.getSelectWorksName());
        } else {
            request.addParam("worksId", worksId);
        }
    }

    /**
     * Roles with a blank id are sent by name, and the others by id. Each group is sent as a JSON
     * array string, and an empty group is left out. For example, roles {id "7"} and {blank id,
     * name "X"} give roleIds ["7"] and customRoleNames ["X"]. With no roles at all, neither
     * parameter is sent.
     */
    private void addRolesParam(ApiRequest request) {
        ArrayList<RoleListItemBean> roleList = mWorksEditHelper.getSelectRoles();
        if (roleList != null && !roleList.isEmpty()) {
            JSONArray roleIds = new JSONArray();
            JSONArray customRoleNames = new JSONArray();
            for (RoleListItemBean role : roleList) {
                if (StringUtils.isBlank(role.id)) {
                    customRoleNames.put(role.name);
                } else {
                    roleIds.put(role.id);
                }
            }
            if (roleIds.length() > 0) {
                request.addParam("roleIds", roleIds.toString());
            }
            if (customRoleNames.length() > 0) {
                request.addParam("customRoleNames", customRoleNames.toString());
            }
        }
    }
}
