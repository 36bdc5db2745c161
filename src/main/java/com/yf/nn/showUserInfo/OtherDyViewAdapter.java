/*
 * Binds a list of NearbyMessage entries to ListView rows for a user's moment feed. Each row is
 * either a moment row or a TTNativeExpressAd express ad row. A moment row shows an avatar, text,
 * like and comment counts, a video player or an image grid, an inline comment list and a delete
 * button on the user's own posts. Like, comment and delete taps come back to onClick, which reads
 * the row position stored in the tapped view's tag. Like and delete POST JSON on a background
 * thread and return through mHandler, which changes the shared datas list and calls
 * notifyDataSetChanged.
 */
package com.yf.nn.showUserInfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.assninegridview.DemoBean;
import com.yf.nn.dynamic.assninegridview.MyNineVieeAdapter;
import com.yf.nn.dynamic.comments.CommentsDetailActivity;
import com.yf.nn.dynamic.comments.adapter.CommnetListAdapter;
import com.yf.nn.dynamic.entity.NearbyMessage;
import com.yf.nn.dynamic.photoview.ImagePagerActivity;
import com.yf.nn.dynamic.toutiao.dialog.DislikeDialog;
import com.yf.nn.dynamic.toutiao.utils.TToast;
import com.yf.nn.dynamic.xlistview.XListView;
import com.yf.nn.showUserInfo.shortvideoplay.ViewPagerLayoutManagerActivity;
import com.yf.nn.util.NetUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the JCVideoPlayerStandard full-play callback. Every moment row's player is given
 * this adapter, so a full-play request arrives at onClickVideo.
 */
public class OtherDyViewAdapter extends BaseAdapter implements View.OnClickListener, JCVideoPlayerStandard.FullPlayVideoInterface {
    /**
     * View type ids must stay within 0..getViewTypeCount()-1, so the six values 0 to 5 match the
     * count of 6 returned below.
     */
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    private static final int ITEM_VIEW_TYPE_GROUP_PIC_AD = 1;
    private static final int ITEM_VIEW_TYPE_SMALL_PIC_AD = 2;
    private static final int ITEM_VIEW_TYPE_LARGE_PIC_AD = 3;
    private static final int ITEM_VIEW_TYPE_VIDEO = 4;
    private static final int ITEM_VIEW_TYPE_VERTICAL_IMG = 5;
    private Context context;
    private Context mContext;
    private List<NearbyMessage> datas;
    /**
     * Shared across getView calls. It only ever holds the holder of the moment row bound most
     * recently.
     */
    MyViewHolder myViewHolder = null;
    private Surface mSurface;
    private MHandler mHandler;
    private MyClickListener mListener;
    /**
     * Maps each ad row holder to the download listener attached last. Weak keys let entries go
     * once a holder is no longer referenced. The listener's isValid compares itself against this
     * map.
     */
    private Map<AdViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap;
    private List<TTNativeExpressAd> mData;
    private int mVideoCount = 0;
    String isDolikesucc;

    /**
     * Used only by play(). The moment rows use the JCVideoPlayerStandard in each holder instead.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * The player of the video row bound last. startVideo and the position-0 auto-start act on this
     * player.
     */
    JCVideoPlayerStandard mVideoView;
    private ImageView videoImageTemp;
    /**
     * getView runs many times for position 0 while scrolling. This flag limits the automatic start
     * of the first video to the first bind only.
     */
    private boolean mFirstVideoStarted;

    /**
     * The Handler is created with the no-argument constructor, so it uses the looper of the
     * calling thread. The adapter must be built on the main thread so that mHandler's list changes
     * run there. Elsewhere context is cast to ShowUserInfoOtherActivity and to Activity, so it
     * must be that activity.
     */
    public OtherDyViewAdapter(Context context, List<NearbyMessage> datas, MyClickListener mListener) {
        mHandler = new MHandler();
        mTTAppDownloadListenerMap = new WeakHashMap<>();
        this.context = context;
        this.datas = datas;
        this.mListener = mListener;
    }

    /**
     * Keeps the given list itself rather than a copy. removeAd and MHandler later remove entries
     * from this same list.
     */
    public void setDatas(List<NearbyMessage> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * 集合元素数量
     */
    @Override
    public int getCount() {

        // A null list yields zero rows instead of an exception.
        return datas != null ? datas.size() : 0;
    }

    /**
     * 获取集合某个对象
     */
    @Override
    public NearbyMessage getItem(int position) {
        // No bounds check. The position must be in range of datas.
        return datas.get(position);
    }

    /**
     * 获取集合某个对象ID
     */
    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so row ids carry no meaning for this adapter.
        return 0;
    }

