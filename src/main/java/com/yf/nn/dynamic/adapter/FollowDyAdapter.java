/*
 * Backs a ListView feed that mixes ordinary user posts with native express ad entries. Each
 * NearbyMessage either carries an ad object, which getVideoView renders with dislike and download
 * handling, or it is bound by getView into the post layout with avatar, text, a video or image
 * grid, and an inline comment list. Clicks on the like, comment, menu and add-friend views go
 * through the adapter's own onClick, which finds the item from the list position stored in each
 * view's tag. Likes, follows and friend requests are sent as JSON POSTs on new threads. Their
 * results reach the UI through MHandler, either as posted runnables, as message 0 to refresh the
 * list, or as message 2 to close the progress dialog and report the friend request. The datas list
 * is shared by all of these paths, so updates and removals change it in place and are followed by
 * notifyDataSetChanged.
 */
package com.yf.nn.dynamic.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.db.DemoHelper;
import com.yf.nn.dynamic.FullPlayVideoActivity;
import com.yf.nn.dynamic.assninegridview.DemoBean;
import com.yf.nn.dynamic.assninegridview.MyNineVieeAdapter;
import com.yf.nn.dynamic.comments.CommentsDetailActivity;
import com.yf.nn.dynamic.comments.adapter.CommnetListAdapter;
import com.yf.nn.dynamic.entity.NearbyMessage;
import com.yf.nn.dynamic.photoview.ImagePagerActivity;
import com.yf.nn.dynamic.toutiao.dialog.DislikeDialog;
import com.yf.nn.dynamic.toutiao.utils.TToast;
import com.yf.nn.dynamic.widget.EaseAlertDialog;
import com.yf.nn.dynamic.xlistview.XListView;
import com.yf.nn.showUserInfo.ShowUserInfoActivity;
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

public class FollowDyAdapter extends BaseAdapter implements View.OnClickListener, JCVideoPlayerStandard.FullPlayVideoInterface {
    /**
     * Used for inflation, image loading, dialogs and starting activities; onClickVideo casts it to
     * MainActivity and the system dislike path casts it to Activity, so it has to be an Activity
     * context.
     */
    private Context context;
    private Context mContext;

    private List<NearbyMessage> datas; //动态数据源
    private MyClickListener mListener;
    JCVideoPlayerStandard mVideoView;
    /**
     * Remembers which item at position 0 has already been auto-played, so rebinding row 0 starts
     * its video only once, until a different item becomes first.
     */
    private NearbyMessage mFirstVideoStarted;
    //视频播放相关
    MyViewHolder myViewHolder = null;
    private ImageView videoImageTemp;
    String isDolikesucc;
    private int mVideoCount = 0;


    /**
     * Written by the friend-request thread just before it sends message 2 and read by MHandler; a
     * null left by Gson parsing counts as failure there, the same as false.
     */
    private Boolean isAddsuccSverver = false;
    private String leavingMess = "";
    /**
     * Created in the add-friend dialog before the request thread starts, and dismissed by MHandler
     * when message 2 arrives.
     */
    private ProgressDialog progressDialog;
    private String toAddUsername;


    /**
     * Built with the default Handler constructor, so it delivers on the looper of the thread that
     * constructs the adapter; the network threads use it to get back to the UI thread.
     */
    private MHandler mHandler = new MHandler();


    /**
     * The list is kept by reference, so the like counts, attention flags and ad removals made here
     * show up in the caller's list too.
     */
    public FollowDyAdapter(Context context, List<NearbyMessage> dates, MyClickListener listener) {
        this.context = context;
        datas = dates;
        mListener = listener;
    }

