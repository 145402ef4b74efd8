/*
 * Shows a single overlay view over the list content. It holds either a loading animation or a
 * prompt built from an icon, a text message, an image message and a button. Each public type
 * constant maps to a PromptInfo in a static SparseArray that initConfig fills once; both
 * constructors call it before looking up the child views by id. showPrompt resolves the type, adds
 * a default click action when the button has text but no listener, fills the views and reveals the
 * overlay. showLoading swaps those views for the progress animation, and hide clears the button
 * listener and hides the overlay. Every show and hide call first removes mShowLoadingRunnable from
 * the overlay's message queue.
 */
package com.fenbezo.icos.ui.base.pulltorefresh;

import android.graphics.drawable.AnimationDrawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.Utils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.ImgTextView;

/**
 * 显示加载提示（正在加载、加载失败、登录提示等）帮助类 可以自定义布局，自定义布局需要对部分UI布局有要求<br/>
 * 自定义显示图片：ImageView id=prompt_icon <br/>
 * 自定义加显示提示文字：ImgTextView id=prompt_text <br/>
 * 自定义点击按钮： TextView id=prompt_btn <br/>
 */
public class PromptLayoutHelper {
    private static final String TAG = "PromptLayoutHelper";
    
    /**
     * Private default of DefaultOnclickListener; it has no entry in sPromptConfig.
     */
    private static final int TYPE_NONE = 0;
    /**
     * The public type values are keys into sPromptConfig, so showPrompt(int) needs one of the
     * values that initConfig puts there.
     */
    public static final int TYPE_NO_NET = 10;
    public static final int TYPE_NO_LOGIN = 20;
    public static final int TYPE_NO_FRIEND = 30;
    public static final int TYPE_FRIEND_NO_POST = 31;
    
    public static final int TYPE_NO_RSS_WORK = 50;
	public static final int TYPE_NO_RSS_WORK_OTHER = 60;
	public static final int TYPE_NO_PUBLISH = 40;
	public static final int TYPE_NO_SEARCH_WORKS = 70;
	public static final int TYPE_EMPTY_FOLLOW = 80;
	public static final int TYPE_WORKS_NOT_FOUNT = 90;

	private View mProgressLayout;
	
	private ImageView mPromptIcon;
    
    private ImgTextView mPromptMsg;
    
    private TextView mPromptBtn;
    private ImageView mProgressBar;

    /**
     * When false, checkLayout pins the overlay's first child to the top with a top margin instead
     * of keeping its layout position.
     */
    private boolean mIsCenter = true;

    private ViewGroup mPromptLayout;

    private AnimationDrawable mLoadingAnim;

    /**
     * Shared by all instances and built on the first construction, so the button and message
     * strings are resolved once at that time.
     */
    private static SparseArray<PromptInfo> sPromptConfig;
    
    public void setIsCenter(boolean flag) {
        this.mIsCenter  = flag;
    }

    /**
     * A non-positive id or an empty string marks a part as absent: showPrompt hides the icon when
     * mIconId is not above zero and hides the button when mBtnStr is blank.
     */
    private static class PromptInfo {
        public int mIconId = -1;
        public String mMsg = "";
        public int mImgMsgId = -1;
        public String mBtnStr = "";
        
        public PromptInfo(int icon_id, int msg_id, int img_msg_id ,int btn_str_id) {
            mIconId = icon_id;
            // Resource ids are positive, so passing -1 leaves the string empty instead of
            // resolving it.
            if(msg_id > 0) {
                mMsg =  ViewUtils.getString(msg_id);
            }
            mImgMsgId = img_msg_id;
            if(btn_str_id > 0) {
                mBtnStr = ViewUtils.getString(btn_str_id);
            }
        }
        
        public PromptInfo(int icon_id,String msg,int img_msg_id, String btn_str) {
            mIconId = icon_id;
            mMsg =  msg;
            mImgMsgId = img_msg_id;
            mBtnStr = btn_str;
        }
        
        @Override
        public String toString() {
            return "PromptInfo [mIconId=" + mIconId + ", mMsg=" + mMsg + ", mBtnStr=" + mBtnStr + "]";
        }
        
    }

    /**
     * Default button action chosen by prompt type: login for TYPE_NO_LOGIN, the recommendation
     * list for both friend types, and nothing for the rest. For example, TYPE_NO_NET has button
     * text, so it gets this listener, and a click does nothing unless the caller passes its own
     * listener.
     */
    private static class DefaultOnclickListener implements View.OnClickListener {
        private int mPromptType = TYPE_NONE;

        public DefaultOnclickListener(int type) {
            mPromptType = type;
        }

