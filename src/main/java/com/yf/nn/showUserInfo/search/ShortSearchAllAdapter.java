/*
 * Binds search-result posts into RecyclerView cards, each showing an avatar, a truncated
 * signature, a title, a like counter and either a muted video player or a single-column image
 * list. Binding runs in two stages. onBindViewHolder picks which content area is visible and
 * starts a background thread that fetches the cover bitmap with Glide only to learn its pixel
 * size. ImageHandler then receives that size and calls initView, which sizes the area to half the
 * screen width at the cover's aspect ratio and fills in the rest. Like taps go through doLikes,
 * which posts to the server off the main thread and adjusts the per-position counts in
 * like_countadd on the UI thread, while video taps reach onClickVideo, which opens a pager
 * activity for that post.
 */
package com.yf.nn.showUserInfo.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.assninegridview.DemoBean;
import com.yf.nn.dynamic.entity.ImageInfoSig;
import com.yf.nn.dynamic.entity.NearbyMessage;
import com.yf.nn.showUserInfo.MyUserinfoNineVieeAdapter;
import com.yf.nn.showUserInfo.shortvideoplay.ViewSearchPagerLayoutManagerActivity;
import com.yf.nn.util.NetUtils;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the full-play callback of every bound player, so video taps from any card arrive
 * at onClickVideo here.
 */
