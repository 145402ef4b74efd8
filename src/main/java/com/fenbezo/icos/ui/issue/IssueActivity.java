/*
 * Runs the screen for composing a post. It restores a draft from the IssueManager singleton's
 * IssueData, fetches the label list from "/api/Post/allLabel", and shows the images held by
 * AlbumSelectData in a draggable grid. Between onStart and onStop the activity is attached as an
 * IssueManager observer, so update() can drive a progress dialog from the manager's state.
 * startIssue checks the form, copies it into a new IssueData, and hands it to IssueManager either
 * at once or after a confirmation dialog. mSelectBitmap is the list the grid adapter shows; the
 * delete and drag listeners change it and then pass it to the adapter again.
 */
package com.fenbezo.icos.ui.issue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.LabelItemBean;
import com.fenbezo.icos.bean.LabelListBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.StorageUtils;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.ui.base.AcgnDialog;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.DragGridView;
import com.fenbezo.icos.ui.base.ObservableScrollView;
import com.fenbezo.icos.ui.base.flowlayout.FlowLayout;
import com.fenbezo.icos.ui.base.flowlayout.TagAdapter;
import com.fenbezo.icos.ui.base.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Set;

public class IssueActivity extends BaseActivity
		implements View.OnClickListener, IssueManager.IssueObserver{

    private EditText mContentEdit;

	private DragGridView mPhotoGridView;

    /** 标签 */
    private TagFlowLayout mLabelLayout;
    /** 标签选中 */
    private LabelItemBean mSelectLabel;

    /** 作品选择 辅助类 */
    private WorksEditHelper mWorksEditHelper;

    /** 选中的图片 */
    private ArrayList<ImageItem> mSelectBitmap;

	/**
	 * Built in initPhotoGridView; onStart, update and the photo listeners all use it, so onCreate
	 * must create it first.
	 */
	private IssueGridAdapter mAdapter;

    private ObservableScrollView mRootScrollView;

	/** 进度条对话框 */
	private AcgnDialog mProgressDialog;
	/** 进度条 */
	private ProgressBar mProgressBar;
	/** 进度条数值 */
	private TextView mProgressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issue_activity);
        // findViews has to run first because loadIssueData uses mContentEdit and the
        // mWorksEditHelper that findViews creates.
        findViews();
		loadIssueData();
        loadLabel();
        initRootScrollView();
        initPhotoGridView();
        mWorksEditHelper.ready();
	}

    private void findViews() {
        mContentEdit = (EditText) findViewById(R.id.content_edit);
        mPhotoGridView = (DragGridView) findViewById(R.id.photo_grid);
        mLabelLayout = (TagFlowLayout) findViewById(R.id.label_flow_layout);
        mRootScrollView = (ObservableScrollView) findViewById(R.id.root_scroll_view);

        View worksEditLayout = findViewById(R.id.works_edit_layout);
        View worksSearchLayout = findViewById(R.id.works_search_layout);
        mWorksEditHelper = new WorksEditHelper(worksEditLayout, worksSearchLayout);
    }

	private void loadIssueData() {
        IssueManager.IssueData issueData = IssueManager.getInstance().getIssueData();
		 mContentEdit.setText(issueData.mContent);
        mWorksEditHelper.setSelectWorks(issueData.mWorksName, issueData.mWorksId);
        mWorksEditHelper.setSelectRoles(issueData.mSelectRoles);
        mSelectLabel = issueData.mSelectLabel;
	}
	
	/**
	 * Posts one request for the label list; until it answers with error code 0, the label flow has
	 * no adapter and nothing can be selected.
	 */
	private void loadLabel() {
		final ApiRequest request = new ApiRequest("/api/Post/allLabel");
		SingleRequestTask task = new SingleRequestTask(LabelListBean.class);
		task.pushRequest(request);
		task.registerListener(new ApiTask.IApiResponseListener<LabelListBean>() {
			@Override
			public boolean onResult(
					Response<LabelListBean> result) {
				boolean handle = false;
				// Only error code 0 shows the label area and fills it; onResult returns true only
				// in that case.
				if (0 == result.getErrorCode()) {
                    findViewById(R.id.label_layout).setVisibility(View.VISIBLE);
					initLabel(result.getData().getList());
                    handle = true;
				}
				return handle;
			}
		});
		task.start();
	}

    private void initLabel(final ArrayList<LabelItemBean> labels) {
        mLabelLayout.setAdapter(new TagAdapter<LabelItemBean>(labels) {

            @Override
            public View getView(FlowLayout parent, int position, LabelItemBean item) {
                TextView view = new TextView(IssueActivity.this);
                view.setEllipsize(TextUtils.TruncateAt.END);
                // A labelType of 1 gets the normal label style; any other value gets the
                // activity-label style.
                if (1 == item.labelType) {
                    view.setBackgroundResource(R.drawable.issue_label_normal_item_bg);
                    view.setTextColor(getResources().getColorStateList(R.color.issue_label_normal_item_text_color));
                } else {
                    view.setBackgroundResource(R.drawable.issue_label_activity_item_bg);
                    view.setTextColor(getResources().getColorStateList(R.color.issue_label_activity_item_text_color));
                }
                view.setGravity(Gravity.CENTER);
                view.setText(item.label);
                return view;
            }
        });

        mLabelLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // An empty set clears the choice, and startIssue then refuses with the no-label
                // toast. If the set holds several positions, each is assigned in turn and the one
                // iterated last is kept.
                if (selectPosSet.isEmpty()) {
                    mSelectLabel = null;
                } else {
                    for (int i : selectPosSet) {
                        mSelectLabel = labels.get(i);
                    }
                }
            }
        });
    }

    private void initRootScrollView() {
        mRootScrollView.setOnInterceptTouchEventListener(new ObservableScrollView.OnInterceptTouchEventListener() {
            @Override
            public void onInterceptTouchEvent() {
                // Each time the scroll view intercepts a touch, the grid's long-click state is
                // cleared.
                mPhotoGridView.clearLongClick();
            }
        });
    }

    private void initPhotoGridView() {
        // The grid shows the same list object that AlbumSelectData returns, so deleting or
        // dragging an image changes that list.
        mSelectBitmap = AlbumSelectData.getSelectImages();
        mPhotoGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new IssueGridAdapter(mPhotoDelBtnListener);
        mAdapter.setData(mSelectBitmap);
        mPhotoGridView.setAdapter(mAdapter);
        mPhotoGridView.setOnDragItemListener(mDragPhotoItemListener);
        mPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // Position equal to the list size is the trailing add cell that the adapter
                // appends below MAX. With 3 images, positions 0 to 2 open the preview at that
                // index and position 3 opens the album picker.
                if (pos == mSelectBitmap.size()) {
                    Intent intent = new Intent();
                    intent.setClass(IssueActivity.this, AlbumActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(IssueActivity.this, PreviewActivity.class);
                    intent.putExtra("position", pos);
                    intent.putExtra("from", PreviewActivity.FROM_ISSUE);
                    startActivity(intent);
                }
            }
        });
    }

	@Override
	protected void onStart() {
		super.onStart();
        // Reads the selection again each time the activity becomes visible, so the grid shows
        // whatever AlbumSelectData holds at that point.
        mSelectBitmap = AlbumSelectData.getSelectImages();
        mAdapter.setData(mSelectBitmap);
		// Attaching here and detaching in onStop means update() only reaches the activity while it
		// is visible.
		IssueManager.getInstance().attach(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    @Override
    protected void onStop() {
        super.onStop();
	    IssueManager.getInstance().detach(IssueActivity.this);
        mContentEdit.clearFocus();
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
            onBack();
			break;
		case R.id.issue_btn:
			startIssue();
			break;
		default:
			break;
		}
	}

    @Override
    public void onBackPressed() {
        onBack();
    }

	/**
	 * If mWorksEditHelper.clearFocus() returns true, that handling ends the back press. Otherwise
	 * a dialog asks whether to give up; confirming resets IssueManager's draft before finishing,
	 * and cancel leaves everything as it is.
	 */
	public void onBack() {
        if (!mWorksEditHelper.clearFocus()) {
            AcgnDialog dialog = new AcgnDialog(IssueActivity.this);
            dialog.setMessage(R.string.issue_dialog_back_msg);
            dialog.setNegativeButton(R.string.cancel);
            dialog.setPositiveButton(R.string.issue_dialog_btn_give_up,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            IssueManager.getInstance().reset();
                            finish();
                        }
                    });
            dialog.show();
        }
	}

	public void startIssue() {
        mWorksEditHelper.clearFocus();
		// The checks run in order (storage mounted, at least one image, a label chosen), and the
		// first one that fails shows its toast and stops.
		if (!StorageUtils.isSDCardMounted()) {
			ToastUtils.showLimited(R.string.sdcard_error);
		} else if (mSelectBitmap.size() == 0) {
            ToastUtils.showLimited(R.string.issue_error_info_no_img);
        } else if (mSelectLabel == null) {
            ToastUtils.showLimited(R.string.issue_error_no_label);
        } else {
			String content = mContentEdit.getText().toString();
            // A fresh IssueData gathers the current form values; the draft read in loadIssueData
            // is left as it was.
            final IssueManager.IssueData issueData = new IssueManager.IssueData();
            issueData.mContent = content;
            issueData.mWorksId = mWorksEditHelper.getSelectWorksId();
            issueData.mWorksName = mWorksEditHelper.getSelectWorksName();
            issueData.mSelectLabel = mSelectLabel;
            issueData.mSelectRoles = mWorksEditHelper.getSelectRoles();

            // A true result means a dialog is showing and its buttons decide whether to submit; a
            // false result submits at once and closes the screen.
            if (!showWorksDailog(issueData)) {
                IssueManager.getInstance().startIssue(issueData, mSelectBitmap);
                finish();
            }
        }
	}

    private boolean showWorksDailog(final IssueManager.IssueData issueData) {
        // A blank works name counts as no works chosen. An empty role list counts as no role, so
        // mSelectRoles must not be null here.
        boolean isSelectWorks = !StringUtils.isBlank(issueData.mWorksName);
        boolean isSelectRole = !issueData.mSelectRoles.isEmpty();
        boolean isShow;
        if (!isSelectWorks || !isSelectRole) {
            isShow = true;

            int dailogTitleRes = R.string.issue_dailog_title_select_role;
            // A missing work takes priority over missing roles. With works chosen but no roles the
            // dialog asks for a role; with no works it asks for works whatever the roles are.
            if (!isSelectWorks) {
                dailogTitleRes = R.string.issue_dailog_title_select_works;
            }
            AcgnDialog dialog = new AcgnDialog(IssueActivity.this);
            dialog.setMessage(dailogTitleRes);

            // "Not select" submits the post unchanged and finishes; the positive "select" button
            // only dismisses the dialog so the user can keep editing.
            dialog.setNegativeButton(R.string.issue_dailog_btn_not_select,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            IssueManager.getInstance().startIssue(issueData, mSelectBitmap);
                            dialog.dismiss();
                            finish();
                        }
                    });
            dialog.setPositiveButton(R.string.issue_dailog_btn_select,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        } else {
            isShow = false;
        }
        return isShow;
    }
	
	/**
	 * Shows a vote-success message; the negative button has no listener of its own, and the
	 * positive button only dismisses the dialog.
	 */
	protected void showVoteSucceedDailog(){
		AcgnDialog dialog = new AcgnDialog(IssueActivity.this);
		dialog.setMessage(R.string.vote_succeed);
		dialog.setNegativeButton(R.string.vote_result_know);
		dialog.setPositiveButton(R.string.vote_result_look,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	@Override
	public void update() {
        int issueState = IssueManager.getInstance().getState();
        if (IssueManager.STATE_ISSUING == issueState) {
            updateProgress();
        } else if (IssueManager.STATE_SUCCEED == issueState) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            finish();
        } else if (IssueManager.STATE_FAIL == issueState) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
		mAdapter.notifyDataSetChanged();
	}

	public void updateProgress() {
		int progress = IssueManager.getInstance().getProgress();
		int total = IssueManager.getInstance().getTotal();
		// The dialog is built lazily on the first progress update; later updates only refresh the
		// bar and the "progress/total" text.
		if (mProgressDialog == null) {
			initProgressDialog(progress, total);
			mProgressDialog.show();
		} else {
			mProgressBar.setProgress(progress);
			mProgressDialog.setMessage(getString(R.string.issue_progress_num,
                    progress, total));
			mProgressText.setText(getString(R.string.issue_progress_num,
                    progress, total));
		}
	}

	private void initProgressDialog(int progress, int total) {
		mProgressDialog = new AcgnDialog(this);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setContentView(R.layout.issue_progess_dialog);
		mProgressBar = (ProgressBar) mProgressDialog
				.findViewById(R.id.progress_bar);
		mProgressText = (TextView) mProgressDialog
				.findViewById(R.id.progress_text);
		// Cancelling the dialog (for example with back) finishes the activity without calling
		// cancelIssue; only the cancel button calls it.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
		mProgressText.setText(getString(R.string.issue_progress_num,
				progress, total));
		mProgressBar.setProgress(progress);
		mProgressBar.setMax(IssueManager.getInstance().getTotal());
		mProgressDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mProgressBar = null;
						mProgressText = null;
						mProgressDialog = null;
					}
				});

		mProgressDialog.setPositiveButton(R.string.issue_dialog_btn_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismissing first runs the dismiss listener, which nulls the dialog
						// fields, and only then asks the manager to cancel.
						mProgressDialog.dismiss();
						IssueManager.getInstance().cancelIssue();
					}
				});

	}

    private View.OnClickListener mPhotoDelBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the image position set by IssueGridAdapter. Unboxing it into an int makes
            // remove use the index overload rather than remove by object.
            int position = (Integer) v.getTag();
            mSelectBitmap.remove(position);
            mAdapter.setData(mSelectBitmap);
        }
    };

    /**
     * Moves an item rather than swapping two. With [A,B,C,D], dragging 0 to 2 removes A to give
     * [B,C,D], then inserts A at 2 to give [B,C,A,D]. A move to the same position, or with either
     * index outside the image range (such as the add cell at index size), changes nothing and
     * returns false.
     */
    private DragGridView.OnDragItemListener mDragPhotoItemListener = new DragGridView.OnDragItemListener() {
        @Override
        public boolean onDragItem(int form, int to) {
            boolean swape = false;
            if (form != to) {
                if (to >= 0 && to < mSelectBitmap.size()) {
                    if (form >= 0 && form < mSelectBitmap.size()) {
                        ImageItem item = mSelectBitmap.remove(form);
                        mSelectBitmap.add(to, item);
                        mAdapter.setData(mSelectBitmap);
                        swape = true;
                    }
                }
            }
            return swape;
        }
    };
}
