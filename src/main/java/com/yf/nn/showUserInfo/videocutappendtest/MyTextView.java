/*
 * A text view that the user drags or resizes over a VideoView, with its box held inside the
 * video's bounds. On press it records its current edges and picks a drag zone with getDirection.
 * Each move shifts those recorded edges by the pointer delta through the edge helpers or center,
 * then applies them as RelativeLayout size and margins. On release it stores the lift point,
 * clamped to the video, which the translation getters return. mVideoView is only assigned by the
 * four-argument constructor, and every touch handler reads it.
 */
package com.yf.nn.showUserInfo.videocutappendtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.TintContextWrapper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class MyTextView extends AppCompatTextView {
    private static final String TAG = "MyTextView";
    private VideoView mVideoView;
    /**
     * Zone chosen on the last press, one of the constants below; while it is 0 no move case
     * matches, so moves change nothing.
     */
    private int dragDirection = 0;
    private static final int LEFT_TOP = 17;
    private static final int RIGHT_TOP = 18;
    private static final int LEFT_BOTTOM = 19;
    private static final int RIGHT_BOTTOM = 20;
    private static final int TOP = 21;
    private static final int LEFT = 22;
    private static final int BOTTOM = 23;
    private static final int RIGHT = 24;
    private static final int CENTER = 25;
    /**
     * Raw screen coordinates of the previous event, so deltas stay correct while the view itself
     * moves under the finger.
     */
    private int lastX;
    private int lastY;
    /**
     * The box being edited, in parent coordinates, written by the edge helpers and center and
     * turned into layout params on each move.
     */
    private int oriLeft;
    private int oriRight;
    private int oriTop;
    private int oriBottom;
    private int touchAreaLength = 5;
    private float translationX = 0;
    private float translationY = 0;
    private boolean ismaxX = false;
    private boolean isMaxY = false;
    private boolean isminX = false;
    private boolean isminY = false;
    protected int screenHeight = getResources().getDisplayMetrics().heightPixels - 40;
    protected int screenWidth = getResources().getDisplayMetrics().widthPixels;
    private float vWidth;
    private float vHeight;


    /**
     * The VideoView gives the bounds that every drag and the release point are clamped to; the
     * player size is only stored.
     */
    public MyTextView(Context context, VideoView voltage, float playerWidth, float playerHeight) {
        this(context, (AttributeSet) null);
        vWidth = playerWidth;
        vHeight = playerHeight;
        mVideoView = voltage;
    }

    public MyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    @SuppressLint("RestrictedApi")
    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(TintContextWrapper.wrap(context), attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oriLeft = getLeft();
                oriRight = getRight();
                oriTop = getTop();
                oriBottom = getBottom();
                lastY = rawY;
                lastX = rawX;

                // getX and getY are relative to this view, so the zone is measured from its own
                // edges.
                dragDirection = getDirection((int) event.getX(), (int) event.getY());
                break;

            // 记录抬起位置，并限制在视频范围内
            case MotionEvent.ACTION_UP:
                // translationX stays a raw screen X, limited to the video's on-screen horizontal
                // span, while translationY becomes an offset from the video's top, limited to 0
                // through its height. With the video at screen y 300 and 400 tall, a lift at raw y
                // 900 gives 600, clamped to 400.
                translationX = event.getRawX();
                Log.d("revvvvvxxxxx=", event.getX() + "");
                Log.d("revvvvvyyyyy=",event.getY()+"");
                Log.d("translationX=", translationX + "");
                Log.d("translationY=", translationY + "");
                int[] location = new int[2];
                mVideoView.getLocationOnScreen(location);
                translationY = event.getRawY()- location[1];

                if (translationX > location[0] + mVideoView.getWidth()) {
                    translationX = location[0] + mVideoView.getWidth();
                }
                if (translationX < location[0]) {
                    translationX = location[0];
                }
                if(translationY < 0){
                    translationY = 0;
                }
                if(translationY > mVideoView.getHeight()){
                    translationY = mVideoView.getHeight();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = rawX - lastX;
                int dy = rawY - lastY;
                // 记录本次触摸坐标
                lastX = rawX;
                lastY = rawY;
                switch (dragDirection) {
                    case LEFT:
                        left(dx);
                        break;
                    case RIGHT:
                        right(dx);
                        break;
                    case BOTTOM:
                        bottom(dy);
                        break;
                    case TOP:
                        top(dy);
                        break;
                    case CENTER:
                        center(dx, dy);
                        break;
                    case LEFT_BOTTOM:
                        left(dx);
                        bottom(dy);
                        break;
                    case LEFT_TOP:
                        left(dx);
                        top(dy);
                        break;
                    case RIGHT_BOTTOM:
                        right(dx);
                        bottom(dy);
                        break;
                    // RIGHT_TOP has no break and falls into default, which only breaks, so the two
                    // edits above still apply.
                    case RIGHT_TOP:
                        right(dx);
                        top(dy);
                    default:
                        break;
                }
                // The box's width and height become the params' size and its left and top become
                // margins, replacing whatever params the view had before.
                RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(oriRight - oriLeft, oriBottom - oriTop);
                l.setMargins(oriLeft, oriTop, 0, 0);
                this.setLayoutParams(l);
                Log.d(TAG, "onTouchEvent: set layout");
                break;
        }

        // Passing the event on lets the base text view keep its own touch handling; its return
        // value is what this method reports.
        return super.onTouchEvent(event);
    }

    /**
     * 处理中间拖动
     */
    private void center(int dx, int dy) {
        // All four edges move by the delta first; an edge that crosses the video is then pinned
        // and the opposite edge rebuilt from the current width or height, so the size never
        // changes. With the video left at 100, the view left at 110 and 300 wide, dx of -30 gives
        // 80, pinned to 100, and right becomes 400.
        int left = getLeft() + dx;
        if (isminX)
            left = mVideoView.getLeft();
        int top = getTop() + dy;
        if (isminY)
            top = mVideoView.getTop();
        int right = getRight() + dx;
        if (ismaxX)
            right = mVideoView.getRight();
        int bottom = getBottom() + dy;

        if (left < mVideoView.getLeft()) {
            left = mVideoView.getLeft();
            right = left + getWidth();
        }
        if (right > mVideoView.getRight()) {
            right = mVideoView.getRight();
            left = right - getWidth();
        }
        if (top < mVideoView.getTop()) {
            top = mVideoView.getTop();
            bottom = top + getHeight();
        }
        if (bottom > mVideoView.getBottom()) {
            bottom = mVideoView.getBottom();
            top = bottom - getHeight();
        }
        oriLeft = left;
        oriTop = top;
        oriRight = right;
        oriBottom = bottom;

    }

    private void top(int dy) {
        // The 200 px minimum height is checked after the video clamp, so when both apply the
        // minimum wins and the top can end above the video. With bottom 500 and top dragged to
        // 350, the height is 150 and top is reset to 300.
        oriTop += dy;
        // 限制顶部不能超过视频顶部
        if (oriTop < mVideoView.getTop()) {
            oriTop = mVideoView.getTop();
        }
        // 限制高度最小高度为200
        if (oriBottom - oriTop < 200) {
            oriTop = oriBottom - 200;
        }

    }

    private void bottom(int dy) {
        // The same order holds here: clamp to the video bottom, then push the bottom down to keep
        // at least 200 px of height.
        oriBottom += dy;//dy>0向下y轴增长，dy<0向上y轴减小
        // 限制bottom不能超过视频底部
        if (oriBottom > mVideoView.getBottom()) {
            oriBottom = mVideoView.getBottom();
        }
        if (oriBottom - oriTop < 200) {
            oriBottom = oriTop + 200;

        }
    }

    private void right(int dx) {
        // Limited to the video's right edge, then pushed out to keep a width of at least 200 px
        // from oriLeft.
        oriRight += dx;
        if (oriRight > mVideoView.getRight()) {
            oriRight = mVideoView.getRight();
        }
        if (oriRight - oriLeft < 200) {
            oriRight = oriLeft + 200;
        }
    }

    private void left(int dx) {
        // Limited to the video's left edge, then moved back so the width stays at least 200 px;
        // with oriRight 400 and left dragged to 250, left becomes 200.
        oriLeft += dx;
        if (oriLeft < mVideoView.getLeft()) {
            oriLeft = mVideoView.getLeft();
        }
        // 限制宽度的大小，最小200
        if (oriRight - oriLeft < 200) {
            oriLeft = oriRight - 200;
        }
    }

    /**
     * Corners are tested before edges, so a press inside both a top and a side band picks the
     * corner. The bands are touchAreaLength (5) px wide, measured against this view's width
     * and height. With a width of 600, x 597 gives RIGHT.
     */
    protected int getDirection(int x, int y) {
        int left = 0;
        int right = getWidth();
        int bottom = getHeight();
        int top = 0;
        // 左上
        if (x < touchAreaLength && y < touchAreaLength) {
            return LEFT_TOP;
        }
        // 右上
        if (y < touchAreaLength && ( right - left - x) < touchAreaLength) {
            return RIGHT_TOP;
        }

        // 左下
        if (x < touchAreaLength && (bottom - top - y) < touchAreaLength) {
            return LEFT_BOTTOM;
        }
        // 右下
        if ((right - left - x) < touchAreaLength && (bottom - top - y) < touchAreaLength) {
            return RIGHT_BOTTOM;
        }
        // 左边
        if (x < touchAreaLength) {
            return LEFT;
        }
        // 上边
        if (y < touchAreaLength) {
            return TOP;
        }
        // 右边
        if ((right - left - x) < touchAreaLength) {
            return RIGHT;
        }
        // 下边
        if ((bottom - top - y) < touchAreaLength) {
            return BOTTOM;
        }

        return CENTER;
    }

    /**
     * The left edge from the last press or move, which matches the left margin applied on that
     * move.
     */
    public int getOriLeft() {
        return oriLeft;
    }

    public int getOriTop() {
        return oriTop;
    }

    /**
     * Returns the stored release X, not a value set through setTranslationX.
     */
    @Override
    public float getTranslationX() {
        return translationX;
    }

    /**
     * Returns the release Y measured from the video's top, set only on ACTION_UP and 0 before the
     * first release.
     */
    @Override
    public float getTranslationY() {
        return translationY;
    }
}