public class ShortSearchAllAdapter extends RecyclerView.Adapter<ShortSearchAllAdapter.MyHolder>
        implements JCVideoPlayerStandard.FullPlayVideoInterface {

    /**
     * Player most recently set up in initView; every video bind overwrites it, so it refers to one
     * card only.
     */
    private JCVideoPlayerStandard mVideoView;
    /**
     * Set once position 0 has auto-started, so rebinding or scrolling back to the top does not
     * start it again for the life of this adapter.
     */
    private boolean mFirstVideoStarted;
    private Context context;
    private List<NearbyMessage> datas;
    private flashCallBack mCallBack;
    /**
     * Screen width in pixels, read once in the constructor; initView derives each card's content
     * width from it.
     */
    private int baseWidth = 0;
    /**
     * Built in a field initializer with the no-argument Handler constructor, so it delivers on the
     * looper of the thread that creates the adapter; the worker threads in onBindViewHolder rely
     * on this to get back to that thread before touching views.
     */
    private ImageHandler imgHandler = new ImageHandler();
    private String searchkey;

    public ShortSearchAllAdapter(Context context, List<NearbyMessage> datas, flashCallBack datacallback, String searchkey) {
        this.context = context;
        this.datas = datas;
        this.mCallBack = datacallback;
        this.searchkey = searchkey;
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here. doLikes and onClickVideo further cast it to AllSearchResultActivity.
        baseWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Message protocol: what 1 carries the holder in obj, the bound position in arg1, the cover
     * width in arg2 and the cover height in sendingUid; what 0 refreshes the whole list.
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    notifyDataSetChanged();
                    break;
                case 1:
                    MyHolder sholder = (MyHolder) msg.obj;
                    // Holders are recycled while the cover loads, so a result is applied only if
                    // the holder is still bound to the position it was fetched for. A holder
                    // started for position 3 and rebound to 11 drops the position-3 result and
                    // waits for the one sent by the bind for 11.
                    if (sholder.boundPosition == msg.arg1) {
                        initView(sholder, msg.arg1, msg.arg2, msg.sendingUid);
                    }
                    break;
            }
        }

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the RecyclerView gives the item view default layout
        // params.
        View p = View.inflate(context, R.layout.im_shortuserinfo_like_page_recyclerimage, null);
        return new MyHolder(p);

    }

    /**
     * 读取封面图尺寸后交给 initView 在主线程绑定内容
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final MyHolder holder, @SuppressLint("RecyclerView") final int position) {

        NearbyMessage mNearbyMessage = datas.get(position);
        // Recorded before any background work starts, so ImageHandler can tell stale results
        // apart.
        holder.boundPosition = position;
        // like_countadd is indexed by position and grown with zeros on demand. Binding position 5
        // on an empty list adds six entries, then slot 5 is overwritten with the model's count,
        // which also replaces any local change doLikes made to that slot.
        while (like_countadd.size() <= position) {
            like_countadd.add(0);
        }
        like_countadd.set(position, mNearbyMessage.getLike_count());
        //头像

        if (!"男".equals(mNearbyMessage.getSex())) {
            Glide.with(context).load(mNearbyMessage.getImgheadUrl()).
                    apply(RequestOptions.placeholderOf(R.drawable.im_default_nv_headimg).diskCacheStrategy(DiskCacheStrategy.ALL)).
                    into(holder.head);
        } else {
            Glide.with(context).load(mNearbyMessage.getImgheadUrl()).
                    apply(RequestOptions.placeholderOf(R.drawable.im_default_nan_headimg).diskCacheStrategy(DiskCacheStrategy.ALL)).
                    into(holder.head);
        }


        // Video posts take priority over images; the cover frame at getPreVFImgPath is fetched
        // only to learn its size for initView.
        if (datas.get(position).getVideoPathPre() != null && datas.get(position).getVideoPathPre().length() > 0) {
            holder.rl_dy_image_content.setVisibility(View.GONE);
            holder.rl_dy_video_content.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // submit().get() blocks until the bitmap is ready, which is why this runs on
                    // its own thread and not inside the bind call.
                    FutureTarget<Bitmap> target1 = Glide.with(context)
                            .asBitmap().load(datas.get(position).getPreVFImgPath()).submit();
                    try {

                        Bitmap image = target1.get();// 获取Bitmap 内容
                        int width = image.getWidth();
                        int height = image.getHeight();
                        Message msg = new Message();
                        msg.obj = holder;
                        msg.arg1 = position;
                        msg.arg2 = width;
                        msg.sendingUid = height;
                        msg.what = 1;
                        imgHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.obj = holder;
                        msg.arg1 = position;
                        msg.what = 1;
                        imgHandler.sendMessage(msg);
                    }

                }
            }).start();

        } else {
            // Image posts size the card from the thumbnail of the first image of the first
            // DemoBean.
            if (datas.get(position).getmDatas() != null && datas.get(position).getmDatas().size() > 0) {
                holder.rl_dy_image_content.setVisibility(View.VISIBLE);
                holder.rl_dy_video_content.setVisibility(View.GONE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FutureTarget<Bitmap> target1 = Glide.with(context)
                                    .asBitmap().load(datas.get(position).getmDatas().get(0).getImages().get(0).getThumbnailUrl()).submit();

                            Bitmap image = target1.get();// 获取Bitmap 内容
                            int width = image.getWidth();
                            int height = image.getHeight();
                            Message msg = new Message();
                            msg.obj = holder;
                            msg.arg1 = position;
                            msg.arg2 = width;
                            msg.sendingUid = height;
                            msg.what = 1;
                            imgHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = new Message();
                            msg.obj = holder;
                            msg.arg1 = position;
                            msg.what = 1;
                            imgHandler.sendMessage(msg);
                        }

                    }
                }).start();

            } else {
                // With neither video nor images, both areas are hidden and a zero size is posted
                // through the same handler, so text and likes are bound on the same path as other
                // items.
                holder.rl_dy_image_content.setVisibility(View.GONE);
                holder.rl_dy_video_content.setVisibility(View.GONE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            Message msg = new Message();
                            msg.obj = holder;
                            msg.arg1 = position;
                            msg.arg2 = 0;
                            msg.sendingUid = 0;
                            msg.what = 1;
                            imgHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }

        }


    }

    /**
     * Like count of the item most recently passed to initView.
     */
    private int likeCountTemp = 0;
    /**
     * Counts shown per list position; doLikes moves them by one, and onBindViewHolder resets them
     * from the model.
     */
    private List<Integer> like_countadd = new ArrayList<Integer>();

    /**
     * 按封面原始宽高（像素）设置视频或图片区域大小，并绑定文字与点赞
     *
     * @param holder 包含视频播放容器的ViewHoder
     * @param position 列表位置
     * @param width 封面宽
     * @param height 封面高
     */
    void initView(final MyHolder holder, final int position, int width, int height) {

        final NearbyMessage bean = datas.get(position);
        likeCountTemp = bean.getLike_count();
        if (bean.getVideoPathPre() != null && bean.getVideoPathPre().length() > 0) {
            RelativeLayout.LayoutParams vl = (RelativeLayout.LayoutParams) holder.rl_dy_video_content.getLayoutParams();
            // Content width is half the screen minus 12 px on each side. With baseWidth 1080,
            // dpWidth is 1056 and bilWidth 528; the integer division runs before the float
            // conversion, so an odd dpWidth loses half a pixel.
            int dpWidth = (baseWidth - 12 * 2);
            float bilWidth = dpWidth / 2;
            vl.width = (int) (bilWidth);
            if (width > 0) {
                // Height keeps the cover's aspect ratio: a 720x1280 cover gives 528 / 720 * 1280 =
                // 938.67, truncated to 938. A width of 0 from a failed or empty load leaves the
                // previous height in place.
                vl.height = (int) ((bilWidth + 0.0f) / (width) * (height));
            }
            holder.rl_dy_video_content.setLayoutParams(vl);
            // Registers this adapter as the full-play callback for this player.
            holder.rl_dy_video_content.setFullPlayVideoInterface(this);
           mVideoView = holder.rl_dy_video_content;
            mVideoView.setFocusable(true);
            mVideoView.setFocusableInTouchMode(false);
            mVideoView.requestFocus();
            // The position tag and the last setUp argument tie this player to its list item.
            mVideoView.setTag(position);//判断是列表中第几个播放器
            JCMediaManager.instance().setVolume(0.0f);//设置静音播放
            mVideoView.setUp(datas.get(position).getVideoPathPre(), 0, "我的视频啊", position);
            if (!"".equals(datas.get(position).getPreVFImgPath())) {
                Glide.with(context).load(datas.get(position).getPreVFImgPath()).into(mVideoView.thumbImageView);//显示封面图
            } else {
                Glide.with(context).
                        load("").
                        into(mVideoView.thumbImageView);

            }
            // Only position 0 auto-plays, and only the first time it is bound, by simulating a tap
            // on the start button.
            if (position == 0 && !mFirstVideoStarted) {
                //默认第一条自动播放
                mFirstVideoStarted = true;
                mVideoView.startButton.performClick();
            }
        }else {
            //图片
            if (bean.getmDatas() != null && !bean.getmDatas().isEmpty()) {

                RelativeLayout.LayoutParams vl = (RelativeLayout.LayoutParams) holder.gridview.getLayoutParams();
                int dpWidth = (baseWidth - 12 * 2);
                float bilWidth = dpWidth / 2;
                vl.width = (int) (bilWidth);
                if (width > 0) {
                    vl.height = (int) ((bilWidth + 0.0f) / (width) * (height));
                }
                holder.gridview.setLayoutParams(vl);

                List<DemoBean> mDemoBeen = bean.getmDatas();
                if (mDemoBeen != null && mDemoBeen.size() != 0) {

                    List<ImageInfoSig> imageSigs = mDemoBeen.get(0).getImages();
                    //修改图片的宽高
                    if (imageSigs.size() > 0) {
                        // The computed card size in pixels is written into the model's first
                        // image, so that image carries the container's size into the nested
                        // adapter.
                        imageSigs.get(0).setWidth(vl.width);
                        imageSigs.get(0).setHeight(vl.height);
                    }
                    mDemoBeen.get(0).setImages(imageSigs);

                    // A fresh layout manager and adapter are set on every bind, so a recycled
                    // holder does not keep the previous item's images.
                    holder.gridview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    holder.gridview.setAdapter(new   MyUserinfoNineVieeAdapter(context, mDemoBeen));

                } else {
                    holder.gridview.setVisibility(View.GONE);
                }
            }


        }


        //截断过长的签名
        String personalstatement = bean.getPersonalstatement();
        if (!TextUtils.isEmpty(personalstatement)) {
            int newLength = 30;
            // Signatures longer than 30 characters become their first 27 characters plus "...", 30
            // in all; a 45-character one keeps characters 0 to 26. Null or empty values pass
            // through unchanged.
            if (personalstatement.length() > newLength) {
                personalstatement = personalstatement.substring(0, newLength - 3) + "...";
            }
        }

        holder.title.setText(personalstatement);
        holder.username.setText(bean.getTheme());
        holder.like_count.setText(String.valueOf(bean.getLike_count()));
        int isLike = R.drawable.im_like_off;
        if (bean.getLikeState()) {
            isLike = R.drawable.im_like_on;
        } else {
            isLike = R.drawable.im_like_off;
        }
        holder.likeImage.setImageResource(isLike);

        holder.likeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time goes to doLikes as the index into
                // like_countadd, and the post's image id as the server-side id.
                holder.likeImage.setTag(holder);
                doLikes(holder, bean.getImageId(), position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Posts a like toggle for one post. The server decides whether it counts as a like or an
     * unlike, and its reply text selects which way the local count moves. The count parameter is
     * the list position, used only as an index into like_countadd.
     */
    private void doLikes(final MyHolder holder, int towerId, int count) {
        final int like_count = count;
        final String towerIdTest = String.valueOf(towerId);
        final String path = "http://203.0.113.10:8083/api/moment/doLikeMoment";
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    URL mUrl = new URL(path);
                    urlConnection = (HttpURLConnection) mUrl.openConnection();
                    //设置HttpURLConnection的相关信息
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setConnectTimeout(6000);
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.setUseCaches(false);
                    urlConnection.setRequestProperty("ser-Agent", "Fiddler");
                    urlConnection.setRequestProperty("Connection", "close");
                    urlConnection.setRequestProperty("Charset", "UTF-8");
                    urlConnection.setRequestProperty("Content-Type", "application/json");

                    //开始连接
                    urlConnection.connect();
                    // The current user's id is read from the local database on this worker thread
                    // and sent as a string together with the post id.
                    int uid = DemoDBManager.getInstance().getUserLocal().getId();

                    //发送请求参数
                    DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                    dos.writeBytes(getLikeMomentTowerParam(String.valueOf(uid), towerIdTest));
                    dos.flush();
                    dos.close();

                    //判断是否请求成功
                    if (200 == urlConnection.getResponseCode()) {
                        InputStream is = urlConnection.getInputStream();
                        //读取响应
                        String responseText;
                        try {
                            responseText = NetUtils.readString(is);
                        } finally {
                            is.close();
                        }
                        List<LikeResult> mLikeResults = new ArrayList<>();
                        try {
                            LikeResult mLikeResult = new Gson().fromJson(responseText, LikeResult.class);
                            // Only these two exact reply strings change the UI; any other result,
                            // or a body Gson cannot parse, leaves the count and icon as they are.
                            if ("点赞成功".equals(mLikeResult.getResult())) {
                                ((AllSearchResultActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // like_countadd is read and written only on the UI thread,
                                        // here and in onBindViewHolder, so these updates do not
                                        // race with binding.
                                        like_countadd.set(like_count, like_countadd.get(like_count) + 1);
                                        holder.like_count.setText(String.valueOf(like_countadd.get(like_count)));
                                        holder.likeImage.setImageResource(R.drawable.im_like_on);

                                    }
                                });


                            } else if ("取消成功".equals(mLikeResult.getResult())) {
                                ((AllSearchResultActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        like_countadd.set(like_count, like_countadd.get(like_count) - 1);
                                     holder.like_count.setText(String.valueOf(like_countadd.get(like_count)));
                                    holder.likeImage.setImageResource(R.drawable.im_like_off);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether the request succeeded or threw, releasing the connection either
                    // way.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Builds the JSON body with both ids as strings, e.g. {"uid":"7","towerId":"42"}; on a
     * JSONException the object built so far is returned.
     */
    public static String getLikeMomentTowerParam(String uid, String towerId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("towerId", towerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onClickVideo(String url) {
        // The argument is parsed as a list position, not used as a URL. A value that is not a
        // number after trimming throws NumberFormatException, and one outside the list throws from
        // datas.get.
        int position = Integer.valueOf(url.trim());

        ((AllSearchResultActivity) context).startActivity(new Intent(context, ViewSearchPagerLayoutManagerActivity.class)
                .putExtra("uid", String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()))
                .putExtra("towerId", String.valueOf(datas.get(position).getImageId()))
                .putExtra("searchkey", searchkey)
        );


    }

    public class MyHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_dy_image_content;
        public TextView title;
        public ImageView img, head;

        public JCVideoPlayerStandard rl_dy_video_content;
        public TextView username, like_count;
        public ImageView likeImage;
        public RecyclerView gridview;
        /**
         * Stays -1 until the first bind, so no handler message can match an unbound holder.
         */
        int boundPosition = -1;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            rl_dy_image_content = itemView.findViewById(R.id.rl_dy_image_content);//多图

            rl_dy_video_content = itemView.findViewById(R.id.rl_dy_video_content);//视频

            title = (TextView) itemView.findViewById(R.id.home_item_title);
            head = (ImageView) itemView.findViewById(R.id.home_item_head);
            username = (TextView) itemView.findViewById(R.id.home_item_username);
            like_count = (TextView) itemView.findViewById(R.id.like_count);//点赞
            likeImage = itemView.findViewById(R.id.likeImage);
            gridview = itemView.findViewById(R.id.gridviewcircle);

        }
    }

    /**
     * Item-click callback supplied by the caller and kept in mCallBack.
     */
    public interface flashCallBack {
        void onItemClick(int posstion);
    }

    /**
     * Gson target for the like reply; the JSON key must be "result" for the field to be filled.
     */
    protected class LikeResult {
        String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }


    }
}
