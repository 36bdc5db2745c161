/*
 * Shows the topic names that belong to one category, named by the fragment's "name" argument.
 * onCreateView sets up the list and a back-to-top button, then createData POSTs on a worker thread
 * to fetch every category with its topic list. The worker stores the parsed categories in
 * topicClassifyDataList and then posts message 0. On the UI thread, the handler first copies the
 * matching category's topics into datas (initMomentDate) and then attaches the adapter over datas
 * (initView). Tapping a row is handled by FragmentTopicAdapter, so the hosting activity must be
 * ShowTopicConentActivity.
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

public class Fragment_TopicContent1 extends Fragment implements ShortUserInfoAdapter.flashCallBack {
    private XRecyclerView rlv;
    private RoundImageView backtop;
    private FragmentTopicAdapter fragmentTopicAdapter;
    private int space = 5;
    private String classifyName;
    /**
     * The same list object is handed to the adapter in initView. It is filled before the adapter
     * is created.
     */
    private ArrayList<String> datas;
    private ImageHandler imgHandler = new ImageHandler();
    /**
     * Starts empty, so initMomentDate adds nothing when the request fails.
     */
    private List<TopicClassifyData> topicClassifyDataList = new ArrayList<TopicClassifyData>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_fragment_topic_page, container,false);
        // The fragment needs arguments holding "name". If the key is missing, classifyName is null
        // and the trim() call in initMomentDate throws.
        classifyName  = getArguments().getString("name");
        backtop = view.findViewById(R.id.backtop);
        backtop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlv.scrollToPosition(0);//点击后回到顶部
            }
        });
        rlv = view.findViewById(R.id.home_item);
        // Pull-to-refresh and load-more are both off, so the list is loaded once, when the view is
        // created.
        rlv.setPullRefreshEnabled(false);
        rlv.setLoadingMoreEnabled(false);
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast depends on the LinearLayoutManager set on the list further down in
                // onCreateView.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // 当前RecyclerView的所有子项个数
                int totalItemCount = manager.getItemCount();

                // When scrolling stops, this finds the visible row whose on-screen height is
                // largest. For example, rows showing 40 px and 120 px give the second row.
                int[] lastVisiblePositions = findRangeStaggeredGrid(manager);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int maxDisplay = 0;
                    int mPostion = lastVisiblePositions[0];
                    for (int i = lastVisiblePositions[0]; i <= lastVisiblePositions[1]; i++) {
                        View childView = manager.findViewByPosition(i);
                        // When nothing is visible, both positions are RecyclerView.NO_POSITION
                        // (-1), findViewByPosition returns null, and the row is skipped.
                        if (childView == null) {
                            continue;
                        }

                        Rect rect = new Rect();
                        if (childView != null) {
                            //获取View可见部分的区域
                            childView.getLocalVisibleRect(rect);
                        }
                        int dis = rect.bottom - rect.top;
                        if (dis > maxDisplay) {
                            mPostion = i;
                            maxDisplay = dis;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int[] searchPosition = findRangeStaggeredGrid(manager);
                // The button is hidden while the first visible position is 4 or less. For example,
                // first visible position 5 shows it.
                if(searchPosition[0]<=4){
                    backtop.setVisibility(View.GONE);
                }else{
                    backtop.setVisibility(View.VISIBLE);
                }
            }
        });

        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rlv.setLayoutManager(linearLayoutManager);

        datas = new ArrayList<String>();
        createData();
        return view;
    }
    /**
     * Returns {first visible position, last visible position} from the layout manager.
     */
    private int[] findRangeStaggeredGrid(LinearLayoutManager lastPositionHolder) {
        int[] searchPosition = new int[2];
        searchPosition[0] = lastPositionHolder.findFirstVisibleItemPosition();//获取显示头部item
        searchPosition[1] = lastPositionHolder.findLastVisibleItemPosition();//获取显示底部item
        return searchPosition;
    }

    /**
     * Passes the activity as context because the adapter casts it to ShowTopicConentActivity when
     * a row is clicked.
     */
    private void initView() {
        //创建并设置Adapter
        fragmentTopicAdapter = new FragmentTopicAdapter(getActivity(), datas);
        rlv.setAdapter(fragmentTopicAdapter);

    }

    /**
     * Appends the topic lists of every category whose name equals the trimmed argument, without
     * clearing datas. For example, the argument " sports " matches the category "sports". The
     * match is exact and case-sensitive.
     */
    private void initMomentDate() {
        for (int i = 0; i < topicClassifyDataList.size(); i++) {
            if(topicClassifyDataList.get(i).getClassify().equals(classifyName.trim())){
                datas.addAll(topicClassifyDataList.get(i).getTopicList());
            }
        }
    }

    private void createData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    //创建POST连接
                    URL url = new URL("http://203.0.113.1:8083/api/topic/toGetTopicList");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");// 提交模式
                    connection.setConnectTimeout(6000); //连接超时 单位毫秒
                    // 设置是否从HttpUrlConnection读入，默认情况下是true
                    connection.setDoInput(true);
                    // Post 请求不能使用缓存
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    //设置请求头
                    connection.setRequestProperty("ser-Agent", "Fiddler");
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/json");
                    //请求服务器，6秒钟连接超时
                    connection.connect();
                    if (200 == connection.getResponseCode()) {
                        InputStream is = connection.getInputStream();// 得到网络返回的输入流
                        String text;
                        try {
                            text = NetUtils.readString(is);
                        } finally {
                            is.close();
                        }
                        List<TopicClassifyData> list = new ArrayList<TopicClassifyData>();
                        try {
                            // The response must be a JSON array. If an element fails to convert,
                            // the loop stops, but the elements already added stay in list.
                            JsonArray jsonArray = new JsonParser().parse(text).getAsJsonArray();
                            Gson gson = new Gson();
                            for (JsonElement user : jsonArray) {
                                //使用GSON，直接转成Bean对象
                                TopicClassifyData userBean = gson.fromJson(user, TopicClassifyData.class);
                                list.add(userBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Replaced from the worker thread; it is read only by initMomentDate,
                        // after the handler message.
                        topicClassifyDataList = list;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Sent whether the request succeeded or failed with an IOException, so the list is
                // always built, possibly empty.
                imgHandler.sendEmptyMessage(0);
            }
        }).

                start();
    }

    /**
     * Required by ShortUserInfoAdapter.flashCallBack; it does nothing here.
     */
    @Override
    public void onItemClick(int position) {

    }

    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Skipped when the fragment has no activity by the time the response arrives, because
            // both steps need it.
            if (msg.what == 0 && getActivity() != null) {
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
