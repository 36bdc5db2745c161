package com.yf.nn.message.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.assionhonty.lib.assninegridview.AssNineGridViewClickAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.mobile.auth.gatewayauth.utils.ReflectionUtils;
import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.assninegridview.DemoBean;
import com.yf.nn.dynamic.assninegridview.MyNineVieeAdapter;
import com.yf.nn.dynamic.comments.bean.MomentStorey;
import com.yf.nn.dynamic.entity.ImageInfoSig;
import com.yf.nn.util.MediaFileUtil;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.StringUtils;
import com.yf.nn.util.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收到的点赞或评论
 */
public class UnreadStoreyAdapter extends RecyclerView.Adapter<UnreadStoreyAdapter.MyHolder> implements AssNineGridViewClickAdapter.ViewClickCountInterface {
    private Context context; // 上下文对象
    private int baseWidth = 0;
    private List<MomentStorey> datas; // 数据对象
    private BottomSheetDialog dialog;
    private int likeCountTemp = 0;
    private List<Integer> like_countadd = new ArrayList<>();

    public UnreadStoreyAdapter(Context context,
                               List<MomentStorey> datas) {
        this.context = context;
        this.datas = datas;
        WindowManager wm = ((Activity) context).getWindowManager();
        baseWidth = wm.getDefaultDisplay().getWidth();
    }

    //自定义view holder
    public class MyHolder extends RecyclerView.ViewHolder {

        public TextView storey_name;   //用户名字
        public TextView storey_time;   //评论时间
        public CircleImageView comment_userLogo = null;  //用户头像
        public TextView reply;                //评论
        public TextView comment_content_text; //评论内容
        public TextView moment_content;       //moment内容
        public RecyclerView gridview;         //九宫格布局
        public JCVideoPlayerStandard videoView;  //视频播放Layout
        public CardView cardview;   //九宫格CardView布局
        public CardView cardviewimage;   //单个图片CardView布局

        public MyHolder(@NonNull View view) {
            super(view);
            comment_userLogo = view.findViewById(R.id.comment_userLogo);
            storey_name = view.findViewById(R.id.storey_name);
            storey_time = view.findViewById(R.id.storey_time);
            reply = view.findViewById(R.id.reply);
            comment_content_text = view.findViewById(R.id.comment_content_text);
            moment_content = view.findViewById(R.id.moment_content);
            gridview = view.findViewById(R.id.gridviewcircle);
            videoView = view.findViewById(R.id.rl_dy_video_content);
            cardview = view.findViewById(R.id.cardview);
            cardviewimage = view.findViewById(R.id.cardviewimage);
        }
    }

    private View view;

