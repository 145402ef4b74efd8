/*
 * Plays a one-shot burst of falling, drifting, spinning and fading images drawn straight onto this
 * view. show() posts the build to the view's message queue, and initFlowers then creates one
 * FlowerDrawable per sprite. Each sprite gets four property animators (y, x, alpha, degrees), and
 * all of them run together in a single AnimatorSet. The view listens to its own set: start makes
 * it visible, and end or cancel clears the state and hides it. Frames come from draw(), which
 * paints every sprite while the set runs and schedules the next redraw 30 ms later.
 */
package com.fenbezo.icos.ui.base.flower;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.RandomUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;

import java.util.ArrayList;

/**
 * 点赞花瓣动画View
 */
public class FlowerAnimView extends View implements Animator.AnimatorListener {

    /**
     * The current burst, or null when idle; isRunning() and draw() both depend on this being
     * nulled by clear().
     */
    private AnimatorSet mFlowerAnimSet;
    /**
     * Sprites painted by draw(); created together with the set and dropped with it in clear().
     */
    private ArrayList<FlowerDrawable> mFlowers;
    /**
     * Duration in ms shared by all four animators of each sprite, so every sprite finishes at the
     * same moment.
     */
    private int mAnimDuration = 2000;
    public FlowerAnimView(Context context) {
        super(context);
    }

    public FlowerAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowerAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A call is ignored while a burst runs. The work is posted so that it runs after layout, when
     * getWidth() returns the real width rather than 0 on a fresh view.
     */
    public void show() {
        if(!isRunning()) {
            post(new Runnable() {
                @Override
                public void run() {
                    initFlowers();
                }
            });
        }
    }

    private void initFlowers() {
        // Cancels any earlier burst and hides the view; onAnimationStart makes it visible again.
        stop();
        mFlowerAnimSet = new AnimatorSet();
        AnimatorSet.Builder animBuilder = null;
        mFlowers = new ArrayList<FlowerDrawable>();

        int startTop = ViewUtils.getDimenPx(R.dimen.praise_flower_start_top);
        int startBottom = ViewUtils.getDimenPx(R.dimen.praise_flower_start_bottom);
        int endTop = ViewUtils.getDimenPx(R.dimen.praise_flower_end_top);
        int endBottom = ViewUtils.getDimenPx(R.dimen.praise_flower_end_bottom);

        int flowerInfoSize = sFlowerBaseInfos.size();
        int petalInfoSize = sPetalBaseInfos.size();
        int width = getWidth();

        // 12 flower infos and 4 petal infos give 24 sprites: indices 0–3 use each petal once, 4–15
        // use each flower once, and 16–23 use a random petal.
        int flowerCount = flowerInfoSize + petalInfoSize + 8;
        for(int i = 0; i < flowerCount; i++) {
            FlowerInfo baseInfo = null;
            boolean isFower = false;
            if(i < petalInfoSize) {
                baseInfo = sPetalBaseInfos.get(i);
            } else if(i < petalInfoSize + flowerInfoSize){
                isFower = true;
                baseInfo = sFlowerBaseInfos.get(i - petalInfoSize);
            } else {
                baseInfo = sPetalBaseInfos.get(RandomUtils.nextInt(petalInfoSize));
            }

            FlowerDrawable flowerDrawable = new FlowerDrawable(baseInfo);
            mFlowers.add(flowerDrawable);

            int startX;
            int endX;
            int startY = RandomUtils.nextInt(startTop, startBottom);
            // The spawn area starts 100 px left of the view, so sprites can enter from off-screen.
            int areaStartX = -100;
            int endY;
            if(isFower) {
                int subAreaCount = 3;
                // Flowers are spread over three equal columns by i % 3. For example, width 1080
                // gives subAreaW 1180 / 3 = 393, so i = 4 falls in column 1 and starts between x
                // 293 and 686.
                int subAreaW = (width - areaStartX) / subAreaCount;
                int curSubAreaPos = i % subAreaCount;
                int fowerStartRandomX = areaStartX + curSubAreaPos * subAreaW;
                startX = RandomUtils.nextInt(fowerStartRandomX, fowerStartRandomX + subAreaW);
                // Flowers drift at most 150 px sideways, left or right by coin flip, and end at
                // least 150 px below endTop. Petals may cross the whole width.
                int maxOff = 150;
                if(RandomUtils.nextBoolean()) {
                    endX = RandomUtils.nextInt(startX, startX + maxOff);
                } else {
                    endX = RandomUtils.nextInt(startX - maxOff, startX);
                }
                endY = RandomUtils.nextInt(endTop + 150, endBottom);

            } else {
                startX = RandomUtils.nextInt(areaStartX, width);
                endX = RandomUtils.nextInt(areaStartX, width);
                endY = RandomUtils.nextInt(endTop, endBottom);
            }

            // These property names must match FlowerDrawable's setters (setY, setX, setAlpha,
            // setDegrees), because ObjectAnimator finds them by name; renaming either side breaks
            // the motion.
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(flowerDrawable, "y", startY, endY);
            setAnim(yAnim);

            ObjectAnimator xAnim = ObjectAnimator.ofFloat(flowerDrawable, "x", startX, endX);
            setAnim(xAnim);

            // Fades from the info's alpha down to 0. The accelerating curve keeps a sprite mostly
            // visible early on and then drops it quickly near the end.
            ObjectAnimator alphaAnim = ObjectAnimator.ofInt(flowerDrawable, "alpha",
                    baseInfo.getAlpha(), 0);
            alphaAnim.setDuration(mAnimDuration);
            alphaAnim.setInterpolator(new AccelerateInterpolator(2f));

            ObjectAnimator degreesAnim = ObjectAnimator.ofInt(flowerDrawable, "degrees", 0, 360);
            setAnim(degreesAnim);

            // The first y animator anchors the builder, and every later animator is attached with
            // with(), so all 96 start together.
            if(animBuilder == null) {
                animBuilder = mFlowerAnimSet.play(yAnim);
            } else {
                animBuilder.with(yAnim);
            }
            animBuilder.with(xAnim);
            animBuilder.with(alphaAnim);
            animBuilder.with(degreesAnim);
        }

        mFlowerAnimSet.addListener(this);
        mFlowerAnimSet.start();
    }

