/*
 * Binds a two-column grid of short video posts. Each cell is sized from the screen width, plays a
 * muted preview, and shows the author's avatar, text and like count. The adapter registers itself
 * with each player, so a video tap calls onClickVideo with a position. That method reports the
 * position to the callback and opens one of two full-screen players, depending on the hosting
 * activity. Likes are sent on a worker thread and applied on the UI thread only when the server
 * reply names a like or an unlike. datas is shared with the caller and read by position.
 */
package com.yf.nn.showUserInfo.shortvideopage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonParser;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.entity.NearbyMessage;
import com.yf.nn.showUserInfo.ShowUserInfoOtherActivity;
import com.yf.nn.showUserInfo.shortvideoplay.ShortVideoMainActivity;
import com.yf.nn.showUserInfo.shortvideoplay.ViewPagerLayoutManagerActivity;
import com.yf.nn.my.MyTaskIsFinishUtil;

import org.json.JSONObject;

import java.util.ArrayList;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 短视频瀑布流：静音预览视频，点视频进入整页播放，点头像看主页，点赞
 */
public class ShortVideoPageAdapter extends RecyclerView.Adapter<ShortVideoPageAdapter.MyHolder> implements JCVideoPlayerStandard.FullPlayVideoInterface {
    private final Context context;
    private final ArrayList<NearbyMessage> datas;
    private final flashCallBack mCallBack;
    /**
     * Cell width in pixels, computed once from the display.
     */
    private final int itemWidth;

    public interface flashCallBack {
        void onItemClick(int postion);
    }

    public ShortVideoPageAdapter(Context context, ArrayList<NearbyMessage> datas, flashCallBack callBack) {
        this.context = context;
        this.datas = datas;
        this.mCallBack = callBack;
        // Half the screen width after subtracting 24 pixels, e.g. a 1080px screen gives (1080 -
        // 24) / 2 = 528. The context must be an Activity for this cast and for the later
        // runOnUiThread.
        itemWidth = (((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - 24) / 2;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(View.inflate(context, R.layout.im_shortuserinfo_like_page_recyclerimage, null));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        final NearbyMessage bean = datas.get(position);
        // The layout's image grid is hidden in every cell; only the video area is used.
        holder.gridview.setVisibility(View.GONE);
        RelativeLayout.LayoutParams vl = (RelativeLayout.LayoutParams) holder.videoView.getLayoutParams();
        vl.width = itemWidth;
        // Portrait 3:4 cell, e.g. a width of 528 gives a height of 704.
        vl.height = itemWidth * 4 / 3;
        holder.videoView.setLayoutParams(vl);
        holder.videoView.setVisibility(View.VISIBLE);
        holder.videoView.setFullPlayVideoInterface(this);
        // Sets the shared player volume to zero on every bind, so previews play silently.
        JCMediaManager.instance().setVolume(0.0f);
        holder.videoView.setUp(bean.getVideoPathPre(), 0, bean.getTheme(), position);
        Glide.with(context).load(bean.getPreVFImgPath()).into(holder.videoView.thumbImageView);
        Glide.with(context).load(bean.getImgheadUrl())
                .apply(RequestOptions.placeholderOf("男".equals(bean.getSex()) ? R.drawable.im_default_nan_headimg : R.drawable.im_default_nv_headimg))
                .into(holder.head);
        holder.title.setText(bean.getPersonalstatement());
        holder.username.setText(bean.getTheme());
        holder.like_count.setText(String.valueOf(bean.getLike_count()));
        // Boolean.TRUE.equals treats a null like state as not liked, instead of failing on
        // unboxing.
        holder.likeImage.setImageResource(Boolean.TRUE.equals(bean.getLikeState()) ? R.drawable.im_like_on : R.drawable.im_like_off);
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's profile, passing the author's uid and the current user's id.
                context.startActivity(new Intent(context, ShowUserInfoOtherActivity.class)
                        .putExtra("uid", String.valueOf(bean.getUid()))
                        .putExtra("myid", String.valueOf(DemoDBManager.getInstance().getUserLocal().getId())));
            }
        });
        holder.likeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both holder and bean so the reply can check whether the cell still shows
                // this post.
                doLike(holder, bean);
            }
        });
    }

    /**
     * 点赞或取消点赞，按服务器结果更新数字和图标
     */
    private void doLike(final MyHolder holder, final NearbyMessage bean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("uid", String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()));
                    // The post's image id serves as the towerId for the like request.
                    obj.put("towerId", String.valueOf(bean.getImageId()));
                    String answer = MyTaskIsFinishUtil.post("http://203.0.113.10:8083/api/moment/doLikeMoment", obj.toString());
                    if (answer == null) {
                        // With no reply, nothing changes on screen.
                        return;
                    }
                    // Reads the string field "result" from the JSON reply. A reply that is not an
                    // object, or lacks the field, throws and is caught below.
                    String result = new JsonParser().parse(answer).getAsJsonObject().get("result").getAsString();
                    // Only the exact like-success and cancel-success strings change anything:
                    // liked is true for the first, and any other reply leaves the cell as it was.
                    final boolean liked = "点赞成功".equals(result);
                    if (!liked && !"取消成功".equals(result)) {
                        return;
                    }
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bean.setLikeState(liked);
                            // The count moves by one in the matching direction, e.g. 5 becomes 6
                            // after a like, or 4 after a cancel.
                            bean.setLike_count(bean.getLike_count() + (liked ? 1 : -1));
                            int pos = holder.getAdapterPosition();
                            // The holder may have been recycled for another post while the request
                            // ran. The bean is always updated so a later bind shows the new state,
                            // but the cell is redrawn only if it still shows this bean at a valid
                            // position.
                            if (pos != RecyclerView.NO_POSITION && pos < datas.size() && datas.get(pos) == bean) {
                                holder.like_count.setText(String.valueOf(bean.getLike_count()));
                                holder.likeImage.setImageResource(liked ? R.drawable.im_like_on : R.drawable.im_like_off);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onClickVideo(String message) {
        // The message carries the clicked position as text. It is trimmed before parsing, and text
        // that is not a number throws.
        int pos = Integer.valueOf(message.trim());
        // The callback learns the position before the player screen is opened.
        mCallBack.onItemClick(pos);
        // When hosted in ShortVideoPageActivity this opens ShortVideoMainActivity; any other host
        // opens the pager player. Both get the user id, the post id as towerId and the post's
        // classify string.
        context.startActivity(new Intent(context, context instanceof ShortVideoPageActivity ? ShortVideoMainActivity.class : ViewPagerLayoutManagerActivity.class)
                .putExtra("uid", String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()))
                .putExtra("towerId", String.valueOf(datas.get(pos).getImageId()))
                .putExtra("classifyStr", datas.get(pos).getClassifyStr()));
    }

    /**
     * Caches each cell's views; videoView is public so code outside the adapter can reach the
     * player.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        public JCVideoPlayerStandard videoView;
        ImageView head, likeImage;
        TextView title, username, like_count;
        RecyclerView gridview;

        MyHolder(View itemView) {
            super(itemView);
            videoView = (JCVideoPlayerStandard) itemView.findViewById(R.id.rl_dy_video_content);
            head = (ImageView) itemView.findViewById(R.id.home_item_head);
            likeImage = (ImageView) itemView.findViewById(R.id.likeImage);
            title = (TextView) itemView.findViewById(R.id.home_item_title);
            username = (TextView) itemView.findViewById(R.id.home_item_username);
            like_count = (TextView) itemView.findViewById(R.id.like_count);
            gridview = (RecyclerView) itemView.findViewById(R.id.gridviewcircle);
        }
    }
}