    // 创建ViewHolder
    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        view = LayoutInflater.from(context).inflate(R.layout.im_unread_storey_adapter, viewGroup, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    private Map viewHolderMap = new HashMap();

    // 数据的绑定
    @Override
    public void onBindViewHolder(MyHolder holder, @SuppressLint("RecyclerView") int position) {
        viewHolderMap.put(position, holder);  //按位置记录ViewHolder
        //设置评论头像图片
        if (!StringUtils.isEmpty(datas.get(position).getHearderimg())) {
            Glide.with(context).load(datas.get(position).getHearderimg()).into(holder.comment_userLogo);
        }

        //设置评论昵称或用户名
        if (!StringUtils.isEmpty(datas.get(position).getNickName())) {
            holder.storey_name.setText(datas.get(position).getNickName());
        } else {
            holder.storey_name.setText(datas.get(position).getUname());
        }
        //设置评论时间
        holder.storey_time.setText(TimeUtils.getTimes(datas.get(position).getFormatTime()));

        holder.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReplyDialog(position);
            }
        });

        //设置评论内容
        holder.comment_content_text.setText(datas.get(position).getContent());
        //设置Moment内容
        holder.moment_content.setText(datas.get(position).getTowerData().getContent());


        List<DemoBean> list = new ArrayList<DemoBean>();
        String videoUrl = "";
        String realVideoUrl = "";
        if (datas.get(position).getTowerData().getListFilePathsPre() != null && !datas.get(position).getTowerData().getListFilePathsPre().isEmpty() && datas.get(position).getTowerData().getListFilePathsPre().get(0) != null) {
            //视频
            if (MediaFileUtil.isVideoFileType(datas.get(position).getTowerData().getListFilePathsPre().get(0))) {
                realVideoUrl = datas.get(position).getTowerData().getListFilePaths().get(0);
                String newprevideoUrl = datas.get(position).getTowerData().getListFilePathsPre().get(0);
                HttpProxyCacheServer proxy = BaseApplication.getProxy(context);
                videoUrl = proxy.getProxyUrl(newprevideoUrl);
                //是否已经缓存完成
                boolean fullyCached = proxy.isCached(newprevideoUrl);
                if (fullyCached) {
                    Log.d(newprevideoUrl, "已缓存");
                } else {
                    Log.d(newprevideoUrl, "未缓存");
                }
            }
            //图片
            if (MediaFileUtil.isImageFileType(datas.get(position).getTowerData().getListFilePathsPre().get(0))) {
                List<ImageInfoSig> imageList = new ArrayList<ImageInfoSig>();
                int hr = datas.get(position).getTowerData().getListFilePathsPre().size();
                for (int i = 0; i < datas.get(position).getTowerData().getListFilePaths().size(); i++) {
                    ImageInfoSig imageInfo = new ImageInfoSig();
                    // 获取原图
                    imageInfo.setImageUrl(datas.get(position).getTowerData().getListFilePaths().get(i));
                    // 获取缩略图
                    if(hr > i){
                        imageInfo.setThumbnailUrl(datas.get(position).getTowerData().getListFilePathsPre().get(i));
                    }
                    // 获取当前图片的宽高
                    if (hr > i && ReflectionUtils.getActivity() != null && !ReflectionUtils.getActivity().isFinishing()) {
                        FutureTarget<Bitmap> futureTarget = Glide.with(ReflectionUtils.getActivity()).asBitmap().load(datas.get(position).getTowerData().getListFilePathsPre().get(i)).submit();
                        try {
                            Bitmap bitmap = futureTarget.get();
                            imageInfo.setWidth(bitmap.getWidth());
                            imageInfo.setHeight(bitmap.getHeight());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    imageList.add(imageInfo);
                }
                DemoBean bean = new DemoBean();
                bean.setImages(imageList);
                bean.setTowerId(String.valueOf(datas.get(position).getTowerData().getId()));
                list.add(bean);
            }
        }

        if (videoUrl != null && videoUrl.length() > 0) {
            holder.gridview.setVisibility(View.GONE);
            RelativeLayout svideo = holder.itemView.findViewById(R.id.svideo);
            svideo.setVisibility(View.VISIBLE);
            holder.videoView.setVisibility(View.VISIBLE);
            holder.videoView.setFocusable(true);
            holder.videoView.setFocusableInTouchMode(false);
            holder.videoView.requestFocus();
            holder.videoView.setTag(position);
            //JCVideoPlayer 加上静音
            JCMediaManager.instance().setVolume(0);
            holder.videoView.setUp(videoUrl, 0, "我的视频啊", position);
            if (!"".equals(datas.get(position).getTowerData().getPreVFImgPath())) {
                //设置视频的封面
                Glide.with(context).load(datas.get(position).getTowerData().getPreVFImgPath()).into(holder.videoView.thumbImageView);
            } else {
                Glide.with(context).load("").into(holder.videoView.thumbImageView);
            }
        } else {
            holder.gridview.setVisibility(View.VISIBLE);
            RelativeLayout svideo = holder.itemView.findViewById(R.id.svideo);
            svideo.setVisibility(View.GONE);
            holder.videoView.setVisibility(View.GONE);
            if (list.isEmpty() || list.get(0) == null || list.get(0).getImages().size() == 0) {
                holder.gridview.setVisibility(View.GONE);
            } else {
                if (list.get(0) != null && list.get(0).getImages().size() == 1) {
                    holder.cardviewimage.setCardElevation(0);
                    holder.cardviewimage.setRadius(0);
                } else {
                    holder.cardviewimage.setCardElevation(2);
                    holder.cardviewimage.setRadius(5);
                }
                holder.gridview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                holder.gridview.setAdapter(new MyNineVieeAdapter(context, list, this));
            }
        }
    }

    private String replyContent;


    /**
     * 控制回复的Dialog
     */
    private void showReplyDialog(int position) {
        dialog = new BottomSheetDialog(context);
        View commentView = LayoutInflater.from(context).inflate(R.layout.im_comment_dialog_layout, null);
        final EditText commentText = commentView.findViewById(R.id.dialog_comment_et);
        final Button bt_comment = commentView.findViewById(R.id.dialog_comment_bt);

        commentText.setHint("回复 " + (!StringUtils.isEmpty(datas.get(position).getNickName()) ? datas.get(position).getNickName() : datas.get(position).getUname()) + " 的评论:");
        dialog.setContentView(commentView);
        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyContent = commentText.getText().toString().trim();
                if (!TextUtils.isEmpty(replyContent)) {
                    dialog.dismiss();
                    commentToServer(null, String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()), replyContent, String.valueOf(datas.get(position).getId()));
                } else {
                    Toast.makeText(context, "回复内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && s.length() > 2) {
                    bt_comment.setBackgroundColor(Color.parseColor("#FFB568"));
                } else {
                    bt_comment.setBackgroundColor(Color.parseColor("#D8D8D8"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dialog.show();
    }

    // 获取子项的个数
    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * 上传评论到server端
     */
    private void commentToServer(String towerId, String uid, String content, String storeyId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "http://203.0.113.10:8083/api/moment/doComment";
                    URL realUrl = new URL(url);
                    HttpURLConnection urlConnection = (HttpURLConnection) realUrl.openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setConnectTimeout(6000);
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true); //设置请求体，注意是流
                    urlConnection.setUseCaches(false);
                    urlConnection.setRequestProperty("ser-Agent", "Fiddler");
                    urlConnection.setRequestProperty("Connection", "close");
                    urlConnection.setRequestProperty("Charset", "UTF-8");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.connect();
                    // 向RUL写入拼接的字符串json 串
                    DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                    dos.writeBytes(getCommentParam(towerId, content, uid, storeyId));
                    dos.flush();
                    dos.close();
                    int code = urlConnection.getResponseCode();
                    if (HttpURLConnection.HTTP_OK == code) {
                        InputStream in = urlConnection.getInputStream();
                        String result = NetUtils.readString(in);
                        if (null == result || "".equals(result)) {
                            imgHandler.sendEmptyMessage(3);//上传失败
                        }
                        in.close();
                        try {
                            Boolean isUpLoad = new Gson().fromJson(result, Boolean.class);
                            if (isUpLoad) {
                                if (null != storeyId && !"".equals(storeyId)) {
                                    imgHandler.sendEmptyMessage(2);
                                }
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
     * 拼接评论请求的参数
     */
    public static String getCommentParam(String towerId, String content, String uid, String storeyId) {
        JSONObject object = new JSONObject();
        try {
            if (towerId != null) {
                object.put("towerId", towerId);
            }
            try {
                object.put("content", URLEncoder.encode(content, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            object.put("uid", uid);
            if (storeyId != null) {
                object.put("storeyId", storeyId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void onViewClickCount(String position) {

    }

    /*评论上传成功*/
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {//评论成功
                ReflectionUtils.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "回复成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private MyHandler imgHandler = new MyHandler();
}
