/*
 * Binds a list of feed posts into two-column cards, each showing either a muted video player or a
 * nested image list, plus avatar, title, theme and a like toggle. onBindViewHolder picks the card
 * type, then loads the preview bitmap on a background thread. It posts the bitmap's width and
 * height to ImageHandler, which calls initView only if the holder still shows the same position.
 * initView sizes the media to half the screen width at the bitmap's aspect ratio and fills the
 * texts. A like tap POSTs to the server from another thread, and the UI changes only after the
 * reply is parsed.
 */
package com.yf.nn.showUserInfo.testpic.showtopic;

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

/**
 * Also acts as the video player's callback, so a tap on a player opens the full-screen video page
 * through onClickVideo.
 */
public class ShortTopicContentAdapter extends RecyclerView.Adapter<ShortTopicContentAdapter.MyHolder> implements JCVideoPlayerStandard.FullPlayVideoInterface {
    private Context context;

    private List<NearbyMessage> datas;
    /**
     * Screen width in pixels, read once in the constructor, from which every card width is
     * derived.
     */
    private int baseWidth = 0;
    /**
     * Created with the default Handler constructor, so it runs messages on the looper of the
     * thread that builds the adapter; the background loads depend on it to reach that thread.
     */
    private ImageHandler imgHandler = new ImageHandler();
    private flashCallBack mCallBack;
    private int likeCountTemp = 0;
    /**
     * Only the player of the most recently bound video card, replaced on each video bind.
     */
    private JCVideoPlayerStandard mVideoView;
    /**
     * Makes auto-play happen at most once for the adapter's lifetime, on the first bind of
     * position 0.
     */
    private boolean mFirstVideoStarted;

