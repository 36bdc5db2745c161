/*
 * Shows five floating items, each a random icon above a bottle image, spread over five equal-width
 * columns at random heights inside a FrameLayout. The items drift upward once while their icons
 * spin, fade and pulse. onCreate works out column offsets and size constants from the screen
 * metrics and fills the icon map, then calls initView, which builds the items and starts their
 * animations. The refresh button clears the icon animations and calls initView again. Tapping an
 * item opens one popup and the add button opens another; both dim the activity window through
 * backgroundAlpha and restore it on dismiss, and onDestroy closes any popup still showing.
 */
package com.yf.nn.dynamic;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.yf.nn.R;
import com.yf.nn.overview.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AnimaActivity extends AppCompatActivity{
    /**
     * Screen size in pixels, read once in onCreate from the display metrics: the width sets the
     * five column offsets and the height sets the range of random vertical placement.
     */
    int mTotalWidth = 0;
    int mTotalHeight = 0;
    int  imgWidth = 0;
    int  imgHeight = 0;

    private LinearLayout itemLayout0;
    private LinearLayout itemLayout1;
    private LinearLayout itemLayout2;
    private LinearLayout itemLayout3;
    private LinearLayout itemLayout4;

    private ImageView icon0;
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;

    private ImageView bottle0;
    private ImageView bottle1;
    private ImageView bottle2;
    private ImageView bottle3;
    private ImageView bottle4;
    private LinearLayout refreash_button;
    private LinearLayout add_paper;

    private List<LinearLayout> linearLayoutList=new ArrayList<>();

    private Boolean isStart0=true;
    private Boolean isStart1=true;
    private Boolean isStart2=true;
    private Boolean isStart3=true;
    private Boolean isStart4=true;
    /**
     * Raw map from keys 10 to 14 to icon drawables; initView draws nextInt(5)+10, which always
     * lands on one of these five keys, so the lookup and the int unboxing never meet null.
     */
    private Map map=new HashMap();

    /**
     * Left margins of the five columns: y0 is the center of the first fifth of the screen width
     * minus 22dp, and each following offset adds one fifth of the width.
     */
    private int y0=0;
    private int y1=0;
    private int y2=0;
    private int y3=0;
    private int y4=0;
    /**
     * 160dp in pixels; it shrinks the random vertical range and is added to the rise distance of
     * every item's upward animation.
     */
    private int htemp;
    private Boolean isPauseAni=true;

    private Long pauseTime;

    /**
     * Kept as fields so onDestroy can dismiss whichever popup is still showing; each call to
     * getPaper or addPaper replaces the previous reference.
     */
    private PopupWindow driftViewPopWindow;
    private PopupWindow paperPopWindow;

    private android.view.animation.Animation translateAnimation;
    private android.view.animation.Animation translateAnimation1;
    private android.view.animation.Animation translateAnimation2;
    private android.view.animation.Animation translateAnimation3;
    private android.view.animation.Animation translateAnimation4;

    private ImageView head_img;
    private Button btn;


    /**
     * Container for the five items; initView looks it up again and empties it on every call.
     */
    private FrameLayout drift_Lay;
    /**
     * 77dp in pixels, subtracted from each random top margin before that margin is raised to at
     * least 20.
     */
    private int httemp=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drift_bottle);

        DisplayMetrics dm  = getApplicationContext().getResources().getDisplayMetrics();
        mTotalWidth = dm.widthPixels;
        mTotalHeight = dm.heightPixels;
        //初始化5个操作区域
        y0=mTotalWidth/5/2-UiUtils.dp2px(22,this);
        y1=y0+mTotalWidth/5;
        y2=y1+mTotalWidth/5;
        y3=y2+mTotalWidth/5;
        y4=y3+mTotalWidth/5;

        htemp= UiUtils.dp2px(160,this);
        httemp=UiUtils.dp2px(77,this);
        //水壶图片id  和随机id 匹配
        map.put(10,R.drawable.ktv_scene_ktv_icon);
        map.put(11,R.drawable.ktv_scene_luyinpeng_icon);
        map.put(12,R.drawable.ktv_scene_yanchanghui_icon);
        map.put(13,R.drawable.ktv_scene_yinyueting_icon);
        map.put(14,R.drawable.ktv_choose_adjust_yuanshen);
        // initView reads the column offsets, htemp, httemp and the map set above, so it has to run
        // after them.
        initView();
        refreash_button=(LinearLayout)findViewById(R.id.refreash_button);
        refreash_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the running icon animations before the views are dropped; initView then
                // builds five new items with fresh random icons, heights and durations.
                icon0.clearAnimation();
                icon1.clearAnimation();
                icon2.clearAnimation();
                icon3.clearAnimation();
                icon4.clearAnimation();
                drift_Lay.removeAllViews();
                initView();
            }
        });
        add_paper=(LinearLayout)findViewById(R.id.add_paper);
        add_paper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add popup over a dimmed window.
                addPaper();
            }
        });

    }

    //初始化漂流瓶数据
    private void initView() {
        // Emptied at the start so a refresh builds on an empty container.
        drift_Lay=(FrameLayout)findViewById(R.id.drift_Lay);
        drift_Lay.removeAllViews();
        itemLayout0=new LinearLayout(AnimaActivity.this);
        itemLayout0.setOrientation(LinearLayout.VERTICAL);
        itemLayout0.setGravity(Gravity.BOTTOM);
        itemLayout0.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        icon0=new ImageView(AnimaActivity.this);
        // This one 55dp-square LayoutParams object is shared by all five icons, and bottleParams
        // below (42dp by 18dp) by all five bottles, so editing either one changes every item.
        LinearLayout.LayoutParams itemParams0= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams0.setMargins(0,0,0,0);
        itemParams0.width=UiUtils.dp2px(55,this);
        itemParams0.height=UiUtils.dp2px(55,this);

        icon0.setLayoutParams(itemParams0);
        // One Random picks the icons and the animation durations; the vertical positions come from
        // Math.random instead.
        final Random random=new Random();
        int itk=random.nextInt(5)+10;
        icon0.setImageResource((int)map.get(itk));

        LinearLayout.LayoutParams bottleParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        bottleParams.setMargins(0,0,0,0);
        bottleParams.width=UiUtils.dp2px(42,this);
        bottleParams.height=UiUtils.dp2px(18,this);
        bottle0=new ImageView(AnimaActivity.this);
        bottle0.setLayoutParams(bottleParams);
        bottle0.setImageResource(R.drawable.bottle_icon);

        itemLayout0.addView(icon0);
        itemLayout0.addView(bottle0);

        LinearLayout.LayoutParams itemLayout_params1= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        int left0 = y0;
        // Top margin is a random value in [0, height - 160dp), shifted up by 77dp and raised to at
        // least 20. Example: height 1920, 160dp = 480px, 77dp = 231px; a random of 0.1 gives 144 -
        // 231 = -87, clamped to 20; a random of 0.5 gives 720 - 231 = 489.
        int top0 = (int) (Math.random() * (mTotalHeight - htemp)) - httemp;
        top0=top0<20?20:top0;
        // Logs the placement inputs and results under these tags.
        Log.i("mTotalWidth====",""+mTotalWidth);
        Log.i("y0====",""+y0);
        Log.i("httemp====",""+httemp);
        Log.i("left0====",""+left0);
        Log.i("top0====",""+top0);
        itemLayout_params1.setMargins(left0, top0, 20, 20);//4个参数按顺序分别是左上右下
        itemLayout_params1.gravity= Gravity.CENTER;
        itemLayout0.setLayoutParams(itemLayout_params1);
        drift_Lay.addView(itemLayout0);
        // A tap on any of the five items shows a toast with its index and opens the bottle popup
        // through getPaper.
        itemLayout0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(AnimaActivity.this,"0",Toast.LENGTH_SHORT).show();
                getPaper();
            }
        });
        //------------------------------
        itemLayout1=new LinearLayout(AnimaActivity.this);
        itemLayout1.setOrientation(LinearLayout.VERTICAL);
        itemLayout1.setGravity(Gravity.BOTTOM);
        itemLayout1.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        icon1=new ImageView(AnimaActivity.this);
        icon1.setLayoutParams(itemParams0);
        int itk1=random.nextInt(5)+10;
        icon1.setImageResource((int)map.get(itk1));
        itemLayout1.addView(icon1);

        bottle1=new ImageView(AnimaActivity.this);
        bottle1.setLayoutParams(bottleParams);
        bottle1.setImageResource(R.drawable.bottle_icon);

        itemLayout1.addView(bottle1);

        LinearLayout.LayoutParams itemLayout_params2= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        int left1 = y1;
        int top1 = (int) ((mTotalHeight-htemp)*(Math.random()));
        top1=top1-httemp;
        top1=top1<20?20:top1;
        Log.i("y1====",""+y1);
        Log.i("top1====",""+top1);
        itemLayout_params2.setMargins(left1, top1, 20, 20);//4个参数按顺序分别是左上右下
        itemLayout_params2.gravity= Gravity.CENTER;
        itemLayout1.setLayoutParams(itemLayout_params2);
        drift_Lay.addView(itemLayout1);
        itemLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPaper();
                Toast.makeText(AnimaActivity.this,"1",Toast.LENGTH_SHORT).show();
            }
        });
        //------------------------------
        icon2=new ImageView(AnimaActivity.this);
        icon2.setLayoutParams(itemParams0);
        int itk2=random.nextInt(5)+10;
        icon2.setImageResource((int)map.get(itk2));
        itemLayout2=new LinearLayout(AnimaActivity.this);
        itemLayout2.setOrientation(LinearLayout.VERTICAL);
        itemLayout2.setGravity(Gravity.BOTTOM);
        itemLayout2.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        itemLayout2.addView(icon2);


        bottle2=new ImageView(AnimaActivity.this);
        bottle2.setLayoutParams(bottleParams);
        bottle2.setImageResource(R.drawable.bottle_icon);
        itemLayout2.addView(bottle2);

        LinearLayout.LayoutParams itemLayout_params3= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        int left2 = y2;
        int top2 = (int) ((mTotalHeight-htemp)*(Math.random()));
        top2=top2-httemp;
        top2=top2<20?20:top2;
        Log.i("y2====",""+y2);
        Log.i("top2====",""+top2);
        itemLayout_params3.setMargins(left2, top2, 20, 20);//4个参数按顺序分别是左上右下
        itemLayout_params3.gravity= Gravity.CENTER;
        itemLayout2.setLayoutParams(itemLayout_params3);
        drift_Lay.addView(itemLayout2);
        itemLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPaper();
                Toast.makeText(AnimaActivity.this,"2",Toast.LENGTH_SHORT).show();
            }
        });
        //------------------------------
        icon3=new ImageView(AnimaActivity.this);
        icon3.setLayoutParams(itemParams0);
        int itk3=random.nextInt(5)+10;
        icon3.setImageResource((int)map.get(itk3));
        itemLayout3=new LinearLayout(AnimaActivity.this);
        itemLayout3.setOrientation(LinearLayout.VERTICAL);
        itemLayout3.setGravity(Gravity.BOTTOM);
        itemLayout3.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        itemLayout3.addView(icon3);


        bottle3=new ImageView(AnimaActivity.this);
        bottle3.setLayoutParams(bottleParams);
        bottle3.setImageResource(R.drawable.bottle_icon);
        itemLayout3.addView(bottle3);

        LinearLayout.LayoutParams itemLayout_params4= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        int left3 = y3;
        int top3 = (int) ((mTotalHeight-htemp)*(Math.random()));
        top3=top3-httemp;
        top3=top3<20?20:top3;
        Log.i("y3====",""+y3);
        Log.i("top3====",""+top3);
        itemLayout_params4.setMargins(left3, top3, 20, 20);//4个参数按顺序分别是左上右下
        itemLayout_params4.gravity= Gravity.CENTER;
        itemLayout3.setLayoutParams(itemLayout_params4);
        drift_Lay.addView(itemLayout3);
        itemLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPaper();
                Toast.makeText(AnimaActivity.this,"3",Toast.LENGTH_SHORT).show();
            }
        });
        //------------------------------
        icon4=new ImageView(AnimaActivity.this);
        icon4.setLayoutParams(itemParams0);
        int itk4=random.nextInt(5)+10;
        icon4.setImageResource((int)map.get(itk4));
        itemLayout4=new LinearLayout(AnimaActivity.this);
        itemLayout4.setOrientation(LinearLayout.VERTICAL);
        itemLayout4.setGravity(Gravity.BOTTOM);
        itemLayout4.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        itemLayout4.addView(icon4);


        bottle4=new ImageView(AnimaActivity.this);
        bottle4.setLayoutParams(bottleParams);
        bottle4.setImageResource(R.drawable.bottle_icon);
        itemLayout4.addView(bottle4);

        LinearLayout.LayoutParams itemLayout_params5= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        int left4 = y4;
        int top4 = (int) ((mTotalHeight-htemp)*(Math.random()));
        top4=top4-httemp;
        top4=top4<20?20:top4;
        // The last column gets zero right and bottom margins, where the other four get 20.
        itemLayout_params5.setMargins(left4, top4, 0, 0);//4个参数按顺序分别是左上右下
        itemLayout_params5.gravity= Gravity.CENTER;
        itemLayout4.setLayoutParams(itemLayout_params5);
        drift_Lay.addView(itemLayout4);
        itemLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPaper();
                Toast.makeText(AnimaActivity.this,"4",Toast.LENGTH_SHORT).show();
            }
        });
        // shareInterpolator is true, so the linear interpolator set below applies to all three
        // child animations.
        AnimationSet animationSet=new AnimationSet(true);
        AnimatorSet animatorSet=new AnimatorSet();


        // Two counter-clockwise turns about the icon's center every 10 seconds, repeated without
        // end.
        RotateAnimation rotateAnimation = new RotateAnimation(0,   -720,//整圈旋转
         Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
         rotateAnimation.setRepeatCount(Animation.INFINITE);// 设置循环播放的次数
         rotateAnimation.setDuration(10000);
        // Opacity and scale both swing between 80% and 100% over 2 seconds and reverse each cycle,
        // which makes the icon pulse.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f,1f);
        alphaAnimation.setRepeatCount(Animation.INFINITE);// 设置循环播放的次数

        alphaAnimation.setInterpolator(new LinearInterpolator());// 增加动画效果
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setDuration(2000);

        ScaleAnimation scaleAnim = new
        ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setRepeatCount(Animation.INFINITE);
        scaleAnim.setFillAfter(true);
        scaleAnim.setFillBefore(true);
        scaleAnim.setRepeatMode(Animation.REVERSE);
        scaleAnim.setDuration(2000);



        animationSet.addAnimation(rotateAnimation);//将旋转动画添加到AnimationSet中
        animationSet.setInterpolator(new LinearInterpolator());// 增加动画效果
        animationSet.addAnimation(alphaAnimation);//将透明度动画添加到AnimationSet中
        animationSet.addAnimation(scaleAnim);//将缩放动画添加到AnimationSet中
        // Each item rises from where it was laid out by its own top margin plus 160dp. Example: a
        // top of 489 with 160dp = 480px animates translationY from 0 to -969.
        ObjectAnimator anim0 = ObjectAnimator.ofFloat(itemLayout0,"translationY",0,-(top0+htemp));
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(itemLayout1,"translationY",0,-(top1+htemp));
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(itemLayout2,"translationY",0,-(top2+htemp));
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(itemLayout3,"translationY",0,-(top3+htemp));
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(itemLayout4,"translationY",0,-(top4+htemp));
        // Each rise plays once, and the item stays at its final offset until initView rebuilds it.
        anim0.setRepeatCount(0);
        anim1.setRepeatCount(0);
        anim2.setRepeatCount(0);
        anim3.setRepeatCount(0);
        anim4.setRepeatCount(0);
        // nextInt(4) yields 0 to 3, so each item independently rises over 3, 4, 5 or 6 seconds.
        anim0.setDuration((3+random.nextInt(4))*1000);
        anim1.setDuration((3+random.nextInt(4))*1000);
        anim2.setDuration((3+random.nextInt(4))*1000);
        anim3.setDuration((3+random.nextInt(4))*1000);
        anim4.setDuration((3+random.nextInt(4))*1000);
        // Each playTogether call adds its animator to the set, so start() launches all five rises
        // at the same moment, and each one ends on its own duration.
        animatorSet.playTogether(anim0);
        animatorSet.playTogether(anim1);
        animatorSet.playTogether(anim2);
        animatorSet.playTogether(anim3);
        animatorSet.playTogether(anim4);
        animatorSet.start();
        // One AnimationSet instance is handed to all five icons.
        icon0.startAnimation(animationSet);
        icon1.startAnimation(animationSet);
        icon2.startAnimation(animationSet);
        icon3.startAnimation(animationSet);
        icon4.startAnimation(animationSet);


    }
    /**
     * 添加漂流瓶
     */
    private void addPaper() {
        // Inflated with no parent because the PopupWindow hosts the view; apart from this content
        // layout, addPaper follows the same steps as getPaper.
        View contentView = LayoutInflater.from(AnimaActivity.this).inflate(R.layout.drift_bottle_paperpop, null);
        // The true argument makes the popup focusable, so it takes input while shown.
        paperPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        double height = wm.getDefaultDisplay().getHeight();
        // Width is the display width minus 40dp, which leaves 20dp on each side once the popup is
        // centered.
        double width = wm.getDefaultDisplay().getWidth()-UiUtils.dp2px(40,this);
        paperPopWindow.setWidth(new Double(width).intValue());
        // Fully transparent background, so only the inflated layout is visible.
        paperPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Dims the activity window to half opacity while the popup is up; the dismiss listener
        // below sets it back to 1.0.
        backgroundAlpha(this, 0.5f);
        // The decor view supplies the window to attach to; Gravity.CENTER with zero offsets
        // centers the popup on screen.
        paperPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        paperPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(AnimaActivity.this, 1.0f);
            }
        });
    }


    /**
     * 取漂流瓶
     */
    private void getPaper() {
        // Reached from a tap on any of the five items; it shows the bottle-view layout through the
        // same steps addPaper uses.
        View contentView = LayoutInflater.from(AnimaActivity.this).inflate(R.layout.drift_bottle_pop, null);
        driftViewPopWindow = new PopupWindow(contentView,
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        double height = wm.getDefaultDisplay().getHeight();
        double width = wm.getDefaultDisplay().getWidth()-UiUtils.dp2px(40,this);
        driftViewPopWindow.setWidth(new Double(width).intValue());

        driftViewPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        backgroundAlpha(this, 0.5f);
        driftViewPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        driftViewPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(AnimaActivity.this, 1.0f);
            }
        });
    }

    //设置Activity的透明度
    public void backgroundAlpha(Activity context, float bgAlpha){
        // Edits to the attribute object take effect only when they are passed back through
        // setAttributes below; 0.5 makes the whole activity window half transparent, and 1.0
        // restores it.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = bgAlpha;

        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(params);
    }

    @Override
    protected void onDestroy() {
        // Closes popups that are still showing, so their windows are not left attached to the
        // activity being destroyed.
        if (paperPopWindow != null && paperPopWindow.isShowing()) {
            paperPopWindow.dismiss();
        }
        if (driftViewPopWindow != null && driftViewPopWindow.isShowing()) {
            driftViewPopWindow.dismiss();
        }
        super.onDestroy();
        finish();
    }
}