    private void setAnim(ObjectAnimator anim) {
        anim.setDuration(mAnimDuration);
        anim.setInterpolator(new LinearInterpolator());
    }

    public void stop() {
        // Cancelling fires onAnimationCancel, which already clears; the clear() below also covers
        // the case where nothing was running.
        if (isRunning()) {
            mFlowerAnimSet.cancel();
        }
        clear();
    }

    /**
     * Nulling the set makes isRunning() false, which stops the redraw loop in draw().
     */
    private void clear() {
        mFlowerAnimSet = null;
        mFlowers = null;
        setVisibility(View.GONE);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Sprites are painted from their latest animated values. Each pass requests the next
        // frame, so the loop stops by itself once the set ends.
        if(isRunning()  && mFlowers != null) {
            for(FlowerDrawable flower : mFlowers) {
                flower.onDrawer(canvas);
            }
            postInvalidateDelayed(30);
        }
    }

    public boolean isRunning() {
        return mFlowerAnimSet != null && mFlowerAnimSet.isRunning();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The view is shown only while a burst plays; invalidate() starts the draw loop.
        setVisibility(View.VISIBLE);
        invalidate();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        clear();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        clear();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * Twelve flower infos, built as scale and alpha variants of six images.
     */
    private static ArrayList<FlowerInfo> sFlowerBaseInfos = new ArrayList<FlowerInfo>();
    static {
        sFlowerBaseInfos.add(new FlowerInfo(R.drawable.praise_flower1));
        sFlowerBaseInfos.add(new FlowerInfo(R.drawable.praise_flower1, 0.90178573f));
        sFlowerBaseInfos.add(new FlowerInfo(R.drawable.praise_flower1, 100f / 140f));

        sFlowerBaseInfos.add(new FlowerInfo(R.drawable.praise_flower2));
        sFlowerBaseInfos.add(new FlowerInfo(R.drawable.praise_flower2, 0.65f, 102));
        sFlowerBaseInfos.add(new FlowerInfo(R.drawable.praise_flower2, 0.48f, 102));
        sFlowerBaseInfos.add(new FlowerInfo(R.drawable.praise_flower2, 0.32f));

        sFlowerBaseInfos.add(new FlowerInfo(R.drawable.praise_flower3));
        sFlowerBaseInfos.add(new FlowerInfo(R.drawable.praise_flower4));
        sFlowerBaseInfos.add(new FlowerInfo(R.drawable.praise_flower5));

        sFlowerBaseInfos.add(new FlowerInfo(R.drawable.praise_flower6, 100f / 168f));
        sFlowerBaseInfos.add(new FlowerInfo(R.drawable.praise_flower6, 1f, 178));
    }

    /**
     * Four petal infos at full scale and opacity, which are also reused at random for the trailing
     * eight sprites.
     */
    private static ArrayList<FlowerInfo> sPetalBaseInfos = new ArrayList<FlowerInfo>();
    static {
        sPetalBaseInfos.add(new FlowerInfo(R.drawable.praise_petal1));
        sPetalBaseInfos.add(new FlowerInfo(R.drawable.praise_petal2));
        sPetalBaseInfos.add(new FlowerInfo(R.drawable.praise_petal3));
        sPetalBaseInfos.add(new FlowerInfo(R.drawable.praise_petal4));
    }
}
