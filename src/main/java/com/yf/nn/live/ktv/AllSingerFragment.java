/*
 * Shows a paged list of singers for one singer type, with a horizontal strip of hot singers above
 * it and a letter sidebar for jumping through the list. The initial load, pull-to-refresh and
 * pull-up load-more each call getSingerListFromServer on a background thread, which stores the
 * parsed singerList and hotSingerListList in fields, and then post a message to MessageHandler.
 * The handler turns those Singer records into User rows: message 0 replaces the list contents,
 * message 2 appends a page. The isdloadSuccess flag is cleared when a request starts and set again
 * by the handler, and onRefresh and onLoadMore do nothing while it is false. Tapping a row in
 * either list opens a song activity chosen by the from_type argument and passes it the singer's
 * id.
 */
package com.yf.nn.live.ktv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.dynamic.xlistview.XListView;
import com.yf.nn.live.bean.Singer;
import com.yf.nn.live.bean.SingerUtil;
import com.yf.nn.live.chatroom.ChatSearchSongSuggestActivity;
import com.yf.nn.live.ktv.search.SearchSongSuggestActivity;
import com.yf.nn.message.contacts.indexlistview.HotSingerAdapter;
import com.yf.nn.message.contacts.indexlistview.SideBar;
import com.yf.nn.message.contacts.indexlistview.SortSingerAdapter;
import com.yf.nn.message.contacts.indexlistview.User;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.StringUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllSingerFragment extends Fragment implements XListView.IXListViewListener,HotSingerAdapter.HottalkOprInterface {
    private SortSingerAdapter adapter;
    private XListView listView;
    private RecyclerView hot_singer;
    private ArrayList<User> list;
    private ArrayList<User> hotSingerList;
    private SideBar sideBar;
    /**
     * Created along with the fragment, so it handles messages on the looper of the thread that
     * constructs the fragment; the worker threads below only send to it.
     */
    private MessageHandler messageHandler = new MessageHandler();
    /**
     * Request gate: false while a fetch is in flight; onRefresh and onLoadMore return without
     * doing anything until a MessageHandler case sets it back to true.
     */
    private boolean isdloadSuccess = true;
    /**
     * Last page number requested: reset to 1 on refresh and incremented before each load-more, so
     * the first pull-up after the initial load asks for page 2.
     */
    private int pageCount = 1;
    /**
     * Tells message 0 to reuse the existing adapter instead of building new adapters and the
     * hot-singer strip; only onRefresh sets it, and message 0 clears it when it is used.
     */
    private Boolean isRegreash =false;
    /**
     * Last parsed response; its two lists are copied into singerList and hotSingerListList.
     */
    private SingerUtil singerUtil;
    //歌手列表
    List<Singer> singerList;
    //热门歌手列表
    List<Singer> hotSingerListList;
    //歌手类型
    private String singerType ="1";
    /**
     * Read from the fragment arguments; the value "from_chat" sends item taps to
     * ChatSearchSongSuggestActivity, and anything else, null included, to
     * SearchSongSuggestActivity.
     */
    private String from_type;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_singer_list_frament, container, false);
        list = new ArrayList<>();
        initView(view);
        // The fragment must be created with arguments, because getArguments() is dereferenced
        // here, and singerTypeId must be present, because getParam calls equals on it during the
        // fetch that initData starts next.
        singerType = getArguments().getString("singerTypeId");
        from_type = getArguments().getString("from_type");
        initData();
        return view;
    }
    private void initView(View view) {

        hot_singer= (RecyclerView) view.findViewById(R.id.hot_singer);
        listView = (XListView) view.findViewById(R.id.listView);
        // Enables the pull-up footer so onLoadMore can fire; this fragment is the listener for
        // both refresh and load-more.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent;
                if(from_type !=null && from_type.equals("from_chat")){
                    intent = new Intent(getContext(),ChatSearchSongSuggestActivity.class);
                }else {
                    //跳转
                    intent = new Intent(getContext(), SearchSongSuggestActivity.class);
                }

                Bundle bundle=new Bundle();
                // Item positions run one ahead of list indices because the code treats position 0
                // as the list's header row, so tapping position 3 reads list.get(2).
                bundle.putString("singerId",list.get(i-1).getId());
                intent.putExtras(bundle);

                getActivity().startActivity(intent);
            }
        });

        sideBar = (SideBar) view.findViewById(R.id.side_bar);
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // Finds the first user whose first letter matches the tapped letter, ignoring
                // case, and scrolls to i+1 for the same header offset; if nothing matches, the
                // scroll position is left alone. The "*" entry jumps to the first data row, but
                // only when the list is non-empty, since that check sits inside the loop.
                for (int i = 0; i < list.size(); i++) {
                    if(selectStr.equals("*")){
                        listView.setSelection(1);
                        break;
                    }
                    if (selectStr.equalsIgnoreCase(list.get(i)
                            .getFirstLetter())) {
               listView.setSelection(i+1);
                        break;
                    }
                }
            }
        });




    }



    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A refresh started while another request is in flight is dropped.
        if(isdloadSuccess){
            isdloadSuccess=false;
            if(getActivity()!=null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // On the worker thread the page resets to 1 and viewType "0" asks
                                // for the first page, as the initial load does; isRegreash is set
                                // after the fetch and before the message, so message 0 updates the
                                // existing adapter.
                                pageCount=1;
                                getSingerListFromServer("0",pageCount+"",singerType);
                                isRegreash=true;
                                messageHandler.sendEmptyMessage(0);
                            }
                        }).start();
                    }
                });
            }else {
                // Without an activity no fetch is made, but message 0 is still sent so the handler
                // reopens the gate.
                messageHandler.sendEmptyMessage(0);
            }
        }

    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        if(isdloadSuccess){
            isdloadSuccess=false;
            new Thread(new Runnable() {
                @Override
                public void run() {

                        // pageCount advances before the request, and singerList is nulled so that
                        // a failed or empty response leaves nothing to append, rather than the
                        // previous page being added again.
                        pageCount+=1;
                        isdloadSuccess=false;
                        singerList=null;
                        getSingerListFromServer("1",pageCount+"",singerType);
                        messageHandler.sendEmptyMessage(2);
                }
            }).start();
        }
    }


    /**
     * Ends both pull animations and stamps the header with the current local time in the pattern
     * shown; every handler path that updates the list calls it, except the empty-page branch of
     * message 2.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        String str = format.format(date);
        listView.setRefreshTime(str);

    }

    /**
     * POSTs the JSON from getParam and, on HTTP 200 with a non-empty body, parses it with Gson
     * into singerUtil and copies its singer and hot-singer lists into fields. It returns nothing,
     * so callers read the fields afterwards. A non-200 status, an IOException or a parse
     * exception, which is caught and ignored, leaves both lists as they were, and the next handler
     * message then shows that earlier data.
     */
    private void getSingerListFromServer(String viewType,String page,String singerType) {
        DemoDBManager.getInstance().getUserLocal().getId();
        HttpURLConnection conn = null;
        try {

            String url = "http://203.0.113.10:8083/api/singer/indexList";
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // 设置请求头
            conn.setRequestProperty("ser-Agent", "Fiddler");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.connect();
            DataOutputStream os = new DataOutputStream(conn.getOutputStream());
            // DataOutputStream.writeBytes sends one byte per char, the low eight bits, so the body
            // matches UTF-8 only for ASCII text.
            os.writeBytes(getParam(viewType,page,singerType));

            os.flush();
            os.close();
            if (200 == conn.getResponseCode()) {
                InputStream is = conn.getInputStream();
                String jsonBack = NetUtils.readString(is);
                if ((jsonBack == null || "".equals(jsonBack)) && !"1".equals(viewType)) {
                     // Outside load-more, an empty body sends message 0 here, in addition to
                     // whatever message the caller sends afterwards.
                     messageHandler.sendEmptyMessage(0);
                }
                is.close();
                try {
                    Gson gson = new GsonBuilder()
                            .setDateFormat("yyyy-MM-dd HH:mm:ss").create();



                    if (!StringUtils.isEmpty(jsonBack)) {
                        singerUtil = gson.fromJson(jsonBack, SingerUtil.class);
                        //歌手列表
                        singerList=singerUtil.getSingerList();
                        //热门歌手列表
                        hotSingerListList= singerUtil.getHotList();

                    }
                } catch (Exception e) {

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // Done in finally, so the connection is released whether the request succeeded,
                // failed or threw.
                conn.disconnect();
            }
        }

    }

    /**
     * Builds the request body and leaves out a singerType of "1". For example, ("1", "2", "1")
     * yields only viewType "1" and page "2", while a singerType of "4" adds singerType "4".
     * singerType must be non-null, because equals is called on it.
     */
    public static String getParam(String viewType,String page,String singerType) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("viewType",viewType);
            obj.put("page",page);
            if(!singerType.equals("1")){
                obj.put("singerType",singerType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    private void initData() {
        // Closes the gate for the initial load, and message 0 reopens it; isRegreash is still
        // false at this point, so that message builds the adapters.
        isdloadSuccess=false;

        new Thread(new Runnable() {
            @Override
            public void run() {

                    getSingerListFromServer("0","1",singerType);
                    messageHandler.sendEmptyMessage(0);
            }
        }).start();

    }

    /**
     * Runs the UI update for each message id: 0 rebuilds the list from singerList (and, on the
     * first load, the adapters and the hot strip), 2 appends a load-more page, and 1 only notifies
     * the adapter. Each case sets isdloadSuccess back to true.
     */
    class MessageHandler extends Handler {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if( getActivity()!=null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This is the same list object that was given to
                                // SortSingerAdapter, so it is cleared and refilled in place rather
                                // than replaced; a null singerList leaves it empty.
                                list.clear();
                                if (singerList != null) {
                                   for(Singer singer :singerList){
                                       list.add(new User(String.valueOf(singer.getId()),singer.getSname(),singer.getSimg()));
                                   }
                                }
                                // A refresh keeps the adapter and the hot strip from the first
                                // load; hotSingerList is not rebuilt on this path, so it stays as
                                // first loaded.
                                if(isRegreash){
                                    isRegreash=false;
                                    adapter.notifyDataSetChanged();
                                }else{
                                    // First load: attaches a new adapter over list, then builds
                                    // hotSingerList, which onItemClick below indexes, from
                                    // hotSingerListList and shows it in a horizontal RecyclerView.
                                    adapter = new SortSingerAdapter(getContext(), list);
                                    listView.setAdapter(adapter);

                                    //热门歌手
                                    hotSingerList=new ArrayList<>();
                                    if (hotSingerListList != null) {
                                        for(Singer singer :hotSingerListList){
                                            hotSingerList.add(new User(String.valueOf(singer.getId()),singer.getSname(),singer.getSimg()));

                                        }
                                    }
                                    HotSingerAdapter hotAdapter = new HotSingerAdapter(getContext(), hotSingerList);
                                    hotAdapter.setHottalkOprInterface(AllSingerFragment.this);
                                    LinearLayoutManager manager1 = new LinearLayoutManager(getContext());
                                    manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
                                    hot_singer.setLayoutManager(manager1);
                                    hot_singer.setAdapter(hotAdapter);


                                    adapter.notifyDataSetChanged();

                                }
                                onLoad();

                            }
                        });

                    }
                    // Reopens the gate even when there is no activity, so later refresh and
                    // load-more calls are accepted.
                    isdloadSuccess=true;
                    break;
                case 1:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                            onLoad();
                        }
                    });
                    isdloadSuccess=true;
                    break;
                case 2:
                    if( getActivity()!=null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                    // An empty page (non-null, size 0) sets footer state 3 and
                                    // does not call onLoad; a null singerList, as left by a failed
                                    // fetch, falls to the else branch, which appends nothing and
                                    // still calls onLoad.
                                    if (singerList != null && singerList.size() == 0) {
                                        listView.mFooterView.setState(3);
                                    } else {
                                        if (singerList != null) for (Singer singer : singerList) {
                                            list.add(new User(String.valueOf(singer.getId()),singer.getSname(),singer.getSimg()));

                                        }
                                        adapter.notifyDataSetChanged();
                                        onLoad();
                                    }


                            }
                        });
                    }
                    isdloadSuccess=true;
                    break;
            }
        }
    }

    /**
     * Callback from HotSingerAdapter for the hot-singer strip; unlike the list, a position here
     * maps straight to a hotSingerList index with no header offset.
     */
    @Override
    public void onItemClick(View view, int position) {
        Intent intent;
        if(from_type !=null && from_type.equals("from_chat")){
            intent = new Intent(getContext(),ChatSearchSongSuggestActivity.class);
        }else {
            //跳转
            intent = new Intent(getContext(), SearchSongSuggestActivity.class);
        }

        Bundle bundle=new Bundle();
        bundle.putString("singerId",hotSingerList.get(position).getId());
        intent.putExtras(bundle);

        getActivity().startActivity(intent);
    }
}
