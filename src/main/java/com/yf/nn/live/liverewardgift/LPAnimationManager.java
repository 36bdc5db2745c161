/*
 * Shows gift rows in one shared container for a few seconds each, using static state that every
 * caller shares. Call init and addGiftContainer before messages are expected: addAnimalMessage
 * only queues work on the main looper, and the row is dropped if either value is still null when
 * the work runs. Each queued message builds a row, appends it to the container, fades it in, and
 * schedules its own removal after SHOW_MS. release cancels every pending post, both rows not yet
 * built and removals not yet run, then clears the container and both references.
 */
package com.yf.nn.live.liverewardgift;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Shows each gift as a row ("A 送给 B 火箭 x10") in the room's gift container for a few seconds.
 */
public class LPAnimationManager {
    /**
     * How long a row stays, counted from when it is added, so the 300 ms fade-in is included.
     */
    private static final long SHOW_MS = 3000;
    private static Context context;
    private static LinearLayout container;
    /**
     * Bound to the main looper so callers on any thread get their view work done on the UI thread;
     * it also holds the pending removals that release cancels.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void addGiftContainer(LinearLayout layout) {
        container = layout;
    }

    public static void addAnimalMessage(final AnimMessage msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the post runs, not when it was queued, so a release in between
                // silently drops the message.
                if (context == null || container == null) {
                    return;
                }
                final LinearLayout row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setBackgroundColor(0x66000000);
                // 32 dp converted to pixels for the square avatar, e.g. density 2.0 gives 64 px.
                int size = (int) (32 * context.getResources().getDisplayMetrics().density);
                // With a null or empty headUrl no image view is added and the row holds only the
                // text.
                if (!TextUtils.isEmpty(msg.headUrl)) {
                    ImageView head = new ImageView(context);
                    Glide.with(context).load(msg.headUrl).into(head);
                    row.addView(head, new LinearLayout.LayoutParams(size, size));
                }
                TextView text = new TextView(context);
                text.setTextColor(Color.WHITE);
                text.setText(msg.userName + " 送给 " + msg.receiver + " " + msg.giftName + " x" + msg.giftNum);
                row.addView(text);
                container.addView(row);
                AlphaAnimation in = new AlphaAnimation(0f, 1f);
                in.setDuration(300);
                row.startAnimation(in);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The removal can run after release has nulled the container, hence the
                        // check.
                        if (container != null) {
                            container.removeView(row);
                        }
                    }
                }, SHOW_MS);
            }
        });
    }

    public static void release() {
        // A null token removes every pending post on this handler, both queued rows and scheduled
        // removals.
        handler.removeCallbacksAndMessages(null);
        if (container != null) {
            container.removeAllViews();
        }
        container = null;
        context = null;
    }
}
