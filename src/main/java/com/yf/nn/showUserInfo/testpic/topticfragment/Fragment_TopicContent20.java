/*
 * Displays the topics of one classification, given by the "name" argument, in a vertical
 * XRecyclerView with pull-to-refresh and load-more switched off. onCreateView wires up the list, a
 * scroll listener and a back-to-top button, then createData spawns a thread that POSTs to the
 * topic endpoint and parses the JSON array reply into TopicClassifyData entries. The thread then
 * sends message 0 to ImageHandler, including after an IOException or a non-200 reply. On the UI
 * thread initMomentDate copies the matching classification's topics into datas, and initView puts
 * a new FragmentTopicAdapter over them.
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

public class Fragment_TopicContent20 extends Fragment implements ShortUserInfoAdapter.flashCallBack {
    private static final String URL = "http://203.0.113.10:8083/api/topic/toGetTopicList";

    private XRecyclerView rlv;
    private FragmentTopicAdapter fragmentTopicAdapter;
    private int space = 5;
    private ArrayList<String> datas;
    private String classifyName;

    private RoundImageView backtop;

    /**
     * Tied at construction to the Looper of the thread that builds the fragment; createData's
     * worker thread signals completion through it.
     */
    private ImageHandler imgHandler=new ImageHandler();
    /**
     * Empty until a successful fetch replaces it, so a failed or non-200 request gives
     * initMomentDate nothing to match.
     */
    private List<TopicClassifyData> topicClassifyDataList=new ArrayList<TopicClassifyData>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.im_fragment_topic_page, container, false);

        Bundle bundle=getArguments();
        // The fragment needs an arguments Bundle; "name" selects the classification and is trimmed
        // before comparison in initMomentDate.
        classifyName=bundle.getString("name");

        backtop=(RoundImageView)view.findViewById(R.id.backtop);

        backtop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlv.scrollToPosition(0);
            }
        });

        rlv = (XRecyclerView) view.findViewById(R.id.home_item);

        rlv.setPullRefreshEnabled(false);//设置false取消下拉刷新
        rlv.setLoadingMoreEnabled(false);

        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int itemCount = manager.getItemCount();

                int[] out = findRangeStaggeredGrid(manager);
                //0:第一个可见Item
                //1:最后一个可见的Item
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops, every position from first to last visible is checked
                    // and range keeps the largest visible height; items showing 90, 210 and 300
                    // pixels leave range at 300.
                    int range = 0;
                    int top = out[0];

                    //得到可见Item中可见面积最大的Item
                    for (int i = out[0]; i <= out[1]; i++) {
                        View view = manager.findViewByPosition(i);
                        if (view != null) {
                            Rect rect = new Rect();  //创建一个Rect
                            if (view != null) {

                                // Sets rect to the item's on-screen part in its own coordinates,
                                // so bottom minus top gives the visible height in pixels.
                                view.getLocalVisibleRect(rect);
                            }
                            int temp = rect.bottom - rect.top;
                            if (temp > range) {
                                range = temp;
                            }
                        }

                    }

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int[] out = findRangeStaggeredGrid(manager);
                // An empty list yields -1 here and keeps the button hidden; a first visible
                // position of 7 makes it appear.
                if (out[0] <= 4) {
                    //如果起始可见位置不超过4，隐藏
                    backtop.setVisibility(View.GONE);
                } else {
                    //否则，显示
                    backtop.setVisibility(View.VISIBLE);
                }
            }
        });


        // The scroll listener casts the layout manager to LinearLayoutManager, so a manager of
        // another type would throw ClassCastException on scroll.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rlv.setLayoutManager(manager);

        datas = new ArrayList<>();

        createData();

        return view;
    }


    /**
     * Returns {first visible, last visible} adapter positions; both are -1 when nothing is laid
     * out.
     */
    private int[] findRangeStaggeredGrid(LinearLayoutManager layoutManager) {
        final int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();//这个表示第一条位置
        final int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();//这个表示最后一条位置

        return new int[]{firstVisibleItemPos, lastVisibleItemPos};
    }


    private void initView() {
        fragmentTopicAdapter = new FragmentTopicAdapter(getActivity(), datas);
        rlv.setAdapter(fragmentTopicAdapter);
    }

    private void initMomentDate() {

        for (int i=0;i<topicClassifyDataList.size();i++) {

            // Comparison is exact and case-sensitive with the trimmed name: " C " matches a
            // classify of "C" but not "c". Topic lists of all matching entries are appended in
            // response order.
            if (topicClassifyDataList.get(i).getClassify().equals(classifyName.trim())) {

                datas.addAll(topicClassifyDataList.get(i).getTopicList());
            }
        }
    }

    private void createData() {

        // Network I/O is not allowed on Android's main thread, so the request runs here and hands
        // back to the UI only through imgHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    URL url = new URL(URL);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    // 6 * 1000 = 6000 ms applies to connecting only; reads use the default timeout
                    // since none is set.
                    conn.setConnectTimeout(6 * 1000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("ser-Agent", "Fiddler");
                    conn.setRequestProperty("Connection", "close");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.connect();

                    int responseCode = conn.getResponseCode();

                    // Other status codes skip parsing and leave topicClassifyDataList unchanged.
                    if (200 == responseCode) {

                        InputStream is = conn.getInputStream();

                        String response;
                        try {
                            response = NetUtils.readString(is);
                        } finally {
                            is.close();
                            // The connection is disconnected together with closing the stream,
                            // once the body has been read and before parsing.
                            conn.disconnect();
                        }

                        List<TopicClassifyData>list=new ArrayList<>();

                        try {

                            Gson gson = new Gson();
                            JsonParser parser=new JsonParser();
                            // The reply has to be a top-level JSON array; any other shape throws
                            // here, is caught below and leaves list empty.
                            JsonArray jsonArray=parser.parse(response).getAsJsonArray();
                            for (JsonElement element : jsonArray) {

                                // Maps one element to one TopicClassifyData; a failure on the
                                // second element keeps only the first in list.
                                TopicClassifyData user=gson.fromJson(element,TopicClassifyData.class);

                                list.add(user);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        topicClassifyDataList=list;
                    }
                } catch (IOException e) {
                    // Catches an IOException from any step above; control then falls through to
                    // the message below.
                    e.printStackTrace();
                }
                // Runs after the try block, so the page is also built after an IOException or a
                // non-200 reply, then with no topics.
                imgHandler.sendEmptyMessage(0);
            }
        }).start();
    }
    class ImageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0 && getActivity()!=null){
                // Skipped once the fragment is detached, and the UI work runs on the activity's
                // main thread.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Must precede initView so the adapter is created over the already-filled
                        // datas list.
                        initMomentDate();
                        initView();
                    }
                });
            }
        }
    }

    /**
     * Satisfies ShortUserInfoAdapter.flashCallBack; the empty body means item callbacks change
     * nothing here.
     */
    @Override
    public void onItemClick(int pos) {

    }
}
