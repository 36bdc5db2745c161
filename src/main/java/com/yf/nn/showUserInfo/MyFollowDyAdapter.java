/*
 * Binds MyFollowBean rows to one row layout showing name, avatar, fan count and follow status,
 * with Glide loading the avatar behind a sex-based placeholder. Tapping the status label runs
 * doFollow on a worker thread, which posts the current user's id and the row's uid to a
 * follow-toggle endpoint. On one of two known reply texts it rewrites that row's status and sends
 * message 0 to MHandler, which calls notifyDataSetChanged on the thread the adapter was built on.
 * The adapter shares its datas list with the activity, so changes from either side show on the
 * next notify.
 */
package com.yf.nn.showUserInfo;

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
import com.yf.nn.my.entity.MyFollowBean;
import com.yf.nn.entity.Users;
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

public class MyFollowDyAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shares the list instance passed in, with no copy.
     */
    private List<MyFollowBean> datas;
    JCVideoPlayerStandard mVideoView;
    /**
     * One holder field reused across getView calls; click listeners capture the position, not this
     * field.
     */
    MyViewHolder myViewHolder = null;
    /**
     * Bound to the looper of the thread that builds the adapter, the main thread when built in the
     * activity's initView, so notifyDataSetChanged runs there.
     */
    private MHandler mHandler = new MHandler();

    //构造函数
    public MyFollowDyAdapter(Context context, List<MyFollowBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    //设置数据
    public void setDatas(List<MyFollowBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    //得到数据
    public List<MyFollowBean> getDatas() {
        return datas;
    }

    //得到数据数量
    @Override
    public int getCount() {
        // A null list shows as zero rows.
        return datas != null ? datas.size() : 0;
    }

    //得到当前的数据项
    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    //得到该项id
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {// 确定返回几个convertView条目
        return 5;
    }
    //得到具体的View
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


            // Inflates only when no recycled view is passed; recycled views carry their holder in
            // the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.im_myfollowdyadapter, parent,false);
                myViewHolder = new MyViewHolder(convertView);
                convertView.setTag(myViewHolder);
            } else {
                myViewHolder = (MyViewHolder) convertView.getTag();
            }

            myViewHolder.username.setText(datas.get(position).getName());

            int resid = R.drawable.im_default_nan_headimg;
            // The male default placeholder is used only when sex is exactly "男"; null or any other
            // value gets the other one.
            if(!"男".equals(datas.get(position).getSex())){
                resid = R.drawable.im_default_nv_headimg;
            }

            // Skips the image load once the activity is finishing; the cast requires the context
            // to be a MyFollowDyActivity.
            if(this.context!=null&&!((MyFollowDyActivity)this.context).isFinishing()){
                Glide.with(context)
                        .load(datas.get(position).getHeadimage())
                        .apply(RequestOptions.placeholderOf(resid).diskCacheStrategy(DiskCacheStrategy.ALL)).into(myViewHolder.home_item_head);

            }
            myViewHolder.fanscount.setText(datas.get(position).getFanscount());

            myViewHolder.follow_status.setText(datas.get(position).getFollowstatus());

            // Set on every bind so a recycled row targets its current position.
            myViewHolder.follow_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doFollow(position);
                }
            });

        return convertView;
    }

    /**
     * Posts uid as the local user's id and someone as the row's uid; the reply text decides
     * whether the row becomes followed or not.
     */
    private void doFollow(final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = null;
                    url = new URL("http://203.0.113.10:8083/api/attention/toClickAttention");
                    conn
                            = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST"); //使用 POST 方法
                    conn.setConnectTimeout(6000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("ser-Agent", "Fiddler");
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();
                    int myid = DemoDBManager.getInstance().getUserLocal().getId();
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    try {
                        dos.writeBytes(getMomentTowerParam(String.valueOf(myid), datas.get(position).getUid()));
                        dos.flush();
                    } finally {
                        dos.close();
                    }
                    int resCode = conn.getResponseCode();
                    if (HttpURLConnection.HTTP_OK == resCode) {
                        InputStream is = conn.getInputStream();
                        String result;
                        try {
                            result = NetUtils.readString(is);
                        } finally {
                            is.close();
                        }
                        List<Users> usersList = new ArrayList<>();
                        try {

                            Gson gson = new Gson();
                            LikeResult likeResult = gson.fromJson(result, LikeResult.class);
                            // Only the two exact reply texts change the row: "关注成功" sets "已关注" and
                            // "取消成功" sets "未关注"; any other reply leaves it as it was.
                            if("关注成功".equals(likeResult.getResult())){
                                datas.get(position).setFollowstatus("已关注");
                                // The bean is changed on the worker thread, and the redraw is
                                // handed to MHandler because adapter notifications belong on the
                                // main thread.
                                mHandler.sendEmptyMessage(0);
                            }else if("取消成功".equals(likeResult.getResult())){
                                datas.get(position).setFollowstatus("未关注");
                                mHandler.sendEmptyMessage(0);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * For example ("12", "34") gives a JSON object with uid "12" and someone "34".
     */
    public static String getMomentTowerParam(String uid, String someone) {
        JSONObject param = new JSONObject();
        try {
            param.put("uid", uid);
            param.put("someone", someone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param.toString();
    }

    /**
     * Gson target for the follow reply; only its result text is read.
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

    class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the only code acted on; it redraws every row from datas.
            if(msg.what==0){
                notifyDataSetChanged();
            }
        }
    }

    //自定义ViewHolder 继承RecyclerView.ViewHolder
    public class MyViewHolder extends RecyclerView.ViewHolder {


        private RoundImageView home_item_head;
        private TextView username;
        private TextView dycount;
        private TextView fanscount;
        private TextView follow_status;

        //构造函数
        MyViewHolder(View view){
            // RecyclerView.ViewHolder requires a non-null item view.
            super(view);
            home_item_head=(RoundImageView)view.findViewById(R.id.home_item_head);
            username = (TextView) view.findViewById(R.id.username);
            fanscount = (TextView) view.findViewById(R.id.fanscount);
            follow_status = (TextView) view.findViewById(R.id.follow_status);
        }

    }

    public interface MyClickListener {
        public void clickListener(View v);
    }

}
