/*
 * Shows a tabbed music library. On creation a worker thread POSTs for the list of music categories
 * into the static names list, and a handler then builds a pager with one MusicLibContentFragment
 * per category, titled in the TabLayout. Each content page fetches its category's tracks as JSON
 * on a worker thread into musicServerList, then signals its own handler to rebuild the XListView
 * adapter for the first load, pull-to-refresh or load-more. Tapping a track plays it through one
 * static MediaPlayer shared by every page, with a panel whose seek bar and time label refresh
 * every 500 ms. Confirming the track launches MakeVideoActivity with two video paths and the
 * track's url, id and image.
 */
package com.yf.nn.showUserInfo.videocutappendtest;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yf.nn.R;
import com.yf.nn.dynamic.xlistview.XListView;
import com.yf.nn.dynamic.xlistview.XListViewHeader;
import com.yf.nn.showUserInfo.videocutappendtest.model.MusicServer;
import com.yf.nn.showUserInfo.videocutappendtest.musiclibadapter.twoitemAdapter;
import com.yf.nn.util.NetUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicLibFragment extends Fragment {
    public MusicLibFragment(){
    }
    /**
     * Static so the nested content pages can read it during load-more; initData replaces the whole
     * list rather than filling it, and the pager adapter keeps its own copy.
     */
    private static List<String> names;
    @Bind(R.id.tab_layout)
    TabLayout tabLayout;
    @Bind(R.id.view_pager)
    ViewPager viewPager;
    private MusicLibDataFragmentAdapter adapter;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * messages sent from the fetch thread are handled there, where views may be touched.
     */
    private MyHandler handler = new MyHandler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The category fetch starts here, before the view exists; its result is only applied
        // through the handler, which needs tabLayout and viewPager already bound by onCreateView.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_musiclib_fragment_msg, container, false);
        // Fills tabLayout and viewPager through the generated view binder; the handler's pager
        // setup relies on this having run.
        ButterKnife.bind(this,view);
        return view;
    }

    //初始化类型
    private void initData(){
        // Set before the thread starts so the static list is never null, even if the request fails
        // or is never answered.
        names=new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // POSTs with no body and expects a JSON array of category name strings.
                    conn =(HttpURLConnection) new URL("http://203.0.113.10:8083/api/musicType/getAllMusicType").openConnection();
                    conn.setRequestMethod("POST");// 设置请求方式
                    // Bounds only the connection attempt at 6000 ms; no read timeout is set, so a
                    // stalled response keeps this thread waiting.
                    conn.setConnectTimeout(6000);
                    conn.setDoInput(true);// 允许输入
                    conn.setDoOutput(true);// 允许输出
                    conn.setUseCaches(false); // Post请求不能使用缓存
                    //设置http消息头
                    conn.setRequestProperty("ser-Agent", "Fiddler");
                    conn.setRequestProperty("Connection", "close");

                    conn.setRequestProperty("Charset", "UTF-8");// 设置编码语言
                    conn.setRequestProperty("Content-Type", "application/json");// 设置Content-type
                    conn.connect();

                            // Only a 200 reply is parsed; any other status, or an IOException,
                            // leaves names empty and sends no message 0, so no tabs are built.
                            if(200 == conn.getResponseCode()){
                                InputStream is= conn.getInputStream();
                                String str= NetUtils.readString(is);

                                if(str==null||"".equals(str)){
                                    handler.sendEmptyMessage(3);
                                }
                                is.close();
                                try {
                                    Gson gson = new Gson();//创建Gson对象
                            //需要创建TypeToken<需要转化数据的数据类型>的匿名子类对象
                                    names = gson.fromJson(str, new TypeToken<List<String>>() {
                                    }.getType());
                                    if(names==null){
                                        names=new ArrayList<>();
                                    }
                                    // Sent only after names holds the parsed list, so the handler
                                    // reads the finished result.
                                    handler.sendEmptyMessage(0);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment is detached; without an activity the child
            // fragment manager and views are not usable, so the message is dropped.
            if (MusicLibFragment.this.getActivity() == null) {
                return;
            }
            switch (msg.what){
                case 0:
                    // Pages are nested inside this fragment, so their transactions go through the
                    // child fragment manager.
                    adapter = new MusicLibDataFragmentAdapter(getChildFragmentManager());
                    //获取数据
                    adapter.setList(MusicLibFragment.names);
                    //将数据交给ViewPager
                    viewPager.setAdapter(adapter);
                    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            Log.i("Lgq","ssssssslllllll=="+position);
                            // Stored in the static pstionid so content pages can find the selected
                            // tab's category when loading more.
                            pstionid=position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    // Builds one tab per adapter page using getPageTitle, so it must follow
                    // setAdapter.
                    tabLayout.setupWithViewPager(viewPager);
                    break;
            }
        }
    }

    //给页面加载数据
    public class MusicLibDataFragmentAdapter extends FragmentPagerAdapter {
        //导入数据
        private List<String> names=new ArrayList<>();

        public void setList(List<String> names) {
            // Copies rather than keeps the given list, so a later reassignment of the static names
            // does not change the pages; callers must pass a non-null list, which initData
            // guarantees.
            this.names.clear();
            this.names.addAll(names);
            this.notifyDataSetChanged();
        }

        public MusicLibDataFragmentAdapter(FragmentManager fm) {
            super(fm);
        }
        /*获取页面*/
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when a page is first needed and keeps the
            // fragment afterwards; passing the category through arguments lets it survive the
            // fragment being recreated.
            MusicLibContentFragment mcf=new MusicLibContentFragment();
            Bundle bd=new Bundle();
            bd.putString("name",names.get(position));
            mcf.setArguments(bd);
            return mcf;
        }

        /*获取页面的个数*/
        @Override
        public int getCount() {
            return names.size();
        }

        /*给tablayout绑定viewpager中的标题*/
        @Override
        public CharSequence getPageTitle(int position) {
            // A null category shows as an empty title, and names over 15 characters are cut: a
            // 20-character name becomes its first 15 characters plus three dots, 18 in all, while
            // exactly 15 stays whole.
            String str=names.get(position);
            if(str==null){
                str="";
            }else if(str.length()>15){
                str=str.substring(0,15)+"...";
            }
            return str;
        }
    }

    /**
     * Starts at 0, the first tab, until the pager reports a selection.
     */
    private static int pstionid;

    //每个页面的内容
    public static class MusicLibContentFragment extends Fragment implements XListView.IXListViewListener, twoitemAdapter.PlayMusicInterface {
        /**
         * Category this page lists, read from the arguments set by the pager adapter.
         */
        private String name;
        private XListView mListView;
        private XListViewHeader mHeaderView;
        private Handler mHandler;
        private twoitemAdapter adapter;
        /**
         * Rows accumulated over load-more pages; cleared on refresh.
         */
        private List<MusicServer> list = new ArrayList<>();
        /**
         * Result of the latest fetch, written on a worker thread and read by the handler only
         * after the matching message is sent.
         */
        List<MusicServer> musicServerList=new ArrayList<>();
        private MyHandler handler = new MyHandler();

        /**
         * Load-more page index; 0 is the first page, which the initial load and refresh always
         * request.
         */
        private int page=0;
        /**
         * One player shared by every content page: any page's close, confirm, hide or destroy
         * releases it and sets it to null, and playMusic creates a new one on demand.
         */
        public static MediaPlayer mp=new MediaPlayer();
        private AppCompatSeekBar seekbar;
        private TextView musicStatus,musicTime;
        private RelativeLayout muisclib_playmusic_view;
        private String musictoMakeUrl,musicId,musicImgUrl;
        /**
         * Formats a millisecond count as an instant and prints only minutes and seconds, so 65000
         * shows as 1:05 where the zone offset is whole hours, and an hour or more wraps around.
         */
        private SimpleDateFormat time=new SimpleDateFormat("m:ss");

        public Handler handler2=new Handler();
        public Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The loop re-posts itself every 500 ms and ends once the player is released and
                // set to null.
                if(mp!=null){
                    musicTime.setText(time.format(Integer.valueOf(mp.getCurrentPosition()))+"/"+time.format(Integer.valueOf(mp.getDuration())));
                    seekbar.setProgress(mp.getCurrentPosition());
                    handler2.postDelayed(runnable, 500);
                }
            }
        };

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Delays refresh and load-more work by 2000 ms; created in a lifecycle callback, so
            // those delayed runnables run on the main thread and may touch the list view.
            mHandler=new Handler();
            name=getArguments().getString("name");
            if(name==null){
                name="参数非法";
            }

        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.im_musiclib_fragment_msg_content, container, false);
            ButterKnife.bind(this,view);
            // Must follow inflation since it looks up views in the new layout; it also starts the
            // first fetch.
            bingDates(view);
            return view;
        }

        //绑定数据
        private void bingDates(View view){
            mListView=(XListView)view.findViewById(R.id.xlistviewmusic);
            mListView.setXListViewListener(this);

            seekbar=(AppCompatSeekBar)view.findViewById(R.id.seekbar);
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags seek; the progress loop's own setProgress calls arrive with
                    // fromUser false, so they do not seek again. Progress is in milliseconds
                    // because the max is set to the track duration.
                    if(fromUser){
                        mp.seekTo(progress);
                        mp.start();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            musicStatus=(TextView)view.findViewById(R.id.MusicStatus);
            musicTime=(TextView)view.findViewById(R.id.MusicTime);

            muisclib_playmusic_view=(RelativeLayout)view.findViewById(R.id.muisclib_playmusic_view);

            TextView gone_playmusic=(TextView)view.findViewById(R.id.gone_playmusic);
            gone_playmusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the panel and releases the shared player; nulling it stops the
                    // progress loop and makes the next playMusic create a fresh player.
                    muisclib_playmusic_view.setVisibility(View.GONE);
                    if (mp != null) {
                        mp.stop();
                        mp.release();
                        mp = null;
                    }
                }
            });

            TextView sure_playmusic=(TextView)view.findViewById(R.id.sure_playmusic);
            sure_playmusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mp != null) {
                        mp.stop();
                        mp.release();
                        mp = null;
                    }

                    // The second path inserts "temp" before the last dot, so a path ending in
                    // testVideo.mp4 yields one ending in testVideotemp.mp4.
                    beforevideopath = FileUtils.getMediaVideoPath() + "testVideo.mp4";
                    aftervideopath = beforevideopath.substring(0, beforevideopath.lastIndexOf(".")) + "temp" + beforevideopath.substring(beforevideopath.lastIndexOf("."), beforevideopath.length());

                    // The music extras are those remembered by the last onClickMusic and are null
                    // if no track was tapped.
                    Intent intent = new Intent(getActivity(),MakeVideoActivity.class);
                    intent.putExtra("beforevideopath", beforevideopath);
                    intent.putExtra("aftervideopath", aftervideopath);
                    intent.putExtra("musictoMakeUrl", musictoMakeUrl);
                    intent.putExtra("musicImgUrl", musicImgUrl);
                    intent.putExtra("musicId", musicId);
                    intent.putExtra("frommusiclib",true);
                    startActivity(intent);
                }
            });

            // Runs last, after every listener is set, so results land on a fully wired page.
            createDates();
        }

        private String beforevideopath = null;
        private String aftervideopath = null;

        //创建数据
        private void createDates() {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Always requests page "0" of this page's category; the rows are shown through
                    // message 0.
                    getDateFromServer(name,"1","0");
                    handler.sendEmptyMessage(0);

                }
            }).start();
        }

        @Override
        public void onRefresh() {
            // Refresh restarts paging, so the next load-more asks for page 1.
            page=0;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared first so a failed fetch leaves an empty result, which the
                            // handler shows as footer state 3 instead of stale rows.
                            musicServerList.clear();
                            getDateFromServer(name,"1","0");
                            handler.sendEmptyMessage(1);
                        }
                    }).start();
                    // Runs right after the worker starts, not when the fetch ends, so the
                    // indicators stop and the refresh time is stamped before new rows arrive.
                    onLoad();
                }
            },2000);
        }

        @Override
        public void onLoadMore() {
            // Incremented before the delay, so after a first load the first load-more requests
            // page "1".
            page++;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            musicServerList.clear();
                            // Queries the category of the currently selected tab, from the static
                            // names and pstionid, not this page's own name field.
                            getDateFromServer(names.get(MusicLibFragment.pstionid),"1",String.valueOf(page));
                            handler.sendEmptyMessage(2);
                        }
                    }).start();
                    onLoad();
                }
            },2000);
        }

        private void onLoad() {
            // Stops both indicators, since refresh and load-more share this, then stamps the
            // current time as the last refresh.
            mListView.stopRefresh();
            mListView.stopLoadMore();
            Date data=new Date(System.currentTimeMillis());
            SimpleDateFormat format=new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
            String time=format.format(data);
            mListView.setRefreshTime(time);
        }

        /*从服务器端获取数据*/
        private void getDateFromServer(String musicType,String viewType,String type) {
            HttpURLConnection conn = null;
            try {
                // Sends a JSON body naming category, view type and page, and expects a JSON array
                // of tracks.
                conn =(HttpURLConnection) new URL("http://203.0.113.10:8083/api/musicType/getMusicWithType").openConnection();
                conn.setRequestMethod("POST");// 设置请求方式
                conn.setConnectTimeout(6000);
                conn.setDoInput(true);// 允许输入
                conn.setDoOutput(true);// 允许输出
                conn.setUseCaches(false); // Post请求不能使用缓存
                //设置http消息头
                conn.setRequestProperty("ser-Agent", "Fiddler");
                conn.setRequestProperty("Connection", "close");

                conn.setRequestProperty("Charset", "UTF-8");// 设置编码语言
                conn.setRequestProperty("Content-Type", "application/json");// 设置Content-type
                conn.connect();

                // 开始向服务器写数据
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                String param=getMomentTowerParam(musicType,viewType,type);

                // musicType is URL-encoded and the other values are digits, so the body is ASCII
                // and writeBytes, which keeps only each char's low byte, loses nothing.
                dos.writeBytes(param); //传数据

                dos.flush();
                dos.close();

                // Only a 200 reply is parsed; other statuses and IO errors leave musicServerList
                // as it was.
                if (200 == conn.getResponseCode()) {
                    InputStream is = conn.getInputStream();
                    String str = NetUtils.readString(is);

                    if (str == null || "".equals(str)) {

                    }
                    is.close();

                    try {
                        Gson gson = new Gson();//创建Gson对象
                            //需要创建TypeToken<需要转化数据的数据类型>的匿名子类对象
                        musicServerList = gson.fromJson(str, new TypeToken<List<MusicServer>>() {
                            }.getType());
                        if (musicServerList == null) {
                            musicServerList = new ArrayList<>();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public String getMomentTowerParam(String musicType,String viewType,String type) {
            JSONObject jsobj = new JSONObject();

            try {
                // URL encoding turns a space into "+", so "rock pop" is sent as rock+pop, and
                // non-ASCII letters become percent escapes.
                jsobj.put("musicType", URLEncoder.encode(musicType, "utf-8"));
                jsobj.put("viewType", viewType);
                jsobj.put("page", type);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // If a put fails, the object built so far is still returned.
            return jsobj.toString();
        }

        /*handler的使用要尤其注意Looper*/
        class MyHandler extends Handler{
            @Override
            public void handleMessage(Message msg) {
                // Dropped when detached, since the list view and context would be unusable.
                if (MusicLibContentFragment.this.getActivity() == null) {
                    return;
                }
                switch (msg.what){
                    case 0:
                        MusicLibContentFragment.this.getActivity().runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (musicServerList == null || musicServerList.size() <= 0) {
                                            // An empty result marks the footer with state 3 and
                                            // leaves the previous adapter in place.
                                            mListView.mFooterView.setState(3);
                                        } else {
                                            // Cases 0 and 1 bind the latest fetched page directly,
                                            // not the accumulated list.
                                            adapter = new twoitemAdapter(MusicLibContentFragment.this.getContext(), musicServerList, R.layout.im_musiclib_date_more, 4);
                                            adapter.setPlayMusicInterface(MusicLibContentFragment.this);
                                            mListView.setPullLoadEnable(true);
                                            mListView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                        );
                        break;
                    case 1:
                        MusicLibContentFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Refresh drops the rows gathered by earlier load-mores.
                                list.clear();
                                if (musicServerList == null || musicServerList.size() <= 0) {
                                    mListView.mFooterView.setState(3);
                                } else {
                                    adapter = new twoitemAdapter(MusicLibContentFragment.this.getContext(), musicServerList, R.layout.im_musiclib_date_more, 4);
                                    adapter.setPlayMusicInterface(MusicLibContentFragment.this);
                                    mListView.setPullLoadEnable(true);
                                    mListView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                        break;
                    case 2:
                        MusicLibContentFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (musicServerList == null || musicServerList.size() == 0) {//表示已经到下拉最大极限了
                                    mListView.mFooterView.setState(3);
                                } else {
                                    // Load-more appends the fetched page to the accumulated rows
                                    // and rebinds a new adapter over all of them.
                                    list.addAll(musicServerList);
                                    adapter = new twoitemAdapter(MusicLibContentFragment.this.getContext(), list, R.layout.im_musiclib_date_more, 4);
                                    adapter.setPlayMusicInterface(MusicLibContentFragment.this);
                                    mListView.setPullLoadEnable(true);
                                    mListView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                        break;
                }
            }
        }
        /**
         * The player is reset before setDataSource so it can be reused for each new song.
         * The source is prepared in the background and playback starts once it is ready.
         */
        private void playMusic(String url){
            if (mp == null) {
                mp=new MediaPlayer();
            }
            // Stops the progress loop for the old track so only one loop runs once the new track
            // starts.
            handler2.removeCallbacks(runnable);
            mp.reset();
            try {
                mp.setDataSource(url);
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        // Runs once asynchronous preparation ends: playback starts from the
                        // beginning and the seek bar gets a millisecond scale, so a 180000 ms
                        // track gives max 180000.
                        player.seekTo(0);
                        player.start();

                        seekbar.setMax(player.getDuration());
                        seekbar.setProgress(0);
                        handler2.post(runnable);
                    }
                });
                mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer player, int what, int extra) {
                        // Playback errors hide the panel; returning false reports the error to
                        // MediaPlayer as unhandled.
                        muisclib_playmusic_view.setVisibility(View.GONE);
                        return false;
                    }
                });
                mp.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                // A setDataSource failure also hides the panel, so it never stays open for a track
                // that cannot load.
                muisclib_playmusic_view.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClickMusic(String url,String id,String imgUrl) {
            // Called by the list adapter when a track is tapped; the panel shows before
            // preparation finishes.
            muisclib_playmusic_view.setVisibility(View.VISIBLE);
            playMusic(url);
            // Remembered for the confirm button, which passes them to MakeVideoActivity.
            musictoMakeUrl=url;
            musicId=id;
            musicImgUrl=imgUrl;
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            // Runs on both hiding and showing, so either change stops and releases the shared
            // player.
            if (mp != null) {
                mp.stop();
                mp.release();
                mp = null;
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Since the player is static, destroying any page also stops playback started from
            // another page.
            if (mp != null) {
                mp.stop();
                mp.release();
                mp = null;
            }
        }
    }
}
