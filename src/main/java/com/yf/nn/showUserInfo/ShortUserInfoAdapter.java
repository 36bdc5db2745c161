/*
 * Displays a user's short videos in a `RecyclerView`, one `NearbyMessage` per row. Binding loads
 * the avatar and then, on a worker thread, fetches the preview frame with Glide just to learn its
 * size. The size goes to `ImageHandler`, which calls `initView` on the main thread only if the
 * holder still shows the same position. `initView` sizes the player to keep the frame's aspect
 * ratio, sets up playback, thumbnail, text and like state. Tapping like posts to the server on
 * another thread, and the count is applied back on the UI thread; the context must be a
 * `ShowUserInfoOtherActivity` because of the casts.
 */
package com.yf.nn.showUserInfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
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
import com.yf.nn.dynamic.entity.NearbyMessage;
import com.yf.nn.showUserInfo.shortvideopage.RoundLayout;
import com.yf.nn.showUserInfo.shortvideoplay.ViewPagerLayoutManagerActivity;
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

    public class ShortUserInfoAdapter extends RecyclerView.Adapter<ShortUserInfoAdapter.MyHolder> implements JCVideoPlayerStandard.FullPlayVideoInterface {
        public interface flashCallBack {
            void onItemClick(int position);
        }
        /**
         * Per-position like counts, indexed like `datas`. The list is padded with nulls during
         * binding and adjusted by one after each like or cancel.
         */
        private List<Integer> like_countadd = new ArrayList<>();
        private int likeCountTemp=0;
        private Context context;
        private List<NearbyMessage> datas;  //显示的列表
        /**
         * Screen width in pixels, read once in the constructor; row widths are derived from it.
         */
        private int baseWidth=0;
        private flashCallBack mCallBack;  //回调接口
        /**
         * Points at the player most recently set up by `initView`, replaced on every call.
         */
        private JCVideoPlayerStandard mVideoView;
        /**
         * Makes position 0 auto-play only once for the adapter's lifetime.
         */
        private boolean mFirstVideoStarted;

        public ShortUserInfoAdapter(Context context, List<NearbyMessage> datas, ShortUserInfoAdapter.flashCallBack callBack) {
            this.context = context;
            this.datas = datas;
            mCallBack = callBack;
            // A non-`Activity` context throws `ClassCastException` here.
            baseWidth=((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.im_shortvideopage_recyclerimage, null);
            return new MyHolder(view);
        }
        /**
         * `new Handler()` binds to the constructing thread's `Looper`, so the adapter must be
         * created on the main thread for `handleMessage` to update views safely.
         */
        private ShortUserInfoAdapter.ImageHandler imgHandler = new ShortUserInfoAdapter.ImageHandler();
        class ImageHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        //更新UI
                        notifyDataSetChanged();
                        break;
                    // The `obj` field carries the holder, `arg1` the position, `arg2` the frame
                    // width and `sendingUid` the frame height.
                    case 1:
                        ShortUserInfoAdapter.MyHolder holder = (ShortUserInfoAdapter.MyHolder) msg.obj;
                        // A recycled holder may by now show another row; this check stops a late
                        // worker result from filling it with the wrong item.
                        if (holder.boundPosition == msg.arg1) {
                            initView(holder, msg.arg1, msg.arg2, msg.sendingUid);
                        }
                    break;
                }
            }
        }

        @Override
        public void onBindViewHolder(MyHolder holder, @SuppressLint("RecyclerView") final int position) {
            NearbyMessage info = datas.get(position);
            // This is recorded so async results can be matched to the holder.
            holder.boundPosition = position;
            // The padding lets `set(position)` succeed even when rows bind out of order: binding
            // position 3 first on an empty list adds four nulls, then index 3 is set.
            while (like_countadd.size() <= position) {
                like_countadd.add(null);
            }
            // Every bind resets the cached count to the model's value.
            like_countadd.set(position, info.getLike_count());
            likeCountTemp=info.getLike_count();
            // The placeholder avatar is picked by comparing `getSex()` with a fixed string; any
            // other value, including null, gets the second image.
            int randomImageRes = "男".equals(info.getSex()) ? R.drawable.im_default_nan_headimg :R.drawable.im_default_nv_headimg;
            Glide.with(context).load(info.getImgheadUrl())
                    .apply(RequestOptions.placeholderOf(randomImageRes)//设置占位图
                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.head);

            // One thread per bind is used because `submit().get()` blocks until the bitmap is
            // loaded and must not run on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //加载图片流
                    FutureTarget<Bitmap> futureTarget = Glide.with(context).asBitmap().load(datas.get(position).getPreVFImgPath()).submit();
                    Bitmap bitmap = null;
                    int bitmapW = 0;
                    int bitmapH = 0;
                    try {
                        bitmap = futureTarget.get();
                        //获得宽高
                        bitmapW = bitmap.getWidth();
                        bitmapH = bitmap.getHeight();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Clearing the target returns the bitmap to Glide once its size has been
                        // read.
                        Glide.with(context).clear(futureTarget);
                    }
                    Message msg = new Message();
                    msg.obj = holder;
                    msg.arg1 = position;
                    msg.arg2 = bitmapW;
                    msg.sendingUid = bitmapH;
                    msg.what = 1;
                    imgHandler.sendMessage(msg);
                }
            }).start();
        }

        /**
         * Sizes and configures the row's player using the preview frame's width and height, then
         * fills in the title, author and like controls.
         */
        void initView(final ShortUserInfoAdapter.MyHolder holder, int position, int width, int height) {
            final NearbyMessage currentData = datas.get(position);
            //设置videoView的宽高
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.videoView.getLayoutParams();
            // 设置宽高，从而保证宽高等比例
            float baseItemWidth = (baseWidth - 24) / 2;
            params.width = (int) baseItemWidth;
            // A width of 0 means the frame failed to load; skipping the scale avoids dividing by
            // zero and keeps the layout's height.
            if (width > 0) {
                params.height = (int) (height * ((baseItemWidth + 0.0F) / width));
            }
            holder.videoView.setLayoutParams(params);
            // Registering the adapter here is what routes player taps to `onClickVideo`.
            holder.videoView.setFullPlayVideoInterface(this);
            mVideoView = holder.videoView;
            mVideoView.setFocusable(true);
            mVideoView.setFocusableInTouchMode(false);
            mVideoView.requestFocus();
            mVideoView.setTag(position);
            // Sets the shared media manager's volume to 0, so playback starts muted.
            JCMediaManager.instance().setVolume(0);
            //设置视频地址
            mVideoView.setUp(datas.get(position).getVideoPathPre()
                    , 0, "我的视频啊", position);

            // Both branches issue a load into the thumbnail, so a recycled view's old request is
            // replaced either way. The `isFinishing` check avoids starting Glide loads for a
            // closing activity.
            if (!"".equals(datas.get(position).getPreVFImgPath())) {
                if(null != context && !((ShowUserInfoOtherActivity) context).isFinishing()){
                    //设置视频缩略图
                    Glide.with(context).load(datas.get(position).getPreVFImgPath()).into(mVideoView.thumbImageView);
            }
            } else {
                if (null != context && !((ShowUserInfoOtherActivity) context).isFinishing()) {
                    //设置视频缩略图
                    Glide.with(context).load("").into(mVideoView.thumbImageView);
                }
            }
            //自动播放第一个视频
            if (position == 0 && !mFirstVideoStarted) {
                mFirstVideoStarted = true;
                mVideoView.startButton.performClick();
            }
            //设置标题（个性签名）
            String title = currentData.getPersonalstatement();
            // Titles over 30 characters are cut to 27 plus "...", so a 35-character signature
            // becomes exactly 30 characters.
            if(!TextUtils.isEmpty(title)&&title.length()>30){
                title = title.substring(0, 27) + "...";
            }
            holder.title.setText(title);
            //设置作者
            holder.username.setText(currentData.getTheme());
            holder.like_count.setText(String.valueOf(currentData.getLike_count()));
            int randomImageRes = currentData.getLikeState() ?  R.drawable.im_like_on : R.drawable.im_like_off;
            holder.likeImage.setImageResource(randomImageRes);
            // The listener captures `currentData` and `position` from this bind.
            holder.likeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setTag(holder);
                    doLikes(holder,currentData.getImageId(),position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list so a missing dataset shows as empty.
            return datas == null ? 0 : datas.size();
        }


        public class MyHolder extends RecyclerView.ViewHolder {
            public JCVideoPlayerStandard videoView;
            public ImageView img,head,likeImage;
            public TextView title,username,like_count;
            public RoundLayout svideo;
            /**
             * The value is -1 until the first bind, so no async result matches an unbound holder.
             */
            int boundPosition = -1;
            public MyHolder(@NonNull View itemView) {
                super(itemView);
                videoView = itemView.findViewById(R.id.rl_dy_video_content);
                svideo=itemView.findViewById(R.id.svideo);
                title = itemView.findViewById(R.id.home_item_title);
                head = itemView.findViewById(R.id.home_item_head);
                username = itemView.findViewById(R.id.home_item_username);
                like_count=itemView.findViewById(R.id.like_count);
                likeImage=itemView.findViewById(R.id.likeImage);
            }
        }
        /**
         * Toggles a like on the server: the reply decides whether the count goes up (liked) or
         * down (cancelled). `position` indexes both `datas` and `like_countadd`.
         */
        private void doLikes(ShortUserInfoAdapter.MyHolder holder, final int towerid, final int position) {
            final String towerId=String.valueOf(towerid);
            final NearbyMessage item = datas.get(position);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    try {
                        URL localURL = new URL("http://203.0.113.10:8083/api/moment/doLikeMoment");
                        conn = (HttpURLConnection) localURL.openConnection();
                        // Sends a JSON POST with a 6-second connect timeout.
                        conn.setRequestMethod("POST");
                        conn.setConnectTimeout(6000);
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);
                        conn.setRequestProperty(
                                "ser-Agent", "Fiddler");
                        conn.setRequestProperty(
                                "Connection", "close");
                        conn.setRequestProperty(
                                "Charset", "UTF-8");
                        conn.setRequestProperty(
                                "Content-Type", "application/json");
                        conn.connect();
                        // The current user's id is read from the local database on this worker
                        // thread.
                        int uid=DemoDBManager.getInstance().getUserLocal().getId();
                        DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                        // The body looks like {"uid":"5","towerId":"12"}. `writeBytes` writes one
                        // byte per char, which holds because the keys and digit values are ASCII.
                        os.writeBytes(ShortUserInfoAdapter.getLikeMomentTowerParam(String.valueOf(uid),towerId));
                        os.flush();
                        os.close();


                        // Only a 200 response is read; any other code leaves the UI unchanged.
                        if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                            InputStream is = conn.getInputStream();
                            String resultData = NetUtils.readString(is);
                            is.close();
                            List<Integer> dataDistribution = new ArrayList<>();
                            try {
                                Gson gson =new Gson();
                                LikeResult datasult=gson.fromJson(resultData,LikeResult.class);
                                // Any result other than the two expected strings changes nothing.
                                if("点赞成功".equals(datasult.getResult())){
                                    ((ShowUserInfoOtherActivity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This runs on the UI thread, like binding, so
                                            // `like_countadd` is only touched there. For example,
                                            // a count of 7 becomes 8 in both the cache and the
                                            // model. The model is updated even if the holder was
                                            // recycled, so the next bind shows the new count.
                                            like_countadd.set(position,like_countadd.get(position)+1);
                                            item.setLike_count(like_countadd.get(position));
                                            item.setLikeState(true);
                                            if (holder.boundPosition == position) {
                                                holder.like_count.setText(String.valueOf(like_countadd.get(position)));
                                                holder.likeImage.setImageResource(R.drawable.im_like_on);//将心赋值
                                            }
                                        }
                                    });

                                }else if ("取消成功".equals((datasult.getResult()))){
                                    ((ShowUserInfoOtherActivity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            like_countadd.set(position,like_countadd.get(position) - 1);
                                            item.setLike_count(like_countadd.get(position));
                                            item.setLikeState(false);
                                            if (holder.boundPosition == position) {
                                                holder.like_count.setText(String.valueOf(like_countadd.get(position)));
                                                holder.likeImage.setImageResource(R.drawable.im_like_off);//将心赋值
                                            }
                                        }
                                    });
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The connection is released whether the request succeeded or threw.
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            }).start();
        }
        /**
         * Gson fills `result` from the reply's "result" key by reflection.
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
         * Builds the like request body from the two ids, both as JSON strings; if a put fails,
         * whatever was added so far is returned.
         */
        public static String getLikeMomentTowerParam(String uid, String towerId) {
            JSONObject json = new JSONObject();
            try {
                json.put("uid", uid);
                json.put("towerId", towerId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
        @Override
        public void onClickVideo(String url) {
        // The `url` argument carries a row position as text, and a non-numeric value throws
        // `NumberFormatException`. The item's image id is sent as `towerId`, the same value
        // `doLikes` uses.
        int pos=Integer.valueOf(url.trim());
        ((ShowUserInfoOtherActivity) context).startActivity(new Intent(context, ViewPagerLayoutManagerActivity.class)
        .putExtra("uid",String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()))
        .putExtra("towerId",String.valueOf(datas.get(pos).getImageId())));


        }
    }
