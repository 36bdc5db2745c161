/*
 * Shows one ranking board with a three-place podium above a paged list. A worker thread calls
 * getRank, which stores the parsed server result in rankListList, then posts a message to
 * RoomHandler so the UI is updated on the main thread. On a first-page message, initData puts
 * entries 0 to 2 on the podium and appends the rest to stringsEntityList. On a load-more message,
 * initMoreData appends every entry and continues the numbering. The rankTypeName argument picks
 * the metric, and the day and week buttons switch the period suffix of rankType and reload.
 */
package com.yf.nn.ranklist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.entity.StringsEntity;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.RoundImageView;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HotRanklistFragment extends Fragment implements View.OnClickListener{

    private XRecyclerView ranklistrecyclerView;

    private HotRankListAdapter hotRankListAdapter;

    private List<StringsEntity> stringsEntityList = new ArrayList<>();

    private TextView first_name, second_name, three_name;
    private TextView first_hot, second_hot, three_hot;

    private RoundImageView second_img, first_img, three_img;

    private TextView dayrank, weekrank;

    private Context mContext;

    private int uid;

    /**
     * Page sent to the server: set to 1 on refresh and incremented before each load-more request.
     */
    private int page = 1;
    /**
     * Sent as-is in the format "metric:period", for example "money:week".
     */
    private String rankType = "fans:day";
    private int messageType = 0;


    /**
     * Written by getRank on a worker thread and read by initData or initMoreData after the handler
     * message. It is null after a failed request.
     */
    private List<RankList> rankListList = new ArrayList<>();

    /**
     * Created while the fragment is built on the main thread, so the no-argument Handler binds to
     * the main Looper and handleMessage may touch views.
     */
    private RoomHandler roomHandler = new RoomHandler();

    private String rankTypeName = "rankHot";

    class RoomHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {

            // what 0 carries a first-page result and 1 carries a load-more result, matching the
            // viewType sent by getRank.
            switch (msg.what) {
                case 0: //首页数据
                    // If the fragment has been detached while the request ran, initData is skipped
                    // because it needs the fragment's views and Glide.
                    if (getActivity() == null) break;
                    initData();
                    ranklistrecyclerView.refreshComplete();
                    break;
                case 1: //加载更多
                    initMoreData();
                    ranklistrecyclerView.loadMoreComplete();
                    break;

            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hot_ranklist_adpter, container, false);
        mContext = getContext();
        // RankListActivity always sets this argument. A missing or unknown value falls through to
        // the fans ranking in the next line.
        rankTypeName = getArguments().getString("rankTypeName");
        // For example, "rankCoin" maps to "money:day", "rankLike" to "doLike:day", and any other
        // value to "fans:day".
        rankType = rankTypeName.equals("rankCoin") ? "money:day" : rankTypeName.equals("rankLike") ? "doLike:day" : "fans:day";
        // The local user's id is included in every request body by getRank.
        uid = DemoDBManager.getInstance().getUserLocal().getId();
        initView(view);
        return view;
    }

    /**
     * Sets up the list: pull-to-refresh and load-more, a vertical layout, the adapter bound to
     * stringsEntityList, and the listeners that fetch pages.
     */
    private void findViewById(View view) {

        ranklistrecyclerView = (XRecyclerView) view.findViewById(R.id.ranklistrecyclerView);

        ranklistrecyclerView.setPullRefreshEnabled(true);
        ranklistrecyclerView.setLoadingMoreEnabled(true);


        // The adapter shares stringsEntityList, so later clear and add calls followed by
        // notifyDataSetChanged update the rows directly.
        hotRankListAdapter = new HotRankListAdapter(getActivity(), stringsEntityList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        ranklistrecyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ranklistrecyclerView.setAdapter(hotRankListAdapter);

        ranklistrecyclerView.setItemAnimator(new DefaultItemAnimator());
        ranklistrecyclerView.setLoadingMoreProgressStyle(22);


        ranklistrecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                // The rows are cleared first because initData only appends; without this,
                // refreshed entries would follow the old ones.
                stringsEntityList.clear();
                hotRankListAdapter.notifyDataSetChanged();

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        page = 1;

                        // viewType "0" requests the first page, and message 0 sends the result to
                        // initData, which also refills the podium.
                        getRank("0", page, rankType);

                        roomHandler.sendEmptyMessage(0);

                    }


                }).start();


            }


            @Override
            public void onLoadMore() {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The page is incremented before the request. After the first load, page
                        // is 1, so the first load-more requests page 2.
                        page ++;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {


                                // viewType "1" marks a follow-up page, and message 1 makes
                                // initMoreData append the result below the existing rows.
                                getRank("1", page, rankType);

                                roomHandler.sendEmptyMessage(1);

                            }
                        }).start();
                    }
                }).start();


            }
        });
    }

    private void initView(View view) {
        first_name = (TextView)view.findViewById(R.id.first_name);
        second_name = (TextView)view.findViewById(R.id.second_name);
        three_name = (TextView)view.findViewById(R.id.three_name);
        first_hot = (TextView)view.findViewById(R.id.first_hot);
        second_hot = (TextView)view.findViewById(R.id.second_hot);
        three_hot = (TextView)view.findViewById(R.id.three_hot);
        second_img = (RoundImageView)view.findViewById(R.id.second_img);
        first_img = (RoundImageView)view.findViewById(R.id.first_img);
        three_img = (RoundImageView)view.findViewById(R.id.three_img);
        dayrank = (TextView)view.findViewById(R.id.dayrank);
        dayrank.setOnClickListener(this);
        weekrank = (TextView)view.findViewById(R.id.weekrank);
        weekrank.setOnClickListener(this);

        // Must run before the first fetch is posted, so that hotRankListAdapter exists when the
        // handler calls initData.
        findViewById(view);

        // Loads the first page for the rankType chosen in onCreateView.
        new Thread(new Runnable() {
            @Override
            public void run() {

                getRank("0", 1, rankType);

                roomHandler.sendEmptyMessage(0);

            }
        }).start();

    }


    /**
     * Handles a first-page result: the first three entries fill the podium and the rest become
     * list rows. A null result leaves the screen unchanged.
     */
    private void initData(){


        if (rankListList != null){

            for (int i = 0; i < rankListList.size(); i++){
                if (i == 0) {
                    first_name.setText(rankListList.get(i).getUname());
                    // Podium counts get a "w" suffix, while list rows show the bare cost.
                    first_hot.setText(rankListList.get(i).getCost()+"w");
                    Glide.with(this).load(rankListList.get(i).getUhead()).into(first_img);
                } else if (i == 1) {
                    second_name.setText(rankListList.get(i).getUname());
                    second_hot.setText(rankListList.get(i).getCost()+"w");
                    Glide.with(this).load(rankListList.get(i).getUhead()).into(second_img);
                } else if (i == 2) {
                    three_name.setText(rankListList.get(i).getUname());
                    three_hot.setText(rankListList.get(i).getCost()+"w");
                    Glide.with(this).load(rankListList.get(i).getUhead()).into(three_img);
                } else {

                    StringsEntity stringsEntity = new StringsEntity();

                    // List numbering restarts after the podium. For example, i = 3 gives "1" and i
                    // = 4 gives "2", so five entries produce podium places and rows "1" and "2".
                    stringsEntity.setStr1((i + 1 - 3) + "");
                    stringsEntity.setStr2(rankListList.get(i).getUhead());
                    stringsEntity.setStr3(rankListList.get(i).getUname());
                    stringsEntity.setStr4(rankListList.get(i).getCost() + "");
                    stringsEntityList.add(stringsEntity);

                }

            }
            // Notified once after all rows are appended, instead of once per row.
            hotRankListAdapter.notifyDataSetChanged();

        }

    }

    private void initMoreData(){

        // A failed request leaves rankListList null. Nothing is appended, but the handler still
        // calls loadMoreComplete.
        if (rankListList == null) {
            return;
        }

        // Numbering continues from the current row count. For example, with 7 rows present, the
        // new entries are numbered "8", "9" and so on.
        int index = stringsEntityList.size() + 1;

        for (int i = 0; i < rankListList.size(); i++){

            StringsEntity stringsEntity = new StringsEntity();

            stringsEntity.setStr1((index + i ) + "");
            stringsEntity.setStr2(rankListList.get(i).getUhead());
            stringsEntity.setStr3(rankListList.get(i).getUname());
            stringsEntity.setStr4(rankListList.get(i).getCost() + "");
            stringsEntityList.add(stringsEntity);

        }
        hotRankListAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.dayrank:
                // Picks the day variant of the metric that belongs to this board, mirroring the
                // mapping in onCreateView.
                if (rankTypeName.equals("rankHot")) {
                    rankType = "fans:day";
                } else if (rankTypeName.equals("rankCoin")) {
                    rankType = "money:day";
                } else {
                    rankType = "doLike:day";
                }
                // The selected period button gets the room_list_13radius background, and the other
                // button gets room_message_bg.
                dayrank.setBackground(getResources().getDrawable(R.drawable.room_list_13radius));
                weekrank.setBackground(getResources().getDrawable(R.drawable.room_message_bg));

                // Old rows are removed at once, and the reload with viewType "0" and page 1
                // rebuilds the podium and the list.
                stringsEntityList.clear();
                hotRankListAdapter.notifyDataSetChanged();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getRank("0", 1, rankType);

                        roomHandler.sendEmptyMessage(0);

                    }
                }).start();

                break;

            case R.id.weekrank:

                // Same mapping as the day case, but with the week suffix.
                if (rankTypeName.equals("rankHot")) {
                    rankType = "fans:week";
                } else if (rankTypeName.equals("rankCoin")) {
                    rankType = "money:week";
                } else {
                    rankType = "doLike:week";
                }
                dayrank.setBackground(getResources().getDrawable(R.drawable.room_message_bg));
                weekrank.setBackground(getResources().getDrawable(R.drawable.room_list_13radius));

                stringsEntityList.clear();
                hotRankListAdapter.notifyDataSetChanged();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getRank("0", 1, rankType);

                        roomHandler.sendEmptyMessage(0);

                    }
                }).start();

                break;
        }

    }
    /**
     * POSTs JSON {viewType, page, uid, rankType}. Only an HTTP 200 fills rankListList with the
     * parsed array. Otherwise the field is left null, so no earlier page is listed again.
     */
    private void getRank(String viewType,int page,String rankType) {
        try {
            URL cacheUrl = new URL("http://203.0.113.10:8083/api/index/rank");
            HttpURLConnection conn = (HttpURLConnection) cacheUrl.openConnection();
            conn.setRequestMethod("POST");
            // Connect timeout of 6000 ms.
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("ser-Agent", "Fiddler");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.connect();

            // The output stream is opened after connect(), and the JSON body is written before the
            // response code is read.
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            JSONObject json = new JSONObject();
            try {

                // The value is the string "0" or "1", not a number.
                json.put("viewType", viewType); //0:第一页;1:更多
                json.put("page", page);
                json.put("uid", uid);
                json.put("rankType", rankType); //fans:day
            } catch (Exception e) {
                e.printStackTrace();
            }

            dos.writeBytes(json.toString());
            dos.flush();
            dos.close();

            // The body is read only on 200.
            if (200 == conn.getResponseCode()) {
                InputStream is = conn.getInputStream();
                String content = NetUtils.readString(is);
                is.close();
                try {
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic element type, so Gson builds RankList
                    // objects instead of untyped maps.
                    rankListList = gson.fromJson(content, new TypeToken<List<RankList>>() {
                    }.getType());

                } catch (Exception e) {
                    // Malformed or unexpected JSON is treated the same as a failed request.
                    rankListList = null;
                    e.printStackTrace();
                }
            } else {
                rankListList = null;
            }
        } catch (IOException e) {
            // Connection or stream errors also clear the result, so the handler's follow-up call
            // adds no rows.
            rankListList = null;
            e.printStackTrace();
        }
    }
}
