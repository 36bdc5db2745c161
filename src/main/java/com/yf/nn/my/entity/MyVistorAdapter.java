/*
 * ListView adapter that shows one row per MyFollowBean and lets the user toggle following from
 * each row. getView binds the name, avatar, fan count and follow status, then attaches a click
 * handler. A click runs doFollow on a new thread, which posts the JSON from getMomentTowerParam,
 * parses the reply into LikeResult and, on a recognized result, rewrites that row's followstatus.
 * The list is shared by both threads, and the change reaches the screen only when MHandler gets
 * message 0 and calls notifyDataSetChanged.
 */
package com.yf.nn.my.entity;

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
import com.yf.nn.showUserInfo.MyFollowDyActivity;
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

public class MyVistorAdapter extends BaseAdapter {

    private Context context;
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row currently being
     * bound.
     */
    MyViewHolder myViewHolder = null;
    private List<MyFollowBean> datas;
    JCVideoPlayerStandard mVideoView;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * adapter, so the adapter must be built on the main thread for the refresh to run there.
     */
    private MHandler mHandler = new MHandler(); //声明一个Handler

    public MyVistorAdapter(Context context, List<MyFollowBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setDatas(List<MyFollowBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<MyFollowBean> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        if (datas != null) {
            return datas.size();
        }
        return 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled view; a recycled row carries its holder in the
        // tag, so every field below must be reset on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.im_myfollowdyadapter, parent, false);
            myViewHolder = new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }
        myViewHolder.username.setText(datas.get(position).getName());
        int resid = R.drawable.im_default_nan_headimg;
        // Only the exact text "男" picks the nan placeholder; any other sex, null included, picks
        // the nv one, so the default assigned above is always overwritten.
        if ("男".equals(datas.get(position).getSex())) {
            resid = R.drawable.im_default_nan_headimg;
        } else {
            resid = R.drawable.im_default_nv_headimg;
        }
        // The cast requires the context to be an Activity; the check skips starting a Glide load
        // for an Activity that is already finishing.
        if (context != null && !((android.app.Activity) context).isFinishing()) {
            Glide.with(context).load(datas.get(position).getHeadimage()).apply(RequestOptions.placeholderOf(resid).diskCacheStrategy(DiskCacheStrategy.ALL)).into(myViewHolder.home_item_head);
        }
        myViewHolder.fanscount.setText(datas.get(position).getFanscount());
        myViewHolder.follow_status.setText(datas.get(position).getFollowstatus());
        // A new listener is set on each bind so a recycled view doesn't keep the position of the
        // row it showed before.
        myViewHolder.follow_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFollow(position);
            }
        });

        return convertView;
    }

    /**
     * 关注、取消关注
     */
    private void doFollow(int posi) {
        final int position = posi;
        // Runs on a new thread because Android throws NetworkOnMainThreadException for network
        // calls made on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL httpUrl = new URL("http://203.0.113.10:8083/api/attention/toClickAttention");
                    conn = (HttpURLConnection) httpUrl.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(6000);//连接超时 单位毫秒
                    //设置是否向httpRequest输出
                    conn.setDoOutput(true);
                    // 设置是否从httpUrlConnection读入
                    conn.setDoInput(true);
                    // Post请求不能使用缓存
                    conn.setUseCaches(false);
                    conn.setRequestProperty("ser-Agent", "Fiddler");
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();
                    int someone = DemoDBManager.getInstance().getUserLocal().getId();//当前用户
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    // Writes a body such as {"uid":"7","someone":"42"}, with the current user as
                    // uid and this row's uid as someone; writeBytes keeps only the low byte of
                    // each char, so both ids must be ASCII.
                    dos.writeBytes(getMomentTowerParam(String.valueOf(someone), datas.get(position).getUid()));

                    dos.flush();
                    dos.close();
                    // Any status other than 200 is dropped silently, and the row stays as it was.
                    if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                        InputStream in = conn.getInputStream();
                        String retrunJson = NetUtils.readString(in);
                        in.close();
                        List<LikeResult> friendsList = new ArrayList<>();
                        try {
                            // Gson 将Json字符串解析成实体类
                            Gson gson = new Gson();
                            LikeResult result = gson.fromJson(retrunJson, LikeResult.class);
                            // 获取数据
                            if ("关注成功".equals(result.getResult())) {
                                datas.get(position).setFollowstatus("已关注");
                                mHandler.sendEmptyMessage(0);

                            } else if ("取消成功".equals(result.getResult())) {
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
     * 关注或取消关注参数
     *
     * @param uid     当前用户id
     * @param someone 被关注用户id
     * @return 参数字符串
     */
    public static String getMomentTowerParam(String uid, String someone) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("someone", someone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public interface MyClickListener {
        public void clickListener(View view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView home_item_head;
        private TextView dycount;
        private TextView fanscount;
        private TextView follow_status;

        private TextView username;

        MyViewHolder(View itemView) {
            super(itemView);
            home_item_head = itemView.findViewById(R.id.home_item_head);
            username = itemView.findViewById(R.id.username);
            fanscount = itemView.findViewById(R.id.fanscount);
            follow_status = itemView.findViewById(R.id.follow_status);
        }
    }

    /**
     * Shape of the reply body; Gson fills result from the JSON field of the same name.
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
            // Message 0 is the only code handled, and it redraws all rows from the updated list on
            // the handler's thread.
            if (msg.what == 0) {
                notifyDataSetChanged(); //刷新列表
            }
        }
    }

}