    /**
     * Swaps the backing list by reference and refreshes; that same list object is then changed in
     * place by the like, follow and ad-removal paths.
     */
    public void setDatas(List<NearbyMessage> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView can be attached before any data arrives.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public NearbyMessage getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private Surface mSurface;
    /**
     * View types 0 to 5 below must stay within the count returned by getViewTypeCount, because
     * ListView keeps its recycled views per type index.
     */
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;             //正常类型
    private static final int ITEM_VIEW_TYPE_GROUP_PIC_AD = 1;       //三张小图
    private static final int ITEM_VIEW_TYPE_SMALL_PIC_AD = 2;       //一张小图
    private static final int ITEM_VIEW_TYPE_LARGE_PIC_AD = 3;       //大图
    private static final int ITEM_VIEW_TYPE_VIDEO = 4;              //视频
    private static final int ITEM_VIEW_TYPE_VERTICAL_IMG = 5;       //竖版图片
    @Override
    public int getItemViewType(int position) {
        // A post without an ad object is type 0. An ad maps by its image mode. An unknown mode
        // shows a toast and falls back to the large-picture type 3, so a valid type is still
        // returned.
        NearbyMessage nearbyMessage = getItem(position);
        TTNativeExpressAd ad = null;
        if (nearbyMessage.gettTNativeExpressAd()!=null){
            ad =  nearbyMessage.gettTNativeExpressAd();
        }
        if (ad == null) {
            return ITEM_VIEW_TYPE_NORMAL;
        } else if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_SMALL_IMG) {
            return ITEM_VIEW_TYPE_SMALL_PIC_AD;
        } else if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_LARGE_IMG) {
            return ITEM_VIEW_TYPE_LARGE_PIC_AD;
        } else if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_GROUP_IMG) {
            return ITEM_VIEW_TYPE_GROUP_PIC_AD;
        } else if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO) {
            return ITEM_VIEW_TYPE_VIDEO;
        }else if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_VERTICAL_IMG) {
            return ITEM_VIEW_TYPE_VERTICAL_IMG;
        }else {
            TToast.show(context, "图片展示样式错误");
            return ITEM_VIEW_TYPE_LARGE_PIC_AD;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Six types, matching the constants 0 through 5; a smaller count would let getItemViewType
        // return types outside the recycler's range.
        return 6;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every ad type is served by the same express-ad layout. The separate type values keep
        // ListView from handing a post row's view to an ad or the reverse, which matters because
        // the two layouts keep different holder classes in their tags.
        TTNativeExpressAd ad = getItem(position).gettTNativeExpressAd();
        if (ad != null) {
            int type = getItemViewType(position);
            if (type == ITEM_VIEW_TYPE_GROUP_PIC_AD) {
                return getVideoView(convertView, parent, ad);
            } else if (type == ITEM_VIEW_TYPE_SMALL_PIC_AD) {
                return getVideoView(convertView, parent, ad);
            } else if (type == ITEM_VIEW_TYPE_LARGE_PIC_AD) {
                return getVideoView(convertView, parent, ad);
            } else if (type == ITEM_VIEW_TYPE_VIDEO) {
                return getVideoView(convertView, parent, ad);
            }else if (type == ITEM_VIEW_TYPE_VERTICAL_IMG) {
                return getVideoView(convertView, parent, ad);
            }
        } else {
            if (convertView == null) {
                // Inflated against the parent but not attached (false), because ListView adds the
                // returned row itself.
                convertView = LayoutInflater.from(context).inflate(R.layout.im_recyclerview, parent, false);
                // A fresh row stores its holder in the view tag. The like_count view also carries
                // the holder, and the video player reports full-screen clicks back to this adapter
                // through onClickVideo.
                myViewHolder = new MyViewHolder(convertView);
                convertView.setTag(myViewHolder);
                myViewHolder.like_count.setTag(myViewHolder);
                myViewHolder.videoView.setFullPlayVideoInterface(this);
            } else {
                // A recycled row reuses its holder. The myViewHolder field is overwritten on every
                // call, so it only ever refers to the row bound most recently.
                myViewHolder = (MyViewHolder) convertView.getTag();
            }
            // The listener is created anew on each bind so that the captured position matches the
            // item now shown in this recycled row.
            myViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
            myViewHolder.dy_follow.setImageResource(datas.get(position).getFollowImageId());
            // The add-friend icon is hidden for people who are already friends.
            if(datas.get(position).isFreiends()){
                myViewHolder.im_add_friends.setVisibility(View.GONE);
            }else{
                myViewHolder.im_add_friends.setVisibility(View.VISIBLE);
            }
            myViewHolder.im_add_friends.setOnClickListener(this);
            // onClick, addContact, showPopupMenu and doLikes all find the item through this
            // position tag, so it has to be reset on every bind of a recycled row.
            myViewHolder.im_add_friends.setTag(position);
            myViewHolder.im_publishdy_time.setText(datas.get(position).getPubtime());
            myViewHolder.im_publishdy_distance.setText(datas.get(position).getAdress());
            // A value of 1 hides the location text; any other value shows it.
            if(datas.get(position).getIsShowGpsInfo() == 1)
            {
                myViewHolder.im_publishdy_distance.setVisibility(View.GONE);
            }else{
                myViewHolder.im_publishdy_distance.setVisibility(View.VISIBLE);
            }
            myViewHolder.im_publishdy_read.setText(datas.get(position).getReadnum());
            // A grade above zero shows the VIP badge with the grade number, for example grade 3
            // shows "3"; zero or a negative grade hides the badge.
            if (datas.get(position).getGrade()>0){
                myViewHolder.vipShow.setVisibility(View.VISIBLE);
                myViewHolder.vip_text.setText(String.valueOf(datas.get(position).getGrade()));
            }else{
                myViewHolder.vipShow.setVisibility(View.GONE);
            }
            //判断是否是男，如果是，修改icon
            if("男".equals(datas.get(position).getSex())){
                // Non-male rows restore the drawable the holder captured from the layout, because
                // a recycled row may still show the male icon.
                myViewHolder.sex_icon.setImageResource(R.drawable.man_icon);
            }else{
                myViewHolder.sex_icon.setImageDrawable(myViewHolder.defaultSexIcon);
            }
            // A null or blank avatar URL falls back to a bundled default image chosen by sex;
            // otherwise the image loader fetches the avatar with memory and disk caching.
            if (datas.get(position).getImgheadUrl() != null && !"".equals(datas.get(position).getImgheadUrl().trim())) {
                // RGB_565 uses 2 bytes per pixel instead of 4, which halves bitmap memory for
                // avatars.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.im_xt_logo)
                        .showImageOnFail(R.drawable.im_xt_logo)
                        .showImageForEmptyUri(R.drawable.im_default_nan_headimg)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                ImageLoader.getInstance().displayImage(datas.get(position).getImgheadUrl(), myViewHolder.imageView,options);//加载图片和缓存
            }else if("男".equals(datas.get(position).getSex())){
                myViewHolder.imageView.setImageResource(R.drawable.im_default_nan_headimg);
            }else{
                myViewHolder.imageView.setImageResource(R.drawable.im_default_nv_headimg);
            }
            //判断是否有视频,如果有，将video控件处理掉，gridview隐藏掉
            if(datas.get(position).getVideoPathPre()!=null && datas.get(position).getVideoPathPre().length()>0){
                myViewHolder.gridview.setVisibility(View.GONE);
                RelativeLayout  f = (RelativeLayout) convertView.findViewById(R.id.svideo);
                //代码修改RelativeLayout的大小
                ViewGroup.LayoutParams vp = f.getLayoutParams();
                // The size is converted from dp so the box keeps its physical size: on a
                // density-2.0 screen, 255 dp becomes 510 px and 150 dp becomes 300 px.
                vp.height = dip2px(context,255);
                vp.width = dip2px(context,150);
                f.setLayoutParams(vp);
                f.setVisibility(View.VISIBLE);
                myViewHolder.videoView.setVisibility(View.VISIBLE);
                // Keeps the player bound last, which is the one startVideo clicks.
                mVideoView = myViewHolder.videoView;
                //保存点击时的videoimage
                videoImageTemp =  mVideoView.startButton;
                mVideoView.setFocusable(true);
                mVideoView.setFocusableInTouchMode(false);
                mVideoView.requestFocus();
                // The position passed here comes back as a string in onClickVideo, which uses it
                // to look up the item for full-screen playback.
                mVideoView.setUp(datas.get(position).getVideoPathPre(), 0, "我的视频啊",position);
                if(!"".equals(datas.get(position).getPreVFImgPath())){
                    Glide.with(context).load(datas.get(position).getPreVFImgPath()).into(mVideoView.thumbImageView);
                }else{
                     Glide.with(context).load("").into(mVideoView.thumbImageView);
                }
                // Auto-play fires once per first item. The reference comparison stops repeated
                // starts when row 0 is rebound, but a different item at position 0, for example
                // after a refresh, plays again.
                if(position  == 0 && mFirstVideoStarted != datas.get(0))
                {
                    mFirstVideoStarted = datas.get(0);
                    mVideoView.startButton.performClick();
                }
            }else{
                myViewHolder.gridview.setVisibility(View.VISIBLE);
                RelativeLayout  f = (RelativeLayout) convertView.findViewById(R.id.svideo);
                f.setVisibility(View.GONE);
                myViewHolder.videoView.setVisibility(View.GONE);
                List<DemoBean> mDatas = datas.get(position).getmDatas();
                // With no image data the grid is hidden as well, so this row shows no media area.
                if (mDatas== null || mDatas.size()==0){
                    myViewHolder.gridview.setVisibility(View.GONE);
                }else{
                    // A new layout manager and grid adapter are created on each bind, because the
                    // grid's RecyclerView is reused across different posts.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                    //是否为一张图片，是，设置当前卡片为0dp
                    if(datas.get(position).getmDatas().get(0)!=null && datas.get(position).getmDatas().get(0).getImages().size()==1){
                        // When the first bean has exactly one image, the card is drawn flat with
                        // square corners; otherwise it gets elevation 7 and corner radius 17.
                        myViewHolder.cardviewimage.setCardElevation(0.0f);
                        myViewHolder.cardviewimage.setRadius(0.0f);
                    }else{
                        myViewHolder.cardviewimage.setCardElevation(7.0f);
                        myViewHolder.cardviewimage.setRadius(17.0f);
                    }
                    myViewHolder.gridview.setLayoutManager(layoutManager);
                    MyNineVieeAdapter myNineViewAdapter = new MyNineVieeAdapter(context, datas.get(position).getmDatas(),null);
                    myViewHolder.gridview.setAdapter(myNineViewAdapter);

                }

            }


            // For inline comments, the nested ListView is sized to the full height of its rows so
            // that every comment shows inside the feed row.
            List<Map<String,Object>> list = datas.get(position).getList();
            if(list==null || list.size()==0){
                myViewHolder.listView.setVisibility(View.GONE);
            }else{
                myViewHolder.listView.setVisibility(View.VISIBLE);
                CommnetListAdapter adapter=new CommnetListAdapter(context,list);
                myViewHolder.listView.setAdapter(adapter);
                // Has to run after setAdapter, because it measures the rows of the adapter just
                // set.
                setListViewHeightBasedOnChildren(myViewHolder.listView);
            }
            //点赞评论点击事件
            myViewHolder.likeImage.setOnClickListener(this);
            // These views share the adapter as their listener; onClick tells them apart by id and
            // reads the position from the tag set next to each one.
            myViewHolder.comment_image.setOnClickListener(this);
            myViewHolder.comment_image.setTag(position);
            myViewHolder.likeImage.setTag(position);
            myViewHolder.dy_follow.setOnClickListener(this);
            myViewHolder.dy_follow.setTag(position);
        }
        return convertView;
    }


  //自动触发第一个视频播放
    public  void startVideo()
    {
          // Clicks the start button of the player bound last; does nothing until at least one
          // video row has been bound.
          if(mVideoView!=null){
              mVideoView.startButton.performClick();
          }
    }



    //music测试
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Plays a fixed remote video muted (volume 0, 0) onto mSurface. Preparation is asynchronous
     * and playback starts in onPrepared; an IOException from setDataSource is only logged.
     */
    public void play() {
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource("https://ali-v4d.xiaoying.tv/20181027/zfll0y/3zlmkoU574.mp4");
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setVolume(0, 0);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });

            mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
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
     * Gives a ListView a fixed height equal to the sum of its rows, so that it shows every row
     * when nested inside a scrolling parent.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, and the height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built fresh and measured with measure(0, 0), meaning unspecified width
            // and height, so each row's natural height is counted.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider for each gap between rows plus 10 px. For example, 3 rows of 40 px with
        // 2 px dividers gives 120 + 2 × 2 + 10 = 134.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1))+10;
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Refreshes only the like count of a row that is currently on screen. The child index is the
     * adapter position minus the first visible position: position 12 with position 10 first
     * visible is child 2.
     */
    public void update(int position,XListView listView){
        View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
        MyViewHolder myViewHolder = (MyViewHolder) view.getTag();
        myViewHolder.like_count=(TextView)view.findViewById(R.id.like_count);
        setData(myViewHolder,position);
    }

   /**
    * Copies the item's like count into the holder's text; the position has to be within the range
    * of datas.
    */
   public void setData(MyViewHolder myViewHolder,int position){
        myViewHolder.like_count.setText(String.valueOf(datas.get(position).getLike_count()));
   }


    /**
     * Converts dp to px using the display density and truncates toward zero; for example, 10 dp at
     * density 1.5 gives 15.
     */
    private int dip2px(Context context, float dpValue) {
        //dp转px
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dpValue,
                context.getResources().getDisplayMetrics());

    }

    /**
     * Opens the image pager with the list under "image_urls" and the starting index under
     * "image_index".
     */
    protected void imageBrower(int position, ArrayList<Integer> urls) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls); //传整数数组
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
     // Dispatches by view id. Every case reads the item position from the tag set in getView, so
     // the tag has to be an Integer.
     switch (view.getId()){
         case R.id.comment_image:
             // The comment screen receives the post id as "towerId", along with the author's uid,
             // the cover image and the music id.
             String towerId = String.valueOf(datas.get((int) view.getTag()).getImageId());
             Intent intent = new Intent(context,CommentsDetailActivity.class);
             intent.putExtra("towerId",towerId);
             intent.putExtra("uid",String.valueOf(datas.get((int) view.getTag()).getUid()));
             intent.putExtra("videoImage",datas.get((int) view.getTag()).getPreVFImgPath());
             intent.putExtra("musicid",datas.get((int) view.getTag()).getMusicid());
             context.startActivity(intent);
             break;
             case R.id.likeImage:
             doLikes(view);
             break;
             case R.id.dy_follow:
                 showPopupMenu(view);
                 break;
             case  R.id.im_add_friends:
                 addContact(view);
                 break;
         default:
             break;
     }
    }


    /**
     * 添加contact
     *
     */
    public void addContact(View view){
        // The tagged position supplies both the author uid sent to the server and the username
        // checked against the local contact map.
        final String uid = String.valueOf(datas.get((int) view.getTag()).getUid());
        //添加列表的信息
        final String toAddUsername = this.toAddUsername=(String.valueOf(datas.get((int) view.getTag()).getBaseName()));
        // An existing contact stops here with an alert, and no network call is made.
        if(DemoHelper.getInstance().getContactList().containsKey(toAddUsername)){
            //提示已在好友列表中，无需添加
            new EaseAlertDialog(context, R.string.This_user_is_already_your_friend).show();
            return;
        }
        // The positive button stores the typed message, shows a progress dialog that touching
        // outside cannot cancel, and only then starts the request. The dialog has to exist first,
        // because MHandler dismisses it when message 2 arrives.
        final EditText et = new EditText(context);
        new AlertDialog.Builder(context).setTitle("请输入留言").setIcon(android.R.drawable.ic_dialog_info).setView(et).setPositiveButton(R.string.dl_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //添加留言
                leavingMess = et.getText().toString();
                //发送好友请求
                progressDialog = new ProgressDialog(context);
                String stri = context.getResources().getString(R.string.Is_sending_a_request);
                progressDialog.setMessage(stri);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                addUserFromImServer(uid);
            }
        }).setNegativeButton(R.string.dl_cancel, null).show();
    }

    /**
     * Posts the add-friend JSON on a new thread and sends exactly one message 2 per call. The
     * success path sends it after parsing and returns; a non-200 status, an IOException or a parse
     * failure falls through to the code below, which sets false and sends it.
     */
    private void addUserFromImServer(final String uid){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL("http://203.0.113.10:8083/api/friend/addFriends");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    // Sets a 6 s connect timeout; the read timeout keeps the platform default.
                    conn.setConnectTimeout(6000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("ser-Agent", "Fiddler");
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();
                    DataOutputStream out = new DataOutputStream(conn
                            .getOutputStream());
                    try {
                        // The body is the JSON from addUserFriendParam. writeBytes writes only the
                        // low byte of each char, so only ASCII content passes through unchanged.
                        out.writeBytes(addUserFriendParam(uid));
                        out.flush();
                    } finally {
                        out.close();
                    }

                    // Only an HTTP 200 reply is read; any other status skips to the failure
                    // message.
                    if (200 == conn.getResponseCode()) {
                        InputStream is = conn.getInputStream();
                        String result;
                        try {
                            result = NetUtils.readString(is);
                        } finally {
                            is.close();
                        }
                        try {
                            //接口获取成功
                            Gson g = new Gson();
                            // The body is expected to be a bare JSON boolean such as true. Gson
                            // maps it to Boolean, and an empty body gives null, which MHandler
                            // treats as failure.
                            isAddsuccSverver=g.fromJson(result, Boolean.class);
                            mHandler.sendEmptyMessage(2);
                            return;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        // The connection is released on every path before the fallback message is
                        // sent.
                        conn.disconnect();
                    }
                }
                isAddsuccSverver = false;
                mHandler.sendEmptyMessage(2);
            }
        }).start();
    }

     //添加好友对象到服务器
    public String addUserFriendParam(String uid) {
        // Builds {"uid": local user id, "requestId": uid of the author being added}; a
        // JSONException is only logged, and the partly filled object is still returned.
        JSONObject obj = new JSONObject();
        try {
            //从sqlite中获取
            String baseUid =String.valueOf(DemoDBManager.getInstance().getUserLocal().getId());
            obj.put("uid", baseUid);
            //发起者id
            obj.put("requestId", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }


    /**
     * Toggles a like on the tagged post. The item reference is captured before the thread starts,
     * so the later update reaches the same post even if positions shift in the meantime.
     */
    private void doLikes(View v){
        //获取动态的id
        final String towerId = String.valueOf(datas.get((int) v.getTag()).getImageId());
        final NearbyMessage item = datas.get((int) v.getTag());
        //进行点赞
        new Thread(new Runnable() {
            // The server decides whether this is a like or an unlike, and the reply text chooses
            // which way the local count moves.
            @Override
            public void run() {
                try{
                    URL url = new URL("http://203.0.113.10:8083/api/moment/doLikeMoment");//创建URL对象
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();//创建HttpURLConnection对象;
                    //连接参数
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(6000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("ser-Agent", "Fiddler");
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();
                    int id = DemoDBManager.getInstance().getUserLocal().getId();//用户id
                    DataOutputStream out = new DataOutputStream(conn
                            .getOutputStream());
                    // The body is {"uid": user id, "towerId": post id}, built by
                    // getLikeMomentTowerParam.
                    out.writeBytes(getLikeMomentTowerParam(String.valueOf(id),towerId));
                    out.flush();
                    out.close();

                    if (200 == conn.getResponseCode()) {
                        InputStream is = conn.getInputStream();
                        String result = NetUtils.readString(is);
                        is.close();
                        List<NearbyMessage> messages = new ArrayList<>();
                        try {
                            Gson g = new Gson();
                            LikeResult likeResult=g.fromJson(result,LikeResult.class);
                            // "点赞成功" adds one and switches to the on icon; "取消成功" subtracts one
                            // and switches to the off icon; any other reply leaves the item
                            // unchanged. The updates are posted to MHandler so that both the item
                            // change and notifyDataSetChanged run on the UI thread.
                            if("点赞成功".equals(likeResult.getResult())){
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        item.setLike_count(item.getLike_count()+1);
                                        item.setLikeImage(R.drawable.im_like_on);
                                        notifyDataSetChanged();
                                    }
                                });
                            }else if("取消成功".equals(likeResult.getResult())){
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        item.setLike_count(item.getLike_count()-1);
                                        item.setLikeImage(R.drawable.im_like_off);
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        }catch (Exception e){
                            // A reply Gson cannot parse, or an empty one that yields a null result
                            // object, ends up here and changes nothing.
                            e.printStackTrace();
                        }

                    }


                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Toggles following the post's author; the server's reply decides the direction.
     */
    private void doFollow(View v){
        //获取作者的id
        final String followId = String.valueOf(datas.get((int) v.getTag()).getUid());
        //进行关注或取消关注
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    URL url = new URL("http://203.0.113.10:8083/api/attention/toClickAttention");//创建URL对象
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();//创建HttpURLConnection对象;
                    //连接参数
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(6000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("ser-Agent", "Fiddler");
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();
                    int id = DemoDBManager.getInstance().getUserLocal().getId();//用户id
                    DataOutputStream out = new DataOutputStream(conn
                            .getOutputStream());
                    // The body is {"uid": user id, "someone": author uid}, built by
                    // getMomentTowerParam.
                    out.writeBytes(getMomentTowerParam(String.valueOf(id),followId));
                    out.flush();
                    out.close();

                    if (200 == conn.getResponseCode()) {
                        InputStream is = conn.getInputStream();
                        String result = NetUtils.readString(is);
                        is.close();
                        List<NearbyMessage> messages = new ArrayList<>();
                        try {
                            Gson g = new Gson();
                            LikeResult likeResult=g.fromJson(result,LikeResult.class);
                            // "关注成功" marks every post by this author as followed and "取消成功"
                            // unmarks them; message 0 then refreshes the list on the UI thread.
                            // Any other reply changes nothing.
                            if("关注成功".equals(likeResult.getResult())){
                                setAttention(followId, true);
                                mHandler.sendEmptyMessage(0);
                            }else if("取消成功".equals(likeResult.getResult())){
                                setAttention(followId, false);
                                mHandler.sendEmptyMessage(0);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //作者的每条动态都记下新的关注状态
    private void setAttention(String uid, boolean attention) {
        // Matches on the string form of getUid, so every post by the same author, not only the
        // tapped one, carries the new state that showPopupMenu reads.
        for (NearbyMessage m : datas) {
            if (String.valueOf(m.getUid()).equals(uid)) {
                m.setAttention(attention);
            }
        }
    }

    /**
     * Follow request body: "uid" is the acting user and "someone" is the user to follow or
     * unfollow.
     */
    public static String getMomentTowerParam(String userId,String followId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", userId);
            obj.put("someone", followId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Like request body: "uid" is the acting user and "towerId" is the post id.
     */
    public static String getLikeMomentTowerParam(String userId,String towerId) {
        JSONObject obj = new JSONObject();
        try {
            // 设置服务器端参数
            obj.put("uid", userId);
            obj.put("towerId", towerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }




    /**
     * Gson target for like and follow replies; only the "result" string field is read.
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

    /**
     * Holds the views of one post row; ListView reuse reaches it through the row's tag.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView, likeImage, comment_image,sex_icon,dy_follow,im_add_friends;
        private TextView textView1, like_count, comment_count, textView3, textView2,
                im_publishdy_time, im_publishdy_distance, im_publishdy_read,vip_text;
        private JCVideoPlayerStandard videoView;
        private RecyclerView gridview;
        private ListView listView;//评论列表
        private LinearLayout vipShow;
        private CardView cardviewimage,cardview;
        /**
         * The sex icon drawable from the layout, kept so that non-male rows can restore it.
         */
        private Drawable defaultSexIcon;
        /**
         * 从RecycleView中取得children控件
         *
         * @param view
         */
        MyViewHolder(View view) {
            // Looks up every child view once. defaultSexIcon has to be read right after sex_icon
            // is found, before any bind replaces its image.
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image1);
            textView1 = (TextView) view.findViewById(R.id.text1);
            textView2 = (TextView) view.findViewById(R.id.text2);
            textView3 = (TextView) view.findViewById(R.id.text3);
            vip_text = (TextView) view.findViewById(R.id.vip_text);
            gridview = (RecyclerView) view.findViewById(R.id.gridviewcircle);
            videoView = (JCVideoPlayerStandard) view.findViewById(R.id.rl_dy_video_content);
            listView = (ListView) view.findViewById(R.id.comment_list);
            likeImage = (ImageView) view.findViewById(R.id.likeImage);
            comment_image = (ImageView) view.findViewById(R.id.comment_image);
            like_count = (TextView) view.findViewById(R.id.like_count);
            sex_icon = (ImageView) view.findViewById(R.id.sex_icon);
            defaultSexIcon = sex_icon.getDrawable();
            comment_count = (TextView) view.findViewById(R.id.comment_count);
            dy_follow = (ImageView) view.findViewById(R.id.dy_follow);
            im_add_friends = (ImageView) view.findViewById(R.id.im_add_friends);
            im_publishdy_time=(TextView)view.findViewById(R.id.im_publishdy_time);
            im_publishdy_distance=(TextView)view.findViewById(R.id.im_publishdy_distance);
            im_publishdy_read=(TextView)view.findViewById(R.id.im_publishdy_read);
            vipShow = (LinearLayout)view.findViewById(R.id.vipShow);
            cardviewimage=(CardView)view.findViewById(R.id.cardviewimage);
            cardview=(CardView)view.findViewById(R.id.cardview);
        }
    }

    //点击接口
    public interface MyClickListener {
        /**
         * Single callback that receives the clicked view; the constructor stores an instance of
         * it.
         */
        void clickListener(View v);
    }

    /**
     * Runs worker-thread results on the handler's looper: 0 refreshes the list, and 2 closes the
     * progress dialog and shows a success or failure alert based on isAddsuccSverver.
     */
    class MHandler extends Handler {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    notifyDataSetChanged();
                    break;

                case 2:
                    //添加成功与否判断
                    if(Boolean.TRUE.equals(isAddsuccSverver)){
                        progressDialog.dismiss();
                        new EaseAlertDialog(context,"添加成功！").show();
                    }else{
                        progressDialog.dismiss();
                        new EaseAlertDialog(context,"添加失败，请稍后再试！").show();
                    }
                    break;
                default:
                    break;
            }

        }
    }


    private static class NormalViewHolder {
        TextView idle;
    }

    /**
     * Holder for ad rows: the frame that hosts the ad's express view.
     */
    private static class AdViewHolder {
        FrameLayout videoView;
    }

        /**
         * Builds or reuses an ad row, binds dislike and download handling, then places the ad's
         * express view in the frame. Any exception is logged, and the row is returned as it
         * stands.
         */
        private View getVideoView(View convertView, ViewGroup parent, @NonNull TTNativeExpressAd ad) {
        try {
            AdViewHolder adViewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_native_express, parent, false);
                adViewHolder = new AdViewHolder();
                adViewHolder.videoView = (FrameLayout) convertView.findViewById(R.id.iv_listitem_express);
                convertView.setTag(adViewHolder);
            } else {
                adViewHolder = (AdViewHolder) convertView.getTag();
            }
            bindData(convertView, adViewHolder, ad);
            FrameLayout adContainer = adViewHolder.videoView;
            if (adContainer != null) {
                View adView = ad.getExpressAdView();
                if (adView != null) {
                    ViewParent viewParent = adView.getParent();
                    // The express view is attached only when it has no parent. Adding a view that
                    // already has a parent throws, so an ad view still inside another row is left
                    // where it is.
                    if (viewParent == null) {
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                        // render follows addView, so it runs only on the calls that actually
                        // attach the view.
                        ad.render();
                    }
                }
            }

        }catch (Exception e){e.printStackTrace();}

        return convertView;
    }

    /**
     * With customDislike, the ad's filter words feed a DislikeDialog, and a null or empty list
     * sets nothing. Otherwise the ad's own dislike callback is used, which needs context to be an
     * Activity. Choosing a reason on either path removes the ad.
     */
    private void bindDislike(final TTNativeExpressAd ad, boolean customDislike) {
        if (customDislike) {
            final List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(context, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    TToast.show(context, "点击 " + filterWord.getName());
                    //用户选择不喜欢原因后，移除广告展示
                    removeAd(ad);
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                TToast.show(context, "点击 " + value);
                removeAd(ad);
            }

            @Override
            public void onCancel() {
                TToast.show(context, "点击取消 ");
            }
        });
    }

    /**
     * Removes the first entry holding this exact ad object (compared by reference) and refreshes;
     * if nothing matches, the list is unchanged but still refreshed.
     */
    private void removeAd(TTNativeExpressAd ad) {
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).gettTNativeExpressAd() == ad) {
                datas.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The latest download listener for each ad holder; weak keys let the holders of discarded rows
     * drop out of the map.
     */
    private Map<AdViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();
    private void bindData(View convertView, AdViewHolder adViewHolder, TTNativeExpressAd ad) {
        // Always takes the custom dislike path.
        bindDislike(ad, true);
        int interactionType = ad.getInteractionType();
        // Only ads whose interaction type is an app download get a download listener.
        if (interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            bindDownloadListener(adViewHolder, ad);
        }
    }

    /**
     * Registers a new listener for this holder and ad, replacing the holder's entry in the map.
     * isValid compares against that entry, so once the holder is rebound to another ad, callbacks
     * from the earlier listener return early.
     */
    private void bindDownloadListener(AdViewHolder normalViewHolder, final TTNativeExpressAd ad) {

        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            // Limits the "downloading" toast to the first progress callback of this listener.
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
                    TToast.show(context, appName + " 下载中，点击暂停", Toast.LENGTH_LONG);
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

            // 只响应当前绑定在该holder上的监听
            private boolean isValid() {
                // Identity check: true only while this listener is the one most recently stored
                // for the holder.
                return mTTAppDownloadListenerMap.get(normalViewHolder) == this;
            }
        };
        ad.setDownloadListener(downloadListener);
        mTTAppDownloadListenerMap.put(normalViewHolder, downloadListener);
    }

    public void onScrollStateChange(View view, List<Integer> scrollStateList) {

    }

    public void stopPlayOnScroll(View view) {

    }

    @Override
    public void onClickVideo(String position) {
       // Receives the position given to setUp as a string, trims it and parses it, so a
       // non-numeric value throws NumberFormatException. It then starts full-screen playback with
       // request code 7 through MainActivity, so context has to be a MainActivity.
       int p = Integer.valueOf(position.trim());
       ((MainActivity)context).startActivityForResult(new Intent(context, FullPlayVideoActivity.class)
               .putExtra("filePath",datas.get(p).getVideoPathPre())
               .putExtra("musicUrl",datas.get(p).getMusicUrl())
               .putExtra("towerid", String.valueOf(datas.get(p).getImageId()))
               .putExtra("like_count", String.valueOf(datas.get(p).getLike_count()))
               .putExtra("comment_count", String.valueOf(datas.get(p).getComment_count()))
               .putExtra("uid", String.valueOf(datas.get(p).getUid()))
               .putExtra("musicid", datas.get(p).getMusicid())
               .putExtra("videoImage", datas.get(p).getPreVFImgPath()), 7);


    }







    /**
     * Anchored to the tapped dy_follow view, whose tag holds the position. The same view is passed
     * on to addContact or doFollow, which read that tag again.
     */
    private void showPopupMenu(View view) {
        // 这里的view代表popupMenu需要依附的view
        PopupMenu popupMenu = new PopupMenu(context, view);
        // 获取布局文件
        popupMenu.getMenuInflater().inflate(R.menu.popupcontrolmenu, popupMenu.getMenu());
        //3.为弹出的菜单创建点击监听事件
        if (datas.get((int) view.getTag()).isFreiends()){
            // The add entry is hidden when the author is already a friend.
            popupMenu.getMenu().findItem(R.id.add).setVisible(false);
        }

        if(datas.get((int) view.getTag()).isAttention()){
            // An author who is already followed gets the follow entry titled "已关注". Choosing it
            // still calls doFollow, whose reply handling covers the unfollow case.
            popupMenu.getMenu().findItem(R.id.follow).setTitle("已关注");
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                switch (itemId) {
                    case R.id.add:
                        addContact(view);
                        break;
                    case R.id.follow:
                        doFollow(view);
                        break;
                    default:
                        break;
                }


                // Returning false leaves the menu click marked as not consumed.
                return false;
            }
        });
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
            }
        });
        popupMenu.show();
    }
}
