/*
 * Lists the topics that belong to one category. onCreateView reads the category from the "name"
 * argument, links a back-to-top button to the list's scroll position and launches a worker thread.
 * The thread POSTs to the topic endpoint, maps the JSON array reply into TopicClassifyData
 * entries, disconnects on every path and then sends message 0 to ImageHandler. On the UI thread
 * the handler appends the topics of matching entries to datas and attaches a new
 * FragmentTopicAdapter. topicClassifyDataList is written by the worker thread and read only after
 * that message.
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

public class Fragment_TopicContent15 extends Fragment implements ShortUserInfoAdapter.flashCallBack {

    private int space = 5;
    /**
     * Category key from the "name" argument; initMomentDate matches it, trimmed, against each
     * entry's classify.
     */
    private String classifyName;

    private XRecyclerView rlv;
    /**
     * Holds the strings the adapter displays; initMomentDate is the only code that adds to it.
     */
    private ArrayList<String> datas;
    private FragmentTopicAdapter fragmentTopicAdapter;

    /**
     * Made together with the fragment, so it is bound to the looper of the constructing thread;
     * the worker thread posts exactly one completion message to it per createData call.
     */
    private ImageHandler imgHandler = new ImageHandler();
    /**
     * Replaced whole by the worker thread; it stays empty if the request throws or the status code
     * is not 200.
     */
    private List<TopicClassifyData> topicClassifyDataList = new ArrayList<TopicClassifyData>();

    private RoundImageView backtop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_fragment_topic_page, container, false);
        Bundle args = getArguments();
        // The fragment needs arguments holding "name"; getArguments() is null when none were set,
        // and this call then throws.
        classifyName = args.getString("name");

        backtop = (RoundImageView) view.findViewById(R.id.backtop);
        backtop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rlv is read only when a click happens; it is assigned below, before the view is
                // returned.
                rlv.scrollToPosition(0);
            }
        });


        rlv = (XRecyclerView) view.findViewById(R.id.home_item);
        //下拉刷新关闭
        rlv.setPullRefreshEnabled(false);

        //关闭上拉加载
        rlv.setLoadingMoreEnabled(false);
        // The visible effect of this listener comes from onScrolled, which shows or hides the
        // back-to-top button.
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //当前RecyclerView的所有子项个数
                int visibleItemCount = manager.getItemCount();
                int[] firstVisiblePositions = findRangeStaggeredGrid(manager);
                //滑动停止时计算可见item中的最大可见高度
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisibleItem = firstVisiblePositions[0];
                    int maxHeight = 0;
                    // 循环遍历所有可见的子View对象
                    for (int i = firstVisiblePositions[0]; i <= firstVisiblePositions[1]; i++) {
                        View item = manager.findViewByPosition(i);
                        if (item != null) {
                            Rect rect = new Rect();

                            if (item != null) {
                                // 将item的可见区域坐标赋值给rect
                                item.getLocalVisibleRect(rect);
                            }
                            // 根据rect对象获取view可见高度，取最大值
                            int itemHeight = rect.bottom - rect.top;
                            if (itemHeight > maxHeight) {
                                maxHeight = itemHeight;
                            }
                        }
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //获取第一个可见view的位置
                int firstItemPosition = findRangeStaggeredGrid(manager)[0];
                // Example: first visible position 2 hides the button and 7 shows it; an empty list
                // gives -1 and keeps it hidden.
                if (firstItemPosition <= 4) {

                    backtop.setVisibility(View.GONE);

                } else {
                    backtop.setVisibility(View.VISIBLE);
                }
            }
        });
        // Both scroll callbacks cast to LinearLayoutManager, so this layout type must stay.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rlv.setLayoutManager(linearLayoutManager);
        // Has to exist before createData runs, since initMomentDate appends to it once the reply
        // arrives.
        datas = new ArrayList<>();

        //在开始初始化方法前，先从网络获取数据
        createData();
        return view;
    }


    /**
     * 得到第一条和最后一条可见Item的位置
     */
    private int[] findRangeStaggeredGrid(LinearLayoutManager layoutManager) {
        // Adapter positions of the first and last visible rows; each is -1 when none is visible.
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        return new int[]{first, last};

    }

    private void initView() {

        // Creates a new adapter over datas every time, so datas must already be filtered.
        fragmentTopicAdapter = new FragmentTopicAdapter(getActivity(), datas);
        rlv.setAdapter(fragmentTopicAdapter);

    }


    @Override
    public void onItemClick(int position) {

    }

    //在获取的话题数据中按类别选出相对应的数据
    private void initMomentDate() {

        for (int i = 0; i < topicClassifyDataList.size(); i++) {
            // Only the argument is trimmed and the comparison is case-sensitive: " News " matches
            // "News", but "news" does not.
            if (topicClassifyDataList.get(i).getClassify().equals(classifyName.trim())) {
                // Every matching entry adds its whole topic list, in server order.
                datas.addAll(topicClassifyDataList.get(i).getTopicList());
            }
        }
    }

    //从网络获取数据
    private void createData() {


        // The request is made on a separate thread because Android forbids network I/O on the UI
        // thread.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Declared outside the try so the finally block below can disconnect it on every
                // path, including when opening or connecting throws.
                HttpURLConnection connection = null;
                try {
                    //话题列表的地址
                    URL url = new URL("http://203.0.113.10:8083/api/topic/toGetTopicList");
                    connection = (HttpURLConnection) url.openConnection();
                    //请求方法设置成POST
                    connection.setRequestMethod("POST");
                    //设置连接超时时间
                    connection.setConnectTimeout(6000);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    //不使用缓存
                    connection.setUseCaches(false);
                    connection.setRequestProperty("ser-Agent", "Fiddler");
                    //数据传输之后不用保持Http连接
                    connection.setRequestProperty("Connection", "close");
                    //设置数据的编码格式和Content-typeJson
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type","application/json");
                    //实现连接
                    connection.connect();


                    //如果获取连接成功
                    if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                        //得到输入流
                        InputStream is = connection.getInputStream();
                        //把输入流转换成String
                        String content;
                        // The finally closes the stream even if readString throws; that exception
                        // then goes to the outer catch and the list stays unchanged.
                        try {
                            content = NetUtils.readString(is);
                        } finally {
                            is.close();
                        }

                        List<TopicClassifyData> temp = new ArrayList();
                        // Bad JSON does not stop the flow. A body that is not an array leaves temp
                        // empty. If element 4 of 6 fails to map, temp keeps the first three. temp
                        // replaces the old list in both cases.
                        try {
                            Gson gson = new Gson();
                            JsonParser jsonParser = new JsonParser();
                            JsonElement el = jsonParser.parse(content);
                            JsonArray jsonArray = null;
                            jsonArray = el.getAsJsonArray();//将json字符串通过JsonParser转换成一个JsonArray
                            for (JsonElement temp1 : jsonArray) {
                                TopicClassifyData t = gson.fromJson(temp1, TopicClassifyData.class);
                                temp.add(t);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The new list is published by reassignment and is read on the UI thread
                        // only after message 0.
                        topicClassifyDataList = temp;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // connection is null only when opening the connection threw, so there is
                    // nothing to release then.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                // Sent after success and failure alike, so an adapter is always attached, empty
                // when nothing was parsed.
                imgHandler.sendEmptyMessage(0);

            }
        });
        thread.start();
    }

    //通过线程通知更新相关操作
    class ImageHandler extends Handler {
        /**
         * Only what == 0 is handled; it is the worker thread's signal that fetching has ended.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //页面已离开时不再更新
                    if (getActivity() == null) {
                        break;
                    }
                    // Runs at once on the UI thread or is posted there; filtering has to happen
                    // before initView builds the adapter.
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
