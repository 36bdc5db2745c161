package com.yf.nn.live.ktv;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.entity.Customentity;
import com.yf.nn.live.adapter.ChooseMusic_Crack_Adapter;
import com.yf.nn.live.adapter.ChooseMusic_Scene_Adapter;
import com.yf.nn.live.adapter.KtvChooseMusicListAdapter;
import com.yf.nn.live.adapter.KtvMicAdapter;
import com.yf.nn.live.adapter.MyChooseMusicListAdapter;
import com.yf.nn.live.adapter.YetChooseMusicListAdapter;
import com.yf.nn.live.adapter.tackMicAdapter;
import com.yf.nn.live.bean.LivePlaylist;
import com.yf.nn.live.bean.LiveRoomDetails;
import com.yf.nn.live.bean.MusicServer;
import com.yf.nn.overview.UiUtils;
import com.yf.nn.util.FileUtils;
import com.yf.nn.util.HttpDownloader;
import com.yf.nn.util.MyDialogFragment;
import com.yf.nn.util.NetUtils;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoIMSendCustomCommandCallback;
import im.zego.zegoexpress.entity.ZegoUser;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class KtvRoomDetailActivity extends BaseActivity implements KtvMicAdapter.MicOprInterface,tackMicAdapter.TackMicOprInterface,
        KtvChooseMusicListAdapter.ChooseMusicInterface,ChooseMusic_Scene_Adapter.ChooseMusicSceneInterface,ChooseMusic_Crack_Adapter.ChooseMusicCrackInterface,
        MyChooseMusicListAdapter.MyChooseMusicInterface, YetChooseMusicListAdapter.YetChooseMusicInterface, ShowMusicByTypeActivity.ShowMusicByTypeDiangeInterface, View.OnClickListener, MyDialogFragment.MyDialogFragmentInterface, MyDialogFragment.OnMySendClickInterface {

    private Timer dissolveTimer;
    private TimerTask dissolveTimerTask;
    private PopupWindow dissolvePopWindow;
    TextView daojishi_discove;
    private ZegoExpressEngine engine;

    private PopupWindow micMangerPopWindow;
    private RecyclerView micatrea;


    private TextView music_name;

    private String roomId;
    private LiveRoomDetails roomListdetail;
    private tackMicAdapter tackMicAdapter;
    private List<Customentity> data=new ArrayList();
    private RoomHandler roomHandler=new RoomHandler();
    private Boolean isOwner;
    private Boolean isOpenChooseMusicPop;

    class DissolveTimeTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    daojishi_discove.setText(daojishiTime+"");
                }
            });
            if (daojishiTime==0){
                finishApp();
                if (dissolveTimerTask!=null){
                    dissolveTimerTask.cancel();
                }
                if (dissolveTimer!=null){
                    dissolveTimer.cancel();
                }
            }else {
                daojishiTime--;
            }
        }
    }


    private String currentMusicLrcPath;
    private void fetachMusicListByStream(String steamid){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        URL url = new URL("http://203.0.113.10:8083/api/playlist/getByStream");
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("POST");
                        conn.setConnectTimeout(6 * 1000);
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);
                        conn.setRequestProperty("ser-Agent", "Fiddler");
                        conn.setRequestProperty("Connection", "close");
                        conn.setRequestProperty("Charset", "UTF-8");

                        //整理请求参数
                        conn.setRequestProperty("Content-Type", "application/json");

                        conn.connect();
                        DemoDBManager.getInstance().getUserLocal().getId();
                        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("voiceStream", URLEncoder.encode(steamid,"utf-8"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        out.writeBytes(jsonObject.toString());
                        //请求体结束
                        out.flush();
                        out.close();
                        //返回状态
                        if (conn.getResponseCode() == 200) {
                            String result = NetUtils.readString(conn.getInputStream());
                            try {
                                Gson gson = new Gson();
                                Type type= new TypeToken<List<LivePlaylist>>() {}.getType();
                                livePlaylistList = gson.fromJson(result, type);
                                if (livePlaylistList!=null && livePlaylistList.size()>0){
                                    MusicServer musicData = livePlaylistList.get(0).getMusicData();
                                    music_name.setText(musicData.getMname());
                                    HttpDownloader httpDownloader=new HttpDownloader();
                                    if (!FileUtils.fileIsExists(livePlaylistList.get(0).getLocalLyPath())){
                                        //下载歌词文件
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                int result=httpDownloader.downloadFiles(musicData.getMpreLyPath(),lyricFileName(musicData.getMname()),KtvRoomDetailActivity.this);
                                                if (result != -1) {
                                                    currentMusicLrcPath =livePlaylistList.get(0).getLocalLyPath();
                                                }
                                            }
                                        }).start();
                                    }
                                }
                            }catch (Exception e){
                                Log.d("ktvRoom===",e.getMessage());
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }).start();
    }

    private static String lyricFileName(String musicName){
        return String.valueOf(musicName).replace('/', '_').replace('\\', '_') + ".lrc";
    }

    private List<LivePlaylist> livePlaylistList;
    private void dissolvePop(){
        View popView = LayoutInflater.from(KtvRoomDetailActivity.this).inflate(R.layout.pop_discove_room_time, null);
        dissolvePopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        daojishi_discove = popView.findViewById(R.id.daojishi_discove);

        dissolveTimer = new Timer();
        dissolveTimerTask = new KtvRoomDetailActivity.DissolveTimeTask();
        dissolveTimer.scheduleAtFixedRate(dissolveTimerTask,0, mTimeTimerDuration);

        Button button_ok = popView.findViewById(R.id.button_ok);
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dissolveTimer!=null){
                    dissolveTimer.cancel();
                }
                finishApp();
            }
        });

        //设置窗口的大小
        dissolvePopWindow.setHeight(UiUtils.dp2px(300,KtvRoomDetailActivity.this));
        dissolvePopWindow.setWidth(UiUtils.dp2px(335,KtvRoomDetailActivity.this));
        dissolvePopWindow.setBackgroundDrawable(new ColorDrawable(0));//设置背景透明
        backgroundAlpha(KtvRoomDetailActivity.this,0.5f);
        dissolvePopWindow.showAtLocation(micatrea, Gravity.CENTER, 0, 0);

        dissolvePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(KtvRoomDetailActivity.this,1f);
                isOpenChooseMusicPop=false;
            }
        });
    }

    /**
     * 禁麦、解禁麦克风
     * @param index
     */
    private void muted(int index){
        Message message=new Message();
        message.what=17;
        message.arg1=index;
        roomHandler.sendMessage(message);
    }

    @Override
    public void onMicClick(String index) {
        if (isOwner==true && data.get(Integer.valueOf(index)).getUid()!=DemoDBManager.getInstance().getUserLocal().getId() && !"虚席以待".equals(data.get(Integer.valueOf(index)).getUname())){
            View popView = LayoutInflater.from(KtvRoomDetailActivity.this).inflate(R.layout.manger_mic_pop, null);
            micMangerPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            TextView remove_mic = popView.findViewById(R.id.remove_mic);
            remove_mic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZegoUser zegoUser=new ZegoUser(String.valueOf(data.get(Integer.valueOf(index)).getUid()),data.get(Integer.valueOf(index)).getUname());
                    ArrayList<ZegoUser> userList=new ArrayList<>();
                    userList.add(zegoUser);
                    String commond="房主强制观众端下麦yf|"+index;
                    engine.sendCustomCommand(roomId, commond, userList, new IZegoIMSendCustomCommandCallback() {
                        @Override
                        public void onIMSendCustomCommandResult(int i) {
                            if (i==0){
                                //关闭弹窗
                                micMangerPopWindow.dismiss();
                            }else {
                                Toast.makeText(KtvRoomDetailActivity.this,"强制下麦失败"+i,Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });

            TextView mic_muted = popView.findViewById(R.id.mic_muted);
            if (data.get(Integer.valueOf(index)).getIsmuted()){
                mic_muted.setText("开麦");
            }else {
                mic_muted.setText("静音");
            }
            mic_muted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZegoUser zegoUser=new ZegoUser(String.valueOf(data.get(Integer.valueOf(index)).getUid()),data.get(Integer.valueOf(index)).getUname());
                    ArrayList<ZegoUser> userList=new ArrayList<>();
                    userList.add(zegoUser);
                    String commond="房主强制观众端静音yf|"+index;
                    engine.sendCustomCommand(roomId, commond, userList, new IZegoIMSendCustomCommandCallback() {
                        @Override
                        public void onIMSendCustomCommandResult(int i) {
                            if (i==0){
                                //关闭弹窗
                                micMangerPopWindow.dismiss();
                            }else {
                                Toast.makeText(KtvRoomDetailActivity.this,"强制静音失败",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });

            TextView choose_cancel = popView.findViewById(R.id.choose_cancel);
            choose_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    micMangerPopWindow.dismiss();
                }
            });
            micMangerPopWindow.setBackgroundDrawable(new ColorDrawable(0));//设置背景透明


            backgroundAlpha(KtvRoomDetailActivity.this,0.5f);

            int bottom = micatrea.getBottom();
            int dpValue = UiUtils.dp2px(55 * (Integer.valueOf(index)), KtvRoomDetailActivity.this);
            int left = dpValue;

            micMangerPopWindow.showAtLocation(micatrea, Gravity.START | Gravity.TOP, left, bottom);

            micMangerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //popWindow消失屏幕变为不透明
                    backgroundAlpha(KtvRoomDetailActivity.this,1f);
                    isOpenChooseMusicPop=false;
                }
            });

        }else if(isOwner==false && "虚席以待".equals(data.get(Integer.valueOf(index)).getUname())){
            //申请上麦
            applyTackMic();
        }
    }


    private int mTimeTimerDuration;

    @Override
    public void onTackMicClick(int rowId,int micSeat,ZegoUser user) {
        agreeTakeMic(rowId,roomListdetail.getLowner(),micSeat,user);
    }

    private void agreeTakeMic(int rowId,int lowner,int micSeat,ZegoUser user){
        LocalDateTime.now();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.10:8083/api/mic/agreeTackMic");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(6 * 1000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("ser-Agent", "Fiddler");
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Charset", "UTF-8");

                    //整理请求参数
                    conn.setRequestProperty("Content-Type", "application/json");

                    conn.connect();
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    //请求体开始
                    out.writeBytes(agreeTakeMicParam(lowner,micSeat, Long.valueOf(roomId)));
                    //请求体结束
                    out.flush();
                    out.close();
                    //返回状态
                    if (200 == (conn.getResponseCode())){
                        InputStream in = conn.getInputStream();
                        String result = NetUtils.readString(in);
                        in.close();
                        Boolean b=false;
                        try {
                            Gson gson = new Gson();
                            b = gson.fromJson(result, Boolean.class);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if (b==true){
                            Message message=new Message();
                            message.what=9;
                            message.obj=user;
                            message.arg1=rowId;
                            roomHandler.sendMessage(message);
                        }else {
                            roomHandler.sendEmptyMessage(7);
                        }
                    }else {
                        //失败了
                        roomHandler.sendEmptyMessage(7);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    //同意上麦
    public static String agreeTakeMicParam(int lowner,int micSeat,Long roomId){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rowId",micSeat);
            jsonObject.put("uid",lowner);
            jsonObject.put("roomId",roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void takeMic(int pos,String streamId){
        LocalDateTime.now();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.10:8083/api/mic/takeMic");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(6 * 1000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("ser-Agent", "Fiddler");
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Charset", "UTF-8");

                    //整理请求参数
                    conn.setRequestProperty("Content-Type", "application/json");

                    conn.connect();
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    int uid=DemoDBManager.getInstance().getUserLocal().getId();
                    //请求体开始
                    out.writeBytes(takeMicParam(pos,uid,streamId, Long.valueOf(roomId)));
                    //请求体结束
                    out.flush();
                    out.close();
                    //返回状态
                    if (200 == (conn.getResponseCode())){
                        InputStream in = conn.getInputStream();
                        String result = NetUtils.readString(in);
                        in.close();
                        Integer index=0;
                        try {
                            Gson gson = new Gson();
                            index = gson.fromJson(result, Integer.class);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if (index!=0){
                            Message message=new Message();
                            message.arg1=index;
                            message.what=0;
                            roomHandler.sendMessage(message);
                        }else {
                            //上麦失败
                            roomHandler.sendEmptyMessage(1);
                        }
                    }else {
                        //失败了
                        roomHandler.sendEmptyMessage(1);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    //上麦
    public static String takeMicParam(int pos,int uid,String streamId,Long roomId){
        JSONObject jsonObject = new JSONObject();
        try {
            if (pos!=100){
                jsonObject.put("micSeat",pos+2);
            }
            jsonObject.put("uid",uid);
            jsonObject.put("voiceStream",streamId);
            jsonObject.put("roomId",roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 发起上麦申请(下麦用户)
     */
    private void applyTackMic() {
        LocalDateTime.now();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.10:8083/api/mic/applyTackMic");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(6 * 1000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("ser-Agent", "Fiddler");
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Charset", "UTF-8");

                    //整理请求参数
                    conn.setRequestProperty("Content-Type", "application/json");

                    conn.connect();
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    //请求体开始
                    out.writeBytes(applyTackMicParam(DemoDBManager.getInstance().getUserLocal().getId(), Long.valueOf(roomId)));
                    //请求体结束
                    out.flush();
                    out.close();
                    //返回状态
                    if (200 == (conn.getResponseCode())){
                        InputStream in = conn.getInputStream();
                        String result = NetUtils.readString(in);
                        in.close();
                        String str="";
                        try {
                            Gson gson = new Gson();
                            str = gson.fromJson(result, String.class);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if (str.contains("申请成功")){
                            Message message=new Message();
                            message.what=6;
                            message.obj=str;
                            roomHandler.sendMessage(message);
                        }else {
                            Message message=new Message();
                            message.what=7;
                            message.obj=str;
                            roomHandler.sendMessage(message);
                        }
                    }else {
                        //失败了
                        roomHandler.sendEmptyMessage(7);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    //申请上麦
    public static String applyTackMicParam(int uid,Long roomId){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid",uid);
            jsonObject.put("roomId",roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