    /**
     * The context is cast to Activity to read the display width, so it must be an Activity or
     * construction throws ClassCastException.
     */
    public ShortTopicContentAdapter(Context context, List<NearbyMessage> datas, flashCallBack mCallBack) {
        this.context = context;
        this.datas = datas;
        this.mCallBack = mCallBack;
        //获取当前设备的宽度
        baseWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, so RecyclerView gives the row its default layout params.
        View view = View.inflate(context, R.layout.im_shortuserinfo_like_page_recyclerimage, null);
        return new MyHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The avatar is set right away; the media, texts and like button wait for initView.
        final NearbyMessage data = datas.get(position);
        //头像
        String sex = data.getSex();
        // When sex equals the literal checked here, the first placeholder is used; any other
        // value, null included, gets the second.
        int defaultResId = "男".equals(sex) ? R.drawable.im_default_nan_headimg : R.drawable.im_default_nv_headimg;
        Glide.with(context).load(data.getImgheadUrl()).apply(RequestOptions.placeholderOf(defaultResId).diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.head);
        // Remembers which position this holder now shows, so a bitmap that arrives after the
        // holder is recycled is dropped by ImageHandler.
        holder.boundPosition = position;
        // The card type is chosen from getVideoPathPre here, while initView chooses its branch
        // from getVideoPath.
        if (datas.get(position).getVideoPathPre() != null && datas.get(position).getVideoPathPre().length() > 0) {
            holder.rl_dy_image_content.setVisibility(View.GONE);
            holder.rl_dy_video_content.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // futureTarget.get() blocks, which is why the load runs on its own thread and
                    // not on the handler's thread.
                    FutureTarget<Bitmap> futureTarget = Glide.with(context).asBitmap().load(datas.get(position).getPreVFImgPath()).submit();
                    try {
                        Bitmap bitmap = futureTarget.get();
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        Message message = new Message();
                        message.obj = holder;
                        message.arg1 = position;
                        message.arg2 = width;
                        // arg1 and arg2 already hold position and width, so the height travels in
                        // sendingUid. If the load throws, no message is sent and initView never
                        // runs for this bind, so texts and the like listener stay as last set.
                        message.sendingUid = height;
                        message.what = 1;
                        imgHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } else {
            holder.rl_dy_image_content.setVisibility(View.VISIBLE);
            holder.rl_dy_video_content.setVisibility(View.GONE);
            //没有图片：无需加载缩略图，直接绑定
            if (data.getmDatas() == null || data.getmDatas().size() == 0 || data.getmDatas().get(0).getImages().size() == 0) {
                initView(holder, position, 1, 0);
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FutureTarget<Bitmap> futureTarget = Glide.with(context).asBitmap().load(datas.get(position).getmDatas().get(0).getImages().get(0).getThumbnailUrl()).submit();

                        Bitmap bitmap = futureTarget.get();
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        Message message = new Message();
                        message.obj = holder;
                        message.arg1 = position;
                        message.arg2 = width;
                        message.sendingUid = height;
                        // 标识信息
                        message.what = 1;
                        imgHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    /**
     * Here arg1 is the bitmap width and arg2 its height, as ImageHandler passes them.
     */
    void initView(final MyHolder holder, int position, int arg1, int arg2) {


        final NearbyMessage data = datas.get(position);
        likeCountTemp = data.getLike_count();
        //解析视频和九宫格两种格式
        if (data.getVideoPath() != null && data.getVideoPath().length() > 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.rl_dy_video_content.getLayoutParams();
            // The division runs on ints before the float conversion: a 1080 px screen gives (1080
            // - 24) / 2 = 528, and a 1081 px screen also gives 528.
            float layoutWidth = (baseWidth - 24) / 2;
            lp.width = (int) layoutWidth;
            float layouteSize = layoutWidth + 0.0f;
            float layoutPer = layouteSize / arg1;
            // Height keeps the bitmap's aspect ratio: a 400 x 600 bitmap gives 528 / 400 = 1.32
            // per pixel, so 600 * 1.32 = 792 px.
            float layoutHeight = arg2 * layoutPer;
            lp.height = (int) layoutHeight;
            holder.rl_dy_video_content.setLayoutParams(lp);
            holder.rl_dy_video_content.setFullPlayVideoInterface(this);
            mVideoView = holder.rl_dy_video_content;
            mVideoView.setFocusable(true);
            mVideoView.setFocusableInTouchMode(false);
            mVideoView.requestFocus();
            mVideoView.setTag(position);
            // Volume is set to 0 on every video bind, so players start muted.
            JCMediaManager.instance().setVolume(0);
            // The position passed here is the value onClickVideo later parses back into an index.
            mVideoView.setUp(datas.get(position).getVideoPathPre(), 0, "我的视频啊", position);
            // Both branches start a Glide request into thumbImageView, so a request left over from
            // the holder's previous item is replaced.
            if (!"".equals(datas.get(position).getPreVFImgPath())) {
                Glide.with(context).load(datas.get(position).getPreVFImgPath()).into(mVideoView.thumbImageView);
            } else {
                Glide.with(context).load("").into(mVideoView.thumbImageView);
            }
            if (position == 0 && !mFirstVideoStarted) {//自动播放
                mFirstVideoStarted = true;
                mVideoView.startButton.performClick();
            }
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.gridview.getLayoutParams();
            float layoutWidth = (baseWidth - 24) / 2;
            lp.width = (int) layoutWidth;

            float layouteSize = layoutWidth + 0.0f;
            float layoutPer = layouteSize / arg1;
            float layoutHeight = arg2 * layoutPer;

            lp.height = (int) layoutHeight;
            holder.gridview.setLayoutParams(lp);


            List<DemoBean> listItems = data.getmDatas();
            // Only a missing or empty list hides the list. A list whose first entry has no images
            // stays visible but gets the 0 px height set above.
            if (null == listItems || listItems.size() == 0) {
                holder.gridview.setVisibility(View.GONE);
            } else {
                holder.gridview.setVisibility(View.VISIBLE);
                List<ImageInfoSig> mListImages = listItems.get(0).getImages();
                if (mListImages.size() > 0) {
                    ImageInfoSig imageInfoSig = mListImages.get(0);
                    // The computed cell size is written into the model's first image, so the
                    // change persists in datas across later binds.
                    imageInfoSig.setWidth(lp.width);
                    imageInfoSig.setHeight(lp.height);
                }

                listItems.get(0).setImages(mListImages);


                // A new LayoutManager and adapter are created on every bind of an image card.
                holder.gridview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                holder.gridview.setAdapter(new MyUserinfoNineVieeAdapter(context, listItems));
            }
        }


        String personalstatement = data.getPersonalstatement();
        if (!TextUtils.isEmpty(personalstatement)) {
            // Statements longer than 30 chars are cut to 27 plus "...", keeping 30: a 40-char text
            // shows its first 27 chars and the dots.
            if (personalstatement.length() > 30) {
                personalstatement = personalstatement.substring(0, 27) + "...";
            }
        }
        holder.title.setText(personalstatement);
        holder.username.setText(data.getTheme());
        holder.like_count.setText(String.valueOf(data.getLike_count()));
        final int likeImage = data.getLikeState() ? R.drawable.im_like_on : R.drawable.im_like_off;
        holder.likeImage.setImageResource(likeImage);

        holder.likeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(holder);
                // The like count captured here, not a later value, is the base for the +1 or -1
                // applied after the reply.
                doLikes(holder, data, data.getImageId(), data.getLike_count());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list rather than throwing.
        return null == datas ? 0 : datas.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView username;
        public RecyclerView gridview;
        public TextView like_count;
        public ImageView img;
        public ImageView head;
        public ImageView likeImage;
        RelativeLayout rl_dy_image_content;//图片内容

        public JCVideoPlayerStandard rl_dy_video_content;//视频内容
        /**
         * Holds -1 until the first bind, so no handler message can match a holder that was never
         * bound.
         */
        int boundPosition = -1;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            rl_dy_image_content = itemView.findViewById(R.id.rl_dy_image_content);
            rl_dy_video_content = itemView.findViewById(R.id.rl_dy_video_content);
            title = (TextView) itemView.findViewById(R.id.home_item_title);
            head = (ImageView) itemView.findViewById(R.id.home_item_head);
            username = (TextView) itemView.findViewById(R.id.home_item_username);
            like_count = (TextView) itemView.findViewById(R.id.like_count);
            likeImage = (ImageView) itemView.findViewById(R.id.likeImage);
            // 九宫格
            gridview = (RecyclerView) itemView.findViewById(R.id.gridviewcircle);
        }
    }

    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                // Sent by doLikes after a like change so that every row rebinds from the updated
                // models.
                case 0:
                    notifyDataSetChanged();
                    break;
                case 1:
                    MyHolder v = (MyHolder) msg.obj;
                    // Drops stale results: if the holder was rebound to another position while the
                    // bitmap loaded, initView is skipped.
                    if (v.boundPosition == msg.arg1) {
                        initView(v, msg.arg1, msg.arg2, msg.sendingUid);
                    }
                    break;
            }
        }
    }

