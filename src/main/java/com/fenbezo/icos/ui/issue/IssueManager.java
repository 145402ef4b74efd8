/*
 * Publishes a post as a singleton. startIssue makes one UploadTask for each selected image that
 * has not already uploaded. Each task's completion updates that image's ImgInfo and the mProgress
 * count. Once every image has succeeded, issue() sends the post request; once every task has
 * finished with some failure, the state becomes STATE_FAIL. The IssueData draft is written to
 * preferences after startIssue and after each upload completion. On construction any saved draft
 * is reloaded, its image paths are pushed back into AlbumSelectData, and the state starts as
 * failed with a dialog. Each state change goes through notifyChange, which refreshes
 * IssueNotification and the one attached observer.
 */
package com.fenbezo.icos.ui.issue;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.LabelItemBean;
import com.fenbezo.icos.bean.RoleListItemBean;
import com.fenbezo.icos.bean.base.BaseBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.constant.ErrorCode;
import com.fenbezo.icos.framework.imgupload.UploadTask;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.JsonUtils;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.PreferenceUtils;
import com.fenbezo.icos.framework.utils.StatisHelper;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.ui.base.AcgnDialog;
import com.fenbezo.icos.ui.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;

/**
 * 发布信息的处理类；
 * 管理发布资源图片上传和发布数据上传；
 * 作为单例，作为所有发布图片的管理，全局控制；
 */
public class IssueManager {
    private final static String TAG = "IssueManager";

    /**
     * Preference key holding the draft IssueData as JSON; resetIssueData removes it.
     */
    private static final String ISSUE_DATA_KEY = "issue_data_key";

    /**
     * Values of mState; IssueNotification shows its ongoing notification only for STATE_ISSUING.
     */
    public final static int STATE_NONE = 0;
    public final static int STATE_ISSUING = 1;
    public final static int STATE_FAIL = 2;
    public final static int STATE_SUCCEED = 3;
    public final static int STATE_CANCEL = 4;
    /**
     * Values of ImgInfo.mUploadState; FAIL_NO_FILE marks a failed upload whose file no longer
     * exists on disk.
     */
    public final static int IMG_UPLOAD_STATE_NONE = 0;
    public final static int IMG_UPLOAD_STATE_SUCCEED = 1;
    public final static int IMG_UPLOAD_STATE_FAIL = 2;
    public final static int IMG_UPLOAD_STATE_FAIL_NO_FILE = 3;

    /**
     * Created on first getInstance call; its constructor may restore a saved draft.
     */
    private static IssueManager sInstance;
    private int mState = STATE_NONE;

    /**
     * Also counts images marked succeeded by an earlier attempt (startIssue adds those), so it
     * equals getTotal() once every image is uploaded.
     */
    private int mProgress;// 已经上传成功的图片数

    private IssueObserver mIssueObserver;
    private IssueData mIssueData;

    /**
     * Tasks of the current attempt only; clearImgUploadTasks stops and drops them.
     */
    private ArrayList<UploadTask> mImgUploadTasks = new ArrayList<UploadTask>();

    /**
     * Only the code of the latest failed task is kept, and it is what decides between relogin and
     * the dialog.
     */
    private int mUploadErrorCode = 0;// 记录图片上传的错误码

    private final UploadTask.OnUploadCompleteListener mUploadCompleteListener = new UploadTask.OnUploadCompleteListener() {
        @Override
        public void onUploadComplete(UploadTask task) {
            String filePath = task.getFilePath();
            // Completions for a path no longer in mImgInfos, for example after reset, are ignored
            // entirely, including the save and notify.
            ImgInfo imgInfo = getImgInfo(filePath);
            if (imgInfo != null) {
                int errorCode = task.getErrorCode();
                if (errorCode == 0) {
                    mProgress++;
                    imgInfo.mUrl = task.getResponseImgUrl();
                    imgInfo.mUploadState = IMG_UPLOAD_STATE_SUCCEED;
                } else {
                    // A failure is split by whether the file still exists, so callers of
                    // getImgUploadState can tell a missing file apart.
                    if (new File(filePath).exists()) {
                        imgInfo.mUploadState = IMG_UPLOAD_STATE_FAIL;
                    } else {
                        imgInfo.mUploadState = IMG_UPLOAD_STATE_FAIL_NO_FILE;
                    }
                    mUploadErrorCode = task.getErrorCode();
                }

                // 全部成功
                if (getTotal() == mProgress) {
                    issue();
                } else {
                    // 全部图片已经上传完成
                    if (isAllImgUploaded()) {
                        StatisHelper.onEvent("publish_fail");
                        mState = STATE_FAIL;
                        if (ErrorCode.isNeedReLogin(mUploadErrorCode)) {// 需要重新登录
                            ActivityUtils.goToLogin(AcgnApp.getTopActivity());
                        } else {
                            // 其他错误弹出对话框
                            onFail();
                        }
                    }
                }
                // Saving after every completion keeps the stored draft in step with each image's
                // state and URL.
                saveIssueData();
                notifyChange();
            }
        }
    };

