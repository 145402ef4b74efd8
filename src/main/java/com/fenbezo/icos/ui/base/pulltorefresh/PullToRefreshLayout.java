/*
 * Lets the user drag its first child down to refresh or up to load more, with a header helper
 * above it and a footer helper below it. Setup happens either in the three-argument constructor or
 * on the first onLayout that has children, which finds the IPullable. dispatchTouchEvent turns
 * vertical drags into mPullDist. Each change of that offset calls requestLayout, so onLayout
 * shifts header, content and footer together. A state machine (INIT, RELEASE_TO_REFRESH,
 * REFRESHING, RELEASE_TO_LOAD, LOADING, DONE) is pushed to both helpers through changeState, and
 * the listener is called on release. Callers then call refreshFinish or loadMoreFinish, which show
 * the result for one second and then animate the offset back to zero.
 */
package com.fenbezo.icos.ui.base.pulltorefresh;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.LogUtils;

public class PullToRefreshLayout extends FrameLayout{

    protected final static String TAG = "PullToRefreshLayout";
    /**
     * State codes held in mState; changeState forwards each change to both helpers.
     */
    protected static final int INIT = 0;
    protected static final int RELEASE_TO_REFRESH = 1;
    protected static final int REFRESHING = 2;
    protected static final int RELEASE_TO_LOAD = 3;
    protected static final int LOADING = 4;
    protected static final int DONE = 5;
    /**
     * Result codes passed to refreshFinish and loadMoreFinish; RefreshViewHepler shows the failure
     * text for any code other than SUCCEED.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;
    public static final int FAIL_TEMPORARY_NOT_DATA = 2;
    /**
     * The current return animation; a new animation or an ACTION_DOWN cancels it, so two
     * animations never drive mPullDist at once.
     */
    private ValueAnimator mCurAnim;
    private static final int RESULT_SHOW_TIME = 1000;


    /**
     * mLastY is the previous event's Y, used for the per-move delta; mDownX and mDownY anchor the
     * direction decision for the gesture.
     */
    private float mLastY;
    private float mDownY;
    private float mDownX;

    /**
     * Offset in pixels: positive moves the content down to reveal the header, negative moves it up
     * to reveal the footer. mLastPullDist lets changePullDist skip layouts that would change
     * nothing.
     */
    private int mPullDist;
    private int mLastPullDist;

    private View mPullContentView;
    private IPullable mPullable;
    private LoadMoreViewHepler mLoadMoreView;
    private RefreshViewHepler mRefreshView;
    private OnRefreshListener mListener;

    private PromptLayoutHelper mPromptLayout;

    /**
     * mIsSettedIntercept records whether this gesture's direction has been decided;
     * mIsInterceptTouchEvent then says whether the gesture is vertical and handled here.
     */
    private boolean mIsSettedIntercept = false;
    private boolean mIsInterceptTouchEvent = true;

    private int mState = INIT;

    /**
     * Threshold for RELEASE_TO_REFRESH; RefreshViewHepler overwrites it after a delay.
     * mLoadmoreDist is the negative threshold for RELEASE_TO_LOAD.
     */
    protected int mRefreshDist = RefreshViewHepler.DEFAULT_REFRESH_DIST;
    protected int mLoadmoreDist = -200;
    private boolean mIsInit;
    private float mPullRatio=2;

    private boolean mHasMore = true;

    private boolean mCanPullDown = true;
    private boolean mCanPullUp = true;

    public PullToRefreshLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds the given view as the first child and initializes at once, so onLayout skips its own
     * IPullable lookup.
     */
    public PullToRefreshLayout(Context context, View pullContentView, IPullable pullable) {
        super(context);
        mPullContentView = pullContentView;
        addView(mPullContentView);
        init(pullable);
    }

    /**
     * 刷新加载回调接口
     *
     */
    public interface OnRefreshListener {
        /**
         * 刷新操作
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * 加载操作
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);

    }

    /**
     * 设置刷新回调接口
     *
     * @param listener 刷新回调接口
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mListener = listener;
    }

    public void setHasMore(boolean hasMore){
        this.mHasMore = hasMore;
    }

    /**
     * Created lazily. If init has already run, the overlay is added here; otherwise init re-adds
     * it after the header view that RefreshViewHepler adds.
     */
    public final PromptLayoutHelper getPromptLayoutHelper() {
        if (mPromptLayout == null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mPromptLayout = new PromptLayoutHelper();
            mPromptLayout.getPromptLayout().setLayoutParams(params);

            if (mIsInit) {
                addView(mPromptLayout.getPromptLayout());
            }
        }

        return mPromptLayout;
    }

    /**
     * 刷新完成
     * @param refreshResult 刷新结果，PullToRefreshLayout.SUCCEED代表成功，PullToRefreshLayout.FAIL代表失败
     */
    public void refreshFinish(int refreshResult){
        // Ignored while idle, so a late finish call after the layout has returned to rest does
        // nothing.
        if (!mIsInit || mState == INIT) return;
        mRefreshView.refreshFinish(refreshResult);
        changeState(DONE);
        // After RESULT_SHOW_TIME (1000 ms) the offset animates to 0, and onAnimationEnd then
        // resets the state to INIT.
        postDelayedAnim(PullToRefreshLayout.INIT, RESULT_SHOW_TIME);
    }