    /**
     * The same request is sent whether the post is liked or not; only the server's result text
     * decides if the count goes up or down.
     */
    private void doLikes(final MyHolder vh, final NearbyMessage data, int imageId, final int likeCount) {
        final String finalTowerId = String.valueOf(imageId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL updateFileInfo = new URL("http://203.0.113.10:8083/api/moment/doLikeMoment");
                    conn = (HttpURLConnection) updateFileInfo.openConnection();
                    // 请求方式
                    conn.setRequestMethod("POST");
                    // 设置超时时间
                    conn.setConnectTimeout(6000);
                    //设置是否从HttpUrlConnection输入，默认情况下true
                    conn.setDoInput(true);
                    //设置是否向HttpUrlConnection写数据，默认是false;
                    conn.setDoOutput(true);
                    //设置是否使用缓存
                    conn.setUseCaches(false);
                    // Headers are set before connect(), since they cannot be changed once the
                    // connection is open.
                    conn.setRequestProperty("ser-Agent", "Fiddler");
                    conn.setRequestProperty("Connection", "close");
                    // 添加用户提交请求时的字符编码
                    conn.setRequestProperty("Charset", "UTF-8");
                    // 请求数据格式
                    conn.setRequestProperty("Content-Type",
                            "application/json");
                    conn.connect();

                    // The user id comes from the local database on this background thread, after
                    // the connection is opened.
                    final String finalUid = String.valueOf(DemoDBManager.getInstance().getUserLocal().getId());
                    // 打开输出流
                    DataOutputStream dos = new DataOutputStream(conn
                            .getOutputStream());
                    // 请求参数JSON
                    String baseInfo = ShortTopicContentAdapter.getLikeMomentTowerParam(finalUid, finalTowerId);
                    dos.writeBytes(baseInfo);
                    // 缓冲区中的数据输出和清除
                    dos.flush();
                    dos.close();

                    // 如果在网络通信成功
                    final int i = conn.getResponseCode();
                    // Any status other than 200 is ignored, and neither the model nor the views
                    // change.
                    if (200 == i) {
                        InputStream inputStream = conn.getInputStream();
                        String info = NetUtils.readString(inputStream);
                        inputStream.close();
                        ArrayList<String> contentdto = new ArrayList<>();
                        try {
                            Gson gson = new Gson();
                            // An empty reply makes fromJson return null, and the
                            // NullPointerException from getResult() is caught and printed just
                            // below.
                            LikeResult buttery = gson.fromJson(info, LikeResult.class);
                            if ("点赞成功".equals(buttery.getResult())) {
                                // Model and view changes go through the handler so they happen on
                                // its looper thread, not on this network thread.
                                imgHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        data.setLike_count(likeCount + 1);
                                        data.setLikeState(true);
                                        vh.like_count.setText(String.valueOf(likeCount + 1));
                                        vh.likeImage.setImageResource(R.drawable.im_like_on);
                                    }
                                });
                                // Queued after the runnable above on the same handler, so the
                                // model is updated before notifyDataSetChanged rebinds the rows.
                                imgHandler.sendEmptyMessage(0);
                            } else if ("取消成功".equals(buttery.getResult())) {
                                imgHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        data.setLike_count(likeCount - 1);
                                        data.setLikeState(false);
                                        vh.like_count.setText(String.valueOf(likeCount - 1));
                                        vh.likeImage.setImageResource(R.drawable.im_like_off);
                                    }
                                });
                                imgHandler.sendEmptyMessage(0);
                            }

                        } catch (Exception ss) {
                            ss.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        // The connection is released on every exit path, whether the request
                        // succeeded or failed.
                        conn.disconnect();
                    }
                }

            }
        }).start();


    }

    //封装成一个通用方法
    public static String getLikeMomentTowerParam(String uid, String towerId) {
        // Builds a body like {"uid":"12","towerId":"34"}. If put throws, the error is printed and
        // whatever was added so far is returned.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", uid);
            jsonObj.put("towerId", towerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    @Override
    public void onClickVideo(String message) {
        // The message must be a decimal position string, or Integer.valueOf throws
        // NumberFormatException. The context must be a ShowTopicContentDetailActivity for the cast
        // on the next line.
        int pos = Integer.valueOf(message.trim());
        ((ShowTopicContentDetailActivity) context).startActivity(new Intent(context, ViewPagerLayoutManagerActivity.class)
                .putExtra("uid", String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()))
                .putExtra("towerId", String.valueOf(datas.get(pos).getImageId())));
    }

    /**
     * Gson fills result from the reply's "result" field, and doLikes compares it against the two
     * texts it recognizes.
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

    /**
     * The constructor stores the given instance in mCallBack, and onItemClick takes a row
     * position.
     */
    public interface flashCallBack {
        void onItemClick(int position);

    }
}
