/*
 * A screen that lists the user's purchase records in an XRecyclerView with pull-to-refresh and
 * load-more. Each load runs createData on a new thread. createData POSTs a JSON body with the user
 * id, a viewType ("0" for the first page, "1" for more) and the page number, then parses the reply
 * into Consume records. The parsed rows are posted to imageHandler, and the caller then sends it a
 * message: 0 builds the adapter, 2 ends a load-more, and 3 ends a refresh. Because the append is
 * posted before that message, the queue applies it first.
 */
package com.yf.nn.my.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mobile.auth.gatewayauth.utils.ReflectionUtils;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.my.entity.Consume;
import com.yf.nn.util.NetUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBuyRecordsActivity extends BaseActivity {
    private XRecyclerView buy_records;
    private String count = "0";
    private ImageHandler imageHandler = new ImageHandler();
    private List<Consume> consumeList = new ArrayList<Consume>();
    private MyBuyRecordsAdapter myBuyRecordsAdapter;
    /**
     * One-based page number that is sent as "page". Load-more raises it, and a refresh resets it.
     */
    private int pageindex = 1;
    /**
     * Written on the worker thread when a page comes back empty. It is read and cleared by message
     * 2 on the handler.
     */
    private Boolean isUpdateAdapter = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_my_buyrecords);
        buy_records = findViewById(R.id.buy_records);
        buy_records.setPullRefreshEnabled(true);
        buy_records.setLoadingMoreEnabled(true);
        buy_records.setRefreshProgressStyle(22);
        buy_records.setLoadingMoreProgressStyle(22);
        buy_records.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and the view notified before the fetch, so old rows are not
                // shown during the refresh, and paging restarts at 1.
                ReflectionUtils.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        consumeList.clear();
                        myBuyRecordsAdapter.notifyDataSetChanged();
                        pageindex = 1;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                createData("0");
                                imageHandler.sendEmptyMessage(3);
                            }
                        }).start();
                    }
                });

            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request so that getMomentTowerParam sends the next
                // page. createData lowers it again on an IOException, so the next attempt asks for
                // the same page.
                pageindex++;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        createData("1");
                        imageHandler.sendEmptyMessage(2);
                    }
                }).start();
            }
        });

        // One column, so the staggered grid lays the rows out as a plain vertical list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        //设置间隙方式
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        //偏移子View
        staggeredGridLayoutManager.offsetChildrenHorizontal(5);
        staggeredGridLayoutManager.offsetChildrenVertical(5);
        buy_records.setLayoutManager(staggeredGridLayoutManager);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The adapter is only created once this first fetch finishes. Any rows it appended
                // are already queued ahead of message 0, so the adapter starts with them.
                createData("0");
                imageHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    private void initView(){
        myBuyRecordsAdapter = new MyBuyRecordsAdapter(this, consumeList);
        buy_records.setAdapter(myBuyRecordsAdapter);
    }

    /**
     * This call blocks on the network, so it runs on worker threads only. On a non-200 reply or an
     * error, nothing is appended, but the caller still sends its message, so the refresh or
     * load-more indicator still completes.
     */
    private void createData( String viewType){
        HttpURLConnection conn = null;
        try {
            URL url = new URL("http://203.0.113.10:8083/api/consume/receiveAllRecords");
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("ser-Agent", "Fiddler");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json");  //指定请求头
            conn.connect();
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // The uid comes from the locally stored user.
            String s = getMomentTowerParam(viewType, String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()));
            out.writeBytes(s);
            out.flush();
            out.close();
            if (200 == conn.getResponseCode()) {
                // 获取响应的输入流对象
                InputStream is = conn.getInputStream();
                countHandler(is);
                is.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Only a failed load-more rolls the page back. A failed first load or refresh leaves
            // it unchanged.
            if ("1".equals(viewType)) {
                pageindex--;
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Builds a body such as uid "42", viewType "1" and page 3, reading pageindex at the moment of
     * the call. A JSONException is printed, and whatever fields were already set are still
     * returned.
     */
    public String getMomentTowerParam(String viewType, String uid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("viewType", viewType);
            jsonObject.put("page", pageindex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    /**
     * Dates in the reply are parsed as "yyyy-MM-dd HH:mm:ss". Any parse failure, including a body
     * that yields null, is caught and printed, and the list is left unchanged.
     */
    private void countHandler(InputStream is) throws IOException {
        List<Consume> rechares = new ArrayList<>();
        String result = NetUtils.readString(is);
        try {
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
            rechares = gson.fromJson(result, new TypeToken<List<Consume>>(){}.getType());
            // An empty array only raises the flag, which message 2 then turns into the "no more
            // data" footer.
            if (rechares.size() == 0) {
                isUpdateAdapter = true;
            } else {
                final List<Consume> loaded = rechares;
                // The append runs on the handler's thread rather than the worker thread. The
                // handler was created on the main thread together with the activity.
                imageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        consumeList.addAll(loaded);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes a View so it can serve as a click handler. It closes the screen.
     */
    public void back(View view){
        finish();
    }
    /**
     * Handles message 0 for the first load, 2 for load-more and 3 for refresh. All three are sent
     * by the worker threads after createData returns.
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    ReflectionUtils.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initView();
                        }
                    });
                    break;
                }
                case 2: {
                    // After an empty page, the footer is switched to its end state with the "no
                    // more data" text, and a toast is shown. The flag is then reset.
                    if (isUpdateAdapter) {
                        isUpdateAdapter = false;
                        buy_records.getDefaultFootView().setState(2);
                        buy_records.setFootViewText("正在加载...","没有更多数据了...");
                        Toast.makeText(MyBuyRecordsActivity.this, "没有更多数据了...", Toast.LENGTH_SHORT).show();
                    }
                    // The list is notified after every load-more, whether or not rows arrived, and
                    // the footer spinner is stopped.
                    myBuyRecordsAdapter.notifyDataSetChanged();
                    buy_records.loadMoreComplete();
                    break;
                }
                case 3: {
                    myBuyRecordsAdapter.notifyDataSetChanged();
                    buy_records.refreshComplete();
                    break;
                }
            }
        }
    }
}
