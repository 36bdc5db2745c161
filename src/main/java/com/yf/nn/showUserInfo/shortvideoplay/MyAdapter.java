/*
 * Binds a list of MomentTower items to full-page RecyclerView rows. Each row shows either an
 * embedded express ad view or a short video with its author avatar, topic, text and like, comment,
 * follow and collect controls. onBindViewHolder picks the row type from adType, fills the views
 * from the item and attaches click listeners. The like, follow and collect listeners each POST
 * JSON to a server endpoint on a new thread, then apply the server's result text on the UI thread
 * through runOnUiThread. Per-position like and collect counts live in like_countadd and
 * collect_countadd, which binding pads and refreshes before any click can read them. A rotating
 * avatar animation is kept in each image view's tag, so a recycled row replaces its animation
 * instead of stacking a new one.
 */
package com.yf.nn.showUserInfo.shortvideoplay;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.entity.MomentTower;
import com.yf.nn.showUserInfo.ShowUserInfoOtherActivity;
import com.yf.nn.showUserInfo.shortvideocpmmentdialog.multi.CommentMultiActivity;
import com.yf.nn.showUserInfo.testpic.showtopic.ShowTopicContentDetailActivity;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.RoundImageView;

import de.hdodenhof.circleimageview.CircleImageView;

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
 * The result handlers cast context to Activity before calling runOnUiThread, so context must be an
 * Activity for any row to change after a request. Each cast sits inside a catch-all, so with
 * another Context the request is still sent but the row stays as it was.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    public static final String TAG = "MyAdapter";
    private RequestManager mRequestManager;
    /**
     * Set to the holder of the most recent non-ad bind and overwritten by every later one, so
     * outside a single bind it points at whichever video row bound last.
     */
    ViewHolder viewHolder;
    private Context context;

    /**
     * The constructor replaces this empty list with the caller's list. The adapter therefore reads
     * the caller's items directly, and like and collect results write into those same objects.
     */
    private List<MomentTower> data = new ArrayList<>();
    /**
     * Like count per adapter position, stored as Long. Binding grows the list with 0L up to the
     * bound position, then sets that slot from the item. The like result handlers add or subtract
     * one from the slot. Slots for positions the video path has not bound, such as ad rows, exist
     * only as 0L padding.
     */
    private List<Long> like_countadd = new ArrayList<>();
    /**
     * Collect count per adapter position. It is padded and refreshed by binding in the same way as
     * like_countadd and adjusted by one on each collect or cancel result.
     */
    private List<Long> collect_countadd = new ArrayList<>();
    private List<Integer> coment_countadd = new ArrayList<>();
    private List<Integer> reward_countadd = new ArrayList<>();

    /**
     * Built with the no-argument Handler constructor when the adapter is created, so handleMessage
     * runs on the Looper of the thread that creates the adapter. That thread must have a Looper,
     * or construction throws.
     */
    private ImageHandler imgHandler = new ImageHandler();
    private int iiiii = 0;


    /**
     * No copy is made, so data refers to the caller's list. getItemCount reports 0 rows for a null
     * list, so binding is never reached in that case.
     */
    public MyAdapter(Context context, List<MomentTower> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only so the layout's root parameters are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_pager, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Both row kinds share one holder type. Ad items put the ad's own view into videoLayout and
     * hide mainplay. Every other item hides videoLayout, fills mainplay and attaches all the
     * listeners. Listeners capture position and holder as they are at bind time, so a later tap
     * acts on that index of data and of the count lists and updates that holder's views.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        //如果是穿山甲广告,则进行下面的流程
        if (data.get(position).getAdType() != null&&data.get(position).getAdType().equals("toutiaoAd")&&data.get(position).getAd()!=null){
                // Reached only when adType equals "toutiaoAd" and the ad object is non-null. A
                // null adType, any other value or a null ad all take the video path below.
                View expressAdView = data.get(position).getAd().getExpressAdView();
                holder.videoLayout.setVisibility(View.VISIBLE);
                // A View can have only one parent, so the ad view is detached from any row that
                // showed it before. Without this, addView would throw IllegalStateException.
                if (expressAdView.getParent() != null) {
                    ((ViewGroup) expressAdView.getParent()).removeView(expressAdView);
                }
                // Clears any ad left in a recycled holder, so the container holds only this item's
                // view.
                holder.videoLayout.removeAllViews();
                holder.videoLayout.addView(expressAdView);
                // Hiding mainplay keeps the video controls of a recycled video row from showing
                // over the ad.
                holder.mainplay.setVisibility(View.GONE);
                // adType is non-null on this path, so this call always makes img_play and
                // img_thumb visible.
                changeUIVisibility(holder,data.get(position).getAdType());
        }else  {
            // Undoes the visibility an earlier ad bind may have left on this recycled holder.
            holder.mainplay.setVisibility(View.VISIBLE);
            holder.videoLayout.setVisibility(View.GONE);
        // From here on viewHolder and holder refer to the same row.
        viewHolder = holder;
        // The thumbnail image comes from preVFImgPath, while the VideoView source comes from
        // preImgPath.
        Glide.with(context).load(data.get(position).getPreVFImgPath()).into(viewHolder.img_thumb);
        if(data.get(position).getPreImgPath()!=null){
            viewHolder.videoView.setVideoPath(data.get(position).getPreImgPath());
        }else{
            // A null preImgPath gives the VideoView an empty path, so a recycled holder does not
            // keep the previous row's source.
            viewHolder.videoView.setVideoPath("");
        }
        // A null, empty or all-whitespace headerimg falls back to a bundled default chosen by
        // usex. Exactly "男" picks the male image; any other value, including null, picks the
        // female one.
        if(data.get(position).getHeaderimg()==null||"".equals(data.get(position).getHeaderimg().trim())){
            if("男".equals(data.get(position).getUsex())){
                viewHolder.head_icon.setImageResource(R.drawable.im_default_nan_headimg);
                viewHolder.music_image.setImageResource(R.drawable.im_default_nan_headimg);
                iniAnimation(viewHolder.music_image);
            }else{
                viewHolder.head_icon.setImageResource(R.drawable.im_default_nv_headimg);
                viewHolder.music_image.setImageResource(R.drawable.im_default_nv_headimg);
                iniAnimation(viewHolder.music_image);
            }
        }else{
            // The round avatar and the rotating music image load the same header URL.
            Glide.with(context).load(data.get(position).getHeaderimg()).into(viewHolder.head_icon);

            Glide.with(context).load(data.get(position).getHeaderimg()).into(viewHolder.music_image);
            // Every branch starts the rotation, so each bound video row spins its music image.
            // iniAnimation first cancels the rotation left on a recycled view.
            iniAnimation(viewHolder.music_image);
        }

        // Opens the author's profile with the item's uid and the local user's id as String extras.
        // Both are read when the tap happens, not at bind time.
        viewHolder.head_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowUserInfoOtherActivity.class);

                intent.putExtra("uid",String.valueOf(data.get(position).getUid()));
                intent.putExtra("myid",String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()));
                context.startActivity(intent);
            }
        });
        // Only a null topic hides the label; an empty string still shows it, with no text. The
        // click listener below is attached either way.
        if(data.get(position).getTopic()==null){
            viewHolder.topic.setVisibility(View.GONE);
        }else{
            viewHolder.topic.setVisibility(View.VISIBLE);
            viewHolder.topic.setText(data.get(position).getTopic());
        }
        viewHolder.topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the topic page with the same uid and myid extras plus topicName, all read
                // from the item when tapped.
                Intent intent = new Intent(context, ShowTopicContentDetailActivity.class);

                intent.putExtra("uid",String.valueOf(data.get(position).getUid()));
                intent.putExtra("myid",String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()));
                intent.putExtra("topicName",data.get(position).getTopic());
                context.startActivity(intent);
            }
        });
            holder.desc.setText(data.get(position).getContent());
            holder.text_name.setText(data.get(position).getUname());
            // For a uname of "abc" the label reads "abc的视频原声---abc".
            holder.musicname.setText(data.get(position).getUname() + "的视频原声---" + data.get(position).getUname());
        // Both counts default to 0 when the item field is null. The Long is narrowed to int, so 12
        // shows as 12, but values outside the int range wrap instead of showing as stored.
        int like_count = 0;
        int comment_count = 0;
        if(data.get(position).getLikeCount()!=null){
             like_count = new Long(data.get(position).getLikeCount().longValue()).intValue();
        }
        if(data.get(position).getCommentText()!=null){
             comment_count =new Long(data.get(position).getCommentText().longValue()).intValue();
        }
        //点赞数及已点赞状态
        holder.like_count.setText(String.valueOf(like_count));
        // The top drawable mirrors likeState. setBounds is required because setCompoundDrawables,
        // unlike the WithIntrinsicBounds variant, draws nothing for a drawable without bounds.
        if(data.get(position).isLikeState()){
            Drawable hua = context.getResources().getDrawable(R.drawable.im_like_true);
            hua.setBounds(0, 0,
                    hua.getMinimumWidth(), hua.getMinimumHeight());

            holder.like_count.setCompoundDrawables(null, hua, null, null);
        }else{
            Drawable hua = context.getResources().getDrawable(R.drawable.im_like_false);
            hua.setBounds(0, 0,
                    hua.getMinimumWidth(), hua.getMinimumHeight());

            holder.like_count.setCompoundDrawables(null, hua, null, null);
        }
        //点赞
        holder.like_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on the UI thread at tap time, before the worker starts, so the request
                // names the item at the captured position.
                final String towerId = String.valueOf(data.get(position).getId());
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection urlConnection = null;
                        try{
                            String requestUrl = "http://203.0.113.10:8083/api/moment/doLikeMoment";
                            URL url = new URL(requestUrl);
                            urlConnection = (HttpURLConnection) url.openConnection();
                            urlConnection.setRequestMethod("POST");
                            // Only the connect phase is limited, to 6000 ms. A timeout or any
                            // other network error arrives as IOException, is logged, and leaves
                            // the row unchanged.
                            urlConnection.setConnectTimeout(6000);
                            urlConnection.setDoInput(true);
                            urlConnection.setDoOutput(true);

                            //设置请求头参数
                            urlConnection.setUseCaches(false);
                            urlConnection.setRequestProperty("ser-Agent", "Fiddler");
                            urlConnection.setRequestProperty("Connection", "close");
                            urlConnection.setRequestProperty("Charset", "UTF-8");
                            urlConnection.setRequestProperty("Content-Type", "application/json");
                            urlConnection.connect();
                            // The local user's id is read on the worker thread. With
                            // getLikeMomentTowerParam the body becomes {"uid":"7","towerId":"42"}
                            // for user 7 and item 42, with both values as strings.
                            int userId = DemoDBManager.getInstance().getUserLocal().getId();

                            DataOutputStream dop = new DataOutputStream(urlConnection.getOutputStream());
                            String json = getLikeMomentTowerParam(String.valueOf(userId),towerId);
                            dop.writeBytes(json);
                            dop.flush();
                            dop.close();
                            //获得返回的code码
                            int code = urlConnection.getResponseCode();
                            // Any status other than 200 changes nothing: count, icon and likeState
                            // stay as they were.
                            if (200 == (code)) {
                                //获取服务器返回的数据
                                InputStream inputStream = urlConnection.getInputStream();
                                //将输入流转化为String
                                String moments_str = NetUtils.readString(inputStream);
                                inputStream.close();
                                new ArrayList<>();
                                try {
                                    Gson gson = new Gson();
                                    //获取到json数据
                                    LikeResult result = gson.fromJson(moments_str, LikeResult.class);
                                    // Only these two exact result texts change the row; any other
                                    // text leaves it untouched.
                                    if("点赞成功".equals(result.getResult())){
                                        //子线程中开启ui线程
                                        ((Activity)context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Runs on the UI thread and reads the slot that
                                                // binding filled. For a stored count of 12 the slot
                                                // becomes 13, and the item's likeCount and likeState
                                                // are updated so a later rebind agrees. The label
                                                // then shows 13 with the filled icon.
                                                like_countadd.set(position, like_countadd.get(position) + 1);
                                                data.get(position).setLikeCount(like_countadd.get(position));
                                                data.get(position).setLikeState(true);
                                                Drawable hua = context.getResources().getDrawable(R.drawable.im_like_true);
                                                hua.setBounds(0, 0,
                                                        hua.getMinimumWidth(), hua.getMinimumHeight());
                                                holder.like_count.setCompoundDrawables(null, hua, null, null);
                                                holder.like_count.setText(String.valueOf(like_countadd.get(position).intValue()));
                                            }
                                        });


                                    }else if("取消成功".equals(result.getResult())){
                                        //子线程中开启ui线程
                                        ((Activity)context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The cancel text undoes a like: 12 becomes 11,
                                                // likeState turns false and the empty icon returns.
                                                // Nothing stops the count from going below 0 if the
                                                // server sends this text at 0.
                                                like_countadd.set(position, like_countadd.get(position) - 1);
                                                data.get(position).setLikeCount(like_countadd.get(position));
                                                data.get(position).setLikeState(false);
                                                Drawable hua = context.getResources().getDrawable(R.drawable.im_like_false);
                                                hua.setBounds(0, 0,
                                                        hua.getMinimumWidth(), hua.getMinimumHeight());
                                                holder.like_count.setCompoundDrawables(null, hua, null, null);
                                                holder.like_count.setText(String.valueOf(like_countadd.get(position).intValue()));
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
                            // Runs on every exit, whether the request succeeds, gets a non-200
                            // status or throws IOException.
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }
                        }
                    }
                });
                // The tap returns at once and the row changes only when the reply arrives. Rapid
                // taps each send their own request and each apply their own result, one step up or
                // down per reply.
                thread.start();
            }
        });
        // Pads with 0L so the set below has a valid index, since rows can bind out of order.
        // Example: with size 2 and position 4, three zeros are added and the size becomes 5.
        while (like_countadd.size() <= position) {
            like_countadd.add(0L);
        }
        // Resets the slot from the item on every bind, so the handlers step from the item's
        // current count and not from a value left by an earlier bind. A null likeCount stores 0.
        like_countadd.set(position, data.get(position).getLikeCount() != null ? data.get(position).getLikeCount() : Long.valueOf(0L));
        viewHolder.comment_count.setText(String.valueOf(comment_count));
        viewHolder.comment_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, CommentMultiActivity.class));
            }
        });
        // getAttention must be non-null here because trim is called on it. The trimmed text
        // becomes the follow label.
        viewHolder.follow.setText(data.get(position).getAttention().trim());
        //关注用户
        viewHolder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击关注用户
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection urlConnection = null;
                        try{
                            String requestUrl = "http://203.0.113.10:8083/api/attention/toClickAttention";
                            URL url = new URL(requestUrl);
                            urlConnection = (HttpURLConnection) url.openConnection();
                            urlConnection.setRequestMethod("POST");
                            urlConnection.setConnectTimeout(6000);
                            urlConnection.setDoInput(true);
                            urlConnection.setDoOutput(true);

                            //设置请求头参数
                            urlConnection.setUseCaches(false);
                            urlConnection.setRequestProperty("ser-Agent", "Fiddler");
                            urlConnection.setRequestProperty("Connection", "close");
                            urlConnection.setRequestProperty("Charset", "UTF-8");
                            urlConnection.setRequestProperty("Content-Type", "application/json");
                            urlConnection.connect();
                            int userId = DemoDBManager.getInstance().getUserLocal().getId();

                            DataOutputStream dop = new DataOutputStream(urlConnection.getOutputStream());
                            // The body carries the local user's id as uid and the item author's
                            // uid as someone, both as strings, built by getMomentTowerParam.
                            String json = getMomentTowerParam(String.valueOf(userId),String.valueOf(data.get(position).getUid()));
                            dop.writeBytes(json);
                            dop.flush();
                            dop.close();
                            //获得返回的code码
                            int code = urlConnection.getResponseCode();
                            // A non-200 status or an unknown result text leaves the label
                            // unchanged.
                            if (200 == (code)) {
                                //获取服务器返回的数据
                                InputStream inputStream = urlConnection.getInputStream();
                                //将输入流转化为String
                                String moments_str = NetUtils.readString(inputStream);
                                inputStream.close();
                                new ArrayList<>();
                                try {
                                    Gson gson = new Gson();
                                    //获取到json数据
                                    LikeResult result = gson.fromJson(moments_str, LikeResult.class);
                                    if("关注成功".equals(result.getResult())){

                                        Message message = new Message();
                                        message.obj = "关注成功";
                                        message.what = 0;

                                        //子线程中开启ui线程
                                        ((Activity)context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                holder.follow.setText("已关注");
                                            }
                                        });

                                    }else if("取消成功".equals(result.getResult())){
                                        Message message = new Message();
                                        message.obj = "取消关注成功";
                                        message.what = 0;
                                        //子线程中开启ui线程
                                        ((Activity)context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                holder.follow.setText("未关注");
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
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }
                        }
                    }
                });
                thread.start();
            }
        });
            // getCollectState must be non-null here. Only the exact text "已收藏" shows the filled
            // collect icon; every other value shows the empty one.
            if (data.get(position).getCollectState().equals("已收藏")) {
                Drawable fen = context.getResources().getDrawable(R.drawable.im_collect_true);
                fen.setBounds(0, 0, fen.getMinimumWidth(), fen.getMinimumHeight());
                viewHolder.collect.setCompoundDrawables(null, fen, null, null);
            } else {
                Drawable fen = context.getResources().getDrawable(R.drawable.im_collect_false);
                fen.setBounds(0, 0, fen.getMinimumWidth(), fen.getMinimumHeight());
                viewHolder.collect.setCompoundDrawables(null, fen, null, null);
            }
            // Same padding as the like list, so the collect handlers can index this position.
            while (collect_countadd.size() <= position) {
                collect_countadd.add(0L);
            }
            // The slot takes collectCount as the item holds it, and the label shows that same
            // value.
            collect_countadd.set(position, data.get(position).getCollectCount());
            viewHolder.collect.setText(String.valueOf(data.get(position).getCollectCount()));
            viewHolder.collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same request pattern as the like tap, but the body is built inline. uid goes in
                // as a JSON number while towerId stays a string, e.g. {"uid":7,"towerId":"42"}.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection urlConnection = null;
                        try{
                            String requestUrl = "http://203.0.113.10:8083/api/moment/toCollectMoment";
                            URL url = new URL(requestUrl);
                            urlConnection = (HttpURLConnection) url.openConnection();
                            urlConnection.setRequestMethod("POST");
                            urlConnection.setConnectTimeout(6000);
                            urlConnection.setDoInput(true);
                            urlConnection.setDoOutput(true);

                            //设置请求头参数
                            urlConnection.setUseCaches(false);
                            urlConnection.setRequestProperty("ser-Agent", "Fiddler");
                            urlConnection.setRequestProperty("Connection", "close");
                            urlConnection.setRequestProperty("Charset", "UTF-8");
                            urlConnection.setRequestProperty("Content-Type", "application/json");
                            urlConnection.connect();
                            int userId = DemoDBManager.getInstance().getUserLocal().getId();

                            DataOutputStream dop = new DataOutputStream(urlConnection.getOutputStream());
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("uid", userId);
                                jsonObject.put("towerId", String.valueOf(data.get(position).getId()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String json = jsonObject.toString();
                            dop.writeBytes(json);
                            dop.flush();
                            dop.close();
                            //获得返回的code码
                            int code = urlConnection.getResponseCode();
                            // Only a 200 reply carrying one of the two known texts changes the
                            // count, icon or state.
                            if (200 == (code)) {
                                //获取服务器返回的数据
                                InputStream inputStream = urlConnection.getInputStream();
                                //将输入流转化为String
                                String moments_str = NetUtils.readString(inputStream);
                                inputStream.close();
                                new ArrayList<>();
                                try {
                                    Gson gson = new Gson();
                                    //获取到json数据
                                    LikeResult result = gson.fromJson(moments_str, LikeResult.class);
                                    if("收藏成功".equals(result.getResult())){
                                        //子线程中开启ui线程
                                        ((Activity)context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // For a stored count of 4 the slot becomes 5. The
                                                // item gets the new count and the "已收藏" state, so
                                                // the icon check above gives the same answer on
                                                // rebind, and a long toast confirms.
                                                collect_countadd.set(position, collect_countadd.get(position) + 1);
                                                data.get(position).setCollectCount(collect_countadd.get(position));
                                                data.get(position).setCollectState("已收藏");

                                                Drawable fen = context.getResources().getDrawable(R.drawable.im_collect_true);
                                                fen.setBounds(0, 0, fen.getMinimumWidth(), fen.getMinimumHeight());
                                                holder.collect.setCompoundDrawables(null, fen, null, null);
                                                holder.collect.setText(String.valueOf(collect_countadd.get(position).intValue()));

                                                Toast.makeText(context, "收藏成功", Toast.LENGTH_LONG).show();

                                            }
                                        });



                                    }else if("取消成功".equals(result.getResult())){
                                        //子线程中开启ui线程
                                        ((Activity)context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The cancel path mirrors the success path: 4
                                                // becomes 3, and the state text "未收藏" makes the bind
                                                // check pick the empty icon.
                                                collect_countadd.set(position, collect_countadd.get(position) - 1);
                                                data.get(position).setCollectCount(collect_countadd.get(position));
                                                data.get(position).setCollectState("未收藏");

                                                Drawable fen = context.getResources().getDrawable(R.drawable.im_collect_false);
                                                fen.setBounds(0, 0, fen.getMinimumWidth(), fen.getMinimumHeight());
                                                holder.collect.setCompoundDrawables(null, fen, null, null);
                                                holder.collect.setText(String.valueOf(collect_countadd.get(position).intValue()));
                                                Toast.makeText(context, "取消成功", Toast.LENGTH_LONG).show();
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
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }
                        }
                    }
                });
                thread.start();
            }
        });
    }
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 rows instead of a NullPointerException.
        return data == null ? 0 : data.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding does not repeat findViewById.
     * Binding shows exactly one of mainplay, for the video row, and videoLayout, for an ad's view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public SeekBar video_SeekBar;
        ImageView img_thumb, img_play;
        TextView topic;
        TextView desc;
        TextView share_video;
        CircleImageView head_icon;
        RoundImageView music_image;
        TextView like_count,collect,comment_count;
        TextView follow;
        RelativeLayout rootView;
        TextView text_name;
        TextView musicname;
        RelativeLayout mainplay;
        FrameLayout videoLayout;
        VideoView videoView;


        /**
         * The casts and the generic findViewById calls assume the layout's ids match these view
         * types; a mismatch throws ClassCastException when the row is created.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            img_thumb = (ImageView) itemView.findViewById(R.id.img_thumb);
            videoView = (VideoView)itemView.findViewById(R.id.video_view);
            img_play = (ImageView) itemView.findViewById(R.id.img_play);
            rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
            share_video = itemView.findViewById(R.id.share_video);
            head_icon = itemView.findViewById(R.id.head_icon);
            like_count = itemView.findViewById(R.id.like_count);
            comment_count = itemView.findViewById(R.id.comment_count);
            follow = itemView.findViewById(R.id.follow);
            video_SeekBar = itemView.findViewById(R.id.video_SeekBar);
            collect = itemView.findViewById(R.id.collect);
            topic = itemView.findViewById(R.id.topic);
            music_image = itemView.findViewById(R.id.music_image);
            desc = itemView.findViewById(R.id.desc);
            text_name = itemView.findViewById(R.id.text_name);
            musicname = itemView.findViewById(R.id.musicname);
            mainplay = itemView.findViewById(R.id.mainplay);
            videoLayout = (FrameLayout) itemView.findViewById(R.id.video_layout);


        }

    }

    /**
     * Sends a collect toggle like the row listener does, but takes its ids from arguments.
     * position is sent as towerId, and ll is the index into collect_countadd that the result
     * adjusts. Only that list slot and the given holder's icon, label and toast change; the data
     * item is not touched.
     */
    private void CollectMoment(int position, int uid, final ViewHolder viewHolder, final int ll) {
        final String towerId = String.valueOf(position);
        String uuid = String.valueOf(uid);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    String requestUrl = "http://203.0.113.10:8083/api/moment/toCollectMoment";
                    URL url = new URL(requestUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setConnectTimeout(6000);
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);

                    //设置请求头参数
                    urlConnection.setUseCaches(false);
                    urlConnection.setRequestProperty("ser-Agent", "Fiddler");
                    urlConnection.setRequestProperty("Connection", "close");
                    urlConnection.setRequestProperty("Charset", "UTF-8");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.connect();
                    // The uid in the body is the local user's id, read on the worker thread.
                    int userId = DemoDBManager.getInstance().getUserLocal().getId();

                    DataOutputStream dop = new DataOutputStream(urlConnection.getOutputStream());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("uid", userId);
                        jsonObject.put("towerId", towerId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String json = jsonObject.toString();
                    dop.writeBytes(json);
                    dop.flush();
                    dop.close();
                    //获得返回的code码
                    int code = urlConnection.getResponseCode();
                    // A non-200 status or an unrecognised result text leaves the count and icon
                    // unchanged.
                    if (200 == (code)) {
                        //获取服务器返回的数据
                        InputStream inputStream = urlConnection.getInputStream();
                        //将输入流转化为String
                        String moments_str = NetUtils.readString(inputStream);
                        inputStream.close();
                        new ArrayList<>();
                        try {
                            Gson gson = new Gson();
                            //获取到json数据
                            LikeResult result = gson.fromJson(moments_str, LikeResult.class);
                            if("收藏成功".equals(result.getResult())){
                                //子线程中开启ui线程
                                ((Activity)context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // ll must already be a valid index in collect_countadd.
                                        // Binding guarantees that only for positions up to the
                                        // highest one it has reached.
                                        collect_countadd.set(ll,collect_countadd.get(ll)+1);

                                        Drawable fen = context.getResources().getDrawable(R.drawable.im_collect_true);
                                        fen.setBounds(0, 0, fen.getMinimumWidth(), fen.getMinimumHeight());
                                        viewHolder.collect.setCompoundDrawables(null, fen, null, null);
                                        viewHolder.collect.setText(String.valueOf(collect_countadd.get(ll).intValue()));

                                        Toast.makeText(context, "收藏成功", Toast.LENGTH_LONG).show();

                                    }
                                });



                            }else if("取消成功".equals(result.getResult())){
                                //子线程中开启ui线程
                                ((Activity)context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        collect_countadd.set(ll,collect_countadd.get(ll)-1);

                                        Drawable fen = context.getResources().getDrawable(R.drawable.im_collect_false);
                                        fen.setBounds(0, 0, fen.getMinimumWidth(), fen.getMinimumHeight());
                                        viewHolder.collect.setCompoundDrawables(null, fen, null, null);
                                        viewHolder.collect.setText(String.valueOf(collect_countadd.get(ll).intValue()));
                                        Toast.makeText(context, "取消成功", Toast.LENGTH_LONG).show();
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
        thread.start();
    }
    /**
     * 点赞
     * @param viewHolder
     * @param position
     * @param ll
     */
    private void doLikes(final ViewHolder viewHolder, final int position, final int ll) {
                // position becomes the towerId sent to the server, while ll indexes like_countadd
                // for the result; the two need not be equal. Unlike the row listener, the result
                // updates only like_countadd and the holder's views, not the data item.
                final String towerId = String.valueOf(position);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            String requestUrl = "http://203.0.113.10:8083/api/moment/doLikeMoment";
                            URL url = new URL(requestUrl);
                            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                            urlConnection.setRequestMethod("POST");
                            urlConnection.setConnectTimeout(6000);
                            urlConnection.setDoInput(true);
                            urlConnection.setDoOutput(true);

                            //设置请求头参数
                            urlConnection.setUseCaches(false);
                            urlConnection.setRequestProperty("ser-Agent", "Fiddler");
                            urlConnection.setRequestProperty("Connection", "close");
                            urlConnection.setRequestProperty("Charset", "UTF-8");
                            urlConnection.setRequestProperty("Content-Type", "application/json");
                            urlConnection.connect();
                            int userId = DemoDBManager.getInstance().getUserLocal().getId();

                            DataOutputStream dop = new DataOutputStream(urlConnection.getOutputStream());
                            String json = getLikeMomentTowerParam(String.valueOf(userId),towerId);
                            dop.writeBytes(json);
                            dop.flush();
                            dop.close();
                            //获得返回的code码
                            int code = urlConnection.getResponseCode();
                            // A non-200 status or an unknown result text leaves the row as it was.
                            if (200 == (code)) {
                                //获取服务器返回的数据
                                InputStream inputStream = urlConnection.getInputStream();
                                //将输入流转化为String
                                String moments_str = NetUtils.readString(inputStream);
                                inputStream.close();
                                new ArrayList<>();
                                try {
                                    Gson gson = new Gson();
                                    //获取到json数据
                                    LikeResult result = gson.fromJson(moments_str, LikeResult.class);
                                    if("点赞成功".equals(result.getResult())){
                                        //子线程中开启ui线程
                                        ((Activity)context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // ll must be a valid index in like_countadd. For a
                                                // slot holding 5, a like result shows 6 with the
                                                // filled icon, and a cancel result shows 4 with the
                                                // empty one.
                                                like_countadd.set(ll, like_countadd.get(ll) + 1);
                                                Drawable hua = context.getResources().getDrawable(R.drawable.im_like_true);
                                                hua.setBounds(0, 0,
                                                        hua.getMinimumWidth(), hua.getMinimumHeight());
                                                viewHolder.like_count.setCompoundDrawables(null, hua, null, null);
                                                viewHolder.like_count.setText(String.valueOf(like_countadd.get(ll).intValue()));
                                            }
                                        });


                                    }else if("取消成功".equals(result.getResult())){
                                        //子线程中开启ui线程
                                        ((Activity)context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                like_countadd.set(ll, like_countadd.get(ll) - 1);
                                                Drawable hua = context.getResources().getDrawable(R.drawable.im_like_false);
                                                hua.setBounds(0, 0,
                                                        hua.getMinimumWidth(), hua.getMinimumHeight());
                                                viewHolder.like_count.setCompoundDrawables(null, hua, null, null);
                                                viewHolder.like_count.setText(String.valueOf(like_countadd.get(ll).intValue()));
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
                thread.start();
            }

    /**
     * Both values go in as JSON strings, so ("7", "42") gives {"uid":"7","towerId":"42"}.
     * JSONObject.put throws only for a null key or a non-finite number, so with these arguments
     * the catch does not fire. A null value removes that key instead of storing it.
     */
    public static String getLikeMomentTowerParam(String uid, String towerId) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", uid);
                jsonObject.put("towerId", towerId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = jsonObject.toString();


        return  json;
        }

    /**
     * 关注或取消关注用户
     * @param uid
     * @param viewHolder
     */
    private void doFollow(final String uid, final ViewHolder viewHolder) {
                //点击关注用户
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection urlConnection = null;
                        try{
                            String requestUrl = "http://203.0.113.10:8083/api/attention/toClickAttention";
                            URL url = new URL(requestUrl);
                            urlConnection = (HttpURLConnection) url.openConnection();
                            urlConnection.setRequestMethod("POST");
                            urlConnection.setConnectTimeout(6000);
                            urlConnection.setDoInput(true);
                            urlConnection.setDoOutput(true);

                            //设置请求头参数
                            urlConnection.setUseCaches(false);
                            urlConnection.setRequestProperty("ser-Agent", "Fiddler");
                            urlConnection.setRequestProperty("Connection", "close");
                            urlConnection.setRequestProperty("Charset", "UTF-8");
                            urlConnection.setRequestProperty("Content-Type", "application/json");
                            urlConnection.connect();
                            int userId = DemoDBManager.getInstance().getUserLocal().getId();

                            DataOutputStream dop = new DataOutputStream(urlConnection.getOutputStream());
                            // The caller's uid is the user being followed and goes into the body
                            // under someone.
                            String json = getMomentTowerParam(String.valueOf(userId),uid);
                            dop.writeBytes(json);
                            dop.flush();
                            dop.close();
                            //获得返回的code码
                            int code = urlConnection.getResponseCode();
                            if (200 == (code)) {
                                //获取服务器返回的数据
                                InputStream inputStream = urlConnection.getInputStream();
                                //将输入流转化为String
                                String moments_str = NetUtils.readString(inputStream);
                                inputStream.close();
                                new ArrayList<>();
                                try {
                                    Gson gson = new Gson();
                                    //获取到json数据
                                    LikeResult result = gson.fromJson(moments_str, LikeResult.class);
                                    // Only the follow or cancel text changes the label; anything
                                    // else, or a non-200 status, leaves it as it was.
                                    if("关注成功".equals(result.getResult())){

                                        Message message = new Message();
                                        message.obj = "关注成功";
                                        message.what = 0;

                                        //子线程中开启ui线程
                                        ((Activity)context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                viewHolder.follow.setText("已关注");
                                            }
                                        });
                                        // After the label change is posted, a what=0 message makes
                                        // ImageHandler call notifyDataSetChanged, so every row is
                                        // rebound from data.
                                        imgHandler.sendMessage(message);

                                    }else if("取消成功".equals(result.getResult())){
                                        Message message = new Message();
                                        message.obj = "取消关注成功";
                                        message.what = 0;
                                        //子线程中开启ui线程
                                        ((Activity)context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                viewHolder.follow.setText("未关注");
                                            }
                                        });
                                        imgHandler.sendMessage(message);

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (urlConnection != null) {
                                urlConnection.disconnect();
                            }
                        }
                    }
                });
                thread.start();
    }


    /**
     * Builds the follow request body with the acting user's id under uid and the target user's id
     * under someone, both as strings, e.g. {"uid":"7","someone":"9"}. A null argument drops its
     * key, as with getLikeMomentTowerParam.
     */
    public static String getMomentTowerParam(String uid,String someone) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("someone", someone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();


        return  json;

    }
    /**
     * The running AnimatorSet is kept in the view's tag under the music_image id. Rebinding a
     * recycled view therefore cancels the old rotation before starting a new one; without this,
     * each bind would add another endless animator to the same view.
     */
    private void iniAnimation(final RoundImageView imgView) {

        Object running = imgView.getTag(R.id.music_image);
        if (running instanceof AnimatorSet) {
            ((AnimatorSet) running).cancel();
        }
        // 无限循环的旋转属性动画
        AnimatorSet objectAnimator = new AnimatorSet();
        // One full turn every 3000 ms at constant speed, repeated until cancelled. Each new
        // animation starts at 0, so the angle resets on rebind.
        ObjectAnimator animator =  ObjectAnimator.ofFloat(imgView, "rotation", 0f, 360.0f);
        animator.setDuration((long) (3000));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        objectAnimator.playTogether(animator);
        objectAnimator.start();
        imgView.setTag(R.id.music_image, objectAnimator);
    }
    /**
     * 点赞、关注、收藏接口返回结果
     */
    protected class LikeResult {
        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        String result;


    }


    /**
     * Only what 0 triggers a refresh; other codes are ignored. The refresh runs on the Looper of
     * the thread that created the adapter and rebinds every row from data.
     */
    @SuppressLint("HandlerLeak")
    class ImageHandler extends Handler {
        public ImageHandler(){

        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                //刷新列表
                notifyDataSetChanged();
            }
        }

    }
    /**
     * 根据广告状态，修改播放按钮、小图标显隐性
     */
    private void changeUIVisibility(ViewHolder holder, String responseDataBean) {
        // Only the nullness of the string matters. Any non-null value, even an empty one, shows
        // img_play and img_thumb, and null hides both.
        boolean visibilable = false;
        if(responseDataBean==null){
            visibilable=false;
        }else{
            visibilable=true;
        }
        // Logged under TAG so the chosen visibility can be traced in logcat.
        Log.d(TAG, "是否展示：visibilable=" + visibilable);
        holder.img_play.setVisibility(visibilable ?
                View.VISIBLE : View.GONE);
        holder.img_thumb.setVisibility(visibilable ?
                View.VISIBLE : View.GONE);
    }

}