    /**
     * Handles the addPost response: success records statistics, shows a toast, sets SUCCEED, then
     * reset() drops the draft and returns to NONE before the global event is sent. It returns true
     * on success and for three specific codes, and false otherwise, including the relogin case.
     */
    private final ApiTask.IApiResponseListener<BaseBean> mApiResponseListener = new ApiTask.IApiResponseListener<BaseBean>() {
        @Override
        public boolean onResult(Response<BaseBean> result) {
            int errorCode = result.getErrorCode();
            if (errorCode == 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                // Read before reset() clears mImgInfos, so it is the number of images in the post.
                map.put("img_num", "" + mIssueData.mImgInfos.size());
                StatisHelper.onEvent("publish_pics", map);

                ToastUtils.show(R.string.issue_succeed);
                updateState(STATE_SUCCEED);
                reset();

                // 发布成功后发送全局事件
                new AcgnEvent(AcgnEvent.EVENT_SEND_POST).send();
                return true;
            } else {
                StatisHelper.onEvent("publish_fail");
                updateState(STATE_FAIL);
                if (ErrorCode.isNeedReLogin(errorCode)) {// 需要重新登录
                    ActivityUtils.goToLogin(AcgnApp.getTopActivity());
                } else if (20204 == errorCode) {
                    onFail(R.string.issue_fail_dialog_illegal);
                    return true;
                } else if (20101 == errorCode) {
                    onFail(R.string.issue_role_not_fount);
                    return true;
                } else if (20102 == errorCode) {
                    onFail(R.string.issue_works_not_fount);
                    return true;
                } else {
                    onFail();
                }
            }
            return false;
        }
    };

    /**
     * One entry per selected image, matched by exact file path; mUrl is set only when its upload
     * succeeds.
     */
    public static class ImgInfo {
        private String mFilePath;
        private int mUploadState = IMG_UPLOAD_STATE_NONE;
        private String mUrl;

        public ImgInfo(String filePath) {
            mFilePath = filePath;
        }
    }

    /**
     * The whole draft, serialized as one JSON object; an empty mWorksId makes addWorksParam send
     * mWorksName as a custom works name instead.
     */
    protected static class IssueData {

        public String mContent = "";
        public String mWorksId = "";
        public String mWorksName = "";
        public ArrayList<RoleListItemBean> mSelectRoles = new ArrayList<RoleListItemBean>();
        public LabelItemBean mSelectLabel;
        private ArrayList<ImgInfo> mImgInfos;

        public IssueData() {
            mImgInfos = new ArrayList<IssueManager.ImgInfo>();
        }
    }

    private IssueManager() {
        init();
    }

    /**
     * A blank or unparsable stored string gives a fresh draft; a parsed one means a post was left
     * unsent, so the state starts as STATE_FAIL and the failure dialog is scheduled.
     */
    private void init() {
        String issueDataJson = PreferenceUtils.getString(ISSUE_DATA_KEY);
        if (StringUtils.isBlank(issueDataJson)) {
            mIssueData = new IssueData();
        } else {
            mIssueData = JsonUtils.parseJson(issueDataJson, IssueData.class);
            if (mIssueData == null) {
                mIssueData = new IssueData();
            } else {
                initSelectImg();
                mState = STATE_FAIL;
                showFailDialog(R.string.issue_not_send_msg);
            }
        }
    }

    /**
     * The parsed draft may carry a null list, which is replaced. Otherwise each path is rebuilt as
     * an ImageItem so the album selection shows the previous images.
     */
    private void initSelectImg() {
        if (mIssueData.mImgInfos == null || mIssueData.mImgInfos.size() == 0) {
            mIssueData.mImgInfos = new ArrayList<IssueManager.ImgInfo>();
        } else {
            int size = mIssueData.mImgInfos.size();
            ArrayList<ImageItem> imgList = new ArrayList<ImageItem>();
            for (int i = 0; i < size; i++) {
                ImgInfo info = mIssueData.mImgInfos.get(i);
                ImageItem item = new ImageItem();
                item.mImagePath = info.mFilePath;
                imgList.add(item);
            }
            AlbumSelectData.setSelectImages(imgList);
        }
    }

