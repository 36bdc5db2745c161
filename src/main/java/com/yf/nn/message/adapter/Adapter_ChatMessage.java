/*
 * Binds a list of ChatMessage objects to chat rows, choosing a received or sent layout by the
 * isMeSend flag and then one of four content forms by contentType: 1 is voice, 2 is video, 3 is
 * image, and any other value is plain text. getView inflates a new row on every call, fills a
 * ViewHolder and wires click handlers. Voice rows play through MediaManager and animate one
 * indicator view shared by the adapter, image rows open ImgPreviewActivity, and video rows are set
 * up on a JCVideoPlayerStandard whose full-play request comes back to onClickVideo. State shared
 * across rows includes the playing animation view, the last loaded image size, the current video
 * path and a map from local video URLs to saved thumbnail files.
 */
package com.yf.nn.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.assionhonty.lib.assninegridview.ImageInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.danikula.videocache.HttpProxyCacheServer;
import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.message.MessageDialogDetailActivity;
import com.yf.nn.message.MessageFullPlayVideoActivity;
import com.yf.nn.message.messagedetail.ImgPreviewActivity;
import com.yf.nn.message.modle.ChatMessage;
import com.yf.nn.message.voice.view.MediaManager;
import com.yf.nn.showUserInfo.videocutappendtest.FileUtils;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the video player's full-play callback so that every video row can register this
 * adapter as its listener.
 */
public class Adapter_ChatMessage extends BaseAdapter implements JCVideoPlayerStandard.FullPlayVideoInterface {
    /**
     * The voice indicator that is animating now. Its tag holds the isMeSend value of its row, so
     * the indicator can be put back to the matching still icon before another clip starts.
     */
    private View mAnimView;
    List<ChatMessage> mChatMessageList;
    LayoutInflater inflater;
    Context context;
    private ImageView videoImageTemp;
    private boolean mFirstVideoStarted;
    /**
     * Overwritten by every image load callback. The preview click uses these values only when the
     * clicked card has no double[] tag yet.
     */
    double imgwidth = 0, imgheight = 0;
    /**
     * The frame for the video row being bound. It is reset to null at the start of each video
     * bind.
     */
    private Bitmap bitmap = null;
    /**
     * Holds the raw part of the content before the first '|' and is then replaced by its proxy
     * URL, which is the value handed to the player.
     */
    private String videoPathPre = "";
    private Map<String, String> imgMap = new HashMap<>();

