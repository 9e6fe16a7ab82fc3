/*
 * Drives one bubble view through several motions. These are an endless vertical float, a grow-in
 * when it gets a position, a spring to a neighbouring grid slot, a short nudge toward another slot
 * that springs back, an edge snap, and a settle onto its current slot. Side moves walk the
 * neighbour links of the bubble's BubblePosition. Spring sets that report progress get one of the
 * listeners built in the constructor, which send start and end events to BubbleEventCenter. Before
 * a running set is cancelled, its listener is removed and the end is sent here, so each reported
 * start still gets a matching end.
 */
package com.alibaba.aliweex.bubble;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;
import androidx.dynamicanimation.animation.SpringAnimation;

import com.taobao.weex.utils.WXViewUtils;

import java.util.Random;

/**
 * <p/>
 * 负责一个气泡View对象的动效管理
 * Manages bubble animations.
 */
public class BubbleView implements Comparable {
    private static final String TAG = "a";
    /**
     * The constructor picks one entry from each array per bubble. One gives the float period in
     * milliseconds, the other its height, which is multiplied by the screen density.
     */
    private static final long[] DURATIONS = new long[]{2000, 2500, 3000};
    private static final float[] SCALES = new float[]{5, 6, 7};

    /**
     * 随机数生成器
     */
    private Random mRandom = new Random();

    /**
     * 被管理的气泡View对象
     */
    private View mView;

    /**
     * The spring back to the translation held before a nudge. moveTo builds it, and ReturnListener
     * reads it directly and starts it once moveSet ends.
     */
    SpringSet returnSet;
    /**
     * Built once per bubble, so every startBounce call reuses the same random period and height.
     */
    private Animation bounceAnimation;

    /**
     * The current nudge from moveTo. settle removes returnListener from it before cancelling, so
     * returnSet is not started.
     */
    private SpringSet moveSet;
    /**
     * The current side move from moveToSide. Both moveToSide and settle cancel it before starting
     * new springs.
     */
    private SpringSet scaleSet;
    /**
     * The current edge snap. springToEdge checks it to keep the first resting x across calls that
     * overlap.
     */
    private SpringSet edgeSet;

    /**
     * Each listener is created once per bubble, so removeListener can tell which kind of listener
     * is still attached to a running set.
     */
    private SpringSet.SpringListener returnListener;
    private SpringSet.SpringListener moveLeftListener;
    private SpringSet.SpringListener moveRightListener;
    private SpringSet.SpringListener edgeLeftListener;
    private SpringSet.SpringListener edgeRightListener;
    private SpringSet.SpringListener scaleListener;

    /**
     * Buffered start x-coordinator of bubble View
     */
    private float startX = -1;

    /**
     * Bubble position
     */
    private BubblePosition position;

    /**
     * Index of bubble in its container
     */
    private int index;

