package com.yf.nn.live.ktv;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.db.MusicChooseDb;
import com.yf.nn.live.adapter.ChooseMusic_Crack_Adapter;
import com.yf.nn.live.adapter.ChooseMusic_Scene_Adapter;
import com.yf.nn.live.adapter.KtvChooseMusicListAdapter;
import com.yf.nn.live.adapter.KtvMicAdapter;
import com.yf.nn.live.adapter.MyChooseMusicListAdapter;
import com.yf.nn.live.adapter.YetChooseMusicListAdapter;
import com.yf.nn.live.adapter.tackMicAdapter;
import com.yf.nn.live.bean.LiveMicrophoneRow;
import com.yf.nn.live.bean.LivePlaylist;
import com.yf.nn.live.bean.LiveRoomDetails;
import com.yf.nn.live.bean.MusicServer;
import com.yf.nn.live.ktv.search.SearchSongSuggestActivity;
import com.yf.nn.overview.UiUtils;
import com.yf.nn.util.MyDialogFragment;
import com.yf.nn.util.NetUtils;
import com.yf.nn.widgets.TextDrawable;

import im.zego.zegoexpress.ZegoExpressEngine;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KtvRoomDetailActivity extends BaseActivity implements
        KtvMicAdapter.MicOprInterface,
        tackMicAdapter.TackMicOprInterface,
        KtvChooseMusicListAdapter.ChooseMusicInterface,
        ChooseMusic_Scene_Adapter.ChooseMusicSceneInterface,
        ChooseMusic_Crack_Adapter.ChooseMusicCrackInterface,
        MyChooseMusicListAdapter.MyChooseMusicInterface,
        YetChooseMusicListAdapter.YetChooseMusicInterface,
        ShowMusicByTypeActivity.ShowMusicByTypeDiangeInterface, View.OnClickListener,
        MyDialogFragment.MyDialogFragmentInterface,
        MyDialogFragment.OnMySendClickInterface {

    private String roomId;
    private List<MusicChooseDb> musicChooseDbList;
    private XRecyclerView choose_recyclerView;
    private TextView yidian;
    private TextView my_choose_music_list;
    private TextView suggest_music;
    private TextDrawable mic_icon_search;
    private LinearLayout to_more_song;
    private XRecyclerView my_choose_recyclerView;
    private RoomHandler roomHandler = new RoomHandler();
    private PopupWindow tackPopWindow;//点歌弹窗
    private View chooseMusicContentView;
    private tackMicAdapter tackMicAdapter;
    private List<LiveMicrophoneRow> liveMicrophoneRowList;
    private List<MusicServer> musicServerList;
    private ZegoExpressEngine engine;
    private List<LivePlaylist> livePlaylistList;
    private Boolean isFirstEnterKtv;
    private LiveRoomDetails roomListdetailtimner;
    private KtvChooseMusicListAdapter chooseMusicListAdapter;
    private Boolean isOpenChooseMusicPop;

    //【1.】上麦接口
    private void tackMicList() {
        liveMicrophoneRowList.clear();
        LocalDateTime currentDate = LocalDateTime.now();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建url
                    URL chatUrl = new URL("http://203.0.113.1:8083/api/mic/tackMicList");
                    //获取connect
                    HttpURLConnection chatConnection = (HttpURLConnection) chatUrl.openConnection();
                    //根据接口规定设置请求方式
                    chatConnection.setRequestMethod("POST");
                    //设置连接超时
                    chatConnection.setConnectTimeout(6 * 1000);
                    //设置输入输出
                    chatConnection.setDoInput(true);
                    chatConnection.setDoOutput(true);
                    chatConnection.setUseCaches(false);
                    //除此之外设置消息头 根据接口需求
                    chatConnection.setRequestProperty("ser-Agent", "Fiddler");
                    chatConnection.setRequestProperty("Connection", "close");
                    chatConnection.setRequestProperty("Charset", "UTF-8");
                    //设置传输内容格式 这里表示为json格式
                    chatConnection.setRequestProperty("Content-Type", "application/json");
                    //建立连接
                    chatConnection.connect();
                    DataOutputStream dataOutputStream = new DataOutputStream(chatConnection.getOutputStream());
                    dataOutputStream.writeBytes(applyTackMicParam(DemoDBManager.getInstance().getUserLocal().getId(), Long.valueOf(roomId)));
                    dataOutputStream.flush();
                    dataOutputStream.close();
                    //服务器反应正常
                    if (HttpURLConnection.HTTP_OK == chatConnection.getResponseCode()) {
                        InputStream inputStream = chatConnection.getInputStream();
                        //响应内容数据
                        String msg = NetUtils.readString(inputStream);
                        inputStream.close();
                        try {
                            Gson gson = new Gson();
                            JsonParser parse = new JsonParser();
                            //将json转化为对象信息集
                            JsonArray json = parse.parse(msg).getAsJsonArray();
                            //json转对象
                            for (JsonElement mimeRow : json) {
                                liveMicrophoneRowList.add(gson.fromJson(mimeRow, LiveMicrophoneRow.class));
                            }
                            Message msgTack = new Message();
                            msgTack.what = 8;
                            roomHandler.sendMessage(msgTack);
                        } catch (Exception e) {
                            e.printStackTrace();
                            roomHandler.sendEmptyMessage(7);
                        }
                    } else {
                        roomHandler.sendEmptyMessage(7);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //下麦接口
    private void takeoUTMic(int tackPosition) {
        LocalDateTime currentDate = LocalDateTime.now();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建url
                    URL chatUrl = new URL("http://203.0.113.1:8083/api/mic/putMic");
                    //获取connect
                    HttpURLConnection chatConnection = (HttpURLConnection) chatUrl.openConnection();
                    //根据接口规定设置请求方式
                    chatConnection.setRequestMethod("POST");
                    //设置连接超时
                    chatConnection.setConnectTimeout(6 * 1000);
                    //设置输入输出
                    chatConnection.setDoInput(true);
                    chatConnection.setDoOutput(true);
                    chatConnection.setUseCaches(false);
                    //除此之外设置消息头 根据接口需求
                    chatConnection.setRequestProperty("ser-Agent", "Fiddler");
                    chatConnection.setRequestProperty("Connection", "close");
                    chatConnection.setRequestProperty("Charset", "UTF-8");
                    //设置传输内容格式 这里表示为json格式
                    chatConnection.setRequestProperty("Content-Type", "application/json");
                    //建立连接
                    chatConnection.connect();
                    DataOutputStream dataOutputStream = new DataOutputStream(chatConnection.getOutputStream());
                    dataOutputStream.writeBytes(takeOutMicParam(tackPosition, DemoDBManager.getInstance().getUserLocal().getId(), Long.valueOf(roomId)));
                    dataOutputStream.flush();
                    dataOutputStream.close();
                    //服务器反应正常
                    if (HttpURLConnection.HTTP_OK == chatConnection.getResponseCode()) {
                        InputStream inputStream = chatConnection.getInputStream();
                        //响应内容数据
                        String msg = NetUtils.readString(inputStream);
                        inputStream.close();
                        Boolean res = false;
                        try {
                            Gson gson = new Gson();
                            res = gson.fromJson(msg, Boolean.class); //代表是否成功
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (res) {
                            Message succMicMessage = new Message();
                            succMicMessage.arg1 = tackPosition;
                            succMicMessage.what = 2;
                            roomHandler.sendMessage(succMicMessage);
                        } else {
                            roomHandler.sendEmptyMessage(3);
                        }
                    } else {
                        roomHandler.sendEmptyMessage(3);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static String takeOutMicParam(final int tackPosition, int uid, Long romId) {
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("micSeat", tackPosition);
            dataObj.put("uid", uid);
            dataObj.put("roomId", romId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObj.toString();
    }

    //推流
    private void pushStream(String streamID) {
        engine.startPublishingStream(streamID);
        engine.startPreview(null);
        engine.muteMicrophone(false);
    }

    //根据房间id查询房间详情
    private void getRoomById(long roomId) {
        LocalDateTime currentDate = LocalDateTime.now();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建url
                    URL chatUrl = new URL("http://203.0.113.1:8083/api/liveRoom/getRoomById");
                    //获取connect
                    HttpURLConnection chatConnection = (HttpURLConnection) chatUrl.openConnection();
                    //根据接口规定设置请求方式
                    chatConnection.setRequestMethod("POST");
                    //设置连接超时
                    chatConnection.setConnectTimeout(6 * 1000);
                    //设置输入输出
                    chatConnection.setDoInput(true);
                    chatConnection.setDoOutput(true);
                    chatConnection.setUseCaches(false);
                    //除此之外设置消息头 根据接口需求
                    chatConnection.setRequestProperty("ser-Agent", "Fiddler");
                    chatConnection.setRequestProperty("Connection", "close");
                    chatConnection.setRequestProperty("Charset", "UTF-8");
                    //设置传输内容格式 这里表示为json格式
                    chatConnection.setRequestProperty("Content-Type", "application/json");
                    //建立连接
                    chatConnection.connect();
                    DataOutputStream dataOutputStream = new DataOutputStream(chatConnection.getOutputStream());
                    dataOutputStream.writeBytes(getRoomByIdP(roomId));
                    dataOutputStream.flush();
                    dataOutputStream.close();
                    //服务器反应正常
                    if (HttpURLConnection.HTTP_OK == chatConnection.getResponseCode()) {
                        InputStream inputStream = chatConnection.getInputStream();
                        //响应内容数据
                        String msg = NetUtils.readString(inputStream);
                        inputStream.close();
                        try {
                            Gson gson = new Gson();
                            roomListdetailtimner = gson.fromJson(msg, LiveRoomDetails.class);
                            //提示信息
                            Message rankMsg = new Message();
                            rankMsg.what = 10;
                            roomHandler.sendMessage(rankMsg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        roomHandler.sendEmptyMessage(7);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    public static String getRoomByIdP(Long roomId) {
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObj.toString();
    }

    //退出房间时候，从im服务端退出
    private void logoutImServer() {
        LocalDateTime currentDate = LocalDateTime.now();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建url
                    URL chatUrl = new URL("http://203.0.113.1:8083/api/liveRoom/quit");
                    //获取connect
                    HttpURLConnection chatConnection = (HttpURLConnection) chatUrl.openConnection();
                    //根据接口规定设置请求方式
                    chatConnection.setRequestMethod("POST");
                    //设置连接超时
                    chatConnection.setConnectTimeout(6 * 1000);
                    //设置输入输出
                    chatConnection.setDoInput(true);
                    chatConnection.setDoOutput(true);
                    chatConnection.setUseCaches(false);
                    //除此之外设置消息头 根据接口需求
                    chatConnection.setRequestProperty("ser-Agent", "Fiddler");
                    chatConnection.setRequestProperty("Connection", "close");
                    chatConnection.setRequestProperty("Charset", "UTF-8");
                    //设置传输内容格式 这里表示为json格式
                    chatConnection.setRequestProperty("Content-Type", "application/json");
                    //建立连接
                    chatConnection.connect();
                    DataOutputStream dataOutputStream = new DataOutputStream(chatConnection.getOutputStream());
                    dataOutputStream.writeBytes(logOutRoomParam(DemoDBManager.getInstance().getUserLocal().getId(), Long.valueOf(roomId)));
                    dataOutputStream.flush();
                    dataOutputStream.close();
                    //服务器反应正常
                    if (HttpURLConnection.HTTP_OK == chatConnection.getResponseCode()) {
                        InputStream inputStream = chatConnection.getInputStream();
                        //响应内容数据
                        String msg = NetUtils.readString(inputStream);
                        inputStream.close();
                        Boolean res = false;
                        try {
                            Gson gson = new Gson();
                            res = gson.fromJson(msg, Boolean.class); //代表是否成功
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (res) {
                            Message logoutSucc = new Message();
                            logoutSucc.what = 4;
                            roomHandler.sendMessage(logoutSucc);
                        } else {
                            roomHandler.sendEmptyMessage(5);
                        }
                    } else {
                        roomHandler.sendEmptyMessage(5);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void fetachMusicList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        //创建url
                        URL chatUrl = new URL("http://203.0.113.1:8083/api/music/toGetMusics");
                        //获取connect
                        HttpURLConnection chatConnection = (HttpURLConnection) chatUrl.openConnection();
                        //根据接口规定设置请求方式
                        chatConnection.setRequestMethod("POST");
                        //设置连接超时
                        chatConnection.setConnectTimeout(6 * 1000);
                        //设置输入输出
                        chatConnection.setDoInput(true);
                        chatConnection.setDoOutput(true);
                        chatConnection.setUseCaches(false);
                        //除此之外设置消息头 根据接口需求
                        chatConnection.setRequestProperty("ser-Agent", "Fiddler");
                        chatConnection.setRequestProperty("Connection", "close");
                        chatConnection.setRequestProperty("Charset", "UTF-8");
                        //设置传输内容格式 这里表示为json格式
                        chatConnection.setRequestProperty("Content-Type", "application/json");
                        //建立连接
                        chatConnection.connect();
                        int uid = DemoDBManager.getInstance().getUserLocal().getId();
                        DataOutputStream dataOutputStream = new DataOutputStream(chatConnection.getOutputStream());
                        JSONObject chatJsonObj = new JSONObject();
                        try {
                            chatJsonObj.put("viewType", 0);
                            chatJsonObj.put("page", 1);
                            chatJsonObj.put("uid", uid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String chatJsonStr = chatJsonObj.toString();
                        dataOutputStream.writeBytes(chatJsonStr);
                        dataOutputStream.flush();
                        dataOutputStream.close();
                        if (chatConnection.getResponseCode() == 200) {
                            InputStream inputStream = chatConnection.getInputStream();
                            String msg = NetUtils.readString(inputStream);
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<MusicServer>>() {
                                }.getType();
                                musicServerList = gson.fromJson(msg, type);

                                for (int i = 0; i < musicServerList.size(); i++) {
                                    //判断是否已点
                                    if (livePlaylistList != null && livePlaylistList.size() > 0) {
                                        Boolean isInPlayList = true;
                                        for (LivePlaylist livePlaylist : livePlaylistList) {
                                            if (livePlaylist != null && livePlaylist.getMusicData() != null
                                                    && livePlaylist.getMusicData().getMid().equals(musicServerList.get(i).getMid()) && livePlaylist.getPuser() == uid) {
                                                isInPlayList = false;
                                                musicServerList.get(i).setIsInPlayList(1);
                                            }
                                        }
                                    }
                                }

                                if (isFirstEnterKtv) {
                                    roomHandler.sendEmptyMessage(11);
                                }

                            } catch (Exception e) {
                                Log.d("ktvRoom===", e.getMessage());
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

    private void popChooseMusic() {
        isOpenChooseMusicPop = true;
        if (tackPopWindow != null) {
            tackPopWindow.dismiss();
            tackPopWindow = null;
        }
        chooseMusicContentView = LayoutInflater.from(this).inflate(R.layout.ktv_activity_room_detail_choose_music, null);
        to_more_song = chooseMusicContentView.findViewById(R.id.to_more_song);
        to_more_song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //更多歌曲
                startActivity(new Intent(KtvRoomDetailActivity.this, SelectMoreSongActivity.class).putExtra("roomId", roomId));
            }
        });

        //搜索点歌界面
        mic_icon_search = chooseMusicContentView.findViewById(R.id.mic_icon_search);
        mic_icon_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到搜索界面
                tackPopWindow.dismiss();
                startActivity(new Intent(KtvRoomDetailActivity.this, SearchSongSuggestActivity.class));
            }
        });
        //点歌列表
        suggest_music = chooseMusicContentView.findViewById(R.id.suggest_music);
        suggest_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choose_recyclerView.setVisibility(View.VISIBLE);
                suggest_music.setBackground(getDrawable(R.drawable.ktv_music_name_lable_bg));
                if (my_choose_recyclerView != null) {
                    my_choose_recyclerView.setVisibility(View.GONE);
                    my_choose_music_list.setBackground(null);
                }
            }
        });
        my_choose_music_list = chooseMusicContentView.findViewById(R.id.my_choose_music_list);
        my_choose_music_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                musicChooseDbList = DemoDBManager.getInstance().getMusicChooseDbList(roomId);
                choose_recyclerView.setVisibility(View.GONE);
                suggest_music.setBackground(null);
                my_choose_recyclerView = (XRecyclerView) chooseMusicContentView.findViewById(R.id.my_choose_recyclerView);
                my_choose_recyclerView.setVisibility(View.VISIBLE);
                my_choose_music_list.setBackground(getDrawable(R.drawable.ktv_music_name_lable_bg));
                getMysung();
            }
        });
        yidian = chooseMusicContentView.findViewById(R.id.yidian);
        yidian.setText("已点" + livePlaylistList.size());
        yidian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popYetChooseMusicView();
                tackPopWindow.dismiss();
            }
        });
        //**************************************************系统推荐点歌列表***********************************************
        choose_recyclerView = (XRecyclerView) chooseMusicContentView.findViewById(R.id.choose_recyclerView);
        chooseMusicListAdapter = new KtvChooseMusicListAdapter(this, musicServerList);
        chooseMusicListAdapter.setChooseMusicInterface(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        choose_recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        choose_recyclerView.setAdapter(chooseMusicListAdapter);
        choose_recyclerView.setItemAnimator(new DefaultItemAnimator());
        int height = UiUtils.dp2px(442, this);
        tackPopWindow = new PopupWindow(chooseMusicContentView, LinearLayout.LayoutParams.MATCH_PARENT, height, true);

        View currentView = LayoutInflater.from(KtvRoomDetailActivity.this).inflate(R.layout.ktv_activity_room_detail, null);
        //高度 宽度
        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        int screenHeight = wm.getDefaultDisplay().getHeight();
        double screenWidth = wm.getDefaultDisplay().getWidth();

        tackPopWindow.setWidth(new Double(screenWidth).intValue());
        tackPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        //显示位置
        backgroundAlpha(this, 0.5f);
        tackPopWindow.showAtLocation(currentView, Gravity.BOTTOM, 0, 0);
        tackPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(KtvRoomDetailActivity.this, 1f);
                isOpenChooseMusicPop = false;
            }
        });
    }
}