    /**
     * Keeps the given list itself. The context must be an Activity for the image preview
     * transition, and a MessageDialogDetailActivity for onClickVideo.
     */
    public Adapter_ChatMessage(Context context2, List<ChatMessage> chatMessageList) {
        mChatMessageList = chatMessageList;
        context = context2;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types: getItemViewType returns 0 when isMeSend is 1 and 1 for every other
        // value.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (mChatMessageList.get(position).getIsMeSend() == 1) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getCount() {
        return mChatMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return mChatMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final View finalView;
        ChatMessage pmsg = this.mChatMessageList.get(position);
        final String content = pmsg.getContent();
        String time = pmsg.getTime();
        final int type = pmsg.getContentType();
        final int isMeSend = pmsg.getIsMeSend();
        int isReadOrNoRead = pmsg.getIsRead();
        String fileUrl = pmsg.getLocalFileUrl();

        holder = new ViewHolder();

        // Only an isMeSend of 0 gets the receive layout. This branch never looks up tv_isRead,
        // which is why the read-status code at the end runs only for isMeSend == 1.
        if (isMeSend == 0) {
            finalView = inflater.inflate(R.layout.item_chat_receive_text, parent, false);
            holder.tv_content = (TextView) finalView.findViewById(R.id.tv_content);
            holder.tv_sendtime = (TextView) finalView.findViewById(R.id.tv_sendtime);
            holder.tv_image_content = finalView.findViewById(R.id.tv_image_content);
            holder.cardviewimage = finalView.findViewById(R.id.cardviewimage);
            holder.videoView = finalView.findViewById(R.id.rl_dy_video_content);
            holder.relativeLayout = finalView.findViewById(R.id.svideo);
            holder.id_recorder_length = (LinearLayout) finalView.findViewById(R.id.id_recorder_length);
            holder.id_recorder_time = (TextView) finalView.findViewById(R.id.id_recorder_time);
            holder.jmui_avatar_iv = finalView.findViewById(R.id.jmui_avatar_iv);
        } else {
            finalView = inflater.inflate(R.layout.item_chat_send_text, parent, false);
            holder.tv_content = (TextView) finalView.findViewById(R.id.tv_content);
            holder.tv_sendtime = (TextView) finalView.findViewById(R.id.tv_sendtime);
            holder.tv_isRead = (TextView) finalView.findViewById(R.id.tv_isRead);
            holder.tv_image_content = finalView.findViewById(R.id.tv_image_content);
            holder.cardviewimage = finalView.findViewById(R.id.cardviewimage);

            holder.videoView = finalView.findViewById(R.id.rl_dy_video_content);

            // Called on the shared instance returned by instance(), not on this row's player.
            JCMediaManager.instance().setVolume(0);//设置静音

            holder.relativeLayout = finalView.findViewById(R.id.svideo);
            holder.id_recorder_length = (LinearLayout) finalView.findViewById(R.id.id_recorder_length);
            holder.id_recorder_time = (TextView) finalView.findViewById(R.id.id_recorder_time);
            holder.jmui_avatar_iv = finalView.findViewById(R.id.jmui_avatar_iv);
        }
        // Full-play requests from this row's player arrive at onClickVideo.
        holder.videoView.setFullPlayVideoInterface(this);

        finalView.setTag(holder);
        // Builds a one-element ImageInfo list in which the content URL serves as both the big
        // image and the thumbnail, then opens the preview at index 0.
        holder.cardviewimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = 0;
                List<ImageInfo> imageInfo = new ArrayList<>();
                ImageInfo info1 = new ImageInfo();
                info1.setBigImageUrl(content);
                info1.setThumbnailUrl(content);
                // The card's tag is set by the image load callback. If that callback has not run
                // for this row, the tag is not a double[] and the size of the last image loaded
                // anywhere in the list is used instead.
                double[] size = view.getTag() instanceof double[] ? (double[]) view.getTag() : new double[]{imgwidth, imgheight};
                info1.setImageViewWidth((int) size[0]);
                info1.setImageViewHeight((int) size[1]);
                imageInfo.add(info1);
                Intent mIntent = new Intent(context, ImgPreviewActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("imageInfo", (Serializable) imageInfo);
                mBundle.putInt("currentIndex", index);
                mIntent.putExtras(mBundle);
                // overridePendingTransition below casts the context to Activity, so a non-Activity
                // context throws ClassCastException at that point.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
                ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        // Voice content has the form "seconds|path". For example, "3.6|/path/v" shows 4" and plays
        // /path/v. With no '|', the path stays empty. A first part that is not a number makes
        // Double.valueOf throw NumberFormatException.
        if (type == 1) {
            holder.cardviewimage.setVisibility(View.GONE);
            holder.tv_image_content.setVisibility(View.GONE);
            holder.tv_content.setVisibility(View.GONE);
            holder.videoView.setVisibility(View.GONE);
            holder.relativeLayout.setVisibility(View.GONE);
            holder.id_recorder_length.setVisibility(View.VISIBLE);
            holder.id_recorder_time.setVisibility(View.VISIBLE);
            String contentspecial = content;

            // split takes a regex, so the bar must be escaped to match a literal '|'.
            String[] strings = contentspecial.split("\\|");
            String time2 = strings[0];
            String vociePath = "";
            if (strings.length > 1) {
                vociePath = strings[1];
            }
            Double timeDou = Double.valueOf(time2);
            // Math.round on a double yields a long: 3.6 and 3.5 both become 4, and 3.4 becomes 3.
            Long time3 = Math.round(timeDou);//秒
            String perTime = time3 + "\"";
            holder.id_recorder_time.setText(perTime);
            final String finalVocie = vociePath;
            holder.id_recorder_length.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stops the visual state of the previous clip's row. isMeSend was autoboxed
                    // into an Integer tag, so equals(0) selects the left-hand still icon for
                    // received rows and adj for sent rows.
                    if (mAnimView != null) {
                        mAnimView.setBackgroundResource(Integer.valueOf(0).equals(mAnimView.getTag()) ? R.drawable.vocie_left : R.drawable.adj);
                        mAnimView = null;
                    }
                    // 播放动画
                    mAnimView = finalView.findViewById(R.id.id_recorder_anim);
                    mAnimView.setTag(isMeSend);

                    if (isMeSend == 0) {
                        mAnimView.setBackgroundResource(R.drawable.play_anim_left);
                    } else {
                        mAnimView.setBackgroundResource(R.drawable.play_anim);
                    }

                    // The cast needs the background set just above to be an AnimationDrawable.
                    AnimationDrawable animation = (AnimationDrawable) mAnimView.getBackground();
                    animation.start();
                    // 播放音频
                    MediaManager.playSound(finalVocie, new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            if (isMeSend == 0) {
                                mAnimView.setBackgroundResource(R.drawable.vocie_left);

                            } else {
                                mAnimView.setBackgroundResource(R.drawable.adj);

                            }


                        }
                    });

                }
            });

        } else if (type == 2) {
            holder.cardviewimage.setVisibility(View.VISIBLE);
            holder.tv_image_content.setVisibility(View.GONE);
            holder.tv_content.setVisibility(View.GONE);
            holder.id_recorder_length.setVisibility(View.GONE);
            holder.id_recorder_time.setVisibility(View.GONE);
            holder.videoView.setVisibility(View.VISIBLE);
            holder.relativeLayout.setVisibility(View.VISIBLE);

            // The same focus and tag setup is repeated after the sizing code further down.
            holder.videoView.setFocusable(true);
            holder.videoView.setFocusableInTouchMode(false);
            holder.videoView.requestFocus();
            holder.videoView.setTag(position);
            RelativeLayout rl = (RelativeLayout) finalView.findViewById(R.id.svideo);


            videoPathPre = "";

            // Only the text before the first '|' is the video URL. Without a '|', videoPathPre
            // stays empty.
            if ((content != null) && (content.contains("|"))) {
                videoPathPre = content.split("\\|")[0];
            }
            HttpProxyCacheServer proxy = BaseApplication.getProxy(context);
            String lin = proxy.getProxyUrl(videoPathPre);

            // The cache state is only logged, with the path as the log tag.
            boolean isCached = proxy.isCached(videoPathPre);
            if (isCached) {
                Log.d(videoPathPre, "已缓存");
            } else {
                Log.d(videoPathPre, "未缓存");
            }
            videoPathPre = lin;


            // These are the parameters of the svideo container, which is resized below once the
            // frame size is known.
            ViewGroup.LayoutParams params = rl.getLayoutParams();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            bitmap = null;
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            int bitmapWidth = 0, bitmapHeight = 0;
            try {

                if (lin.contains("file:///")) {

                    if (imgMap.get(videoPathPre) == null) {
                        lin = lin.substring(7);
                        File f = new File(lin);
                        retr.setDataSource(f.getPath());
                        // Asks for the sync frame nearest to 1 microsecond, which is effectively
                        // the first key frame.
                        bitmap = retr.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (bitmap != null) {
                        // Saves the frame as a JPEG at quality 100 under the media video
                        // directory, named by the current time in milliseconds.
                        String imgpath = FileUtils.getMediaVideoPath() + "/" + System.currentTimeMillis() + ".jpg";
                        File fimg = new File(imgpath);
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(fimg);
                            BufferedOutputStream bos = new BufferedOutputStream(fos);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try { fos.close(); } catch (IOException e) { e.printStackTrace(); }
                            }
                        }

                        // The map entry is written only when a frame was extracted, so a video
                        // with no frame is retried on every bind.
                        imgMap.put(videoPathPre, fimg.getPath());
                        }
                    } else {
                        String path = imgMap.get(videoPathPre);
                        File fimg = new File(path);
                        bitmap = BitmapFactory.decodeFile(fimg.getPath());
                    }

                } else {
                    // A remote source is opened with an empty header map, and the frame comes from
                    // the retriever's default time.
                    retr.setDataSource(lin, new HashMap());
                    bitmap = retr.getFrameAtTime();
                }
                if (bitmap != null) {
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();

                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                try { retr.release(); } catch (IOException e) { e.printStackTrace(); }
            }


            // The container is 1/2.5 of the screen width and keeps the frame's aspect ratio. On a
            // 1080-pixel screen, a 1280x720 frame gives 432x243 and a 720x1280 frame gives
            // 432x768. With no frame, the layout's own size is kept.
            if (bitmapWidth != 0) {

                params.width = (int) (width / 2.5);
                float t = (float) bitmapWidth / bitmapHeight;
                float b = params.width / t;
                params.height = (int) (b);

                rl.setLayoutParams(params);
            }
            videoImageTemp = holder.videoView.startButton;
            holder.videoView.setFocusable(true);
            holder.videoView.setFocusableInTouchMode(false);
            holder.videoView.requestFocus();
            holder.videoView.setTag(position);

            JCMediaManager.instance().setVolume(0);//设置静音


            // The inline player gets the proxy URL, so playback goes through the cache server.
            holder.videoView.setUp(videoPathPre, 0, "我的视频啊", position);
            if (bitmap != null) {
                Glide.with(context).load(bitmap).into(holder.videoView.thumbImageView);
            } else {
                Glide.with(context).load("").into(holder.videoView.thumbImageView);
            }


            Double width_double = Double.valueOf(255);
            Double height_double = Double.valueOf(holder.videoView.getHeight() + "");
            Double double_double = Double.valueOf(holder.videoView.getWidth() + "");
            // Clicks the start button of the row at position 0 once, so that row's video starts
            // when it is first bound (a later rebind must not toggle it again).
            if (position == 0 && !mFirstVideoStarted) {
                mFirstVideoStarted = true;
                holder.videoView.startButton.performClick();
            }

        } else if (type == 3) {

            // The image size is only known once Glide delivers the bitmap, so every visibility and
            // size change for image rows happens inside this callback.
            Glide.with(context).asBitmap().load(content).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    Bitmap bitmap = resource;
                    // imgwidth and imgheight are fields; the final size of this row is also kept
                    // as the card's tag for the preview click.
                    imgwidth = bitmap.getWidth();
                    imgheight = bitmap.getHeight();
                    Boolean swap = false;

                    double minnum = 0, maxnum = 0;
                    // minnum and maxnum hold the shorter and longer sides, so bilv is never above
                    // 1. swap records that the image is wider than it is tall.
                    if (imgwidth > imgheight) {
                        minnum = imgheight;
                        maxnum = imgwidth;
                        swap = true;

                    } else {
                        maxnum = imgheight;
                        minnum = imgwidth;
                    }

                    Double bilv = minnum / maxnum;

                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    int screenwidth = wm.getDefaultDisplay().getWidth();
                    FrameLayout.LayoutParams imageViewParams =
                            new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT);


                    // Only images wider than half the screen are scaled, and they become one third
                    // of the screen wide. On a 1080 screen, 1200x800 becomes 360x240 and 600x900
                    // becomes 360x540. Narrower images keep their pixel size.
                    if (imgwidth > screenwidth / 2) {
                        imgwidth = screenwidth / 3;
                        if (swap) {

                            imgheight = new Double(imgwidth * bilv).intValue();
                        } else {
                            imgheight = new Double(imgwidth / bilv).intValue();
                        }
                    }
                    imageViewParams.width = (int) imgwidth;
                    imageViewParams.height = (int) imgheight;
                    holder.cardviewimage.setTag(new double[]{imgwidth, imgheight});

                    holder.tv_image_content.setLayoutParams(imageViewParams);
                    holder.cardviewimage.setVisibility(View.VISIBLE);
                    holder.tv_image_content.setVisibility(View.VISIBLE);
                    holder.tv_content.setVisibility(View.GONE);
                    holder.videoView.setVisibility(View.GONE);
                    holder.relativeLayout.setVisibility(View.GONE);
                    holder.id_recorder_length.setVisibility(View.GONE);
                    holder.id_recorder_time.setVisibility(View.GONE);
                    // The content URL is loaded a second time, this time straight into the sized
                    // image view.
                    Glide.with(context).load(content).into(holder.tv_image_content);
                }
            });
        } else {
            holder.cardviewimage.setVisibility(View.GONE);
            holder.tv_image_content.setVisibility(View.GONE);
            holder.videoView.setVisibility(View.GONE);
            holder.relativeLayout.setVisibility(View.GONE);
            holder.id_recorder_length.setVisibility(View.GONE);
            holder.id_recorder_time.setVisibility(View.GONE);
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(content);
        }

        // The time string is shown as stored in the message, with no formatting.
        holder.tv_sendtime.setText(time);

        // Sent rows show the avatar from fromUserImgHeadUrl and received rows the one from
        // toHeadImgUrl. The read label appears only on sent rows: 0 shows unread in blue, 1 shows
        // read in gray, and any other value leaves the label blank.
        if (isMeSend == 1) {
            Glide.with(context).load(pmsg.getFromUserImgHeadUrl()).into(holder.jmui_avatar_iv);
            if (isReadOrNoRead == 0) {
                holder.tv_isRead.setText("未读");
                holder.tv_isRead.setTextColor(context.getResources().getColor(R.color.jmui_jpush_blue));

            } else if (isReadOrNoRead == 1) {
                holder.tv_isRead.setText("已读");
                holder.tv_isRead.setTextColor(Color.GRAY);

            } else {
                holder.tv_isRead.setText("");
            }
        } else {

            Glide.with(context).load(pmsg.getToHeadImgUrl()).into(holder.jmui_avatar_iv);
        }

        return finalView;
    }

    /**
     * Treats the string as epoch milliseconds and formats it in the device's default time zone. A
     * non-numeric string throws NumberFormatException.
     */
    private String formatTime(String time) {
        long t = Long.parseLong(time);
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(t);
        time = dateFmt.format(date);
        return time;
    }

    @Override
    public void onClickVideo(String url) {

        // The argument must parse as an integer or this throws NumberFormatException. The launched
        // path is the proxy URL of the video in the row at that position.
        int mVideoPos = Integer.valueOf(url.trim()).intValue();
        // The path is derived the same way as in getView: the part before the first '|', passed
        // through the proxy.
        String videoContent = mChatMessageList.get(mVideoPos).getContent();
        String videoPath = "";
        if ((videoContent != null) && (videoContent.contains("|"))) {
            videoPath = videoContent.split("\\|")[0];
        }
        // Launches the full-screen player with request code 7, casting the context to
        // MessageDialogDetailActivity.
        videoPath = BaseApplication.getProxy(context).getProxyUrl(videoPath);
        ((MessageDialogDetailActivity) context).startActivityForResult(new Intent(context, MessageFullPlayVideoActivity.class)
                .putExtra("filePath", videoPath), 7);


    }

    /**
     * Holds the views that getView looks up in each inflated row and is stored as the row's tag.
     * tv_isRead is filled only for sent rows.
     */
    class ViewHolder {
        private ImageView jmui_avatar_iv;
        private TextView tv_content;
        private TextView tv_sendtime;
        private TextView tv_display_name;
        private TextView tv_isRead;
        private ImageView tv_image_content;
        private CardView cardviewimage;
        private JCVideoPlayerStandard videoView;
        private RelativeLayout svideo;

        private LinearLayout id_recorder_length;
        private TextView id_recorder_time;
        private RelativeLayout relativeLayout;
    }

}