        @Override
        public void onClick(View v) {
            switch (mPromptType) {
                case TYPE_NO_LOGIN:
                    ActivityUtils.goToLogin(AcgnApp.getTopActivity());
                    break;
                case TYPE_NO_FRIEND:
                case TYPE_FRIEND_NO_POST:
                    ActivityUtils.goToRssRecomListActivity(AcgnApp.getTopActivity());
                    break;
                default:
                    break;
            }
        }

    }
    
    /**
     * Later calls find the map already built and return without change.
     */
    private static void initConfig() {
        if(sPromptConfig == null) {
            sPromptConfig = new SparseArray<PromptInfo>();
            sPromptConfig.put(TYPE_NO_NET, new PromptInfo(R.drawable.prompt_default_icon, -1, R.drawable.prompt_msg_no_net, R.string.prompt_no_net_refresh));
            sPromptConfig.put(TYPE_NO_LOGIN, new PromptInfo(R.drawable.prompt_no_login, -1,R.drawable.prompt_msg_no_login, R.string.prompt_no_login_btn_text));
            sPromptConfig.put(TYPE_NO_FRIEND, new PromptInfo(R.drawable.prompt_default_icon, -1,R.drawable.prompt_msg_nothing, R.string.prompt_no_friend_btn_text));
            sPromptConfig.put(TYPE_FRIEND_NO_POST, new PromptInfo(R.drawable.prompt_default_icon, -1,R.drawable.prompt_msg_friend_no_post, R.string.prompt_friend_no_post_btn_text));
            sPromptConfig.put(TYPE_NO_RSS_WORK, new PromptInfo(R.drawable.prompt_no_rss,-1,R.drawable.prompt_msg_nothing, R.string.prompt_no_rss_work_btn_text));
            sPromptConfig.put(TYPE_NO_RSS_WORK_OTHER, new PromptInfo(R.drawable.prompt_no_rss,-1,R.drawable.prompt_msg_nothing, -1));
			sPromptConfig.put(TYPE_NO_PUBLISH, new PromptInfo(R.drawable.prompt_no_rss, -1,R.drawable.prompt_msg_nothing, -1));
			// An icon id of -1 makes this prompt show no icon, only the image message.
			sPromptConfig.put(TYPE_NO_SEARCH_WORKS, new PromptInfo(-1,-1, R.drawable.prompt_msg_not_sreach_work, -1));
			sPromptConfig.put(TYPE_EMPTY_FOLLOW, new PromptInfo(R.drawable.prompt_default_icon, -1,R.drawable.prompt_msg_empty_follow, R.string.pick_follows));
            sPromptConfig.put(TYPE_WORKS_NOT_FOUNT, new PromptInfo(R.drawable.prompt_default_icon, -1, R.drawable.prompt_msg_not_sreach_work, -1));
        }

    }

    /**
     * 带有默认布局的构造函数。
     */
    public PromptLayoutHelper() {
        initConfig();
        mPromptLayout = (ViewGroup) ViewUtils.getInflater().inflate(R.layout.load_prompt_layout, null);
        initView();
    }

    /**
     * 自定义布局的构造函数
     * 
     * @param view
     */
    public PromptLayoutHelper(View view) {
        initConfig();
        mPromptLayout = (ViewGroup) view;
        initView();
    }

    /**
     * A custom layout must contain the ids named in the class comment plus progress_layout and
     * progress_bar. The progress_bar drawable must be an AnimationDrawable for the cast to
     * succeed. The overlay starts hidden.
     */
    private void initView() {
        if (mPromptLayout != null) {
            mPromptLayout.setVisibility(View.GONE);
            mPromptIcon = (ImageView) mPromptLayout.findViewById(R.id.prompt_icon);
            mPromptMsg = (ImgTextView) mPromptLayout.findViewById(R.id.prompt_text);
            mPromptBtn = (TextView) mPromptLayout.findViewById(R.id.prompt_btn);
			mProgressLayout = mPromptLayout.findViewById(R.id.progress_layout);
            mProgressBar = (ImageView) mPromptLayout.findViewById(R.id.progress_bar);
            mLoadingAnim = (AnimationDrawable) mProgressBar.getDrawable();
        }
    }

    public View getPromptLayout() {
        return mPromptLayout;
    }

    /**
     * Both one-off prompts use the default icon and no button text, so a null listener is passed.
     */
    public void showImgMsgPrompt(int imgMsgId) {
        PromptInfo info = new PromptInfo(R.drawable.prompt_default_icon, -1, imgMsgId, -1);
        showPrompt(info, null);
    }
    
