/*
 * Shows the topics of one category, chosen by the "name" argument, in a vertical list with a
 * jump-to-top button. When the view is created, a background thread posts to the topic service and
 * parses the JSON array reply into topicClassifyDataList. It then sends message 0 to imgHandler,
 * even after a non-200 reply or an IOException. On the UI thread, initMomentDate copies the
 * matching category's topics into datas and initView binds a new FragmentTopicAdapter over that
 * list. The top button appears only once the first visible row is past position 4.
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

public class Fragment_TopicContent12 extends Fragment implements ShortUserInfoAdapter.flashCallBack {

    private RoundImageView backtop;
    private XRecyclerView rlv;
    private FragmentTopicAdapter fragmentTopicAdapter;
    private int space = 5;

    /**
     * Backs FragmentTopicAdapter; it is created empty in onCreateView and filled only by
     * initMomentDate.
     */
    private ArrayList<String> datas;
    private String classifyName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.im_fragment_topic_page, container, false);
        // Arguments must be set or this line throws. A missing "name" leaves classifyName null,
        // which fails later when initMomentDate trims it.
        classifyName = getArguments().getString("name");
        backtop = (RoundImageView) v.findViewById(R.id.backtop);

        backtop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the first row without animation.
                rlv.scrollToPosition(0);
            }
        });

        rlv = (XRecyclerView) v.findViewById(R.id.home_item);
        rlv.setPullRefreshEnabled(false);
        rlv.setLoadingMoreEnabled(false);
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager llm =(LinearLayoutManager)recyclerView.getLayoutManager();
                int totalItemCount = llm.getItemCount();
                int[] lastPositions = findRangeStaggeredGrid(llm);
                //当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //取可见item中最大的可见高度
                    int lastVisibleItem = 0;
                    int firstVisibleItem = lastPositions[0];
                    for (int i = lastPositions[0]; i <= lastPositions[1]; i++) {
                        View linearChild = llm.findViewByPosition(i);
                        int contentHeight = 0;
                        if (linearChild != null) {
                            Rect contentR=new Rect();
                            if (linearChild != null) {
                                linearChild.getLocalVisibleRect(contentR);
                            }
                            contentHeight = contentR.bottom-contentR.top;
                        }
                        if (contentHeight > lastVisibleItem) {
                            lastVisibleItem = contentHeight;
                        }
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager llm =(LinearLayoutManager)recyclerView.getLayoutManager();
                int[] lastPositions = findRangeStaggeredGrid(llm);
                // Example: a first visible position of 3 hides the button and 5 shows it. With no
                // rows laid out the position is -1, which also hides it.
                if(lastPositions[0]<=4)
                    backtop.setVisibility(View.GONE);
                else
                    backtop.setVisibility(View.VISIBLE);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rlv.setLayoutManager(manager);
        datas = new ArrayList<>();
        createData();
        return v;
    }

    //获取第一个和最后一个可见item的位置
    private int[] findRangeStaggeredGrid(LinearLayoutManager llm) {
        int firstPosition = llm.findFirstVisibleItemPosition();
        int lastPosition = llm.findLastVisibleItemPosition();
        return new int[]{firstPosition,lastPosition};
    }


    private void initView() {
        // Each call builds a fresh adapter over datas and replaces any earlier one on rlv; the
        // handler fills datas just before this runs.
        fragmentTopicAdapter = new FragmentTopicAdapter(getActivity(), datas);
        rlv.setAdapter(fragmentTopicAdapter);
    }

    private void initMomentDate() {
        // Only classifyName is trimmed, and equals is case-sensitive, so " news " matches classify
        // "news" but not "News". Every matching entry is appended in list order, and nothing
        // clears datas, so a second call would append the same topics again.
        for (int i = 0; i < topicClassifyDataList.size(); i++) {
            if (topicClassifyDataList.get(i).getClassify().equals(classifyName.trim())) {
                datas.addAll(topicClassifyDataList.get(i).getTopicList());
            }
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    private ImageHandler imgHandler = new ImageHandler();
    /**
     * Replaced by the fetch thread and read by initMomentDate. It starts empty, so a failed fetch
     * leaves the list with no rows.
     */
    private List<TopicClassifyData> topicClassifyDataList = new ArrayList<>();

    //修改数据
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The reply can arrive after the fragment is detached; getActivity() is then null
                // and the update is dropped.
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

    private void createData(){
        // Network I/O stays off the main thread, which Android forbids; results come back through
        // imgHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://203.0.113.1:8083/api/topic/toGetTopicList");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    // 6000 ms limits only establishing the connection.
                    connection.setConnectTimeout(6000);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    // 设置通用的请求属性
                    connection.setRequestProperty("ser-Agent", "Fiddler");
                    connection.setRequestProperty("Connection", "close");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    // Any other status skips parsing and leaves topicClassifyDataList as it was.
                    if (200 == responseCode) {
                        InputStream inStream = connection.getInputStream();
                        String responseData;
                        try {
                            responseData = NetUtils.readString(inStream);
                        } finally {
                            inStream.close();
                        }
                        List<TopicClassifyData> list = new ArrayList<>();
                        // The reply must be a JSON array of TopicClassifyData objects. A failure
                        // is printed and entries parsed so far are kept: an array of 5 with a bad
                        // 4th element yields 3, and a non-array yields none.
                        try {
                            Gson gson = new Gson();
                            JsonElement el = new JsonParser().parse(responseData);
                            JsonArray jsonArray = el.getAsJsonArray();
                            for (JsonElement element : jsonArray) {
                                TopicClassifyData t = gson.fromJson(element, TopicClassifyData.class);
                                list.add(t);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        topicClassifyDataList=list;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Sent after the finally block, so the UI step runs on success, on non-200 replies
                // and after IOExceptions alike.
                imgHandler.sendEmptyMessage(0);
            }
        }).start();
    }
}
