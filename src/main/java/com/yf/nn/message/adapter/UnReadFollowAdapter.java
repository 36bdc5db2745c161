package com.yf.nn.message.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.message.UnReadFollowActivity;
import com.yf.nn.my.entity.MyUnReadFollowBean;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.RoundImageView;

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

public class UnReadFollowAdapter  extends BaseAdapter {

    private Context context;
    private List<MyUnReadFollowBean> datas;
    MyViewHolder myViewHolder = null;
    private MHandler mHandler = new MHandler();
    JCVideoPlayerStandard mVideoView;

    public UnReadFollowAdapter(Context context, List<MyUnReadFollowBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * 为adapter传递数据的setter方法
     * @param datas 传递和要显示的数据
     */
    public  void  setDatas(List<MyUnReadFollowBean> datas){
        this.datas=datas;
        notifyDataSetChanged();
    }

    public List<MyUnReadFollowBean> getDatas(){
        return datas;
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        if(view==null){
            view= LayoutInflater.from(context).inflate(R.layout.im_unread_follow_adapter,viewGroup,false);
            myViewHolder=new MyViewHolder(view);
            view.setTag(myViewHolder);
        }else {
            myViewHolder=(MyViewHolder) view.getTag();
        }
        myViewHolder.username.setText(datas.get(position).getName());

        int headImg = R.drawable.im_default_nan_headimg;
        if(!"男".equals(datas.get(position).getSex())){
            headImg = R.drawable.im_default_nv_headimg;
        }

        if(context != null && !((UnReadFollowActivity)context).isFinishing()){
            Glide.with(context).load(datas.get(position).getHeadimage())
                    .apply(RequestOptions.placeholderOf(headImg).diskCacheStrategy(DiskCacheStrategy.ALL)).into(myViewHolder.home_item_head);
        }

        myViewHolder.qianming.setText(datas.get(position).getQianming());
        myViewHolder.follow_status.setText(datas.get(position).getFollowstatus());
        myViewHolder.follow_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doFollow(position);
            }
        });
        return view;
    }

    //关注
    private void doFollow(int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://203.0.113.10:8083/api/attention/toClickAttention");
                    connection=(HttpURLConnection)url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(6000);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestProperty("ser-Agent", "Fiddler");
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.connect();

                    int uid = DemoDBManager.getInstance().getUserLocal().getId();
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    out.writeBytes(getMomentTowerParam(String.valueOf(uid),datas.get(position).getUid()));
                    out.flush();
                    out.close();

                    if (200 == connection.getResponseCode()) {
                        InputStream is = connection.getInputStream();
                        String responseStr = NetUtils.readString(is);
                        is.close();
                        List<LikeResult> results=new ArrayList<LikeResult>();


                        try {
                            Gson gson = new Gson();
                            LikeResult towerDataDTO = gson.fromJson(responseStr, LikeResult.class);

                            if("关注成功".equals(towerDataDTO.getResult())){
                                datas.get(position).setFollowstatus("已关注");
                                mHandler.sendEmptyMessage(0);
                            }else if("取消成功".equals(towerDataDTO.getResult())){
                                datas.get(position).setFollowstatus("回粉");
                                mHandler.sendEmptyMessage(0);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 请求参数
     */
    public static String getMomentTowerParam(String uid,String someone){
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);//当前用户的ID
            obj.put("someone", someone);//被关注人的ID
        }catch (JSONException e){
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * 关注结果
     */
    protected class LikeResult {
        //关注成功 或 取消成功
        String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

    class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                notifyDataSetChanged();
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView dycount;
        private RoundImageView home_item_head;
        private TextView username,qianming,follow_status;
        MyViewHolder(View view){
            super(view);

            home_item_head = (RoundImageView) view.findViewById(R.id.home_item_head);
            username = (TextView) view.findViewById(R.id.username);
            qianming = (TextView) view.findViewById(R.id.qianming);
            follow_status = (TextView) view.findViewById(R.id.follow_status);
        }
    }




    public interface MyClickListener{
        void clickListener(View v);
    }
}