    /**
     * 加载完毕
     * @param loadMoreResult 刷新结果，PullToRefreshLayout.SUCCEED代表成功，PullToRefreshLayout.FAIL代表失败
     */
    public void loadMoreFinish(int loadMoreResult){
        // There is no INIT check here, so every call moves to DONE and schedules the return.
        if (!mIsInit) return;

        mLoadMoreView.loadMoreFinish(loadMoreResult);
        changeState(PullToRefreshLayout.DONE);
        postDelayedAnim(PullToRefreshLayout.INIT, RESULT_SHOW_TIME);
    }

    public void showRefreshing(){
        // A no-op before init, or while a refresh or load is already running.
        if (!mIsInit || REFRESHING == mState || LOADING == mState) return;

        changeState(REFRESHING);
        // Reveals the header without a gesture by animating to the refresh threshold; no listener
        // callback is made.
        startAnim(mRefreshDist);
    }

    private void postDelayedAnim(final int targetDist, int delayMillis){
        AcgnApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnim(targetDist);

            }
        }, delayMillis);
    }

    private void startAnim(final int targetDist){

        cancelAnim();

        mCurAnim = ValueAnimator.ofInt(mPullDist, targetDist);
        // The duration equals the distance in pixels taken as milliseconds; for example, returning
        // from 200 to 0 takes 200 ms.
        mCurAnim.setDuration(Math.abs(mPullDist - targetDist));
        mCurAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mCurAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through changePullDist, which triggers the relayout.
                changePullDist((int) animation.getAnimatedValue());
            }
        });

        mCurAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a return to 0 outside REFRESHING and LOADING resets to INIT, so an
                // animation ending at mRefreshDist keeps REFRESHING. The footer's has-more flag is
                // applied only at rest.
                if(mPullDist == 0&&mState != REFRESHING && mState != LOADING) {
                    mLoadMoreView.setHasMore(mHasMore);
                    changeState(INIT);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mCurAnim.start();

    }

    private void cancelAnim() {
        if (mCurAnim != null) {
            mCurAnim.cancel();
        }
    }


    public View getPullContentView(){
        return mPullContentView;
    }

    public void setCanPullDown(boolean canPullDown){
        mCanPullDown = canPullDown;
    }

    public void setCanPullUp(boolean canPullUp){
        mCanPullUp = canPullUp;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // On the first layout that has children, child 0 becomes the content. A descendant with id
        // pullable_view is preferred as the IPullable, with the content itself as the fallback;
        // init throws if neither implements it.
        if (!mIsInit && getChildCount() > 0) {
            mPullContentView = getChildAt(0);

            View pullableView = this.findViewById(R.id.pullable_view);
            IPullable pullable;
            if (pullableView instanceof IPullable) {
                pullable = (IPullable) pullableView;
            } else if (mPullContentView instanceof IPullable) {
                pullable = (IPullable) mPullContentView;
            } else {
                pullable = null;
            }

            init(pullable);
        }

        // Everything is offset by mPullDist: the header's bottom and the content's top sit at
        // mPullDist, and the footer is placed after the content's height.
        if (mPullContentView != null) {
            mRefreshView.layout(mPullDist);
            int pullContentViewH = mPullContentView.getMeasuredHeight();
            mPullContentView.layout(0, mPullDist, mPullContentView.getMeasuredWidth(), mPullDist + pullContentViewH);
            mLoadMoreView.layout(mPullDist, pullContentViewH);
        }
    }

    private void init(IPullable pullableView) {
        if (mIsInit) return;

        if (pullableView == null) {
            throw new RuntimeException("pullable is null!");
        }

        mIsInit = true;
        mPullable = pullableView;

        mRefreshView = new RefreshViewHepler(getContext(), this);
        mLoadMoreView = new LoadMoreViewHepler(getContext(), this);

        if (mPromptLayout != null) {
            this.removeView(mPromptLayout.getPromptLayout());
            this.addView(mPromptLayout.getPromptLayout());
        }
    }

    // *****************************内部方法 begin****************************************************
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Before init, or while the prompt overlay is visible, touches go straight to the children
        // and no pulling happens.
        if (!mIsInit || (mPromptLayout != null && mPromptLayout.isVisibility())) {
            return super.dispatchTouchEvent(ev);
        }

        // Once a gesture is judged horizontal, later moves bypass the pull logic entirely.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mIsInterceptTouchEvent){
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDownY = ev.getY();
                mDownX = ev.getX();
                // Each new gesture starts undecided and stops any return animation, so the finger
                // picks up from the current offset.
                mIsInterceptTouchEvent = true;
                mIsSettedIntercept = false;
                cancelAnim();
                break;

            case MotionEvent.ACTION_MOVE:
                if (!mIsSettedIntercept){
                    // Vertical travel minus horizontal travel since the down event; once its size
                    // exceeds 2 px, the gesture is fixed as vertical if positive, otherwise
                    // horizontal. For example, dy=10 and dx=3 give 7, which is vertical.
                    float offDistYX = Math.abs(ev.getY() - mDownY) - Math.abs(ev.getX() - mDownX);
                    if (Math.abs(offDistYX) > 2){
                        mIsSettedIntercept = true;
                        mIsInterceptTouchEvent = offDistYX > 0;
                    }
                }

                if (!mIsInterceptTouchEvent){
                    return super.dispatchTouchEvent(ev);
                }

                onTouchActionMove(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchActionUp();
                break;
        }

        // 事件仍分发给子View，但始终视为已消费
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * The ratio is 2 + 2·tan(π/2·|mPullDist|/height). At rest the content moves half the finger
     * distance; at a quarter of the height the ratio is about 2.83, and it grows sharply toward
     * full height. The new offset then updates the threshold states.
     */
    private void onTouchActionMove(MotionEvent ev) {
        // 拉动距离越大阻力越大
        mPullRatio = (float) (2 + 2*Math.tan(Math.PI / 2 / getMeasuredHeight()*Math.abs(mPullDist)));
        // For example, a 30 px finger move at ratio 2 adds 15 px to the offset.
        int pullDist = (int) (mPullDist + (ev.getY() - mLastY) / mPullRatio);
        mLastY = ev.getY();
        // 不允许该方向拉动时忽略
        if (!(pullDist >= 0 && isCanPullDown() || pullDist <= 0 && isCanPullUp())) {
            // mLastY is already updated, so rejected movement is dropped rather than accumulated.
            return;
        }
        changePullDist(pullDist);

        // On the header side, crossing mRefreshDist toggles only between INIT and
        // RELEASE_TO_REFRESH; REFRESHING and DONE are left alone.
        if (mPullDist > 0 && mPullDist < mRefreshDist){

            if (RELEASE_TO_REFRESH == mState){
                changeState(INIT);
            }

        }else if (mPullDist >= mRefreshDist){

            if (mState == INIT){
                changeState(RELEASE_TO_REFRESH);
            }

        } else if (!mHasMore) {//判断是否是上拉刷新还是上拉加载
            // With no more data, any state other than INIT is reset to INIT whenever the offset is
            // zero or negative, so load-more is never armed.
            if (mState != INIT) {
                changeState(INIT);
            }
        }else if(mPullDist < 0 && mPullDist > mLoadmoreDist){
            if (RELEASE_TO_LOAD == mState){
                changeState(INIT);
            }

        }else if (mPullDist <= mLoadmoreDist) {

            if (mState == INIT){
                changeState(RELEASE_TO_LOAD);
            }

        }

        // The cancelled event still reaches the children through the super call after the switch.
        if (Math.abs(mPullDist) > 8) {
            // 防止下拉过程中误触发长按事件和点击事件
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
    }

    private boolean isCanPullDown(){
        // Pulling down is refused while loading, and pulling up is refused while refreshing, so
        // the two operations never overlap.
        return mCanPullDown && mPullable.isReadyForPullDown() && LOADING != mState;
    }

    private boolean isCanPullUp(){
        return mCanPullUp && mPullable.isReadyForPullUp() && REFRESHING != mState;
    }

    /**
     * An armed state becomes REFRESHING or LOADING and notifies the listener. The offset then
     * settles at the threshold if the operation is running and the user pulled past it, otherwise
     * at 0.
     */
    private void onTouchActionUp(){
        if (RELEASE_TO_REFRESH == mState){
            changeState(REFRESHING);
            if (mListener != null) {
                mListener.onRefresh(this);
            }

        } else if (RELEASE_TO_LOAD == mState){

            changeState(mState = LOADING);
            if (mListener != null) {
                mListener.onLoadMore(this);
            }
        }

        // INIT is 0, so the default target is the rest position.
        int targetDist = INIT;
        // For example, release at 260 with mRefreshDist 200 while REFRESHING settles at 200. A
        // second pull to 120 during a refresh goes back to 0 while the state stays REFRESHING.
        if (mPullDist >= mRefreshDist && REFRESHING == mState) {
            targetDist = mRefreshDist;
        } else if (mPullDist <= mLoadmoreDist && LOADING == mState) {
            targetDist = mLoadmoreDist;
        }

        startAnim(targetDist);

    }

    /**
     * Every state change goes through here, so the header and footer texts track mState.
     */
    private void changeState(int targetState){
        LogUtils.d(TAG, "changeState state= " + targetState);
        mState = targetState;

        mRefreshView.onStateChanged(mState);
        mLoadMoreView.onStateChanged(mState);
    }

    private void changePullDist(int pullDist){
        // Skips requestLayout when the offset is unchanged.
        if (pullDist == mLastPullDist) return;
        mPullDist = pullDist;
        mLastPullDist = mPullDist;
        requestLayout();
    }

}
