/*
 * Supplies a RecyclerView with full-page short-video pages, each a black FrameLayout holding a
 * ListVideoView, a cover image over it and a centred play icon. addData appends entities.
 * onBindViewHolder loads the page's cover with Glide and resets the cover and icon visibility, but
 * sets no video source; the holder's public fields and getDataByPosition expose the views and the
 * entity for that. ListVideoView lets callers treat the platform video view as an IMediaPlayer: it
 * relays info events to an IMediaPlayer listener and applies the looping flag when media is
 * prepared.
 */
package com.yf.nn.showUserInfo.shortvideoplay;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yf.nn.showUserInfo.shortvideoplay.entity.VideoEntity;
import com.yf.nn.showUserInfo.shortvideoplay.wedgit.FullScreenVideoView;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 整页短视频列表：每页一个视频、封面和暂停图标
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    private final Context context;
    /**
     * Backing list for the pages; it only grows through addData, and adapter positions index
     * straight into it.
     */
    private final List<VideoEntity> datas = new ArrayList<>();

    public VideoAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
    }

    public void addData(List<VideoEntity> list) {
        datas.addAll(list);
        // A full refresh rebinds every visible page, not just the newly appended range.
        notifyDataSetChanged();
    }

    public VideoEntity getDataByPosition(int position) {
        // Throws IndexOutOfBoundsException for a position outside the current list.
        return datas.get(position);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new VideoViewHolder(root);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // Holders are reused across positions, so each bind puts the cover back on top and hides
        // the play icon, whatever state the previous page left them in.
        holder.sdvCover.setVisibility(android.view.View.VISIBLE);
        holder.play_button.setVisibility(android.view.View.GONE);
        Glide.with(context).load(datas.get(position).getCoverUrl()).into(holder.sdvCover);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ListVideoView videoView;
        public ImageView sdvCover;
        public ImageView play_button;

        VideoViewHolder(FrameLayout root) {
            super(root);
            videoView = new ListVideoView(context);
            sdvCover = new ImageView(context);
            sdvCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            play_button = new ImageView(context);
            play_button.setImageResource(android.R.drawable.ic_media_play);
            // Children stack in add order: the video is at the back, the full-size cover hides it
            // until made invisible, and the play icon sits centred on top.
            root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            root.addView(sdvCover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            root.addView(play_button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    /**
     * 可循环播放的视频控件，以 IMediaPlayer 报告“开始渲染”
     */
    public static class ListVideoView extends FullScreenVideoView implements IMediaPlayer {
        private IMediaPlayer.OnInfoListener infoListener;
        private boolean looping;

        public ListVideoView(Context context) {
            super(context);
            setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The looping flag is read when preparation completes, so setLooping must be
                    // called before the video is prepared to affect that playback.
                    mp.setLooping(looping);
                }
            });
            setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Reports this view as the IMediaPlayer source; with no listener set it
                    // returns false and leaves the event to default handling.
                    return infoListener != null && infoListener.onInfo(ListVideoView.this, what, extra);
                }
            });
        }

        public IMediaPlayer getMediaPlayer() {
            return this;
        }

        @Override
        public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
            infoListener = listener;
        }

        public void setLooping(boolean looping) {
            this.looping = looping;
        }

        public void prepareAsync() {
            start();
        }
    }
}