    /**
     * The first call runs init(), which reads preferences and may schedule a dialog.
     */
    public static IssueManager getInstance() {
        if (sInstance == null) {
            sInstance = new IssueManager();
        }
        return sInstance;
    }

    public IssueData getIssueData() {
        return mIssueData;
    }

    // 开始所有图片上传
    public void startIssue(IssueData issueData, ArrayList<ImageItem> imgItems) {
        if (STATE_ISSUING == mState || issueData == null || imgItems.size() == 0) {
            return;
        }
        mIssueData = issueData;// 还原发布数据

        // Stops leftover tasks and restarts the count before the list is rebuilt.
        clearImgUploadTasks();
        mProgress = 0;

        ArrayList<ImgInfo> temp = new ArrayList<IssueManager.ImgInfo>();
        for (ImageItem item : imgItems) {
            String filePath = item.getImagePath();
            ImgInfo imgInfo = getImgInfo(filePath);
            if (imgInfo == null) {// 新生成任务
                imgInfo = new ImgInfo(filePath);
            }
            temp.add(imgInfo);// 维持文件顺序
            if (IMG_UPLOAD_STATE_SUCCEED != imgInfo.mUploadState) {// 已经上传成功的就不需要上传
                // Clears an earlier failure state so the image shows as pending again.
                imgInfo.mUploadState = IMG_UPLOAD_STATE_NONE;
                UploadTask uploadTask = new UploadTask(filePath);
                uploadTask.setOnUploadCompleteListener(mUploadCompleteListener);
                mImgUploadTasks.add(uploadTask);
            } else {
                mProgress++;
            }
        }
        // Replaces the list with temp, dropping images no longer selected and following imgItems'
        // order.
        mIssueData.mImgInfos.clear();
        mIssueData.mImgInfos.addAll(temp);

        if (mImgUploadTasks.size() == 0) {// 全部图片都上传成功，直接进行发布
            issue();
        } else {
            for (UploadTask task : mImgUploadTasks) {
                task.start();
            }
        }
        saveIssueData();

        ToastUtils.showLimited(R.string.issueing);
        // The ISSUING state is set only after the tasks or the request have been started.
        updateState(STATE_ISSUING);
    }

    /**
     * Keeps a single observer; attaching replaces the previous one and notifies at once so it can
     * show the current state.
     */
    public void attach(IssueObserver notifyObserver) {
        mIssueObserver = notifyObserver;
        notifyChange();
    }

    /**
     * Clears only when the same observer is passed, so a late detach from an old screen cannot
     * remove a newer one.
     */
    public void detach(IssueObserver notifyObserver) {
        if (mIssueObserver == notifyObserver) {
            mIssueObserver = null;
        }
    }

    // 发布图片和作品信息状态：STATE_NONE, STATE_ISSUING, STATE_FAIL, STATE_SUCCEED, STATE_CANCEL
    public int getState() {
        return mState;
    }

    // 取消发布
    public void cancelIssue() {
        clearImgUploadTasks();
        updateState(STATE_CANCEL);
    }

    // 获取发布图片数量
    public int getTotal() {
        return mIssueData.mImgInfos.size();
    }

    // 获取已上传成功的图片数量
    public int getProgress() {
        return mProgress;
    }

    /**
     * Also clears the album selection and the stored draft; the success branch of the response
     * listener calls it.
     */
    public void reset() {
        clearImgUploadTasks();
        AlbumSelectData.clearSelect();
        mProgress = 0;
        resetIssueData();
        updateState(STATE_NONE);
    }

    private void resetIssueData() {
        // The old list is emptied before the draft is replaced, so any caller still holding the
        // old IssueData sees no images.
        mIssueData.mImgInfos.clear();
        mIssueData = new IssueData();
        PreferenceUtils.remove(ISSUE_DATA_KEY);
    }

    /**
     * An unknown path reads as IMG_UPLOAD_STATE_NONE.
     */
    public int getImgUploadState(String filePath) {
        ImgInfo imgInfo = getImgInfo(filePath);
        if (imgInfo == null) {
            return IMG_UPLOAD_STATE_NONE;
        } else {
            return imgInfo.mUploadState;
        }
    }

    private void updateState(int newState) {
        mState = newState;
        notifyChange();
    }