    /**
     * Construct an instance using a view and its index
     *
     * @param view view that the instance manages
     * @param index index of the bubble in its container
     */
    BubbleView(@NonNull View view, int index) {
        mView = view;

        // initialize listeners
        returnListener = new ReturnListener(this);
        moveLeftListener = new MoveLeftListener(this);
        moveRightListener = new MoveRightListener(this);
        edgeLeftListener = new EdgeLeftListener(this);
        edgeRightListener = new EdgeRightListener(this);
        scaleListener = new ScaleListener(this);

        // Index of bubble in shared container
        this.index = index;

        Context context = mView.getContext();
        // Moves between the current vertical translation and the random height times density, so a
        // height of 6 at density 2 gives 12 px. REVERSE with INFINITE repeats makes it rise and
        // fall without end, and the linear interpolator keeps the speed even.
        bounceAnimation = new TranslateAnimation(0, 0,
                mView.getTranslationY(),
                SCALES[mRandom.nextInt(SCALES.length)] * context.getResources().getDisplayMetrics().density);
        bounceAnimation.setDuration(DURATIONS[mRandom.nextInt(DURATIONS.length)]);
        bounceAnimation.setInterpolator(new LinearInterpolator());
        bounceAnimation.setRepeatMode(Animation.REVERSE);
        bounceAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Compare two bubble views and indicate this is less, equal or large than the other one
     *
     * @param another The other one to compare with <code>this</code>
     * @return <tt>-1</tt> if <code>this</code> is less, <tt>0</tt> for equal, <tt>1</tt> if <code>this</code>
     * is greater
     */
    public int compareBubble(@NonNull BubbleView another) {

        // A bubble without a position sorts before one that has a position. Otherwise the grid
        // order of compareGrid applies.
        if (another.position == null) return 1;
        if (position == null) return -1;

        return this.position.compareGrid(another.getPosition());
    }

    /**
     * Assign a position to the bubble View
     *
     * @param position A instance holding position data
     */
    void setPosition(BubblePosition position) {
        this.position = position;
    }

    /**
     * Spring bubble back to its edge
     *
     * @param edge Edge where the bubble is supposed to spring back to (256: left, 512: right)
     */
    void springToEdge(int edge) {
        // If an edge snap is still running, its pending end event is sent now and the set is
        // cancelled. isSpringing then keeps startX from the earlier call, so the bubble comes to
        // rest where it first stood rather than at an x taken mid-spring.
        boolean isSpringing = false;
        if (edgeSet != null && edgeSet.isRunning()) {
            if (edgeSet.removeListener(edgeLeftListener)) {
                BubbleEventCenter.getInstance().dispatchAnimationEnd(BubbleEventCenter.AnimationType.EdgeBounceLeft, this);
            } else if (edgeSet.removeListener(edgeRightListener)) {
                BubbleEventCenter.getInstance().dispatchAnimationEnd(BubbleEventCenter.AnimationType.EdgeBounceRight, this);
            }
            edgeSet.cancel();
            isSpringing = true;
        }

        if (!isSpringing) startX = mView.getX();

        SpringAnimation itemAnim;
        // Edge values other than 256 and 512 start nothing, although any running snap was already
        // cancelled above.
        switch (edge) {
            case 256:
                if (mView == null) return;
                // The spring ends at startX but starts 100 px to the left, so the view jumps left
                // and swings back. For example, a startX of 300 starts at 200 and rests at 300.
                itemAnim = SpringAnimations.createSpring(mView, SpringAnimation.X,
                        startX, 200f, 0.5f);
                itemAnim.setStartValue(startX - 100);

                edgeSet = new SpringSet();
                edgeSet.playTogether(itemAnim);
                edgeSet.addListener(edgeLeftListener);
                edgeSet.start();
                break;
            case 512:
                if (mView == null) return;
                itemAnim = SpringAnimations.createSpring(mView, SpringAnimation.X,
                        startX, 200f, 0.5f);
                // Mirrors the left case: the view starts 100 px to the right of startX and springs
                // back to it.
                itemAnim.setStartValue(startX + 100);

                edgeSet = new SpringSet();
                edgeSet.playTogether(itemAnim);
                edgeSet.addListener(edgeRightListener);
                edgeSet.start();
                break;
        }
    }

    void moveTo(BubblePosition position) {
        if (position == null || this.position == null || mView == null) return;

        // The pull strength n is 16 units of a 750-wide layout, converted to real pixels by
        // WXViewUtils, times the square of this bubble's width.
        float deno = WXViewUtils.getRealPxByWidth(16, 750);
        float w = this.position.width;
        float dx = this.position.x - position.x;
        float dy = this.position.y - position.y;

        // Cube of the distance between the two positions
        float d = (float) Math.sqrt(dx * dx + dy * dy);
        // d is the distance between the two slots. Dividing the vector toward the other slot by d
        // cubed gives an offset of n divided by d squared, so nearer slots pull harder.
        float s = d * d * d;
        float n = deno * w * w;

        moveSet = new SpringSet();

        float x = mView.getTranslationX();
        float y = mView.getTranslationY();

        SpringAnimation itemAnim, itemAnim1, itemAnim2, itemAnim3;

        // The target is the current translation plus that offset, pointing from this slot toward
        // the given one. For example, deno 16 and width 100 give n = 160000, and with d = 200 the
        // offset is 4 px.
        itemAnim = SpringAnimations.createSpring(mView, SpringAnimation.TRANSLATION_X,
                (position.x - this.position.x) * n / s + x, 200f, 0.75f);

        itemAnim1 = SpringAnimations.createSpring(mView, SpringAnimation.TRANSLATION_Y,
                n * (position.y - this.position.y) / s + y, 200f, 0.75f);

        moveSet.playTogether(itemAnim, itemAnim1);

        // The return springs aim at the translation read before the nudge, using stiffness 300 and
        // damping 0.5. They are built before moveSet starts, so returnSet already exists when
        // ReturnListener starts it.
        itemAnim2 = SpringAnimations.createSpring(mView, SpringAnimation.TRANSLATION_X,
                x, 300f, 0.50f);
        itemAnim3 = SpringAnimations.createSpring(mView, SpringAnimation.TRANSLATION_Y,
                y, 300f, 0.50f);

        returnSet = new SpringSet();
        returnSet.playTogether(itemAnim2, itemAnim3);
        moveSet.addListener(returnListener);
        moveSet.start();
    }

    /**
     * Start bounce effect
     *
     * @param start set to true means start it, set as false means stop bounce
     */
    void startBounce(boolean start) {


        // Does nothing until both a view and a position exist. reset rewinds the shared animation
        // so each start begins a fresh pass, while stopping only cancels it.
        if ((position == null) || (mView == null)) return;

        if (start) {
            bounceAnimation.reset();
            mView.startAnimation(bounceAnimation);
        } else {
            bounceAnimation.cancel();
        }
    }

    /**
     * Transform a bubble from its original size and position to the new size and position.
     *
     * @param position New position (and size included) of a bubble
     */
    void scaleTo(final BubblePosition position) {
        // A null position leaves the bubble unchanged.
        if (position == null) return;

        float targetX, targetY;

        // Scale to the new size only when the bubble already had a position
        boolean isReplace = this.position != null;
        // On first placement the target scale is 1. On a later one, the laid-out view is scaled to
        // the new slot: a slot width of 100 on a 200 px view gives 0.5.
        targetX = isReplace ? position.width / mView.getWidth() : 1f;
        targetY = isReplace ? position.height / mView.getHeight() : 1f;

        SpringSet set = new SpringSet();

        // Centres the unscaled view on the slot. With slot x 50, slot width 100 and view width
        // 200, x becomes 0, and a scale of 0.5 around the view's centre then covers 50 to 150.
        mView.setX(position.x + (position.width - mView.getWidth()) / 2);
        mView.setY(position.y + (position.height - mView.getHeight()) / 2);
        // The new position is stored before the springs run, so moves started during the grow-in
        // already use it.
        this.position = position;
        SpringAnimation itemAnim, itemAnim1;
        // Both scales start at 0, so the bubble grows from nothing. The set is kept only in a
        // local variable, so moveToSide and settle do not cancel it.
        itemAnim = SpringAnimations.createSpring(mView, SpringAnimation.SCALE_X, targetX, 200f, 0.5f);
        itemAnim.setStartValue(0);
        itemAnim1 = SpringAnimations.createSpring(mView, SpringAnimation.SCALE_Y, targetY, 200f, 0.5f);
        itemAnim1.setStartValue(0);
        set.playTogether(itemAnim, itemAnim1);

        set.addListener(scaleListener);
        set.start();
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return compareBubble((BubbleView) o);
    }

    /**
     * Move the bubble to its neighbor position
     *
     * @param side 256 for the left neighbor, 512 for the right neighbor
     * @param animate whether to notify the move events
     */
    public void moveToSide(int side, boolean animate) {

        // Needs both a view and a position. Any running side move is cancelled first, and its
        // pending MoveLeft or MoveRight end is sent, so two side moves never overlap.
        if ((mView == null) || (position == null)) return;

        SpringAnimation itemAnim, itemAnim1, itemAnim2, itemAnim3;


        if (scaleSet != null && scaleSet.isRunning()) {
            if (scaleSet.removeListener(moveLeftListener)) {
                BubbleEventCenter.getInstance().dispatchAnimationEnd(BubbleEventCenter.AnimationType.MoveLeft, this);
            } else if (scaleSet.removeListener(moveRightListener)) {
                BubbleEventCenter.getInstance().dispatchAnimationEnd(BubbleEventCenter.AnimationType.MoveRight, this);
            }
            scaleSet.cancel();
        }

        switch (side) {
            case 256:
                // Without a left neighbour nothing starts, though any running side move has
                // already been cancelled. Otherwise it springs the scale and the centre onto the
                // neighbour's slot, using the same centring as scaleTo.
                if (position.left == null) return;

                scaleSet = new SpringSet();

                itemAnim = SpringAnimations.createSpring(mView, SpringAnimation.SCALE_X, position.left.width / mView.getWidth(), 200f, 0.5f);
                itemAnim1 = SpringAnimations.createSpring(mView, SpringAnimation.SCALE_Y, position.left.height / mView.getHeight(), 200f, 0.5f);
                itemAnim2 = SpringAnimations.createSpring(mView, SpringAnimation.X, position.left.x + (position.left.width - mView.getWidth()) / 2, 200f, 0.5f);
                itemAnim3 = SpringAnimations.createSpring(mView, SpringAnimation.Y, position.left.y + (position.left.height - mView.getHeight()) / 2, 200f, 0.5f);

                scaleSet.playTogether(itemAnim, itemAnim1, itemAnim2, itemAnim3);
                // Without animate no listener is attached, so this move sends no events.
                if (animate) scaleSet.addListener(moveLeftListener);
                scaleSet.start();

                // position switches to the neighbour as soon as the springs start, so a second
                // call moves one more slot along the chain.
                if (position != null && position.left != null) {
                    position = position.left;
                }
                break;
            case 512:
                // Mirrors the left case, using the right neighbour and MoveRight events.
                if (position.right == null) return;

                scaleSet = new SpringSet();
                itemAnim = SpringAnimations.createSpring(mView, SpringAnimation.SCALE_X, position.right.width / mView.getWidth(), 200f, 0.5f);
                itemAnim1 = SpringAnimations.createSpring(mView, SpringAnimation.SCALE_Y, position.right.height / mView.getHeight(), 200f, 0.5f);
                itemAnim2 = SpringAnimations.createSpring(mView, SpringAnimation.X, position.right.x + (position.right.width - mView.getWidth()) / 2, 200f, 0.5f);
                itemAnim3 = SpringAnimations.createSpring(mView, SpringAnimation.Y, position.right.y + (position.right.height - mView.getHeight()) / 2, 200f, 0.5f);

                scaleSet.playTogether(itemAnim, itemAnim1, itemAnim2, itemAnim3);
                if (animate) scaleSet.addListener(moveRightListener);
                scaleSet.start();

                if (position != null && position.right != null) {
                    position = position.right;
                }
                break;
        }
    }

    /**
     * Cancels any running side move and sends its end. It also cancels any nudge after dropping
     * returnListener, so returnSet is not started. It then springs the scale and centre back onto
     * the current position with the given stiffness. position is read with no null check, so one
     * must already be set. The new set has no listener and sends no events.
     */
    public void settle(float stiffness) {

        SpringAnimation itemAnim, itemAnim1, itemAnim2, itemAnim3;

        if (scaleSet != null && scaleSet.isRunning()) {
            if (scaleSet.removeListener(moveLeftListener)) {
                BubbleEventCenter.getInstance().dispatchAnimationEnd(BubbleEventCenter.AnimationType.MoveLeft, this);
            } else if (scaleSet.removeListener(moveRightListener)) {
                BubbleEventCenter.getInstance().dispatchAnimationEnd(BubbleEventCenter.AnimationType.MoveRight, this);
            }
            scaleSet.cancel();
        }

        if (moveSet != null && moveSet.isRunning()) {
            moveSet.removeListener(returnListener);
            moveSet.cancel();
        }


        SpringSet set = new SpringSet();
        itemAnim = SpringAnimations.createSpring(mView, SpringAnimation.SCALE_X, position.width / mView.getWidth(), stiffness, 0.5f);
        itemAnim1 = SpringAnimations.createSpring(mView, SpringAnimation.SCALE_Y, position.height / mView.getHeight(), stiffness, 0.5f);
        itemAnim2 = SpringAnimations.createSpring(mView, SpringAnimation.X, position.x + (position.width - mView.getWidth()) / 2, stiffness, 0.5f);
        itemAnim3 = SpringAnimations.createSpring(mView, SpringAnimation.Y, position.y + (position.height - mView.getHeight()) / 2, stiffness, 0.5f);
        set.playTogether(itemAnim, itemAnim1, itemAnim2, itemAnim3);
        set.start();
    }


    BubblePosition getPosition() {
        return position;
    }

    public View getView() {
        return mView;
    }

    int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        // Prints [index,column,row], or [index,NaN, NaN] before a position is set.
        String postionString = position == null ? "NaN, NaN]" : position.column + "," + position.row + "]";
        return "[" + index + "," + postionString;
    }
}