    /**
     * 视图类型数量
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // A row without an ad is a normal row. For an ad, the image mode selects the type: 2 gives
        // small, 3 large, 4 group, 5 video and 16 vertical. Any other mode shows an error toast
        // and falls back to the large-picture type, so an ad row never gets ITEM_VIEW_TYPE_NORMAL.
        NearbyMessage nearbyMessage = getItem(position);
        TTNativeExpressAd ad = null;
        if (nearbyMessage.gettTNativeExpressAd() != null) {
            ad = nearbyMessage.gettTNativeExpressAd();
        }
        if (ad == null) {
            return ITEM_VIEW_TYPE_NORMAL;
        }
        if (ad.getImageMode() == 2) {

            return ITEM_VIEW_TYPE_SMALL_PIC_AD;
        } else if (ad.getImageMode() == 3) {

            return ITEM_VIEW_TYPE_LARGE_PIC_AD;
        } else if (ad.getImageMode() == 4) {

            return ITEM_VIEW_TYPE_GROUP_PIC_AD;
        } else if (ad.getImageMode() == 5) {

            return ITEM_VIEW_TYPE_VIDEO;
        } else if (ad.getImageMode() == 16) {

            return ITEM_VIEW_TYPE_VERTICAL_IMG;
        } else
            TToast.show(context, "图片展示样式错误");
        return ITEM_VIEW_TYPE_LARGE_PIC_AD;
    }

    /**
     * Simulates a tap on the start button of the most recently bound video row. It does nothing
     * until some video row has been bound.
     */
    public void startVideo() {
        if (mVideoView != null) {
            mVideoView.startButton.performClick();
        }

    }