    /**
     * Linear search by exact path; a null or empty path gives null.
     */
    private ImgInfo getImgInfo(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            // 应该用HashMap<String, ImgInfo>要好些
            for (ImgInfo info : mIssueData.mImgInfos) {
                if (filePath.equals(info.mFilePath)) {
                    return info;
                }
            }
        }
        return null;
    }

    private void clearImgUploadTasks() {
        for (UploadTask uploadTask : mImgUploadTasks) {
            uploadTask.stop();
        }
        mImgUploadTasks.clear();
    }

    // 发布失败时弹出对话框
    private void onFail() {
        onFail(R.string.issue_fail_dialog_msg);
    }

    private void onFail(int failMsgRes) {
        showFailDialog(failMsgRes);
    }

    /**
     * Runs after a 500 ms delay and is skipped when there is no top activity or IssueActivity is
     * on top. The positive button opens IssueActivity; the negative button only gets its label
     * here.
     */
    public void showFailDialog(final int failMsgRes) {
        AcgnApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseActivity top = AcgnApp.getTopActivity();
                if (top != null && !top.getClass().getName().equals(IssueActivity.class.getName())) {
                    AcgnDialog builder = new AcgnDialog(top);
                    builder.setMessage(failMsgRes);
                    builder.setNegativeButton(R.string.issue_fail_dialog_give_up);
                    builder.setPositiveButton(R.string.issue_fail_dialog_try, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            ActivityUtils.gotoIssueActivity(AcgnApp.getTopActivity());
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        }, 500L);
    }

    // 所有图片全部上传完成（任务状态 2 表示已完成）
    private boolean isAllImgUploaded() {
        // An empty task list counts as all uploaded.
        for (UploadTask uploadTask : mImgUploadTasks) {
            if (UploadTask.STATE_FINISHED != uploadTask.getState()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a POST with trimmed content, the succeeded image URLs and the works, roles and label
     * parameters. The response is handled by mApiResponseListener.
     */
    private void issue() {
        ApiRequest request = new ApiRequest("/api/Post/addPost");
        request.setRequestMethod(ApiRequest.METHOD_POST);
        String content = StringUtils.removeOvermuchLineBreak(mIssueData.mContent);
        request.addParam("content", content);
        request.addParam("imgs", getImgUrls());
        addWorksParam(request);
        addRolesParam(request);
        addLabelParam(request);

        SingleRequestTask task = new SingleRequestTask(BaseBean.class);
        task.pushRequest(request);
        task.registerListener(mApiResponseListener);
        task.start();
    }

    /**
     * Sends exactly one of worksId or customWorksName.
     */
    private void addWorksParam(ApiRequest request) {
        if (!StringUtils.isBlank(mIssueData.mWorksId)) {
            request.addParam("worksId", mIssueData.mWorksId);
        } else {
            request.addParam("customWorksName", mIssueData.mWorksName);
        }
    }

    /**
     * Roles with a blank id are custom and sent by name. Example: one role with id "5" and one
     * with blank id named "A" give roleIds ["5"] and customRoleNames ["A"]; each array is sent as
     * a JSON string and omitted when empty.
     */
    private void addRolesParam(ApiRequest request) {
        if (mIssueData.mSelectRoles == null || mIssueData.mSelectRoles.isEmpty()) {
            return;
        }

        JSONArray ids = new JSONArray();
        JSONArray names = new JSONArray();
        for (RoleListItemBean role : mIssueData.mSelectRoles) {
            if (StringUtils.isBlank(role.id)) {// 自定义角色
                names.put(role.name);
            } else {
                ids.put(role.id);
            }
        }
        if (ids.length() > 0) {
            request.addParam("roleIds", ids.toString());
        }
        if (names.length() > 0) {
            request.addParam("customRoleNames", names.toString());
        }
    }

    /**
     * Expects mSelectLabel to be set; labelType is sent as its string form.
     */
    private void addLabelParam(ApiRequest request) {
        request.addParam("labelId", mIssueData.mSelectLabel.labelId);
        request.addParam("labelType", "" + mIssueData.mSelectLabel.labelType);
    }

    /**
     * Collects URLs only for succeeded images, in mImgInfos order, as a JSON array string.
     */
    private String getImgUrls() {
        JSONArray urls = new JSONArray();
        for (ImgInfo info : mIssueData.mImgInfos) {
            if (IMG_UPLOAD_STATE_SUCCEED == info.mUploadState) {
                urls.put(info.mUrl);
            }
        }
        return urls.toString();
    }

    /**
     * Refreshes the notification first, then the attached observer if any.
     */
    private void notifyChange() {
        IssueNotification.updateNotification();
        if (mIssueObserver != null) {
            mIssueObserver.update();
        }
    }

    public interface IssueObserver {
        public void update();
    }

    /**
     * Serializes the whole draft; a null draft is not written.
     */
    private void saveIssueData() {
        if (mIssueData != null) {
            String json = JsonUtils.toJson(mIssueData);
            LogUtils.d(TAG, "updateIssueDataRecord():" + json);
            PreferenceUtils.putString(ISSUE_DATA_KEY, json);
        }
    }

}
