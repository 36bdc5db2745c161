/*
 * Loads the current user's bag items page by page from a server into a three-column grid, and lets
 * the user wear or remove a head-frame item. Network calls run on background threads over
 * HttpURLConnection, and their results reach the UI only through the ImageHandler, as posted
 * Runnables or numbered messages. sackList is shared state: it is cleared on the main thread
 * before a reload, filled by Runnables posted from fetachGiftList, and is the same list the
 * adapter displays. Wear state confirmed by the server is kept in uerStateMap and overrides the
 * gift's own useState when the popup opens.
 */
package com.yf.nn.my.bag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nirvana.tools.core.ComponentSdkCore;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.db.DemoHelper;
import com.yf.nn.entity.StringsEntity;
import com.yf.nn.my.entity.Gift;
import com.yf.nn.my.entity.Sack;
import com.yf.nn.overview.UiUtils;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.RoundImageView;
import com.yf.nn.util.StringUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyBagContentFragment extends Fragment implements MyBagAdapter.MyBagClickInterface{
    private TextView usetime,user_head_frame;
    Activity mActivity;
    private XRecyclerView gift_xrecyclerView;
    private MyBagAdapter myBagAdapter;
    private List<StringsEntity> datas = new ArrayList<>();
    private List<Sack> sackList = new ArrayList<>();
    private ImageHandler handler = new ImageHandler();
    /**
     * 1-based number of the last page requested; load-more raises it before fetching and
     * showLoadError lowers it again on failure.
     */
    private int pageindex = 1;
    /**
     * Replaced by a new popup on each qualifying item tap.
     */
    private PopupWindow bugGiftPopWindow;
    /**
     * Created in a field initializer on the main thread, so every case runs there. Codes: 1 means
     * the first load is done and the adapter is created; 2 means load-more is done; 3 means a
     * refresh is done, creating the adapter first if the first load has not; 4 means a frame edit
     * succeeded, with the gift id in obj.
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    initView();
                    break;
                case 2:
                    myBagAdapter.notifyDataSetChanged();
                    gift_xrecyclerView.loadMoreComplete();
                    break;
                case 3:
                    if (myBagAdapter == null) {
                        initView();
                    }
                    myBagAdapter.notifyDataSetChanged();
                    gift_xrecyclerView.refreshComplete();
                    break;
                case 4:
                    Long frameGiftId =(Long) msg.obj;
                    // Only a server-confirmed "worn" entry for this gift gives the remove label;
                    // an empty map, a map holding another id, or a false entry all give the wear
                    // label.
                    if(!uerStateMap.isEmpty()&&uerStateMap.containsKey(frameGiftId)&&uerStateMap.get(frameGiftId)){
                        user_head_frame.setText("取消穿戴");
                    }else{
                        user_head_frame.setText("穿戴");
                    }
                    break;
            }
        }
    }
    @Override
    public void onAttach(Activity activty) {
        super.onAttach(activty);
        this.mActivity = activty;
    }
    /**
     * modifyuserinfo clears this map before each put, so it holds at most one entry: the gift id
     * changed last and whether that frame is now worn.
     */
    private Map<Long,Boolean>  uerStateMap = new HashMap<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gift_shop_content_fragment, container, false);
        gift_xrecyclerView = (XRecyclerView) rootView.findViewById(R.id.gift_xrecyclerView);
        gift_xrecyclerView.setPullRefreshEnabled(true);
        gift_xrecyclerView.setLoadingMoreEnabled(true);
        gift_xrecyclerView.setRefreshProgressStyle(22);
        gift_xrecyclerView.setLoadingMoreProgressStyle(22);
        gift_xrecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh starts again from page 1 with viewType "0", as the first load does;
                // load-more sends "1".
                sackList.clear();
                pageindex = 1;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // fetachGiftList posts its addAll before this message is sent, and the
                        // handler runs them in order, so the list already holds the new items when
                        // message 3 notifies the adapter.
                        fetachGiftList("0", pageindex);
                        handler.sendEmptyMessage(3);
                    }
                }).start();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; on failure showLoadError steps it back,
                // e.g. 3 fails and becomes 2, so the next load-more asks for 3 again.
                pageindex++;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetachGiftList("1", pageindex);
                        handler.sendEmptyMessage(2);
                    }
                }).start();
            }
        });
        // Three vertical columns; GAP_HANDLING_NONE stops items from being moved between columns
        // to close gaps.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        staggeredGridLayoutManager.offsetChildrenHorizontal(5);
        staggeredGridLayoutManager.offsetChildrenVertical(5);
        gift_xrecyclerView.setLayoutManager(staggeredGridLayoutManager);
        sackList.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The posted addAll runs before message 1, so initView builds the adapter over a
                // list that already holds the first page.
                fetachGiftList("0", pageindex);
                handler.sendEmptyMessage(1);
            }
        }).start();
        return rootView;
    }
    private void initView() {
        // The adapter wraps sackList itself rather than a copy, so later appends only need
        // notifyDataSetChanged.
        myBagAdapter = new MyBagAdapter(getContext(), sackList);
        myBagAdapter.setMyBagClickInterface(this);
        gift_xrecyclerView.setAdapter(myBagAdapter);
    }

    /**
     * Only items whose gift type is 2 open the popup, which shows the user's avatar with the frame
     * image, the item's time limit and a wear/remove button; other items do nothing.
     */
    @Override
    public void onChooseSceneClick(int position) {
        if(sackList.get(position).getGift().getGtype()==2){
            final Gift giftTemp = sackList.get(position).getGift();
            View v = LayoutInflater.from(getContext()).inflate(R.layout.user_head_pop, null);
            RoundImageView user_head = (RoundImageView) v.findViewById(R.id.user_head);
            String userId = DemoHelper.getInstance().getCurrentUserAvatar();
            Glide.with(getContext()).load(userId).into(user_head);
            ImageView head_area = (ImageView) v.findViewById(R.id.head_area);
            Glide.with(getContext()).load(giftTemp.getGimg()).into(head_area);
            usetime = (TextView) v.findViewById(R.id.usetime);
            // Uses the same pattern Gson uses to parse dates in fetachGiftList.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String d = sdf.format(sackList.get(position).getTimeLimit());
            usetime.setText(d+"");
            user_head_frame = (TextView) v.findViewById(R.id.user_head_frame);
            // The first label comes from the gift's useState as the server delivered it, where 1
            // means worn.
            if (giftTemp.getUseState() != null && giftTemp.getUseState() == 1) {
                user_head_frame.setText("取消穿戴");
            } else {
                user_head_frame.setText("穿戴");
            }
            // A map entry for this gift overrides useState; with no entry the label stays as set
            // above. Example: useState is 1 but the user has since removed the frame, so the map
            // holds false and the wear label shows.
            if (!uerStateMap.isEmpty() && uerStateMap.containsKey(giftTemp.getId()) && uerStateMap.get(giftTemp.getId())) {
                user_head_frame.setText("取消穿戴");
            } else if (uerStateMap.containsKey(giftTemp.getId())) {
                user_head_frame.setText("穿戴");
            }
            /* 取消穿戴 OR 穿戴*/
            user_head_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Picks the action that matches the label computed when the popup
                            // opened: an empty URL removes the frame, and the gift image URL wears
                            // it. With useState 1 it removes unless the map holds false for this
                            // gift; otherwise it removes only if the map holds true.
                            // modifyuserinfo starts its own thread as well.
                            if (giftTemp.getUseState() != null && giftTemp.getUseState() == 1) {
                                //取消穿戴
                                if (uerStateMap.isEmpty() || !uerStateMap.containsKey(giftTemp.getId()) || uerStateMap.get(giftTemp.getId())) {
                                    //点击取消穿戴
                                    modifyuserinfo(giftTemp.getId(), "");
                                } else {
                                    //点击穿戴
                                    modifyuserinfo(giftTemp.getId(), giftTemp.getGimg());
                                }
                            } else {
                                //穿戴
                                if (!uerStateMap.isEmpty() && uerStateMap.containsKey(giftTemp.getId()) && uerStateMap.get(giftTemp.getId())) {
                                    modifyuserinfo(giftTemp.getId(), "");
                                } else {
                                    modifyuserinfo(giftTemp.getId(), giftTemp.getGimg());
                                }
                            }
                        }
                    }).start();
                }
            });
            // focusable is true, and with a background drawable set, a touch outside or Back
            // dismisses the popup.
            bugGiftPopWindow = new PopupWindow(v, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.gift_shop_content_fragment, null);
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // The popup is the screen width less 40dp, converted to pixels.
            double width = windowManager.getDefaultDisplay().getWidth() - UiUtils.dp2px(40, getContext());
            bugGiftPopWindow.setWidth(new Double(width).intValue());
            bugGiftPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dims the activity while the popup is up; the dismiss listener restores alpha 1.
            backgroundAlpha(getActivity(), 0.5f);//0.0-1.0
            bugGiftPopWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
            bugGiftPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    backgroundAlpha(getActivity(), 1f);
                }
            });
        }
    }
    /**
     * Changes the alpha of the whole activity window; calling it with 1f restores full opacity,
     * but FLAG_DIM_BEHIND stays set.
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /* 获取用户的背包礼物*/
    private void fetachGiftList(String viewType,int page) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL("http://203.0.113.10:8083/api/sack/list");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(6000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("ser-Agent", "Fiddler");
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.connect();
            int data = DemoDBManager.getInstance().getUserLocal().getId();
            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("viewType", viewType);
                jsonParam.put("page", page);
                jsonParam.put("uid", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // writeBytes keeps only the low eight bits of each char; this body holds only the
            // viewType string and two integers.
            dos.writeBytes(jsonParam.toString());
            dos.flush();
            dos.close();
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                String response = NetUtils.readString(inputStream);
                inputStream.close();
                List<Sack> sacks =null;
                try{
                    Gson gson = new GsonBuilder()
                            .setDateFormat("yyyy-MM-dd HH:mm:ss")
                            .create();
                    Type t = new TypeToken<List<Sack>>() {
                    }.getType();
                    sacks = gson.fromJson(response, t);
                    final List<Sack> fetched = sacks;
                    // Gson returns null for an empty body, which is treated as a failed load.
                    if (fetched == null) {
                        showLoadError(page);
                    } else {
                        // The append is posted so sackList changes only on the main thread, where
                        // the adapter reads it.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                sackList.addAll(fetched);
                            }
                        });
                    }
                }catch (Exception e){
                    Log.d("sackList ===", String.valueOf(e.getMessage()));
                    showLoadError(page);
                }
            } else {
                showLoadError(page);
            }

        } catch (IOException e) {
            e.printStackTrace();
            showLoadError(page);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Runs on the main thread. It rolls pageindex back to the page before the one that failed, and
     * a failed page 1 leaves it at 1.
     */
    private void showLoadError(final int page) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (page > 1) {
                    pageindex = page - 1;
                }
                Toast.makeText(ComponentSdkCore.getApplicationContext(), "获取背包失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    /**
     * Sends the trimmed username and the frame URL, where an empty string means no frame. The
     * server answers with a JSON boolean. On true, the posted Runnable records the new state in
     * uerStateMap, and message 4 then relabels the button; both go through the same handler in
     * that order, so the relabel sees the new map. A false reply changes nothing.
     */
    public void modifyuserinfo(final Long gid,final String headFrameurl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                try {
                    url = new URL("http://203.0.113.10:8083/api/user/toEditMyData");
                    JSONObject jsonarray = new JSONObject();
                    jsonarray.put("name", DemoDBManager.getInstance().getUserLocal().getUsername().trim());
                    jsonarray.put("headFrame", headFrameurl);
                    String content = String.valueOf(jsonarray);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(5000); //设置连接超时时间，单位 ms
                    urlConnection.setDoOutput(true); //允许输出
                    //根据API设置  请求方式 与 请求头
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("ser-Agent", "Fiddler");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    //将要上传的内容写入流中
                    OutputStream os = urlConnection.getOutputStream();
                    os.write(content.getBytes());
                    os.close();

                    //读取响应
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = urlConnection.getInputStream();
                        String response = NetUtils.readString(inputStream);
                        inputStream.close();
                        Gson gson = new Gson();
                        // A reply that is not a boolean makes Gson throw; an empty reply yields
                        // null, and unboxing it throws. Both land in the catch and show the
                        // failure toast.
                        Boolean bol = gson.fromJson(response, Boolean.class);
                        if (bol) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A non-empty URL means the frame is now worn, so the gift is
                                    // recorded as true; an empty one records it as false.
                                    if(!StringUtils.isEmpty(headFrameurl)){
                                        uerStateMap.clear();
                                        uerStateMap.put(gid,true);
                                    }else{
                                        uerStateMap.clear();
                                        uerStateMap.put(gid,false);
                                    }
                                }
                            });
                            // Stores the new frame URL for the current user, or an empty string
                            // when the frame was removed.
                            DemoHelper.getInstance().setCurrentUserHeadFrame(headFrameurl);
                            Message msg = new Message();
                            msg.what=4;
                            msg.obj=gid;
                            handler.sendMessage(msg);
                        }
                    } else {
                        // Toast 只能在主线程显示
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ComponentSdkCore.getApplicationContext(), "使用头像框失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ComponentSdkCore.getApplicationContext(), "使用头像框失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }
    /**
     * Relies on mActivity, which is only set once onAttach has run.
     */
    public void back(View v) {
        mActivity.finish();
    }
}