    /**
     * 加载数据（刷新和加载数据） 展示普通数据和广告数据
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {

        // getItemViewType returns one of the five ad types whenever ad is non-null, so every ad
        // row is rendered by getVideoView.
        TTNativeExpressAd ad = this.getItem(position).gettTNativeExpressAd();
        if (ad != null) {
            int type = getItemViewType(position);//当前广告的展示类型
            if (type == ITEM_VIEW_TYPE_GROUP_PIC_AD || type == ITEM_VIEW_TYPE_SMALL_PIC_AD || type == ITEM_VIEW_TYPE_LARGE_PIC_AD
                    || type == ITEM_VIEW_TYPE_VIDEO || type == ITEM_VIEW_TYPE_VERTICAL_IMG) {//广告类型

                return getVideoView(convertView, parentView, ad);
            }

        } else {
            // A recycled view is only reused for a row of the same view type, so convertView here
            // always carries a MyViewHolder tag. The lookups are done once per inflated view.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.im_mydyview_recyclerview, parentView, false);
                myViewHolder = new MyViewHolder(convertView);
                convertView.setTag(myViewHolder);
                myViewHolder.like_count.setTag(myViewHolder);
                // Registers this adapter with the row's player, so its full-play action reaches
                // onClickVideo.
                myViewHolder.videoView.setFullPlayVideoInterface(this);

            } else {
                myViewHolder = (MyViewHolder) convertView.getTag();
            }

            // The listener is recreated on every bind so it captures the current position. Without
            // that, a recycled row would open the profile of the user it showed before.
            myViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, ShowUserInfoActivity.class);
                    intent.putExtra("uid", String.valueOf(datas.get(position).getUid()));
                    context.startActivity(intent);
                }
            });

            myViewHolder.textView1.setText(datas.get(position).getTheme());
            myViewHolder.textView2.setText(datas.get(position).getAge() + "岁");
            myViewHolder.textView3.setText(datas.get(position).getPersonalstatement());
            myViewHolder.comment_count.setText(String.valueOf(datas.get(position).getComment_count()));
            myViewHolder.like_count.setText(String.valueOf(datas.get(position).getLike_count()));
            myViewHolder.likeImage.setImageResource(datas.get(position).getLikeImage());
            myViewHolder.im_publishdy_time.setText(datas.get(position).getPubtime());
            myViewHolder.im_publishdy_distance.setText(datas.get(position).getAdress());
            // An isShowGpsInfo value of 1 hides the distance. Any other value shows it. Both
            // branches set visibility because the row view may be recycled.
            if(datas.get(position).getIsShowGpsInfo() == 1){
                myViewHolder.im_publishdy_distance.setVisibility(View.GONE);
            } else {
                myViewHolder.im_publishdy_distance.setVisibility(View.VISIBLE);
            }
            myViewHolder.im_publishdy_read.setText(datas.get(position).getReadnum());
            // The VIP badge and its grade number appear only for a grade above zero.
            if (datas.get(position).getGrade() > 0) {
                myViewHolder.vipShow.setVisibility(View.VISIBLE);
                myViewHolder.vip_text.setText(String.valueOf(datas.get(position).getGrade()));
            } else {
                myViewHolder.vipShow.setVisibility(View.GONE);
            }


            // Only the value "男" gets an icon. Any other value clears the drawable, so a recycled
            // row keeps no stale icon.
            if ("男".equals(datas.get(position).getSex())) {
                myViewHolder.sex_icon.setImageResource(R.drawable.man_icon);
            } else {
                myViewHolder.sex_icon.setImageDrawable(null);
            }
            // A null or blank avatar URL skips ImageLoader and shows the default avatar for the
            // row's sex. A real URL shows the logo while loading and on failure.
            if(datas.get(position).getImgheadUrl()!=null && !"".equals(datas.get(position).getImgheadUrl().trim())){

                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.im_xt_logo)
                        .showImageOnFail(R.drawable.im_xt_logo)
                        .showImageForEmptyUri(R.drawable.im_default_nan_headimg) //设置图片Uri为空或是错误的时候显示的图片
                        .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
                        .build();

                ImageLoader.getInstance().displayImage(datas.get(position).getImgheadUrl(), myViewHolder.imageView, options);
            }else{
                if ("男".equals(datas.get(position).getSex())) {
                    myViewHolder.imageView.setImageResource(R.drawable.im_default_nan_headimg);
                }else{
                    myViewHolder.imageView.setImageResource(R.drawable.im_default_nv_headimg);
                }
            }

            // A non-empty video path makes this a video row. The image grid is hidden and the
            // video container is forced to 150 by 255 dp.
            if (datas.get(position).getVideoPathPre() != null && datas.get(position).getVideoPathPre().length() > 0) {
                myViewHolder.gridview.setVisibility(View.GONE);
                final RelativeLayout svideo = convertView.findViewById(R.id.svideo);

                ViewGroup.LayoutParams para = svideo.getLayoutParams();
                // For example, at a density of 3.0, 255 dp becomes 765 px and 150 dp becomes 450
                // px.
                para.height = dip2px(context, 255);// 高度，单位是dp，通过dip2px转换（在下面）
                para.width = dip2px(context, 150);// 宽度，单位是dp，通过dip2px转换（在下面）
                svideo.setLayoutParams(para);
                svideo.setVisibility(View.VISIBLE);
                myViewHolder.videoView.setVisibility(View.VISIBLE);
                // Records this row's player as the current one, so startVideo and the auto-start
                // below act on it.
                mVideoView = myViewHolder.videoView;
                videoImageTemp = mVideoView.startButton;

                mVideoView.setFocusable(true);
                mVideoView.setFocusableInTouchMode(false);
                mVideoView.requestFocus();
                // The position goes in as the last argument. onClickVideo later reads a string as
                // an index into datas.
                mVideoView.setUp(datas.get(position).getVideoPathPre(), 0,
                        "我的视频啊", position);
                // The thumbnail load is skipped once the activity is finishing, so no Glide
                // request starts for an activity on its way out.
                if (context != null && !((ShowUserInfoOtherActivity) context).isFinishing()) {
                    if (!"".equals(datas.get(position).getPreVFImgPath())) {
                        Glide.with(context).load(datas.get(position).getPreVFImgPath()).into(mVideoView.thumbImageView);
                    } else {
                        Glide.with(context).load("").into(mVideoView.thumbImageView);
                    }

                }
                // Only position 0 auto-plays, and only the first time it is bound. The flag is
                // never reset, so refreshing the list does not start it again.
                if (position == 0 && !mFirstVideoStarted) {
                    mFirstVideoStarted = true;
                    mVideoView.startButton.performClick();

                }
            } else {
                // An image row hides the video container and player. The grid appears only when
                // getmDatas holds at least one bean, and it gets a fresh vertical adapter on each
                // bind.
                myViewHolder.gridview.setVisibility(View.VISIBLE);
                RelativeLayout svideo = convertView.findViewById(R.id.svideo);
                svideo.setVisibility(View.GONE);
                myViewHolder.videoView.setVisibility(View.GONE);
                List<DemoBean> demoBeans = datas.get(position).getmDatas();
                if (demoBeans == null || demoBeans.size() == 0) {
                    myViewHolder.gridview.setVisibility(View.GONE);
                } else {
                    myViewHolder.gridview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    MyNineVieeAdapter myNineVieeAdapter = new MyNineVieeAdapter(context, datas.get(position).getmDatas(), null);
                    myViewHolder.gridview.setAdapter(myNineVieeAdapter);
                }
            }

            // A row without comments hides the nested list. Otherwise the list is sized to the
            // total height of its items, so it shows every comment inside the outer row without
            // scrolling.
            List<Map<String, Object>> list1 = datas.get(position).getList();
            if (list1 == null || list1.size() == 0) {
                myViewHolder.listView.setVisibility(View.GONE);
            } else {
                myViewHolder.listView.setVisibility(View.VISIBLE);
                CommnetListAdapter commentAdapter = new CommnetListAdapter(context, list1);
                myViewHolder.listView.setAdapter(commentAdapter);
                setListViewHeightBasedOnChildren(myViewHolder.listView);
            }

            // The clicked views carry their row position as an Integer tag. onClick, doLikes and
            // deleteFollow cast that tag back to find the NearbyMessage.
            myViewHolder.likeImage.setOnClickListener(this);
            myViewHolder.comment_image.setOnClickListener(this);
            myViewHolder.comment_image.setTag(Integer.valueOf(position));
            myViewHolder.likeImage.setTag(Integer.valueOf(position));
            if (datas.get(position).getUid() != DemoDBManager.getInstance().getUserLocal().getId()) {  //如果是本人的动态，显示删除按钮
                myViewHolder.delete_follow.setVisibility(View.GONE);
            } else {
                myViewHolder.delete_follow.setVisibility(View.VISIBLE);
                myViewHolder.delete_follow.setOnClickListener(this);
                myViewHolder.delete_follow.setText("删除");
            }
            // The tag is set in both branches, so a recycled row never keeps the position of an
            // earlier row.
            myViewHolder.delete_follow.setTag(Integer.valueOf(position));
        }

        return convertView;
    }


    //如果要播放，得直接调用这个函数
    public void play() {
        // Resets the player and prepares the source asynchronously. Playback starts only in
        // onPrepared. The volume is set to 0,0, so playback is muted.
        try {

            mMediaPlayer.reset();
            mMediaPlayer.setDataSource("https://ali-v4d.xiaoying.tv/20181027/zfll0y/3zlmkoU574.mp4");
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setVolume(0, 0);

            // 异步准备。当MediaPlayer调用prepare后必会调用
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //准备完成后开始播放
                    mMediaPlayer.start();
                }
            });

            mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
            // 缓冲回调接口
            mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {

                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Measures each item with an unspecified spec to get its natural height. It adds one divider
     * between each pair of items, plus 10 px. For example, 3 items of 40 px with a 2 px divider
     * give 120 + 2·2 + 10 = 134 px. A null adapter leaves the height untouched.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = params.height + 10;
        listView.setLayoutParams(params);
    }

    /**
     * Refreshes only the like count of one row without rebinding the list. The list position is
     * turned into a child index by subtracting the first visible position: index 7 with 5 visible
     * first gives child 2. The row must be visible, or getChildAt finds no view.
     */
    public void update(int index, XListView mlistview) {
        View view = mlistview.getChildAt(index - mlistview.getFirstVisiblePosition());
        MyViewHolder holder = (MyViewHolder) view.getTag();
        holder.like_count = view.findViewById(R.id.like_count);
        setData(holder, index);
    }

