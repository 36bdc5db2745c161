/*
 * Backpack page of the in-room gift panel: it lists gifts the local user already owns, lets the
 * user pick one, a recipient among the users on mic and a count, and posts the gift to the server.
 * Network calls run on plain background threads and report back only through ImageHandler message
 * codes, handled on the looper of the thread that created the fragment. A fetch fills the shared
 * giftUtil field, and messages 1 and 3 copy it into sackList, the mic-user data and the coin
 * label. Selections live in sackCurrent, receiveUid and receiveUname, and a successful send is
 * passed to the GiftMyFragmentInterface listener.
 */
package com.yf.nn.live.gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.opensource.svgaplayer.SVGAImageView;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.entity.Customentity;
import com.yf.nn.entity.StringsEntity;
import com.yf.nn.live.bean.MicUtil;
import com.yf.nn.my.entity.Sack;
import com.yf.nn.my.entity.UserCoinVip;
import com.yf.nn.my.gift.SvgaUtils;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.StringUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GiftMyFragment extends Fragment implements MicUserAdapter.MicOprInterface ,RoomMyGiftAdapter.GiftShopClickInterface{
    private List<StringsEntity> datas = new ArrayList<>();
    Activity mActivity;

    private XRecyclerView gift_xrecyclerView;
    private RoomMyGiftAdapter giftShopAdapter;
    /**
     * initView replaces this field with the list from the fetched response and hands that same
     * object to the adapter, so items later added to sackList appear after notifyDataSetChanged.
     */
    private List<Sack> sackList = new ArrayList<>();
    private SVGAImageView animimage;
    private ImageHandler handler = new ImageHandler();
    /**
     * Page number sent with each fetch; reset to 1 on pull-to-refresh and incremented before each
     * load-more request.
     */
    private int pageindex = 1;
    private RecyclerView micatrea;
    private MicUserAdapter micAdapter;
    private LinearLayout buy_coin;
    private UserCoinVip userCoinVip;
    /**
     * Gift chosen in the grid; null until onGiftClick runs, and sending is refused while it is
     * null.
     */
    private Sack sackCurrent;
    private int buyNum = 1;
    private ResultPojo resultPojo;
    /**
     * Recipients shown in the horizontal mic list; refilled in initView and indexed by adapter
     * position in onMicClick.
     */
    private List<Customentity> data = new ArrayList<>();
    private TextView my_coin;
    /**
     * Last parsed response of fetachGiftList; set to null at the start of every fetch, so it stays
     * null when the request or the parsing fails.
     */
    private GiftUtil giftUtil;
    private String roomId;
    private TextView send_gift;
    private SvgaUtils svgaUtils;
    private String svgaName;
    /**
     * Local user's id, read in onCreateView and compared with receiveUid to block sending a gift
     * to oneself.
     */
    private int uid;
    private TextView less_num;
    private TextView gift_num;
    /**
     * Quantity to send, kept between 1 and 100 by the minus and plus buttons and mirrored in the
     * gift_num label.
     */
    private int giftNum=1;
    private TextView add_num;
    /**
     * 0 means no recipient has been chosen yet; the send button checks for it first.
     */
    private int receiveUid = 0;
    private String receiveUname = "";
    public GiftMyFragmentInterface giftMyFragmentInterface;
    public void setGiftMyFragmentInterface(GiftMyFragmentInterface giftMyFragmentInterface) {
        this.giftMyFragmentInterface = giftMyFragmentInterface;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The caller must supply an argument bundle holding a "roomId" string; without a bundle
        // getArguments() returns null and this line throws. roomId is sent with both the list and
        // the send requests.
        roomId = getArguments().getString("roomId");
        View myrecommendgiftview = inflater.inflate(R.layout.gift_recomand_fragment, container, false);

        my_coin = myrecommendgiftview.findViewById(R.id.my_coin);
        send_gift = myrecommendgiftview.findViewById(R.id.send_gift);
        less_num = myrecommendgiftview.findViewById(R.id.less_num);
        less_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lower bound 1: at 1 the click does nothing, and the plus button below stops at
                // 100.
                if (giftNum>1){
                    giftNum--;
                    gift_num.setText(giftNum+"");
                }
            }
        });
        gift_num = myrecommendgiftview.findViewById(R.id.gift_num);
        add_num = myrecommendgiftview.findViewById(R.id.add_num);
        add_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftNum<100){
                    giftNum++;
                    gift_num.setText(giftNum+"");
                };
            }
        });
        buy_coin = myrecommendgiftview.findViewById(R.id.buy_coin);
        buy_coin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sackCurrent != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }).start();
                } else {
                    Toast.makeText(getContext(), "请先选择礼物", Toast.LENGTH_SHORT).show();
                }
            }
        });
        send_gift = myrecommendgiftview.findViewById(R.id.send_gift);
        send_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: recipient chosen, recipient is not the sender, gift chosen,
                // and count not above how many of that gift the user holds. For example, with 3
                // owned and giftNum 5 the toast shows and nothing is sent.
                if (receiveUid==0){
                    Toast.makeText(getContext(), "请先选择收礼人", Toast.LENGTH_SHORT).show();
                    return;
                }else if (receiveUid== uid){
                    Toast.makeText(getContext(), "不能送给自己", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (sackCurrent != null){
                    if (giftNum>sackCurrent.getNum()) {
                        Toast.makeText(getContext(), "赠送的礼物数大于背包数量，请重新购买够使用。", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The request runs off the main thread because HttpURLConnection blocks; the
                    // outcome returns as handler message 5 or 7.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sendGift(uid,roomId,sackCurrent.getId(),receiveUid,giftNum);

                        }
                    }).start();
                }else {
                    Toast.makeText(getContext(), "请先选择礼物", Toast.LENGTH_SHORT).show();
                }

            }
        });
        uid = DemoDBManager.getInstance().getUserLocal().getId();
        /*----------------上麦用户列表---------------------*/
        micatrea = myrecommendgiftview.findViewById(R.id.mic_area);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        micatrea.setLayoutManager(layoutManager);
        micAdapter = new MicUserAdapter(getContext(), data);
        micAdapter.setMicOprInterface(this);
        micatrea.setAdapter(micAdapter);
        gift_xrecyclerView = myrecommendgiftview.findViewById(R.id.gift_xrecyclerView);
        gift_xrecyclerView.setPullRefreshEnabled(true);
        gift_xrecyclerView.setLoadingMoreEnabled(true);
        gift_xrecyclerView.setRefreshProgressStyle(22);
        gift_xrecyclerView.setLoadingMoreProgressStyle(22);
        // Pull-to-refresh clears the grid and refetches page 1; load-more fetches the next page.
        // Each thread fetches synchronously and then posts a handler code (3 after refresh, 2
        // after load-more), so view updates happen on the handler's thread.
        gift_xrecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Clearing the list and notifying the adapter run on the UI thread together, so
                // the adapter is never left holding items it has not been told were removed.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sackList.clear();
                        if (giftShopAdapter != null) giftShopAdapter.notifyDataSetChanged();
                        pageindex = 1;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // viewType is "0" on refresh and on the first load and "1" on
                                // load-more; giftType is 2 in every call.
                                fetachGiftList(2,"0",pageindex);
                                handler.sendEmptyMessage(3);
                            }
                        }).start();

                    }
                });

            }

            @Override
            public void onLoadMore() {
                pageindex++;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetachGiftList(2,"1",pageindex);
                        handler.sendEmptyMessage(2);
                    }
                }).start();
            }
        });
        // Four-column vertical grid; gap strategy 0 is GAP_HANDLING_NONE.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(0);
        mLayoutManager.offsetChildrenHorizontal(5);
        mLayoutManager.offsetChildrenVertical(5);
        gift_xrecyclerView.setLayoutManager(mLayoutManager);
        sackList.clear();
        // First load: once the fetch returns, message 1 makes initView build the adapter from
        // giftUtil.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetachGiftList(2,"0",pageindex);
                handler.sendEmptyMessage(1);
            }
        }).start();

        return myrecommendgiftview;
    }

    /**
     * Does nothing until a fetch has succeeded. Each call builds a new adapter over the fetched
     * list, so the selection highlights held by the old adapter's holders are discarded.
     */
    private void initView() {
        if (giftUtil != null) {
            sackList = giftUtil.getSacks();
            giftShopAdapter = new RoomMyGiftAdapter(getContext(), sackList);
            giftShopAdapter.setGiftShopClickInterface(this);
            gift_xrecyclerView.setAdapter(giftShopAdapter);

            /*----------------- 上麦用户---------------------*/
            List<MicUtil> users = giftUtil.getUsers();

            // The mic list is rebuilt only when the response has users; an empty or missing list
            // leaves the previous recipients in place.
            if (users!=null && users.size()>0){
                data.clear();
                for (int i = 0;i<users.size();i++){
                    Customentity customentity = new Customentity();
                    customentity.setHeadImgUrl(users.get(i).getUser().getBheaderimg());
                    // The uid is copied only when present, so a user without one keeps whatever
                    // default Customentity holds.
                    if (users.get(i).getUser().getBid()!=null){
                        customentity.setUid(users.get(i).getUser().getBid());
                    }
                    // The nickname is preferred, and the plain name is used when the nickname is
                    // empty.
                    if (!StringUtils.isEmpty(users.get(i).getUser().getBnickname())){
                        customentity.setUname(users.get(i).getUser().getBnickname());
                    }else {
                        customentity.setUname(users.get(i).getUser().getBname());
                    }
                    data.add(customentity);
                }
                micAdapter.notifyDataSetChanged();
            }
            /*-------------- 用户的金币-------*/
            my_coin.setText(" " + giftUtil.getIntegral());

        }
    }
    /**
     * Message codes: 1 first load done, 2 load-more done, 3 refresh done, 4 send on a new thread,
     * 5 send succeeded, 6 gift list failed, 7 send failed. As a non-static inner class it holds a
     * reference to the fragment.
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    break;
                case 1:
                    // getContext() is null once the fragment is detached, so a late result is
                    // dropped instead of touching views.
                    if (getContext() == null) break;
                    initView();
                    break;
                case 2:
                    if (giftShopAdapter != null) giftShopAdapter.notifyDataSetChanged();
                    gift_xrecyclerView.loadMoreComplete();
                    break;
                case 3:
                    // If the first load never built the adapter, refresh builds it now; otherwise
                    // the fetched page is appended to the list the adapter already holds, which
                    // onRefresh cleared beforehand.
                    if (giftShopAdapter == null) initView();
                    else if (giftUtil != null) sackList.addAll(giftUtil.getSacks());
                    if (giftShopAdapter != null) giftShopAdapter.notifyDataSetChanged();
                    gift_xrecyclerView.refreshComplete();
                    break;
                case 4:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sendGift(uid,roomId,sackCurrent.getId(),receiveUid,giftNum);
                        }
                    }).start();
                    break;
                case 5:
                    // mActivity comes from onAttach; a finishing activity gets neither the toast
                    // nor the callback.
                    if (mActivity.isFinishing()) break;
                    Toast.makeText(mActivity, "送礼成功", Toast.LENGTH_SHORT).show();
                    // Passes the gift, the sender's uid, the recipient's name and the count to the
                    // host, if a listener is set.
                    if (giftMyFragmentInterface != null) giftMyFragmentInterface.onSendGiftClick(sackCurrent,uid,receiveUname,giftNum);
                    break;
                case 6:
                    if (getContext() != null) Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                    if (getContext() != null) Toast.makeText(getContext(), "送礼失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    @Override
    public void onMicClick(int position) {
        Map<Integer, MicUserAdapter.Holder> map = micAdapter.getMicHolderMap();
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()){
            int key = (int) iterator.next();
            MicUserAdapter.Holder holder = map.get(key);
            if (position == key){
                holder.home_rankingr.setBackground(getResources().getDrawable(R.drawable.room_detai_head_bg_stroke));
            }else {
                holder.home_rankingr.setBackground(getResources().getDrawable(R.drawable.room_detai_head_bg));
            }
        }
        receiveUid = data.get(position).getUid();
        receiveUname = data.get(position).getUname();
    }

    @Override
    public void onGiftClick(int position) {
        Map<Integer, RoomMyGiftAdapter.MyHolder> map = giftShopAdapter.getViewHolderMap();
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            int key = (int) iterator.next();
            RoomMyGiftAdapter.MyHolder holder = map.get(key);
            if (position == key) {
                holder.gift_bg.setBackground(getResources().getDrawable(R.drawable.gift_bg_red));
            } else {
                holder.gift_bg.setBackground(getResources().getDrawable(R.drawable.gift_bg_normal));
            }
        }
        sackCurrent = sackList.get(position);
    }
    // 设置手机屏幕透明度
    public void backgroundAlpha(Activity mActivity, float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Blocks, so it must run off the main thread. It POSTs a JSON body with viewType, page,
     * giftType, roomId and the local uid, and parses a 200 response into giftUtil. A non-200
     * status, an IO error or a parse error leaves giftUtil null and posts message 6; the caller
     * still posts its own completion message afterwards, so those handler cases must tolerate a
     * null giftUtil.
     */
    private void fetachGiftList(int giftType,String viewType,int page) {
        // Cleared first so that a failed call cannot leave the previous page's data looking like a
        // fresh result.
        giftUtil = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL("http://203.0.113.1:8083/api/gift/toSend");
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
            int uid= DemoDBManager.getInstance().getUserLocal().getId();
            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            JSONObject paramJson = new JSONObject();

            try {
                paramJson.put("viewType", viewType);
                paramJson.put("page", page);
                paramJson.put("giftType", giftType);
                paramJson.put("roomId", roomId);
                paramJson.put("uid", uid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dos.writeBytes(paramJson.toString());
            dos.flush();
            dos.close();
            // getResponseCode waits for the server's reply, so the body must be fully written and
            // closed before this call.
            int resultCode = connection.getResponseCode();
            if (resultCode == HttpURLConnection.HTTP_OK) {
                String result = NetUtils.readString(connection.getInputStream());
                try{
                     giftUtil = new Gson().fromJson(result, GiftUtil.class);
                }catch (Exception e){
                    Log.d("giftList ===", e.getMessage());
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnects on every path, including after an IOException.
            if (connection != null) connection.disconnect();
        }
        if (giftUtil == null) handler.sendEmptyMessage(6);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 送礼
     * @param sid
     * @param number
     */
    private void sendGift(int sid,String rid,long id,int uid,int number){
        // Remains false unless message 5 was posted, and the failure message at the end depends on
        // it; for example a response with no message field throws inside the try, skips the
        // success branch and leads to message 7.
        boolean sent = false;
        try {
            URL url = new URL("http://203.0.113.1:8083/api/gift/send");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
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
            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            JSONObject paramJson = new JSONObject();

            try {
                paramJson.put("gid",id);
                paramJson.put("receiveUid", uid);
                paramJson.put("roomId", rid);
                paramJson.put("uid",sid);
                paramJson.put("number", number);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dos.writeBytes(paramJson.toString());
            dos.flush();
            dos.close();
            int resultCode = connection.getResponseCode();
            if (resultCode == HttpURLConnection.HTTP_OK) {
                String result = NetUtils.readString(connection.getInputStream());
                try{
                    resultPojo = new Gson().fromJson(result, ResultPojo.class);
                    if (!resultPojo.getMessage().toLowerCase().equals("error")) {
                        handler.sendEmptyMessage(5);
                        sent = true;
                    }
                }catch (Exception e){
                    Log.d("giftList ===", e.getMessage());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!sent) handler.sendEmptyMessage(7);
    }
    public void back(View view) {
        mActivity.finish();
    }

    /**
     * Implemented by the host to react to a successful send; called from the handler after the
     * success toast.
     */
    public interface GiftMyFragmentInterface{
        void onSendGiftClick(Sack sack,int uid,String name,int number);
    }
}
