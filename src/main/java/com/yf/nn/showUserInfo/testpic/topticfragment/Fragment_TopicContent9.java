/*
 * Shows a one-time list of the topics that belong to the category passed in the fragment arguments
 * under "name". onCreateView sets up the list and a back-to-top button, then createData starts a
 * background thread that POSTs to the topic-list endpoint and parses the JSON array it returns
 * into topicClassifyDataList. The thread then sends message 0 to imgHandler, whether the request
 * succeeded or not. If the fragment is still attached, the handler runs initMomentDate and then
 * initView on the UI thread. initMomentDate copies the matching category's topics into datas, and
 * initView builds the adapter over datas. Pull-to-refresh and load-more are switched off, so the
 * list is filled once each time the view is created.
 */
package com.yf.nn.showUserInfo.testpic.topticfragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yf.nn.R;
import com.yf.nn.showUserInfo.ShortUserInfoAdapter;
import com.yf.nn.showUserInfo.testpic.entity.TopicClassifyData;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.RoundImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Fragment_TopicContent9 extends Fragment implements ShortUserInfoAdapter.flashCallBack {

    private XRecyclerView rlv;
    private int space = 5;
    private ArrayList<String> datas;
    private FragmentTopicAdapter fragmentTopicAdapter;
    private String classifyName;
    private RoundImageView backtop;

    /**
     * Receives the single "load finished" message from the worker thread in createData.
     */
    private ImageHandler imgHandler = new ImageHandler();

    /**
     * The worker thread replaces this list as a whole after parsing; if the request fails it stays
     * empty, and the list then shows no rows.
     */
    private  List<TopicClassifyData> topicClassifyDataList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.im_fragment_topic_page, container, false);
        // Topics show only if this name matches a category's classify value exactly, after the
        // name is trimmed.
        classifyName = getArguments().getString("name");

        backtop = v.findViewById(R.id.backtop);
        backtop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // rlv is assigned below, but a click can only arrive after onCreateView has
                // returned, so it is set by then.
                rlv.scrollToPosition(0);
            }
        });

        rlv = v.findViewById(R.id.home_item);
        rlv.setPullRefreshEnabled(false);
        rlv.setLoadingMoreEnabled(false);
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This cast holds because a LinearLayoutManager is set on rlv further down in
                // onCreateView.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = manager.getItemCount();
                int[] lastPositions2 = findRangeStaggeredGrid(manager);
                int rang_start = lastPositions2[0];

                int maxBottom = 0;
                int maxBottom_position = rang_start;
                // 停止滚动时，找出可见高度最大的item
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int min = lastPositions2[0];
                    for (int i = lastPositions2[0]; i <= lastPositions2[1]; i++) {
                        View view = manager.findViewByPosition(i);
                        if (view != null) {
                            Rect localVisibleRect = new Rect();
                            if (view != null) {
                                view.getLocalVisibleRect(localVisibleRect);
                            }
                            // getLocalVisibleRect fills in only the on-screen part of the item, so
                            // an item of height 200 with half of it scrolled off gives 100.
                            int height = localVisibleRect.bottom - localVisibleRect.top;
                            if (height > maxBottom) {
                                maxBottom = height;
                                maxBottom_position = i;
                            }
                        }
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //获取第一个可见position
                int[] lastPositions = findRangeStaggeredGrid(manager);
                int rang_start = lastPositions[0];
                // The button is hidden while the first visible position is 0 to 4 and shown from 5
                // on; for example, first visible 7 shows it.
                if (rang_start <= 4) {
                    backtop.setVisibility(View.GONE);
                } else {
                    backtop.setVisibility(View.VISIBLE);
                }
            }

        });


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        rlv.setLayoutManager(mLayoutManager);
        // datas must exist before the load starts, because the handler fills it and hands it to
        // the adapter.
        datas = new ArrayList();
        createData();
        return v;
    }

    /**
     * Returns the first and last visible positions as a two-element array; LinearLayoutManager
     * reports -1 for both when no item is laid out.
     */
    private int[] findRangeStaggeredGrid(LinearLayoutManager manager) {
        int[] range_a = new int[2];
        range_a[0] = manager.findFirstVisibleItemPosition();
        range_a[1] = manager.findLastVisibleItemPosition();
        return range_a;
    }

    private void initView() {
        // The adapter is given datas itself, so this must run after initMomentDate has filled it.
        fragmentTopicAdapter = new FragmentTopicAdapter(getActivity(), datas);
        rlv.setAdapter(fragmentTopicAdapter);
    }


    /**
     * Appends rather than replaces; if several entries share the same classify value, all of their
     * topic lists are added. Only classifyName is trimmed, not the server's value.
     */
    private void initMomentDate() {
        for (int i = 0; i < topicClassifyDataList.size(); i++) {
            if (topicClassifyDataList.get(i).getClassify().equals(classifyName.trim())) {
                datas.addAll(topicClassifyDataList.get(i).getTopicList());
            }
        }
    }

    private void createData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.10:8083/api/topic/toGetTopicList");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();// 创建一个Http连接
                    conn.setRequestMethod("POST");// 使用POST请求
                    // Only the connect timeout is set, to 6 seconds; reading the response has no
                    // timeout here.
                    conn.setConnectTimeout(6000);//设置连接超时时间
                    conn.setDoInput(true);
                    conn.setDoOutput(true);//允许写出
                    conn.setUseCaches(false);//不允许使用缓存
                    conn.setRequestProperty("ser-Agent", "Fiddler");//设置ser-Agent：Fiddler
                    conn.setRequestProperty("Connection", "close");//设置Connection的方式
                    conn.setRequestProperty("Charset", "UTF-8");//设置接收数据的编码格式
                    conn.setRequestProperty("Content-Type", "application/json");//通知服务端传递的数据编码
                    conn.connect();//传递之前，必须使用connect() 方法来连接传输数据的URL。
                    //得到响应码并判断
                    if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                        // 获得相应流
                        InputStream is = conn.getInputStream();
                        String resultStr;
                        try {
                            // The finally block closes the stream and disconnects even if reading
                            // throws, and before parsing starts.
                            resultStr = NetUtils.readString(is);
                        } finally {
                            is.close();
                            conn.disconnect();
                        }
                        List<TopicClassifyData> topicClassifyData = new ArrayList<>();
                        String loginRes = resultStr;
                        //解析
                        try {

                            // Parse errors are only logged; elements parsed before a failure are
                            // kept, because the partial list is still assigned below.
                            Gson gson = new Gson();
                            JsonElement jsonEl = new JsonParser().parse(loginRes);
                            JsonArray jsonarr = jsonEl.getAsJsonArray();
                            for (JsonElement jsonEl2 : jsonarr) {
                                topicClassifyData.add(gson.fromJson(jsonEl2, TopicClassifyData.class));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This line is reached only on HTTP 200; any other response code or an
                        // IOException leaves the earlier list in place.
                        topicClassifyDataList = topicClassifyData;

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Sent on success and failure alike, so the UI step always runs and shows whatever
                // list is present.
                imgHandler.sendEmptyMessage(0);
            }
        }).start();

    }

    /**
     * The adapter's click callback is implemented but does nothing.
     */
    @Override
    public void onItemClick(int postion) {

    }

    /**
     * Built with the no-argument Handler constructor when the fragment is created, so it runs on
     * that thread's looper; runOnUiThread then keeps the list work on the main thread.
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {// 更新UI
                // If the fragment was detached before the response arrived, the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initMomentDate();
                        initView();
                    }
                });
            }
        }
    }


}
