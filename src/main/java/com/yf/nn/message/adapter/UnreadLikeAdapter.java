package com.yf.nn.message.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.assionhonty.lib.assninegridview.AssNineGridViewClickAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.danikula.videocache.HttpProxyCacheServer;
import com.mobile.auth.gatewayauth.utils.ReflectionUtils;
import com.yf.nn.R;
import com.yf.nn.application.BaseApplication;
import com.yf.nn.dynamic.assninegridview.DemoBean;
import com.yf.nn.dynamic.assninegridview.MyNineVieeAdapter;
import com.yf.nn.dynamic.entity.ImageInfoSig;
import com.yf.nn.my.entity.Likemoment;
import com.yf.nn.util.MediaFileUtil;
import com.yf.nn.util.StringUtils;
import com.yf.nn.util.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnreadLikeAdapter extends RecyclerView.Adapter<UnreadLikeAdapter.MyHolder> implements AssNineGridViewClickAdapter.ViewClickCountInterface {

    private Context context;
    private View view;
    private List<Likemoment> datas;
    private int baseWidth = 0;
    private int likeCountTemp = 0;
    private String replyContent;
    private List<Integer> like_countadd = new ArrayList<Integer>();
    private Map viewHolderMap = new HashMap();
    private MyHandler imgHandler = new MyHandler();
    private BottomSheetDialog dialog;

    public UnreadLikeAdapter(Context context, List<Likemoment> datas) {
        this.context = context;
        this.datas = datas;
        baseWidth=((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public UnreadLikeAdapter.MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        view = LayoutInflater.from(context).inflate(R.layout.im_unread_like_adapter, viewGroup, false);
        return new UnreadLikeAdapter.MyHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final UnreadLikeAdapter.MyHolder holder, final int position) {
        viewHolderMap.put(position, holder);//key就是position

        if(!StringUtils.isEmpty(datas.get(position).getHeaderimg())){
            Glide.with(context).load(datas.get(position).getHeaderimg()).into(holder.comment_userLogo);
        }

        if(!StringUtils.isEmpty(datas.get(position).getNickname())){
            holder.storey_name.setText(datas.get(position).getNickname());
        }else {
            holder.storey_name.setText(datas.get(position).getUname());
        }
        holder.storey_time.setText(TimeUtils.getTimes(datas.get(position).getCreateTimeStr()));
        holder.moment_content.setText(datas.get(position).getTowerData().getContent());

        List<DemoBean> demoBeans = new ArrayList<>();

        String viedoPath = "";
        String videoUrl = "";

        if(datas.get(position).getTowerData().getListFilePathsPre() != null && !datas.get(position).getTowerData().getListFilePathsPre().isEmpty() && datas.get(position).getTowerData().getListFilePathsPre().get(0) != null) {
            if (MediaFileUtil.isVideoFileType(datas.get(position).getTowerData().getListFilePathsPre().get(0))) {
                viedoPath = datas.get(position).getTowerData().getListFilePaths().get(0);
                String videoRoundUrl = datas.get(position).getTowerData().getListFilePathsPre().get(0);

                HttpProxyCacheServer proxy = BaseApplication.getProxy(context);
                videoUrl = proxy.getProxyUrl(videoRoundUrl);
                if(proxy.isCached(videoRoundUrl)){
                    Log.d(videoRoundUrl,"已缓存");
                }else {
                    Log.d(videoRoundUrl,"未缓存");
                }
            }

            if (MediaFileUtil.isImageFileType(datas.get(position).getTowerData().getListFilePathsPre().get(0))) {

                List<ImageInfoSig> imageInfos = new ArrayList<ImageInfoSig>();
                int prePathCount = datas.get(position).getTowerData().getListFilePathsPre().size();
                for (int i = 0; i < datas.get(position).getTowerData().getListFilePaths().size(); i++) {
                    ImageInfoSig imageInfo = new ImageInfoSig();
                    imageInfo.setImageUrl(datas.get(position).getTowerData().getListFilePaths().get(i));
                    if(prePathCount > i){
                        imageInfo.setThumbnailUrl(datas.get(position).getTowerData().getListFilePathsPre().get(i));
                    }
                    //设置图片的宽高
                    if(prePathCount > i && ReflectionUtils.getActivity() != null && !ReflectionUtils.getActivity().isFinishing()){
                        FutureTarget<Bitmap> bitmap = Glide.with(ReflectionUtils.getActivity()).asBitmap().load(datas.get(position).getTowerData().getListFilePathsPre().get(i)).submit();
                        try {
                            Bitmap in = bitmap.get();
                            imageInfo.setWidth(in.getWidth());
                            imageInfo.setHeight(in.getHeight());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    imageInfos.add(imageInfo);
                }

                DemoBean demoBean = new DemoBean();
                demoBean.setImages(imageInfos);
                demoBean.setTowerId(String.valueOf(datas.get(position).getTowerData().getId()));
                demoBeans.add(demoBean);
            }
        }

        if(videoUrl != null && videoUrl.length() > 0){
            holder.gridview.setVisibility(View.GONE);
            RelativeLayout rrl_video_container = (RelativeLayout) holder.itemView.findViewById(R.id.svideo);
            rrl_video_container.setVisibility(View.VISIBLE);

            holder.videoView.setVisibility(View.VISIBLE);
            holder.videoView.setFocusable(true);
            holder.videoView.setFocusableInTouchMode(false);
            holder.videoView.requestFocus();
            holder.videoView.setTag(position);
            JCMediaManager.instance().setVolume(0F);
            holder.videoView.setUp(videoUrl,
                    0, "我的视频啊",position);

            if(!"".equals(datas.get(position).getTowerData().getPreVFImgPath())){
                Glide.with(context).load(datas.get(position).getTowerData().getPreVFImgPath()).into(holder.videoView.thumbImageView);
            }else {
                Glide.with(context).load("").into(holder.videoView.thumbImageView);
            }
        }else {
            holder.gridview.setVisibility(View.VISIBLE);
            RelativeLayout rrl_video_container = (RelativeLayout) holder.itemView.findViewById(R.id.svideo);
            rrl_video_container.setVisibility(View.GONE);

            holder.videoView.setVisibility(View.GONE);
            if(demoBeans.isEmpty() || demoBeans.get(0) == null || demoBeans.get(0).getImages().size() == 0){
                holder.gridview.setVisibility(View.GONE);
            }else {
                if(demoBeans.get(0) != null && demoBeans.get(0).getImages().size() == 1){//只有一张图片时，不设背景
                    holder.cardviewimage.setCardElevation(0);
                    holder.cardviewimage.setRadius(0);
                }else {
                    holder.cardviewimage.setCardElevation(2);
                    holder.cardviewimage.setRadius(5);
                }
                holder.gridview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                MyNineVieeAdapter adapter = new MyNineVieeAdapter(context, demoBeans,this);
                holder.gridview.setAdapter(adapter);
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onViewClickCount(String data) {

    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2){
                ReflectionUtils.getActivity().runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        Toast.makeText(context, "回复成功", Toast.LENGTH_SHORT).show();
                    }

                });
            }
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public CircleImageView comment_userLogo;
        public TextView storey_name,storey_time,moment_content;
        public RecyclerView gridview;
        public JCVideoPlayerStandard videoView;
        public CardView cardview,cardviewimage;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            comment_userLogo = (CircleImageView) itemView.findViewById(R.id.comment_userLogo);
            storey_name = (TextView) itemView.findViewById(R.id.storey_name);
            storey_time = (TextView) itemView.findViewById(R.id.storey_time);
            moment_content = (TextView) itemView.findViewById(R.id.moment_content);
            gridview = (RecyclerView) itemView.findViewById(R.id.gridviewcircle);
            videoView = (JCVideoPlayerStandard) itemView.findViewById(R.id.rl_dy_video_content);
            cardview = (CardView) itemView.findViewById(R.id.cardview);
            cardviewimage = (CardView) itemView.findViewById(R.id.cardviewimage);
        }
    }
}