    public void showStrMsgPrompt(int strMsgId) {
        PromptInfo info = new PromptInfo(R.drawable.prompt_default_icon, strMsgId, -1, -1);
        showPrompt(info, null);
    }
    
    public void showPrompt(int type) {
        showPrompt(type, null);
    }

    /**
     * Cancels any pending loading runnable so it cannot replace this prompt later. The type must
     * be a configured constant, because info is dereferenced without a null check.
     */
    public void showPrompt(int type, View.OnClickListener listener) {
        if (mPromptLayout != null) {
            mPromptLayout.removeCallbacks(mShowLoadingRunnable);
            PromptInfo info = getByType(type);
            if (!StringUtils.isBlank(info.mBtnStr) && listener == null){
                listener = new DefaultOnclickListener(type);
            }
            showPrompt(info, listener);
        }
    }

    private void showPrompt(PromptInfo info, View.OnClickListener listener) {
        LogUtils.d(TAG, "info " + info.toString() + " onclicklistener=" + listener);
        if (info.mIconId > 0) {
            mPromptIcon.setVisibility(View.VISIBLE);
            mPromptIcon.setImageResource(info.mIconId);
        } else {
            mPromptIcon.setVisibility(View.GONE);
        }
        
        // The message view is hidden only when the text and the image message are both absent.
        // Otherwise both are set, even if one of them is empty or -1.
        if (StringUtils.isBlank(info.mMsg) && info.mImgMsgId <= 0) {
            mPromptMsg.setVisibility(View.GONE);
        } else {
            mPromptMsg.setVisibility(View.VISIBLE);
            mPromptMsg.setText(info.mMsg);
            mPromptMsg.setImgText(info.mImgMsgId);
        }

        if (!StringUtils.isBlank(info.mBtnStr)) {
            mPromptBtn.setVisibility(View.VISIBLE);
            mPromptBtn.setOnClickListener(listener);
            mPromptBtn.setText(info.mBtnStr);
        } else {
            mPromptBtn.setVisibility(View.GONE);
        }
        // Stops the animation and hides the progress views, since a loading state may have come
        // just before this prompt.
        setProgressBarVisibility(false);
        checkLayout();
    }

    /**
     * Expects the first child to carry RelativeLayout params. The rules written here stay on that
     * child for every later call.
     */
    private void checkLayout(){
        View child = mPromptLayout.getChildAt(0);
        if (!mIsCenter) {
            RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
			// -1 equals RelativeLayout.TRUE, and a value of 0 removes the horizontal centring
			// rule.
			marginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			marginLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			marginLayoutParams.setMargins(0, ViewUtils.getDimenPx(R.dimen.prompt_content_margin_top), 0, 0);
			child.setLayoutParams(marginLayoutParams);
		}
        mPromptLayout.setVisibility(View.VISIBLE);
    }

    
    /**
     * Each show and hide call removes this runnable, so any pending post of it is dropped when the
     * overlay changes.
     */
    private Runnable mShowLoadingRunnable = new Runnable() {

        @Override
        public void run() {
            showLoading();
        }
    };

    public void showLoading() {
        // Without network the call does nothing, and the overlay keeps whatever it showed before.
        if (mPromptLayout != null && Utils.hasNetwork()) {
            mPromptLayout.removeCallbacks(mShowLoadingRunnable);
            mPromptIcon.setVisibility(View.GONE);
            mPromptMsg.setVisibility(View.GONE);
            mPromptBtn.setVisibility(View.GONE);
            setProgressBarVisibility(true);
            mPromptLayout.setVisibility(View.VISIBLE);
            checkLayout();
        }
    }
    
    private void setProgressBarVisibility(boolean visible) {
        if(visible) {
            mProgressLayout.setVisibility(View.VISIBLE);
            mLoadingAnim.start();
        }else  {
            mProgressLayout.setVisibility(View.GONE);
            mLoadingAnim.stop();
        }
    }

    /**
     * 隐藏正在加载
     */
    public void hideLoading() {
        // Hides the overlay only while loading is on screen, so an error or empty prompt that is
        // showing stays visible.
        if (mProgressLayout.getVisibility() == View.VISIBLE) {
            hide();
        }
    }

    public void hide() {
        if (mPromptLayout != null) {
            mPromptLayout.removeCallbacks(mShowLoadingRunnable);
            // Clearing the listener leaves the hidden button with no reference to the caller's
            // listener.
            mPromptBtn.setOnClickListener(null);
            mPromptLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Checks only the overlay's own visibility flag, not whether its parents are shown.
     */
    public boolean isVisibility() {
        return mPromptLayout.getVisibility() == View.VISIBLE;
    }

    private  PromptInfo getByType(int type) {
        return sPromptConfig.get(type);
    }

}
