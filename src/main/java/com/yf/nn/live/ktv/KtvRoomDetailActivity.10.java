package com.yf.nn.live.ktv;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.google.gson.Gson;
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
import com.yf.nn.live.bean.LivePlaylist;
import com.yf.nn.live.bean.LiveSung;
import com.yf.nn.live.bean.Music;
import com.yf.nn.live.bean.MusicServer;
import com.yf.nn.overview.UiUtils;
import com.yf.nn.util.FileUtils;
import com.yf.nn.util.HttpDownloader;
import com.yf.nn.util.MyDialogFragment;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.SharedPreferencesUtil;
import com.yf.nn.util.StringUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import org.json.JSONObject;

public class KtvRoomDetailActivity extends BaseActivity implements KtvMicAdapter.MicOprInterface,
        tackMicAdapter.TackMicOprInterface, KtvChooseMusicListAdapter.ChooseMusicInterface,
        ChooseMusic_Scene_Adapter.ChooseMusicSceneInterface,
        ChooseMusic_Crack_Adapter.ChooseMusicCrackInterface, MyChooseMusicListAdapter.MyChooseMusicInterface,
        YetChooseMusicListAdapter.YetChooseMusicInterface, ShowMusicByTypeActivity.ShowMusicByTypeDiangeInterface
        ,View.OnClickListener,MyDialogFragment.MyDialogFragmentInterface, MyDialogFragment.OnMySendClickInterface {
    private tackMicAdapter tackMicAdapter;
    SharedPreferencesUtil shared;

    private String roomId;
    private Boolean chooseMusicFlag;
    private String choosMmusicName;
    private RoomHandler roomHandler = new RoomHandler();
    private List<MusicServer> musicServerList;
    private XRecyclerView my_choose_recyclerView;
    private MyChooseMusicListAdapter myChooseMusicListAdapter;
    private List<LiveSung> liveSungList;
    private Boolean isOwner;
    private PopupWindow yetChoosePopWindow;
    private View yetChooseMusicContentView;
    private YetChooseMusicListAdapter yetChooseMusicListAdapter;
    private List<LivePlaylist> livePlaylistList;
    private Boolean isDeleteChooseMusic;
    private View chooseMusicContentView;
    private Boolean isFirstEnterKtv;

    private static boolean isMusicFileNameInFolder(String musicName) {
        if (musicName == null) {
            return false;
        }
        try {
            File base = new File(FileUtils.getMediaMusicPath()).getCanonicalFile();
            String[] names = {musicName + ".mp3", "伴奏_" + musicName + ".mp3", musicName + ".lrc"};
            for (String name : names) {
                File target = new File(base, name).getCanonicalFile();
                if (!target.getPath().startsWith(base.getPath() + File.separator)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void getMysung() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    try {
                        // 此处填需要的服务器的网址
                        URL url = new URL("http://203.0.113.10:8083/api/playlist/sung");

                        // 获得一个http连接
                        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                        // 设置请求方式
                        httpConn.setRequestMethod("POST");
                        // 设置连接超时时间
                        httpConn.setConnectTimeout(6000);
                        // 设置输入输出,Post请求必须进行输出
                        httpConn.setDoInput(true);
                        httpConn.setDoOutput(true);
                        // Post请求不能使用缓存
                        httpConn.setUseCaches(false);
                        // 设置http请求头
                        httpConn.setRequestProperty("ser-Agent", "Fiddler");
                        httpConn.setRequestProperty("Connection", "close");
                        httpConn.setRequestProperty("Charset", "UTF-8");
                        httpConn.setRequestProperty("Content-Type", "application/json");

                        httpConn.connect();
                        // 获取output对象，同时写入JSON数据
                        int uid = DemoDBManager.getInstance().getUserLocal().getId();
                        //以下对象封装请求的数据以JSON格式呈现
                        DataOutputStream os = new DataOutputStream(httpConn.getOutputStream());
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject();
                            jsonObj.put("uid", uid);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        os.writeBytes(jsonObj.toString());
                        os.flush();
                        os.close();
                        // 获取服务端返回值，如果请求成功，服务端返回200
                        if (httpConn.getResponseCode() == 200) {
                            // 如果请求成功，获取服务端输入
                            InputStream is = httpConn.getInputStream();
                            // 获得以输入的任意格式化的服务端返回数据
                            String json = NetUtils.readString(is);
                            // 用GSON以JAVA类形式表现以输入的服务端返回数据
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<LiveSung>>() {
                                }.getType();
                                liveSungList = gson.fromJson(json,type);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        myChooseMusicListAdapter = new MyChooseMusicListAdapter(KtvRoomDetailActivity.this,liveSungList);
                                        myChooseMusicListAdapter.setChooseMusicInterface(KtvRoomDetailActivity.this);
                                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(KtvRoomDetailActivity.this);
                                        my_choose_recyclerView.setLayoutManager(linearLayoutManager);
                                        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
                                        my_choose_recyclerView.setAdapter(myChooseMusicListAdapter);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(KtvRoomDetailActivity.this,"查看失败",Toast.LENGTH_SHORT).show();
                                    }
                                });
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


    // 点歌 查看弹出框
    private void popYetChooseMusicView() {

        // 获取自定义布局文件ktv_activity_room_yet__choose_music.xml的视图
        yetChooseMusicContentView = LayoutInflater.from(this).inflate(
                R.layout.ktv_activity_room_yet__choose_music, null);
        // 创建PopupWindow实例
        yetChoosePopWindow = new PopupWindow(chooseMusicContentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

        // 按钮的点击事件
        ImageView yet_choose_back = (ImageView) yetChooseMusicContentView.findViewById(R.id.yet_choose_back);
        yet_choose_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (yetChoosePopWindow != null) {
                    yetChoosePopWindow.dismiss();
                    isFirstEnterKtv = true;
                    fetachChoosedMusicListServer(); // 重新查询已点歌单
                }
            }
        });

        XRecyclerView yet_choose_recyclerView = (XRecyclerView) yetChooseMusicContentView.findViewById(R.id.yet_choose_recyclerView);
        yetChooseMusicListAdapter = new YetChooseMusicListAdapter(this, livePlaylistList, isOwner);
        yetChooseMusicListAdapter.setChooseMusicInterface((KtvRoomDetailActivity.this));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        yet_choose_recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        yet_choose_recyclerView.setAdapter(yetChooseMusicListAdapter);
        yet_choose_recyclerView.setItemAnimator(new DefaultItemAnimator());
        /*  重新设置一下框的大小  */
        yetChoosePopWindow = new PopupWindow(yetChooseMusicContentView,
                LayoutParams.FILL_PARENT, UiUtils.dp2px(300, this), true);

        // 获取自定义布局文件ktv_activity_room_detail.xml的视图
        View popView = LayoutInflater.from(this).inflate(
                R.layout.ktv_activity_room_detail, null);

        // 设置PopupWindow的宽度为屏幕的宽度
        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        manager.getDefaultDisplay().getHeight();
        double width = manager.getDefaultDisplay().getWidth();
        yetChoosePopWindow.setWidth(new Double(width).intValue());
        // 设置PopupWindow背景
        ColorDrawable cd = new ColorDrawable(0);
        yetChoosePopWindow.setBackgroundDrawable(cd);
        // 设置背景颜色变暗
        backgroundAlpha(this, 0.5f);
        yetChoosePopWindow.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onChooseClick(final int position, final Long mId, final String musicName, final String musicUrl,
                              final String lrcName, final String lrcUrl,String infoDetail, final String mpreMaUrl , final String mUserName, final String image) {
        if (shared.getBoolean("ismic") == false) {
            Toast.makeText(this, "请先申请上麦才能点歌", Toast.LENGTH_SHORT).show();
        } else {
            if (musicServerList.get(position).getIsInPlayList() == null || (musicServerList.get(position).getIsInPlayList() != null && musicServerList.get(position).getIsInPlayList() == 0)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isMusicFileNameInFolder(musicName)) {
                            return;
                        }
                        HttpDownloader load = new HttpDownloader();
                        if (!FileUtils.fileIsExists(FileUtils.getMediaMusicPath() + musicName + ".mp3")) {
                            load.downloadFiles(musicUrl, musicName + ".mp3", KtvRoomDetailActivity.this);
                        }
                        if (!FileUtils.fileIsExists(FileUtils.getMediaMusicPath() + "伴奏_" + musicName + ".mp3")) {
                            load.downloadFiles(mpreMaUrl, "伴奏_" + musicName + ".mp3", KtvRoomDetailActivity.this);
                        }
                        if (!FileUtils.fileIsExists(FileUtils.getMediaMusicPath() + musicName + ".lrc")) {
                            load.downloadFiles(lrcUrl, musicName + ".lrc", KtvRoomDetailActivity.this);
                        }
                        choosMmusicName = musicName;
                        MusicServer musicServers = musicServerList.get(position);
                        musicServers.setIsInPlayList(1);
                        musicServerList.set(position, musicServers);
                        chooseMusicFlag = true;

                        String lrcPath = FileUtils.getMediaMusicPath() + musicName + ".lrc";
                        String musicPath = FileUtils.getMediaMusicPath() + musicName + ".mp3";
                        String preMusicPath = FileUtils.getMediaMusicPath() + "伴奏_" + musicName + ".mp3";
                        chooseMusicServer(mId, lrcPath, preMusicPath, musicPath);   // 点歌服务器

                        MusicChooseDb musicChooseDb = new MusicChooseDb();
                        musicChooseDb.setRommId(roomId);
                        musicChooseDb.setId(String.valueOf(mId));
                        musicChooseDb.setName(musicName);
                        String sceneInfo = mUserName;
                        musicChooseDb.setSingerName(sceneInfo);
                        musicChooseDb.setImage(image);
                        DemoDBManager.getInstance().saveUserChooseMusic(musicChooseDb);
                    }
                }).start(); // 这里去执行下载音频的工作
            }
        }
    }

    @Override
    public void onMyChooseClick(final int position, final String sungId,String imgUrl) {
        deleteYetSung(position,sungId);
    }

    private void deleteYetSung(final int position, final String sungId) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    try {
                        // 此处填需要的服务器的网址
                        URL url = new URL("http://203.0.113.10:8083/api/playlist/removeSung");

                        // 获得一个http连接
                        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                        // 设置请求方式
                        httpConn.setRequestMethod("POST");
                        // 设置连接超时时间
                        httpConn.setConnectTimeout(6000);
                        // 设置输入输出,Post请求必须进行输出
                        httpConn.setDoInput(true);
                        httpConn.setDoOutput(true);
                        // Post请求不能使用缓存
                        httpConn.setUseCaches(false);
                        // 设置http请求头
                        httpConn.setRequestProperty("ser-Agent", "Fiddler");
                        httpConn.setRequestProperty("Connection", "close");
                        httpConn.setRequestProperty("Charset", "UTF-8");
                        httpConn.setRequestProperty("Content-Type", "application/json");

                        httpConn.connect();
                        // 获取output对象，同时写入JSON数据
                        int uid = DemoDBManager.getInstance().getUserLocal().getId();
                        //以下对象封装请求的数据以JSON格式呈现
                        DataOutputStream os = new DataOutputStream(httpConn.getOutputStream());
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject();
                            jsonObj.put("uid", uid);
                            jsonObj.put("musicId", new Long(sungId).longValue());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        os.writeBytes(jsonObj.toString());
                        os.flush();
                        os.close();
                        // 获取服务端返回值，如果请求成功，服务端返回200
                        if (httpConn.getResponseCode() == 200) {
                            // 如果请求成功，获取服务端输入
                            InputStream is = httpConn.getInputStream();
                            // 获得以输入的任意格式化的服务端返回数据
                            String json = NetUtils.readString(is);
                            // 用GSON以JAVA类形式表现以输入的服务端返回数据
                            try {
                                Gson gson = new Gson();
                                Boolean flag = false;
                                if(!StringUtils.isEmpty(json)){
                                    flag = gson.fromJson(json, Boolean.class);
                                }
                                if(flag){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            liveSungList.remove(position);
                                            myChooseMusicListAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }else{
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(KtvRoomDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(KtvRoomDetailActivity.this, "点歌失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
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

    @Override
    public void onYetChooseClick(int position, int id) {
        isDeleteChooseMusic = true;
        changePlayMusicServer(new Long(id),String.valueOf(position),null);// 切歌服务器
    }

    // 添加点歌列表
    private void addYetMusicList(final long id, final String musicName, String musicUrl,
                                 final String lrcName, String lrcUrl,String infoDetail, final String mpreMaUrl) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isMusicFileNameInFolder(musicName)) {
                    return;
                }
                HttpDownloader load = new HttpDownloader();
                Music music = new Music();
                int result1 = -1 ;
                int result2 = -1 ;
                int result3 = -1 ;

                if (!FileUtils.fileIsExists(FileUtils.getMediaMusicPath() + musicName + ".mp3")) {
                    result1 = load.downloadFiles(musicUrl, musicName + ".mp3", KtvRoomDetailActivity.this);
                } else {
                    music.setSongUrl(FileUtils.getMediaMusicPath() + musicName + ".mp3");
                }
                if (!FileUtils.fileIsExists(FileUtils.getMediaMusicPath() + "伴奏_" + musicName + ".mp3")) {
                    result2 =load.downloadFiles(mpreMaUrl, "伴奏_" + musicName + ".mp3", KtvRoomDetailActivity.this);
                } else {
                    music.setMpreMaPath(FileUtils.getMediaMusicPath() + "伴奏_" + musicName + ".mp3");
                }
                if (!FileUtils.fileIsExists(FileUtils.getMediaMusicPath() + musicName + ".lrc")) {
                    result3 = load.downloadFiles(lrcUrl, musicName + ".lrc", KtvRoomDetailActivity.this);
                } else {
                    music.setMpreLyPath(FileUtils.getMediaMusicPath() + musicName + ".lrc");
                }
                if(-1!=result1&&-1!=result2&&-1!=result3){
                    music.setMpreLyPath(FileUtils.getMediaMusicPath() + musicName + ".lrc");
                    music.setSongUrl(FileUtils.getMediaMusicPath() + musicName + ".mp3");
                    music.setMpreMaPath(FileUtils.getMediaMusicPath() + "伴奏_" + musicName + ".mp3");
                }

                choosMmusicName = musicName;
                music.setId(id);
                music.setName(musicName);// 歌曲名称
                music.setNetLyPath(lrcUrl); // 歌词地址
                music.setMlyrics(lrcName); // 歌词名称
            }
        }).start(); // 这里去执行下载音频的工作
    }

    private void chooseMusicServer(final Long musicId ,final String localLyPath,final String localAccompany,final String localMusic) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    try {
                        // 此处填需要的服务器的网址
                        URL url = new URL("http://203.0.113.10:8083/api/playlist/choose");

                        // 获得一个http连接
                        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                        // 设置请求方式
                        httpConn.setRequestMethod("POST");
                        // 设置连接超时时间
                        httpConn.setConnectTimeout(6000);
                        // 设置输入输出,Post请求必须进行输出
                        httpConn.setDoInput(true);
                        httpConn.setDoOutput(true);
                        // Post请求不能使用缓存
                        httpConn.setUseCaches(false);
                        // 设置http请求头
                        httpConn.setRequestProperty("ser-Agent", "Fiddler");
                        httpConn.setRequestProperty("Connection", "close");
                        httpConn.setRequestProperty("Charset", "UTF-8");
                        httpConn.setRequestProperty("Content-Type", "application/json");

                        httpConn.connect();
                        // 获取output对象，同时写入JSON数据
                        int uid = DemoDBManager.getInstance().getUserLocal().getId();
                        //以下对象封装请求的数据以JSON格式呈现
                        DataOutputStream os = new DataOutputStream(httpConn.getOutputStream());
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject();
                            jsonObj.put("uid", uid);
                            jsonObj.put("musicId", musicId);
                            jsonObj.put("roomId", roomId);
                            jsonObj.put("localLyPath", URLEncoder.encode(localLyPath.trim(),"utf-8"));
                            jsonObj.put("localAccompany", URLEncoder.encode(localAccompany.trim(),"utf-8"));
                            jsonObj.put("localMusic", URLEncoder.encode(localMusic.trim(),"utf-8"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        os.writeBytes(jsonObj.toString());
                        os.flush();
                        os.close();
                        // 获取服务端返回值，如果请求成功，服务端返回200
                        if (httpConn.getResponseCode() == 200) {
                            // 如果请求成功，获取服务端输入
                            InputStream is = httpConn.getInputStream();
                            // 获得以输入的任意格式化的服务端返回数据
                            String json = NetUtils.readString(is);
                            // 用GSON以JAVA类形式表现以输入的服务端返回数据
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<LivePlaylist>>() {
                                }.getType();
                                livePlaylistList = gson.fromJson(json,type);
                                roomHandler.sendEmptyMessage(12);
                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(KtvRoomDetailActivity.this, "点歌失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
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

    private void fetachChoosedMusicListServer() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    try {
                        // 此处填需要的服务器的网址
                        URL url = new URL("http://203.0.113.10:8083/api/playlist/list");

                        // 获得一个http连接
                        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                        // 设置请求方式
                        httpConn.setRequestMethod("POST");
                        // 设置连接超时时间
                        httpConn.setConnectTimeout(6000);
                        // 设置输入输出,Post请求必须进行输出
                        httpConn.setDoInput(true);
                        httpConn.setDoOutput(true);
                        // Post请求不能使用缓存
                        httpConn.setUseCaches(false);
                        // 设置http请求头
                        httpConn.setRequestProperty("ser-Agent", "Fiddler");
                        httpConn.setRequestProperty("Connection", "close");
                        httpConn.setRequestProperty("Charset", "UTF-8");
                        httpConn.setRequestProperty("Content-Type", "application/json");

                        httpConn.connect();
                        // 获取output对象，同时写入JSON数据
                        DemoDBManager.getInstance().getUserLocal().getId();
                        //以下对象封装请求的数据以JSON格式呈现
                        DataOutputStream os = new DataOutputStream(httpConn.getOutputStream());
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject();
                            jsonObj.put("roomId", roomId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        os.writeBytes(jsonObj.toString());
                        os.flush();
                        os.close();
                        // 获取服务端返回值，如果请求成功，服务端返回200
                        if (httpConn.getResponseCode() == 200) {
                            // 如果请求成功，获取服务端输入
                            InputStream is = httpConn.getInputStream();
                            // 获得以输入的任意格式化的服务端返回数据
                            String json = NetUtils.readString(is);
                            // 用GSON以JAVA类形式表现以输入的服务端返回数据
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<LivePlaylist>>() {
                                }.getType();
                                if(!StringUtils.isEmpty(json)){
                                     livePlaylistList = gson.fromJson(json,type);
                                }else{
                                    livePlaylistList.clear();
                                }
                                roomHandler.sendEmptyMessage(13);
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
}
