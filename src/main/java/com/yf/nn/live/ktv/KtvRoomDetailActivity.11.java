package com.yf.nn.live.ktv;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.db.DemoHelper;
import com.yf.nn.live.adapter.ChooseMusic_Crack_Adapter;
import com.yf.nn.live.adapter.ChooseMusic_Scene_Adapter;
import com.yf.nn.live.adapter.KtvChooseMusicListAdapter;
import com.yf.nn.live.adapter.KtvMicAdapter;
import com.yf.nn.live.adapter.MessageAdapter;
import com.yf.nn.live.adapter.MyChooseMusicListAdapter;
import com.yf.nn.live.adapter.YetChooseMusicListAdapter;
import com.yf.nn.live.adapter.tackMicAdapter;
import com.yf.nn.live.bean.LivePlaylist;
import com.yf.nn.live.bean.MessageDetail;
import com.yf.nn.live.liverewardgift.LPAnimationManager;
import com.yf.nn.overview.UiUtils;
import com.yf.nn.util.MyDialogFragment;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.StringUtils;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoIMSendBroadcastMessageCallback;
import im.zego.zegoexpress.callback.IZegoIMSendCustomCommandCallback;
import im.zego.zegoexpress.entity.ZegoUser;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class KtvRoomDetailActivity extends BaseActivity implements KtvMicAdapter.MicOprInterface,
        tackMicAdapter.TackMicOprInterface, KtvChooseMusicListAdapter.ChooseMusicInterface,
        ChooseMusic_Scene_Adapter.ChooseMusicSceneInterface, ChooseMusic_Crack_Adapter.ChooseMusicCrackInterface,
        MyChooseMusicListAdapter.MyChooseMusicInterface, YetChooseMusicListAdapter.YetChooseMusicInterface,
        ShowMusicByTypeActivity.ShowMusicByTypeDiangeInterface, View.OnClickListener,
        MyDialogFragment.MyDialogFragmentInterface, MyDialogFragment.OnMySendClickInterface {

    private ZegoExpressEngine engine;

    private String userId;
    private String userName;
    private String roomId;
    private List<MessageDetail> messageDetailList = new ArrayList<MessageDetail>();private MessageAdapter adapter;
    private ListView message_listView;

    private RoomHandler roomHandler = new RoomHandler();

    private Boolean isOwner;
    private int currentMicIndex;
    private Boolean isMic;

    private Boolean islogoutRoom;

    private ZegoMediaPlayer mMediaplayer;

    private ZegoMediaPlayer mMediaplayer2;

    private List<LivePlaylist> livePlaylistList;

    private RecyclerView micatrea;
    private PopupWindow micMangerPopWindow;

    private Boolean isDeleteChooseMusic;

    private Boolean isChange;
    private Timer mCunstomTimeTimer;
    private Boolean isOwnerPlaying;

    private PopupWindow dissolvePopWindow;
    TextView daojishi_discove;
    private Boolean isDissolve;
    private Timer dissolveTimer;
    private TimerTask dissolveTimerTask;
    private Boolean isOwnerDisRoom;
    private Boolean isUserDisRoom;

    private tackMicAdapter tackMicAdapter;
    private YetChooseMusicListAdapter yetChooseMusicListAdapter;
    private Handler mHandler;
    private Runnable heartBeatRunnable;

    private void flushMusicListServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.1:8083/api/playlist/list");
                    HttpURLConnection urlConnection = null;
                    try {
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestMethod("POST");
                        // 设置连接超时时间 ms 单位
                        urlConnection.setConnectTimeout(6 * 1000);
                        // 设置可输入
                        urlConnection.setDoInput(true);
                        // 设置可输出
                        urlConnection.setDoOutput(true);
                        urlConnection.setUseCaches(false);
                        urlConnection.setRequestProperty("ser-Agent", "Fiddler");
                        urlConnection.setRequestProperty("Connection", "close");
                        urlConnection.setRequestProperty("Charset", "UTF-8");
                        // 设置文件类型
                        urlConnection.setRequestProperty("Content-Type", "application/json");
                        urlConnection.connect();
                        DemoDBManager.getInstance().getUserLocal().getId();
                        DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("roomId", KtvRoomDetailActivity.this.roomId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String param = obj.toString();
                        wr.writeBytes(param);
                        wr.flush();
                        wr.close();
                        if (urlConnection.getResponseCode() == 200) {
                            InputStream inputStream = urlConnection.getInputStream();
                            String string = NetUtils.readString(inputStream);
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<LivePlaylist>>() {
                                }.getType();
                                if (!StringUtils.isEmpty(string)) {
                                    livePlaylistList = gson.fromJson(string, type);
                                } else {
                                    livePlaylistList.clear();
                                }
                                roomHandler.sendEmptyMessage(14);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private void flushChooseMusicListServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.1:8083/api/playlist/list");
                    HttpURLConnection urlConnection = null;
                    try {
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestMethod("POST");
                        // 设置连接超时时间 ms 单位
                        urlConnection.setConnectTimeout(6 * 1000);
                        // 设置可输入
                        urlConnection.setDoInput(true);
                        // 设置可输出
                        urlConnection.setDoOutput(true);
                        urlConnection.setUseCaches(false);
                        urlConnection.setRequestProperty("ser-Agent", "Fiddler");
                        urlConnection.setRequestProperty("Connection", "close");
                        urlConnection.setRequestProperty("Charset", "UTF-8");
                        // 设置文件类型
                        urlConnection.setRequestProperty("Content-Type", "application/json");
                        urlConnection.connect();
                        DemoDBManager.getInstance().getUserLocal().getId();
                        DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("roomId", KtvRoomDetailActivity.this.roomId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String param = obj.toString();
                        wr.writeBytes(param);
                        wr.flush();
                        wr.close();
                        if (urlConnection.getResponseCode() == 200) {
                            InputStream inputStream = urlConnection.getInputStream();
                            String string = NetUtils.readString(inputStream);
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<LivePlaylist>>() {
                                }.getType();
                                if (!StringUtils.isEmpty(string)) {
                                    livePlaylistList = gson.fromJson(string, type);
                                } else {
                                    livePlaylistList.clear();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    private void changePlayMusicServer(final Long playId, final String postion, final String uid) {


        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.1:8083/api/playlist/next");
                    HttpURLConnection urlConnection = null;
                    try {
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestMethod("POST");
                        // 设置连接超时时间 ms 单位
                        urlConnection.setConnectTimeout(6 * 1000);
                        // 设置可输入
                        urlConnection.setDoInput(true);
                        // 设置可输出
                        urlConnection.setDoOutput(true);
                        urlConnection.setUseCaches(false);
                        urlConnection.setRequestProperty("ser-Agent", "Fiddler");
                        urlConnection.setRequestProperty("Connection", "close");
                        urlConnection.setRequestProperty("Charset", "UTF-8");
                        // 设置文件类型
                        urlConnection.setRequestProperty("Content-Type", "application/json");
                        urlConnection.connect();
                        DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                        JSONObject obj = new JSONObject();
                        try {
                            if (uid != null) {
                                obj.put("roomId", KtvRoomDetailActivity.this.roomId);
                                obj.put("uid", uid);
                            } else {
                                obj.put("playId", playId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String param = obj.toString();
                        wr.writeBytes(param);
                        wr.flush();
                        wr.close();
                        if (urlConnection.getResponseCode() == 200) {
                            InputStream inputStream = urlConnection.getInputStream();
                            String string = NetUtils.readString(inputStream);
                            try {
                                Boolean b = false;
                                Gson gson = new Gson();
                                if (!StringUtils.isEmpty(string)) {
                                    b = gson.fromJson(string, Boolean.class);
                                }
                                if (b) {
                                    if (isDeleteChooseMusic) {
                                        isDeleteChooseMusic = false;
                                        int psos = 0;
                                        if (!StringUtils.isEmpty(postion)) {
                                            psos = Integer.valueOf(postion);
                                        }
                                        livePlaylistList.remove(psos);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                yetChooseMusicListAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    } else {
                                        isChange = true;
                                        roomHandler.sendEmptyMessage(13);
                                    }
                                }
                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(KtvRoomDetailActivity.this, "切歌失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                Log.d("isDeleteChooseMusic====", e.getMessage());
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static String logOutRoomParam(int uid, Long rid) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("roomId", rid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void logoutRoom(String roomId) {
        if (mMediaplayer != null) {
            mMediaplayer.destroyMediaPlayer();
            mMediaplayer.setEventHandler(null);
            mMediaplayer = null;
        }
        if (mMediaplayer2 != null) {
            mMediaplayer2.destroyMediaPlayer();
            mMediaplayer2.setEventHandler(null);
            mMediaplayer2 = null;
        }
        engine.stopPublishingStream();
        engine.logoutRoom(roomId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LPAnimationManager.release();
    }

    @Override
    public void finish() {
        if (isOwner) {
            dissolvePopInfo();
        } else {
            finishApp();
        }
    }

    private void finishApp() {
        if (mMediaplayer != null) {
            mMediaplayer.destroyMediaPlayer();
        }
        if (mCunstomTimeTimer != null) {
            mCunstomTimeTimer.cancel();
            mCunstomTimeTimer = null;
        }

        if (isOwner && !isDissolve) {
            isDissolve = true;
            dissolve();
        } else {
            if (isOwnerPlaying) {
                String owner = "正在唱歌的观众离开房间切歌yf|" + userId;
                ArrayList<ZegoUser> users = new ArrayList<>();
                users.add(null);
                engine.sendCustomCommand(roomId, owner, users, new IZegoIMSendCustomCommandCallback() {
                    @Override
                    public void onIMSendCustomCommandResult(int i) {
                        if (i == 0) {
                            stopLrcPlay();
                        } else {
                            Toast.makeText(KtvRoomDetailActivity.this, "发送停止倒计时失败" + i, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            if (mHandler != null) {
                mHandler.removeCallbacks(heartBeatRunnable);
            }
            if (micMangerPopWindow != null) {
                micMangerPopWindow.dismiss();
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LPAnimationManager.release();
                    if (dissolvePopWindow != null) {
                        dissolvePopWindow.dismiss();
                    }
                }
            });
            if (isMic && !isOwner) {
                islogoutRoom = true;
                takeoUTMic(currentMicIndex);
            } else {
                logoutImServer();
            }
        }
        if (isDissolve && isOwner) {
            super.finish();
        } else if (isOwnerDisRoom) {
            isOwnerDisRoom = false;
            isUserDisRoom = false;
            super.finish();
        } else if (isUserDisRoom) {
            if (dissolveTimerTask != null) {
                dissolveTimerTask.cancel();
            }
            if (dissolveTimer != null) {
                dissolveTimer.cancel();
            }
            super.finish();
        }
    }

    private void dissolvePopInfo() {

        View contentView = LayoutInflater.from(this).inflate(R.layout.custom_pop_window, null);
        dissolvePopWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        daojishi_discove = (TextView) contentView.findViewById(R.id.daojishi_discove);
        TextView button_ok = (TextView) contentView.findViewById(R.id.button_ok);
        TextView button_cancel = (TextView) contentView.findViewById(R.id.button_cancel);
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishApp();
                dissolvePopWindow.dismiss();
            }
        });
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissolvePopWindow.dismiss();
            }
        });

        dissolvePopWindow.setHeight(UiUtils.dp2px(300, this));
        dissolvePopWindow.setWidth(UiUtils.dp2px(335, this));
        dissolvePopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        backgroundAlpha(this, 0.5f);// 更改透明度
        dissolvePopWindow.showAtLocation(micatrea, Gravity.CENTER, 0, 0);
        dissolvePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(KtvRoomDetailActivity.this, 1f);// 更改透明度
            }
        });
    }

    @Override
    public void onShowMusicByTypeChooseClick(final String musicNameContent) {
        engine.sendBroadcastMessage(roomId, musicNameContent, new IZegoIMSendBroadcastMessageCallback() {
            @Override
            public void onIMSendBroadcastMessageResult(int errorCode, long messageID) {
                if (errorCode == 0) {
                    Log.i("RoomDetailActivity==>", "send broadcast message success");
                    MessageDetail messageDetail = new MessageDetail();
                    messageDetail.setHeadImgUrl(DemoHelper.getInstance().getCurrentUserAvatar());
                    messageDetail.setUname(userName);
                    messageDetail.setMessage(musicNameContent);
                    messageDetailList.add(messageDetail);
                    // 首次创建适配器，之后只刷新数据
                    if (adapter == null) {
                        adapter = new MessageAdapter(KtvRoomDetailActivity.this, messageDetailList);
                        message_listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    message_listView.setSelection(adapter.getCount() - 1);
                } else {
                    Toast.makeText(KtvRoomDetailActivity.this, "发送消息失败" + errorCode, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void dissolve() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("KtvRoomDetailActivity", "强制用户退出房间");
                URL url = null;
                try {
                    url = new URL("http://203.0.113.1:8083/api/liveRoom/dissolve");
                    HttpURLConnection urlConnection = null;
                    try {
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestMethod("POST");
                        // 设置连接超时时间 ms 单位
                        urlConnection.setConnectTimeout(6 * 1000);
                        // 设置可输入
                        urlConnection.setDoInput(true);
                        // 设置可输出
                        urlConnection.setDoOutput(true);
                        urlConnection.setUseCaches(false);
                        urlConnection.setRequestProperty("ser-Agent", "Fiddler");
                        urlConnection.setRequestProperty("Connection", "close");
                        urlConnection.setRequestProperty("Charset", "UTF-8");
                        // 设置文件类型
                        urlConnection.setRequestProperty("Content-Type", "application/json");
                        urlConnection.connect();
                        int userId = DemoDBManager.getInstance().getUserLocal().getId();
                        // 写入 Post param 至服务
                        DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("roomId", KtvRoomDetailActivity.this.roomId);
                            obj.put("uid", userId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String param = obj.toString();
                        wr.writeBytes(param);
                        wr.flush();
                        wr.close();
                        if (urlConnection.getResponseCode() == 200) {
                            InputStream inputStream = urlConnection.getInputStream();
                            String string = NetUtils.readString(inputStream);
                            try {
                                Boolean b = false;
                                Gson gson = new Gson();
                                if (!StringUtils.isEmpty(string)) {
                                    b = gson.fromJson(string, Boolean.class);
                                }
                                if (b) {
                                    roomHandler.sendEmptyMessage(16);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "解散房间成功。", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                } else {
                                    roomHandler.sendEmptyMessage(16);
                                }
                            } catch (Exception e) {
                                roomHandler.sendEmptyMessage(16);
                                Log.d("isDeleteChooseMusic====", e.getMessage());
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private void taakOutMic(final int micIndex, final Long seatCount) {
        String command1 = "下麦yf|" + (micIndex - 1) + "|" + userName + "|" + DemoHelper.getInstance().getCurrentUserAvatar();
        ArrayList<ZegoUser> users1 = new ArrayList<>();
        users1.add(null);
        engine.sendCustomCommand(String.valueOf(seatCount), command1, users1, new IZegoIMSendCustomCommandCallback() {
            @Override
            public void onIMSendCustomCommandResult(int i) {
                if (i == 0) {
                    roomHandler.sendEmptyMessage(18);
                } else {
                    Toast.makeText(KtvRoomDetailActivity.this, "异常下麦失败" + i, Toast.LENGTH_SHORT).show();

                }
            }
        });
    }


}