    /**
     * Reads the count from datas, so the model must already hold the new value before this is
     * called.
     */
    public void setData(MyViewHolder holder, int index) {
        holder.like_count.setText(String.valueOf(datas.get(index).getLike_count()));
    }

    public void onScrollStateChange(View view, List<Integer> visibleIds) {
    }

    public void stopPlayOnScroll(View playView) {
    }

    public interface MyClickListener {
        void clickListener(View v);
    }// 自定义接口
/**
 * Gson target for the like response. Only its result string is read, to tell a new like from a
 * removed one.
 */
protected class LikeResult{
    String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
    //获取手机密度，dp转px
    private int dip2px(Context context, float dpValue) {
        // Converts dp to px with the display density. The int cast truncates, so 10.5 px becomes
        // 10.
        return (int) TypedValue.
                applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        dpValue, context.getResources().getDisplayMetrics());
    }

    //打开图片浏览页
    protected void imageBrower(int position, ArrayList<Integer> urls) {
        // Opens ImagePagerActivity, passing the list under "image_urls" and the start index under
        // "image_index".
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }


    /**
     * Holds the moment row's views so each findViewById runs once per inflated row. It extends
     * RecyclerView.ViewHolder but is used here only as a ListView row tag.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView textView1;
        public TextView textView2;
        public TextView textView3;
        public RecyclerView gridview;
        public ListView listView;
        public ImageView likeImage;
        public ImageView comment_image;
        public ImageView sex_icon;
        public TextView like_count;
        public TextView comment_count;
        public TextView delete_follow;
        public JCVideoPlayerStandard videoView;
        public TextView im_publishdy_time;
        public TextView im_publishdy_distance;
        public TextView im_publishdy_read;
        public LinearLayout vipShow;
        public  TextView vip_text;

        MyViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.image1);
            textView1 =  view.findViewById(R.id.text1);
            textView2 =  view.findViewById(R.id.text2);
            textView3 =  view.findViewById(R.id.text3);
            vip_text =  view.findViewById(R.id.vip_text);
            gridview =  view.findViewById(R.id.gridviewcircle);
            videoView = view.findViewById(R.id.rl_dy_video_content);
            listView =  view.findViewById(R.id.comment_list);
            likeImage =  view.findViewById(R.id.likeImage);
            comment_image =  view.findViewById(R.id.comment_image);
            like_count =  view.findViewById(R.id.like_count);
            sex_icon  =  view.findViewById(R.id.sex_icon);
            comment_count =  view.findViewById(R.id.comment_count);
            delete_follow = view.findViewById(R.id.delete_follow);
            im_publishdy_time = view.findViewById(R.id.im_publishdy_time);
            im_publishdy_distance = view.findViewById(R.id.im_publishdy_distance);
            im_publishdy_read = view.findViewById(R.id.im_publishdy_read);
            vipShow = view.findViewById(R.id.vipShow);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Each branch relies on the Integer position tag set
        // in getView.
        switch (view.getId()) {
            case R.id.delete_follow:
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                // The delete only runs after the positive button is pressed. The negative button
                // just closes the dialog.
                dialog.setTitle("确认删除该动态吗？").setNegativeButton("取消", null);
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteFollow(view); //删除动态
                    }
                });
                dialog.show();
                break;
            case R.id.likeImage:                   //点赞
                doLikes(view);
                break;

            case R.id.comment_image:                 //打开评论面板

                // Opens the comment page for this moment. It passes the moment's imageId as
                // towerId, along with the poster's uid, the preview image path and the music id.
                String towerId = String.valueOf(datas.get((int) view.getTag()).getImageId());
                Intent intent = new Intent(context, CommentsDetailActivity.class);

                intent.putExtra("towerId", towerId);
                intent.putExtra("uid", String.valueOf(datas.get((int) view.getTag()).getUid()));
                intent.putExtra("videoImage", datas.get((int) view.getTag()).getPreVFImgPath());
                intent.putExtra("musicid",datas.get((int) view.getTag()).getMusicid());
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Posts the current user's uid and the moment id to the server, and lets the reply decide
     * whether the count goes up or down. The NearbyMessage is captured as an object, not a
     * position, so the update lands on the same item even if the list shifts meanwhile. The
     * request runs off the main thread because Android rejects network calls on the main thread.
     */
    private void doLikes(final View view) {
        final NearbyMessage item = datas.get((int) view.getTag());
        final String towerId = String.valueOf(item.getImageId());
        Thread add = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL getUrl = new URL("http://203.0.113.10:8083/api/moment/doLikeMoment");
                    HttpURLConnection connection = (HttpURLConnection) getUrl.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(6000);
                    connection.setDoInput(true); //允许输入流，即允许下载
                    connection.setDoOutput(true); //允许输出流，即允许上传
                    connection.setUseCaches(false); //不使用缓冲
                    connection.setRequestProperty("ser-Agent", "Fiddler"); //设置用户代理
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.connect();
                    // The current user's id comes from the local database on every request, not
                    // from the row.
                    int uid = DemoDBManager.getInstance().getUserLocal().getId();
                    DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                    String content = getLikeMomentTowerParam(String.valueOf(uid), towerId);
                    os.writeBytes(content);
                    os.flush();
                    os.close();
                    // Any status other than 200 leaves the row unchanged, with no message to the
                    // user.
                    if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                        InputStream in = connection.getInputStream();
                        String output = NetUtils.readString(in);
                        in.close();
                        Gson gson = new Gson();
                        try {
                            //Gson解析

                            LikeResult result = gson.fromJson(output, LikeResult.class);
                            // The reply text is compared with fixed strings. Any other result,
                            // including a null one, changes nothing.
                            if ("点赞成功".equals(result.getResult())) {
                                //修改状态
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        item.setLike_count(item.getLike_count() + 1);
                                        item.setLikeImage(R.drawable.im_like_on);
                                        notifyDataSetChanged();
                                    }
                                });

                            } else if("取消成功".equals(result.getResult())){//取消
                                //修改状态
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        item.setLike_count(item.getLike_count() - 1);
                                        item.setLikeImage(R.drawable.im_like_off);
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        add.start();
    }

    /**
     * Sends the moment's followId under the key "towerId" via getMomentTowerParam. A reply of true
     * removes the item from the list on the main thread.
     */
    private void deleteFollow(View view) {
        Log.d("delete_follow_v===", String.valueOf((int) view.getTag()));
        final NearbyMessage item = datas.get((int) view.getTag());
        final String followId = String.valueOf(item.getFollowId());
        Thread add = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL getUrl = new URL("http://203.0.113.10:8083/api/moment/toUnComment");
                    HttpURLConnection connection = (HttpURLConnection) getUrl.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(6000);
                    connection.setDoInput(true); //允许输入流，即允许下载
                    connection.setDoOutput(true); //允许输出流，即允许上传
                    connection.setUseCaches(false); //不使用缓冲
                    connection.setRequestProperty("ser-Agent", "Fiddler"); //设置用户代理
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.connect();
                    int uid = DemoDBManager.getInstance().getUserLocal().getId();
                    DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                    String content = getMomentTowerParam(String.valueOf(uid), followId);
                    os.writeBytes(content);
                    os.flush();
                    os.close();
                    if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                        InputStream in = connection.getInputStream();
                        String output = NetUtils.readString(in);
                        in.close();

                        Gson gson = new Gson();
                        try {
                            //Gson解析
                            Boolean result = gson.fromJson(output, Boolean.class);
                            if (result) {//删除成功，从列表中移除

                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = item;
                                mHandler.sendMessage(msg);
                            } else {
                                ((ShowUserInfoOtherActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(((ShowUserInfoOtherActivity) context), "刪除失败，请稍后再试!", Toast.LENGTH_LONG).show();
                                    }
                                });
                                mHandler.sendEmptyMessage(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        add.start();
    }

    /**
     * Builds a JSON body with uid and towerId as string values. For example, ("12", "34") gives
     * {"uid":"12","towerId":"34"}.
     */
    public static String getMomentTowerParam(String uid, String towerId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", uid);
            jsonObj.put("towerId", towerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Produces exactly the same JSON shape as getMomentTowerParam. Only the call site differs.
     */
    public static String getLikeMomentTowerParam(String uid, String towerId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", uid);
            jsonObj.put("towerId", towerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * 渲染广告/视频类型的模板渲染
     */
    private View getVideoView(View convertView, ViewGroup parent, @NonNull TTNativeExpressAd ad) {
        // Inflates the ad layout once per recycled view and rebinds the dislike and download
        // handling on every call. Any exception is printed, and whatever convertView holds at that
        // point is returned.
        try {
            AdViewHolder videoViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_native_express, parent, false);
                videoViewHolder = new AdViewHolder();
                videoViewHolder.videoView = convertView.findViewById(R.id.iv_listitem_express);
                convertView.setTag(videoViewHolder);
            } else {
                videoViewHolder = (AdViewHolder) convertView.getTag();
            }

            bindData(convertView, videoViewHolder, ad);

            if (videoViewHolder.videoView != null) {
                View expressAdView = ad.getExpressAdView();

                // A view can have only one parent, and Android throws if a view with a parent is
                // added again. An ad view already attached is therefore left as is. Otherwise the
                // container is cleared of the previous ad before the new one is attached and
                // rendered.
                if (expressAdView != null && expressAdView.getParent() == null) {
                    videoViewHolder.videoView.removeAllViews();
                    videoViewHolder.videoView.addView(expressAdView);
                    ad.render();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * dislike 弹窗细节配置及点击回调
     *
     * @param customStyle 是否自定义样式
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // With customStyle, the ad gets a DislikeDialog built from its filter words. With no
        // filter words, no dislike handling is set at all. bindData always passes true. The other
        // branch registers the default dislike callback and needs context to be an Activity.
        if (customStyle) {
            //自定义dislike dialog
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(context, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //屏蔽广告
                    TToast.show(context, "点击 " + filterWord.getName());
                    //用户选择不喜欢原因后，移除广告展示
                    removeAd(ad);
                    notifyDataSetChanged();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹窗的代码
        ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                //返回int为原点击位置序号，string为值
                TToast.show(context, "点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                removeAd(ad);
                notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
                TToast.show(context, "点击取消 ");
            }
        });
    }

    /**
     * Matches the ad by reference and removes only the first row holding it. Callers refresh the
     * list afterwards with notifyDataSetChanged.
     */
    private void removeAd(TTNativeExpressAd ad) {
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).gettTNativeExpressAd() == ad) {
                datas.remove(i);
                return;
            }
        }
    }

    /**
     * 绑定广告/视频的数据
     */
    private void bindData(View convertView, final AdViewHolder adViewHolder, final TTNativeExpressAd ad) {
        // Runs on every bind, so the dislike handler always refers to the ad currently shown in
        // the row.
        bindDislike(ad, true);
        // 下载类广告
        if (ad.getInteractionType() == 4) {
            // Only ads whose interaction type is 4 get a download listener. Other ads get none.
            bindDownloadListener(adViewHolder, ad);
        }

    }

    /**
     * app的下载监听
     */
    private void bindDownloadListener(AdViewHolder adViewHolder, TTNativeExpressAd ad) {
        // A new listener is made per bind. mHasShowDownloadActive limits the "downloading" toast
        // to one per listener, however many progress callbacks arrive.
        TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
            private boolean mHasShowDownloadActive = false;

            @Override
            public void onIdle() {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    TToast.show(context, appName +
                            " 下载中，点击暂停", Toast.LENGTH_LONG);
                }
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                TToast.show(context, appName + " 下载暂停", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                TToast.show(context, appName + " 下载失败，重新下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            // When a holder is rebound to another ad, its map entry is replaced with a newer
            // listener. Callbacks from the older listener then fail this check and are ignored.
            private boolean isValid() {
                return mTTAppDownloadListenerMap.get(adViewHolder) == this;
            }
        };
        //对于在adapter中画出的广告，通过该方法匹配对应的广告生命周期的回调
        ad.setDownloadListener(mDownloadListener);
        // Registering after setDownloadListener makes this listener the current one for the
        // holder. Any earlier listener for the same holder becomes invalid.
        mTTAppDownloadListenerMap.put(adViewHolder, mDownloadListener);
    }


    /**
     * The ad row holds only the FrameLayout that receives the express ad view.
     */
    private static class AdViewHolder {
        FrameLayout videoView;
    }

    /**
     * 普通视图
     */
    private static class NormalViewHolder {
        TextView idle;
    }

    @Override
    public void onClickVideo(String str) {
        // Parses the string as a position into datas. For example, " 3 " becomes 3 and reads
        // datas.get(3). It opens the vertical video pager with the current user's uid (not the
        // poster's) and that moment's imageId as towerId.
        int index = Integer.valueOf(str.trim());
        ((ShowUserInfoOtherActivity) context).startActivity(new Intent(context, ViewPagerLayoutManagerActivity.class)
                .putExtra("uid", String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()))
                .putExtra("towerId", String.valueOf(datas.get(index).getImageId())));

    }

    /**
     * Handles only what == 0. A non-null obj is removed from datas by equality, and the list is
     * refreshed in both cases. It runs on the thread that built the adapter.
     */
    class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        datas.remove(msg.obj);
                    }
                    notifyDataSetChanged();
                    break;
            }
        }
    }

}
