/*
 * Shows an image that the user moves with one finger and resizes with two. setImagePathBitmap sets
 * the image and a starting size, and onMeasure reports exactly that size. Touches then either
 * change the translation or multiply the size and request a new layout. The only constructor takes
 * the maximum sizes, so the view is built in code.
 */
package com.yf.nn.showUserInfo.videocutappendtest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.yf.nn.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 贴在视频上的图片：单指拖动（translation 即在视频上的位置），双指缩放
 */
public class ZoomImageView extends ImageView {
    private final int maxWidth, maxHeight;
    private float currentW, currentH;
    private float lastX, lastY, lastDist;

    public ZoomImageView(Context context, AttributeSet attrs, int maxWidth, int maxHeight) {
        super(context, attrs);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        setScaleType(ScaleType.FIT_XY);
    }

    /**
     * 显示 path 的图片（没有时先放入应用自带的贴图），按 scale 缩放，最大为视频宽高的三分之一
     */
    public void setImagePathBitmap(String path, float scale) {
        File file = new File(path);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            // When no file exists at the path, the bundled drawable's raw bytes are written there
            // first. If that fails, decodeFile returns null and the view is left unchanged.
            try (InputStream in = getResources().openRawResource(R.drawable.im_xt_logo); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        setImageBitmap(bitmap);
        currentW = bitmap.getWidth() * scale;
        currentH = bitmap.getHeight() * scale;
        if (maxWidth > 0 && currentW > maxWidth / 3f) {
            currentH = currentH * maxWidth / 3f / currentW;
            // Example: a 600×400 bitmap at scale 1 with maxWidth 900 and maxHeight 600 becomes
            // 300×200. The width is cut to 300 and the height follows; 200 does not exceed 200, so
            // the height cap does nothing. A max of 0 or less skips its cap.
            currentW = maxWidth / 3f;
        }
        if (maxHeight > 0 && currentH > maxHeight / 3f) {
            currentW = currentW * maxHeight / 3f / currentH;
            currentH = maxHeight / 3f;
        }
        requestLayout();
    }

    public float getCurrentW() {
        return currentW;
    }

    public float getCurrentH() {
        return currentH;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) currentW, (int) currentH);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDist = distance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Picks pointer 1 when pointer 0 lifts, and pointer 0 otherwise. Adding the
                // event's raw-minus-local offset turns that finger's position into screen
                // coordinates, so the next one-finger move continues from it without a jump.
                int remain = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remain) + event.getRawX() - event.getX();
                lastY = event.getY(remain) + event.getRawY() - event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float dist = distance(event);
                    // The size is multiplied by the distance ratio, so going from 100 to 120
                    // pixels grows it by 1.2. The zero check avoids dividing by zero, and pinched
                    // sizes are not held to the one-third cap.
                    if (lastDist > 0 && dist > 0) {
                        currentW *= dist / lastDist;
                        currentH *= dist / lastDist;
                        requestLayout();
                    }
                    lastDist = dist;
                } else {
                    // Screen coordinates are used because the view itself moves during the drag,
                    // which would shift local coordinates.
                    setTranslationX(getTranslationX() + event.getRawX() - lastX);
                    setTranslationY(getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
