/*
 * Shows the topic strings of one classify, chosen by the "name" argument, in a scrolling list.
 * onCreateView sets up the list and calls createData, whose background thread POSTs to the topic
 * endpoint, parses the JSON array reply into TopicClassifyData objects and stores them in
 * topicClassifyDataList. The thread then sends message 0 to ImageHandler, which moves to the UI
 * thread and runs initMomentDate, copying the matching classify's topics into datas, and then
 * initView, which attaches an adapter over datas. A scroll listener shows the back-to-top button
 * only once the list has moved past its first few rows.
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
import com.google.gson.GsonBuilder;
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
import java.util.Iterator;
import java.util.List;

public class Fragment_TopicContent18 extends Fragment implements ShortUserInfoAdapter.flashCallBack {

    private FragmentTopicAdapter fragmentTopicAdapter;
    private ArrayList<String> datas;
    private XRecyclerView rlv;


    /**
     * Classify to display, taken from the fragment arguments; it is compared after trimming, so
     * spaces around the argument do not matter.
     */
    private String classifyName;
    private RoundImageView backtop;


    /**
     * Parsed server reply. It starts empty and is replaced as a whole by the loader thread, so a
     * failed load leaves it empty and the list shows no topics.
     */
    private List<TopicClassifyData> topicClassifyDataList = new ArrayList<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.im_fragment_topic_page, container, false);
        // The fragment must be created with arguments; without them getArguments() returns null
        // and this line throws.
        classifyName = getArguments().getString("name");

        backtop = (RoundImageView) rootView.findViewById(R.id.backtop);
        backtop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rlv is assigned further down in this method, before the view is returned, so it
                // is set before any click can arrive.
                rlv.scrollToPosition(0);
            }
        });
        rlv = (XRecyclerView) rootView.findViewById(R.id.home_item);
        // Pull-to-refresh and load-more are both off, because the list is filled once by the
        // single load started at the end of this method.
        rlv.setPullRefreshEnabled(false);
        rlv.setLoadingMoreEnabled(false);
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = manager.getItemCount();
                int[] a = findRangeStaggeredGrid(manager);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition = 0;

                    int firstVisibleItem = a[0];
                    // find the largest visible height among the visible items
                    for (int i = a[0]; i <= a[1]; i++) {
                        View view = manager.findViewByPosition(i);
                        int height = 0;
                        if (view != null) {
                            Rect r = new Rect();
                            if (view != null) {
                                view.getLocalVisibleRect(r);
                            }
                            height = r.bottom - r.top;
                        }
                        if (height > lastVisibleItemPosition) {
                            //将值给lastVisibleItemPosition
                            lastVisibleItemPosition = height;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int[] a = findRangeStaggeredGrid(manager);
                // Hides the button while the first visible position is 4 or less and shows it
                // otherwise: first visible 4 gives GONE, first visible 5 gives VISIBLE. An empty
                // list reports -1, which also hides it.
                if (a[0] <= 4) {
                    backtop.setVisibility(View.GONE);
                } else {
                    backtop.setVisibility(View.VISIBLE);
                }
            }
        });
        // Both scroll callbacks cast the layout manager to LinearLayoutManager, so it must stay
        // that type or a subclass.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rlv.setLayoutManager(manager);


        // datas is created before the load starts, so each new view begins with an empty list that
        // initMomentDate can append to.
        datas = new ArrayList<>();
        createData();
        return rootView;
    }

    /**
     * Returns the first and last visible adapter positions as a two-element array; either is
     * RecyclerView.NO_POSITION (-1) when nothing is laid out.
     */
    private int[] findRangeStaggeredGrid(LinearLayoutManager staggeredGridLayoutManager) {
        int[] lastVisibleItemPositions = new int[2];
        lastVisibleItemPositions[0] = staggeredGridLayoutManager.findFirstVisibleItemPosition();
        lastVisibleItemPositions[1] = staggeredGridLayoutManager.findLastVisibleItemPosition();
        return lastVisibleItemPositions;
    }


    /**
     * 适配器设置
     */
    private void initView() {
        // Runs only after initMomentDate has filled datas, so the adapter is built over the final
        // topic list.
        fragmentTopicAdapter = new FragmentTopicAdapter(getActivity(), datas);
        rlv.setAdapter(fragmentTopicAdapter);
    }

    /**
     * Appends the topic list of every entry whose classify equals the trimmed classifyName, in
     * reply order, so two matching entries add both lists. Example: entries with classifies "A"
     * and "B" and a name of " A " give "A", so only the first entry's topics are added; with no
     * match datas stays empty.
     */
    private void initMomentDate() {
        for (int i = 0; i < topicClassifyDataList.size(); i++) {
            if (topicClassifyDataList.get(i).getClassify().equals(classifyName.trim())) {
                datas.addAll(topicClassifyDataList.get(i).getTopicList());
            }
        }

    }

    private void createData() {
        // The request runs on its own thread so the main thread never blocks on it; the thread
        // always ends by sending message 0, so the list is built whether or not the load worked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL urlPath = new URL("http://203.0.113.10:8083/api/topic/toGetTopicList");
                    conn = (HttpURLConnection) urlPath.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(6000);
                    //设置是否从HttpUrlConnection中读入，默认情况下是true;
                    conn.setDoInput(true);
                    //设置是否向HttpURLConnection输出
                    conn.setDoOutput(true);
                    //Post方式不能缓存,需手动设置
                    conn.setUseCaches(false);

                    conn.setRequestProperty("ser-Agent", "Fiddler");
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();

                    int code = conn.getResponseCode();
                    // Only a 200 reply is read; any other code leaves topicClassifyDataList as it
                    // was.
                    if (HttpURLConnection.HTTP_OK == code) {
                        InputStream streamIn = conn.getInputStream();
                        String responseStr;
                        try {
                            responseStr = NetUtils.readString(streamIn);
                        } finally {
                            // Closing in finally frees the stream even if reading throws; that
                            // IOException then reaches the outer catch and parsing is skipped.
                            streamIn.close();
                        }
                        // Results are gathered locally and then stored with a single reference
                        // assignment instead of being added to the shared field one by one.
                        List<TopicClassifyData> tempData = new ArrayList<>();
                        try {
                            GsonBuilder builder = new GsonBuilder();
                            Gson gson = builder.create();
                            JsonParser parser = new JsonParser();
                            // The reply must be a JSON array; anything else throws here, and the
                            // catch keeps whatever entries were parsed before the failure,
                            // possibly none.
                            JsonArray array = parser.parse(responseStr)
                                    .getAsJsonArray();
                            Iterator<JsonElement> it = array.iterator();
                            while (it.hasNext()) {
                                JsonElement e = it.next();
                                TopicClassifyData data = gson.fromJson(e,
                                        TopicClassifyData.class);
                                tempData.add(data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Stored even after a parse failure, so a malformed 200 reply replaces the
                        // list with the partial or empty result.
                        topicClassifyDataList = tempData;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // conn stays null only if opening the connection failed, so every opened
                    // connection is disconnected here.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                imgHandler.sendEmptyMessage(0);
            }
        }).start();
    }


    @Override
    public void onItemClick(int id) {

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    private ImageHandler imgHandler = new ImageHandler();
    private int space = 5;

    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // getActivity() is null once the fragment is detached; the loaded data is then
                    // dropped.
                    if (getActivity() == null) {
                        break;
                    }
                    // Both steps run on the UI thread, and initMomentDate runs first so that the
                    // adapter created by initView sees the filled list.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initMomentDate();
                            initView();
                        }
                    });
                    break;
            }
        }
    }
}
