/*
 * Runs a gift panel for a live room, where the user picks a mic user to receive a gift, picks a
 * gift and a count, and buys and sends it, or recharges coins when the balance is too low. Every
 * network call is a blocking POST with a JSON body, run on a worker thread. Each call reports back
 * through ImageHandler by message code, and that handler then updates the lists, popups and toasts
 * on its own thread. The selected gift, receiver, count, recharge option and payment result are
 * kept in fields that the handler and later clicks read. The gift list and mic users come from one
 * GiftUtil response, which initView spreads into both adapters.
 */
package com.yf.nn.live.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.entity.Customentity;
import com.yf.nn.entity.StringsEntity;
import com.yf.nn.live.bean.MicUtil;
import com.yf.nn.my.entity.AjaxResult;
import com.yf.nn.my.entity.Gift;
import com.yf.nn.my.entity.Recharge;
import com.yf.nn.my.entity.UserCoinVip;
import com.yf.nn.my.gift.SvgaUtils;
import com.yf.nn.my.wallet.GiftRechareAdapter;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.StringUtils;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosting the gift grid, the mic-user strip and the recharge popups. It is also the click
 * callback for all three adapters, so each adapter's selection lands back in fields here.
 */
public class GiftRecmandFragment extends Fragment implements MicUserAdapter.MicOprInterface, RoomGiftShopAdapter.GiftShopClickInterface, GiftRechareAdapter.SettingRoomBgInterface {
    Activity mActivity;
    private List<StringsEntity> datas = new ArrayList<StringsEntity>();
    private XRecyclerView gift_xrecyclerView;
    private List<Gift> giftList = new ArrayList<Gift>();
    private ImageHandler handler = new ImageHandler();
    private TextView my_coin;
    private RecyclerView micatrea;
    private SVGAImageView animimage;
    private LinearLayout buy_coin;
    private int pageindex=1;
    private TextView gift_num;
    private TextView confirm_price;
    private TextView add_num;
    private TextView less_num;
    private int buyNum=1;
    private GiftUtil giftUtil;
    private TextView send_gift;
    /**
     * Optional listener told once a gift purchase succeeds (handler case 5). It may stay null, and
     * every call site checks it first.
     */
    public GiftRecmandFragmentInterface giftRecmandFragmentInterface;
    private int uid;
    /**
     * Read from the "roomId" fragment argument in onCreateView and sent with every gift request.
     */
    private String roomId;
    private RoomGiftShopAdapter giftShopAdapter;
    private MicUserAdapter micAdapter;
    private List<Customentity> data=new ArrayList<>();
    /**
     * Count of gifts to buy. The minus and plus buttons keep it between 1 and 100.
     */
    private int giftNum=1;
    /**
     * Gift last tapped in the grid. It is null until onGiftClick runs, and the buy and send
     * handlers refuse to proceed while it is null.
     */
    private Gift giftCurrent;
    /**
     * Uid of the chosen mic user. 0 means nobody is chosen yet, and the send button rejects that
     * value.
     */
    private int receiveUid=0;
    private String receiveUname="";
    private GiftRechareAdapter giftRechareAdapter;
    private List<Recharge>  rechargeList=new ArrayList<Recharge>();
    /**
     * Last response from sendGift, kept only long enough to check its message.
     */
    private ResultPojo resultPojo;

    private UserCoinVip userCoinVip;
    private SvgaUtils svgaUtils;
    private String svgaName;
    /**
     * Id of the chosen recharge option as a string. It stays empty until onSetRoomBgClick sets it,
     * and both payment buttons do nothing while it is empty.
     */
    private String orderid="";
    private String rechargeRmb="";
    private String xinbiPrice="";
    /**
     * Result of the payment order request. It is written on fetchOrder's worker thread and then
     * read by wxPay after handler message 7.
     */
    private AjaxResult ajaxResult;
    private IWXAPI api;
    private PopupWindow subXinbiWindow;
    private PopupWindow buyXinbiWindow;

    /**
     * Callback to the host once a gift purchase succeeds.
     */
    public interface GiftRecmandFragmentInterface{
        /**
         * Receives the gift bought, the sender's uid, the receiver's display name and the count
         * bought.
         */
        public void onBuyClick(Gift gift,int sendId,String recieveName,int number);
    }

    public void setGiftRecmandFragmentInterface(GiftRecmandFragmentInterface giftRecmandFragmentInterface) {
        this.giftRecmandFragmentInterface = giftRecmandFragmentInterface;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final Bundle bundle=getArguments();
        roomId =  bundle.getString("roomId");
        View view = inflater.inflate(R.layout.gift_recomand_fragment, container,false);
        my_coin=(TextView)view.findViewById(R.id.my_coin);
        send_gift=(TextView)view.findViewById(R.id.send_gift);
        less_num=(TextView)view.findViewById(R.id.less_num);
        less_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Never lets the count fall below 1. For example, at 1 a tap leaves both the field
                // and the label unchanged.
                if(giftNum>1){
                   giftNum=giftNum-1;
                   gift_num.setText(giftNum+"");
                }
            }
        });
        gift_num=(TextView)view.findViewById(R.id.gift_num);
        add_num=(TextView)view.findViewById(R.id.add_num);
        add_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the count at 100. At 99 one tap gives 100, and further taps do nothing.
                if(giftNum<100){
                    giftNum=giftNum+1;
                    gift_num.setText(giftNum+"");
                }
            }
        });

        buy_coin=(LinearLayout)view.findViewById(R.id.buy_coin);
        buy_coin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(giftCurrent!=null){
                    new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                  }).start();
                }else{
                    Toast.makeText(getContext(),"请先选择礼物",Toast.LENGTH_SHORT).show();
                }

            }
        });
        send_gift=(TextView)view.findViewById(R.id.send_gift);
        send_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a receiver must be chosen (0 means none), the receiver must
                // not be the user, and a gift must be selected. Each failed check shows a toast
                // and stops.
                if(receiveUid==0){
                    Toast.makeText(getContext(),"请先选择收礼人",Toast.LENGTH_SHORT).show();
                return;
                }
                if(receiveUid==uid){
                    Toast.makeText(getContext(),"不能送给自己",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(giftCurrent!=null){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The balance check runs off the UI thread because both outcomes make
                            // blocking requests. Total cost is gcost times giftNum: with gcost 10
                            // and a count of 3 the cost is 30, so a balance of 25 opens the
                            // recharge options and a balance of 30 buys the gifts.
                            if(giftUtil.getIntegral()<new Double(String.valueOf(giftCurrent.getGcost()))*giftNum){
                                recharge();
                            }else{
                                buyGift(uid,giftNum,giftCurrent.getId());
                            }
                        }
                    }).start();
                }else{
                    Toast.makeText(getContext(),"请先选择礼物",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The current user's id comes from the local user store. It is compared with receiveUid so
        // users cannot send gifts to themselves.
        uid = DemoDBManager.getInstance().getUserLocal().getId();
        micatrea=(RecyclerView) view.findViewById(R.id.mic_area);
        micatrea.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
        micAdapter=new MicUserAdapter(getContext(),data);
        micAdapter.setMicOprInterface(this);
        micatrea.setAdapter(micAdapter);


        // The gift grid supports pull-to-refresh and load-more. Both fetch on a worker thread and
        // finish through handler messages 3 and 2, which stop the matching progress indicator.
        gift_xrecyclerView = (XRecyclerView)view.findViewById(R.id.gift_xrecyclerView);
        gift_xrecyclerView.setPullRefreshEnabled(true);
        gift_xrecyclerView.setLoadingMoreEnabled(true);
        gift_xrecyclerView.setRefreshProgressStyle(22);
        gift_xrecyclerView.setLoadingMoreProgressStyle(22);
        gift_xrecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                 // Clears the list and resets to page 1 on the UI thread before the worker fetches
                 // page 1 with viewType "0". Case 3 then either builds the adapter or appends the
                 // new gifts to the cleared list.
                 getActivity().runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         giftList.clear();
                         if (giftShopAdapter != null) giftShopAdapter.notifyDataSetChanged();
                         pageindex=1;
                         new Thread(new Runnable() {
                             @Override
                             public void run() {
                                 fetachGiftList(1,"0",pageindex);
                                 handler.sendEmptyMessage(3);
                             }
                         }).start();
                     }
                 });

            }

            @Override
            public void onLoadMore() {
                // Advances the page before fetching and asks for viewType "1". Message 2 then
                // refreshes the grid and ends the load-more state.
                pageindex=pageindex+1;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetachGiftList(1,"1",pageindex);
                        handler.sendEmptyMessage(2);
                    }
                }).start();
            }
        });

        // Shows gifts in four vertical columns. GAP_HANDLING_NONE stops the manager from moving
        // items to fill gaps.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4,
                StaggeredGridLayoutManager.VERTICAL);

         layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        layoutManager.offsetChildrenHorizontal(5);
        layoutManager.offsetChildrenVertical(5);

        gift_xrecyclerView.setLayoutManager(layoutManager);
        // The first load uses page 1 and viewType "0", the same request as a refresh, and ends in
        // message 1. Message 1 is sent even when the fetch failed, and then initView keeps
        // whatever giftUtil already held.
        giftList.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetachGiftList(1,"0",pageindex);
                handler.sendEmptyMessage(1);
                      }
         }).start();
        return view;
    }

    /**
     * Created with the fragment, so it runs on the looper of the thread that built the fragment.
     * Worker threads send their results here by code: 1 first load, 2 load-more, 3 refresh, 4 send
     * gift, 5 purchase done, 6 recharge options, 7 pay order ready, 8 load failure.
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    // The first load can finish after the fragment is detached, so views are only
                    // built while a context exists.
                    if (getContext() == null) break;
                    initView();
                    break;
                }
                case 2: {
                    if (giftShopAdapter != null) giftShopAdapter.notifyDataSetChanged();
                    gift_xrecyclerView.loadMoreComplete();
                    break;
                }
                case 3: {
                    // If the first load failed, no adapter exists yet, so a successful refresh
                    // builds it through initView. Otherwise the new page is appended to giftList,
                    // which the refresh step cleared.
                    if (giftShopAdapter == null) initView();
                    else if (giftUtil != null) giftList.addAll(giftUtil.getGifts());
                    if (giftShopAdapter != null) giftShopAdapter.notifyDataSetChanged();
                    gift_xrecyclerView.refreshComplete();
                    break;
                }
                case 4: {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // sendGift blocks on the network, so it runs on a fresh thread instead
                            // of the handler's thread.
                            sendGift(uid,roomId,giftCurrent.getId(),receiveUid, giftNum);
                        }
                    }).start();

                    break;
                }
                case 5: {
                   // Skips the toast and the callback once the host activity is closing, because
                   // the purchase reply may arrive after the user has left.
                   if (mActivity.isFinishing()) break;
                   Toast.makeText(mActivity,"送礼成功",Toast.LENGTH_SHORT).show();
                   if (giftRecmandFragmentInterface != null) giftRecmandFragmentInterface.onBuyClick(giftCurrent,uid,receiveUname,giftNum);
                    break;
                }
                case 6: {
                    // A null list means the recharge request or its parsing failed, so the user
                    // gets a "failed to get recharge options" toast and no popup opens.
                    if(msg.obj==null){
                        Toast.makeText(getContext(),"获取充值选项失败",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    rechargeList=(List<Recharge>)msg.obj;
                    View view=LayoutInflater.from(getContext()).inflate(R.layout.gift_recharge_view_pop,null);
                    confirm_price=(TextView)view.findViewById(R.id.confirm_price);
                    confirm_price.setText("请选择充值金额");
                    // The confirm button only acts after a recharge option is picked, which sets
                    // orderid. It then swaps this popup for the order summary popup.
                    confirm_price.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!StringUtils.isEmpty(orderid)){
                                buyXinbiWindow.dismiss();
                                popSubmitOrder();
                            }
                        }
                    });
                    final RecyclerView recyclerView=(RecyclerView)view.findViewById(R.id.bg_list_area_recyclerView);
                    giftRechareAdapter=new GiftRechareAdapter(getContext(),rechargeList);
                    giftRechareAdapter.setRoomBgInterface(GiftRecmandFragment.this);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
                    recyclerView.setAdapter(giftRechareAdapter);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());

                     // The recharge popup spans the full display width and sits at the bottom over
                     // a transparent background. The window behind is dimmed to 0.5 while it is
                     // shown, and the dismiss listener restores full opacity.
                     buyXinbiWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                      View rootview = LayoutInflater.from(getContext()).inflate(R.layout.im_my_wallet, null);
                    WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    Display defaultDisplay = windowManager.getDefaultDisplay();
                    double width = defaultDisplay.getWidth();
                    buyXinbiWindow.setWidth(new Double(width).intValue());
                    buyXinbiWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                    backgroundAlpha(getActivity(), 0.5f);
                    buyXinbiWindow.showAtLocation(rootview, Gravity.BOTTOM, 0,0);
                    buyXinbiWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                            backgroundAlpha(getActivity(), 1.0f);
                        }
                    });
                    break;
                }
                case 7: {
                    wxPay();
                    break;
                }
                case 8: {
                    if (getContext() != null) Toast.makeText(getContext(),"加载失败",Toast.LENGTH_SHORT).show();
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Builds the gift grid adapter from the latest GiftUtil and turns its mic users into
     * Customentity rows for the receiver strip. It also shows the coin balance. When giftUtil is
     * null nothing changes.
     */
    private void initView() {
        if(giftUtil!=null){
            giftList=giftUtil.getGifts();
            giftShopAdapter=new RoomGiftShopAdapter(getContext(), giftList);
            giftShopAdapter.setGiftShopClickInterface(GiftRecmandFragment.this);
            gift_xrecyclerView.setAdapter( giftShopAdapter);

            List<MicUtil> users=giftUtil.getUsers();
            // The mic strip is only rebuilt when the response lists users. An empty or missing
            // list leaves the previous receivers in place.
            if (users!=null&&users.size()>0){
                data.clear();
                for(int i=0;i<users.size();i++){
                    Customentity customentity=new Customentity();
                    customentity.setHeadImgUrl(users.get(i).getUser().getBheaderimg());
                    customentity.setUid(users.get(i).getUser().getBid());
                    // Uses the nickname when there is one and falls back to the account name
                    // otherwise, so the receiver name passed to onBuyClick is never the empty
                    // nickname.
                    if (!StringUtils.isEmpty(users.get(i).getUser().getBnickname())){
                        customentity.setUname(users.get(i).getUser().getBnickname());
                    }else{
                        customentity.setUname(users.get(i).getUser().getBname());
                    }
                    data.add(customentity);
                }
               micAdapter.notifyDataSetChanged();
            }

            my_coin.setText(" "+giftUtil.getIntegral());
        }
    }

    @Override
    public void onMicClick(int position) {
        Map<Integer,MicUserAdapter.Holder> holderHashMap= micAdapter.getMicHolderMap();
        Set<Integer> dataset=holderHashMap.keySet();
        Iterator<Integer> iterator=dataset.iterator();
        while (iterator.hasNext()){
            int realposition=iterator.next();
            MicUserAdapter.Holder holder=holderHashMap.get(realposition);
            if(position==realposition){
                holder.home_rankingr.setBackground(getResources().getDrawable(R.drawable.room_detai_head_bg_stroke));
            }else{
                holder.home_rankingr.setBackground(getResources().getDrawable(R.drawable.room_detai_head_bg));
            }
        }
        // The position indexes data, the same list the mic adapter was built from, so it must stay
        // in step with the adapter's rows.
        receiveUid=data.get(position).getUid();
        receiveUname=data.get(position).getUname();
    }

    @Override
    public void onGiftClick(int position) {
        Map<Integer,RoomGiftShopAdapter.MyHolder> holderHashMap= giftShopAdapter.getViewHolderMap();
        Set<Integer> dataset=holderHashMap.keySet();
        Iterator<Integer> iterator=dataset.iterator();
        while (iterator.hasNext()){
            int realposition=iterator.next();
            RoomGiftShopAdapter.MyHolder holder=holderHashMap.get(realposition);
            if(position==realposition){
                holder.gift_bg.setBackground(getResources().getDrawable(R.drawable.gift_bg_red));
            }else{
                holder.gift_bg.setBackground(getResources().getDrawable(R.drawable.gift_bg_normal));
            }
        }
        giftCurrent=giftList.get(position);
    }

    /**
     * Sets the host window's alpha and FLAG_DIM_BEHIND. The popups pass 0.5 when shown and 1.0 on
     * dismiss to dim and restore the screen behind them.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    @Override
    public void onSetRoomBgClick(int position) {
        Map<Integer,GiftRechareAdapter.Holder> holderHashMap= giftRechareAdapter.getViewHolderMap();
        Set<Integer> dataset=holderHashMap.keySet();
        Iterator<Integer> iterator=dataset.iterator();
        while (iterator.hasNext()){
            int realposition=iterator.next();
            GiftRechareAdapter.Holder holder=holderHashMap.get(realposition);
            if(position==realposition){
                holder.bg_index.setBackground(getResources().getDrawable(R.drawable.buy_gold__bg));
            }else{
                holder.bg_index.setBackground(getResources().getDrawable(R.drawable.gift_bg_normal));
            }
        }
        orderid=""+rechargeList.get(position).getId();
        confirm_price.setText("确认支付（"+rechargeList.get(position).getRprice()+"元）");
        rechargeRmb=""+rechargeList.get(position).getRprice();
        xinbiPrice=""+rechargeList.get(position).getRnumber();
    }
    /**
     * Shows the order summary (coin count and yuan price) in a bottom popup laid out like the
     * recharge popup. Submitting starts fetchOrder for the local user and the chosen option, then
     * closes the popup.
     */
    private void popSubmitOrder() {
        View view=LayoutInflater.from(getContext()).inflate(R.layout.gift_recharge_confirm_pop,null);
        TextView back=(TextView)view.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subXinbiWindow.dismiss();
            }
        });
        TextView order_detail=(TextView)view.findViewById(R.id.order_detail);
        order_detail.setText("充值心币"+xinbiPrice+"枚");

        TextView order_price=(TextView)view.findViewById(R.id.order_price);
        order_price.setText("￥"+rechargeRmb);

        TextView submit_price=(TextView)view.findViewById(R.id.submit_price);
        submit_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty orderid means no option was chosen, so submit does nothing and the
                // popup stays open.
                if(!StringUtils.isEmpty(orderid)){
                    fetchOrder(String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()),orderid);
                    subXinbiWindow.dismiss();
                }
            }
        });

         subXinbiWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View rootview = LayoutInflater.from(getContext()).inflate(R.layout.im_my_wallet, null);
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        double width = defaultDisplay.getWidth();
        subXinbiWindow.setWidth(new Double(width).intValue());
        subXinbiWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        backgroundAlpha(getActivity(), 0.5f);
        subXinbiWindow.showAtLocation(rootview, Gravity.BOTTOM, 0,0);
        subXinbiWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(getActivity(), 1.0f);
            }
        });
    }

    /**
     * Posts uid, count, gift id, room and receiver to the purchase endpoint and reads a JSON
     * boolean back. Must run off the UI thread. On true it shows a success toast and posts message
     * 5. Any other outcome shows "purchase failed, please retry".
     */
    private void buyGift(final int uid, final int number,final long giftId){
        boolean answered = false;
        try{
            String uri="http://203.0.113.1:8083/api/gift/buyGift";
            HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(uri).openConnection();
            String method="POST";
            httpUrlConnection.setRequestMethod(method);
            httpUrlConnection.setConnectTimeout(6 * 1000);
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setRequestProperty("ser-Agent", "Fiddler");
            httpUrlConnection.setRequestProperty("Connection", "close");
            httpUrlConnection.setRequestProperty("Charset", "UTF-8");
            httpUrlConnection.setRequestProperty("Content-Type", "application/json");
            httpUrlConnection.connect();
            DataOutputStream dataOut = new DataOutputStream(httpUrlConnection.getOutputStream());
            JSONObject param = new JSONObject();

            try {
                param.put("uid",uid);
                param.put("number",number);
                param.put("gid",giftId);
                param.put("roomId",roomId);
                param.put("receiveUids",receiveUid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dataOut.writeBytes(param.toString());
            dataOut.flush();
            dataOut.close();
            int code = httpUrlConnection.getResponseCode();
            if (code == 200) {
                InputStream input = httpUrlConnection.getInputStream();
                String response = NetUtils.readString(input);
                try{

                    Gson gson = new Gson();
                    Boolean result=gson.fromJson(response,Boolean.class);
                    // A JSON null unboxes here and throws. The catch below logs it and leaves
                    // answered false, so the failure toast still appears.
                    if(result){
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mActivity,"购买礼物成功",Toast.LENGTH_SHORT).show();
                                Message message=new Message();
                                message.what=5;
                                handler.sendMessage(message);
                             }
                        });
                    }else{
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mActivity,"购买失败，请重试！",Toast.LENGTH_SHORT).show();
                             }
                        });

                    }
                    // Set once any boolean was parsed, whether true or false. A false reply has
                    // already shown its own failure toast, so the fallback below does not show a
                    // second one.
                    answered = true;

                }catch (Exception e){
                    Log.d("giftList ===",e.getMessage());
                }
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        // Covers a non-200 status, an IO error and an unparsable body. Each leaves answered false,
        // so the user gets one failure toast.
        if (!answered) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity,"购买失败，请重试！",Toast.LENGTH_SHORT).show();
                }
            });
        }

    }


    /**
     * Posts the view type, page, gift type, room and user to the gift list endpoint and replaces
     * giftUtil with the parsed reply. Must run off the UI thread. Callers send their own
     * completion message after it returns. A failed fetch also sends message 8 first, leaving the
     * previous giftUtil in place.
     */
    private void fetachGiftList(final int giftType, final String viewType,final int page){
        boolean loaded = false;
        HttpURLConnection httpUrlConnection = null;
        try{
            String uri="http://203.0.113.1:8083/api/gift/toSend";
            httpUrlConnection = (HttpURLConnection) new URL(uri).openConnection();
            String method="POST";
            httpUrlConnection.setRequestMethod(method);
            httpUrlConnection.setConnectTimeout(6 * 1000);
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);
             httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setRequestProperty("ser-Agent", "Fiddler");
            httpUrlConnection.setRequestProperty("Connection", "close");
            httpUrlConnection.setRequestProperty("Charset", "UTF-8");
            httpUrlConnection.setRequestProperty("Content-Type", "application/json");
            httpUrlConnection.connect();
            int localuid = DemoDBManager.getInstance().getUserLocal().getId();
            DataOutputStream dataOut = new DataOutputStream(httpUrlConnection.getOutputStream());
            JSONObject param = new JSONObject();
            try {
                param.put("viewType", viewType);
                param.put("page", page);
                param.put("giftType", giftType);
                param.put("roomId", roomId);
                param.put("uid", localuid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dataOut.writeBytes(param.toString());
            dataOut.flush();
            dataOut.close();
            int code = httpUrlConnection.getResponseCode();
            if (code == 200) {
                InputStream input = httpUrlConnection.getInputStream();
                String response = NetUtils.readString(input);
                try{
                    Gson gson = new Gson();
                      giftUtil = gson.fromJson(response,GiftUtil.class);
                      loaded = giftUtil != null;
                }catch (Exception e){
                    Log.d("giftList ===",e.getMessage());
                }
            }
        }catch (IOException e){
            e.printStackTrace();
        } finally {
            // Disconnects in every case, including after an IO error.
            if (httpUrlConnection != null) httpUrlConnection.disconnect();
        }
        if (!loaded) handler.sendEmptyMessage(8);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts one gift-send request. Any reply whose message is not "error", in any letter case,
     * posts message 5. Must run off the UI thread. A missing message field throws and is only
     * logged.
     */
    private void sendGift(final int uid, final String roomId,final long giftId,final int receiveUid,final int number){

            try{
                String uri="http://203.0.113.1:8083/api/gift/send";
                HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(uri).openConnection();
                String method="POST";
                httpUrlConnection.setRequestMethod(method);
                httpUrlConnection.setConnectTimeout(6 * 1000);
                httpUrlConnection.setDoInput(true);
                httpUrlConnection.setDoOutput(true);
                httpUrlConnection.setUseCaches(false);
                httpUrlConnection.setRequestProperty("ser-Agent", "Fiddler");
                httpUrlConnection.setRequestProperty("Connection", "close");
                httpUrlConnection.setRequestProperty("Charset", "UTF-8");
                httpUrlConnection.setRequestProperty("Content-Type", "application/json");
                httpUrlConnection.connect();
                DataOutputStream dataOut = new DataOutputStream(httpUrlConnection.getOutputStream());
                JSONObject param = new JSONObject();

                try {
                    param.put("gid", giftId);
                    param.put("receiveUid", receiveUid);
                    param.put("roomId", roomId);
                    param.put("uid", uid);
                    param.put("number", number);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dataOut.writeBytes(param.toString());
                dataOut.flush();
                dataOut.close();
                int code = httpUrlConnection.getResponseCode();
                if (code == 200) {
                    InputStream input = httpUrlConnection.getInputStream();
                    String response = NetUtils.readString(input);
                    try{
                      Gson gson = new Gson();
                        resultPojo = gson.fromJson(response,ResultPojo.class);
                        if(!resultPojo.getMessage().toLowerCase().equals("error")){
                        handler.sendEmptyMessage(5);
                         }

                     }catch (Exception e){
                        Log.d("giftList ===",e.getMessage());
                    }
                }
            }catch (IOException e){
                e.printStackTrace();
            }


    }


    /**
     * Loads every recharge option on its own thread and hands the list to message 6 as msg.obj.
     * The list stays null on a non-200 status, an IO error or a parse failure, and case 6 turns
     * null into a toast.
     */
    private void recharge(){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Recharge> list=null;
                    try{
                        String uri="http://203.0.113.1:8083/api/recharge/all";
                        HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(uri).openConnection();
                        String method="POST";
                        httpUrlConnection.setRequestMethod(method);
                        httpUrlConnection.setConnectTimeout(6 * 1000);
                        httpUrlConnection.setDoInput(true);
                        httpUrlConnection.setDoOutput(true);
                        httpUrlConnection.setUseCaches(false);
                        httpUrlConnection.setRequestProperty("ser-Agent", "Fiddler");
                        httpUrlConnection.setRequestProperty("Connection", "close");
                        httpUrlConnection.setRequestProperty("Charset", "UTF-8");
                        httpUrlConnection.setRequestProperty("Content-Type", "application/json");
                        httpUrlConnection.connect();
                        int code = httpUrlConnection.getResponseCode();
                        if (200 == code) {
                            InputStream input = httpUrlConnection.getInputStream();
                            String response = NetUtils.readString(input);
                            input.close();
                            List<Recharge> results=new ArrayList<>();
                            try {
                                // Dates in the reply are parsed with the yyyy-MM-dd HH:mm:ss
                                // pattern.
                                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                Type userType = new TypeToken<List<Recharge>>() {
                                }.getType();
                                list = gson.fromJson(response, userType);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                    handler.obtainMessage(6, list).sendToTarget();
                }
            }).start();
    }

    /**
     * Asks the payment endpoint to create an order for the given user and recharge option. Code 0
     * stores the result and posts message 7 so the handler starts the payment. Any other code
     * shows the server's message as a toast.
     */
    private void fetchOrder(final String uid, final String rechargeId){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpUrlConnection = null;
                try{
                    String uri="http://203.0.113.1:8083/api/pay/wxPay";
                    httpUrlConnection = (HttpURLConnection) new URL(uri).openConnection();
                    String method="POST";
                    httpUrlConnection.setRequestMethod(method);
                    httpUrlConnection.setConnectTimeout(6 * 1000);
                    httpUrlConnection.setDoInput(true);
                    httpUrlConnection.setDoOutput(true);
                    httpUrlConnection.setUseCaches(false);
                    httpUrlConnection.setRequestProperty("ser-Agent", "Fiddler");
                    httpUrlConnection.setRequestProperty("Connection", "close");
                    httpUrlConnection.setRequestProperty("Charset", "UTF-8");
                    httpUrlConnection.setRequestProperty("Content-Type", "application/json");
                    httpUrlConnection.connect();
                    JSONObject param1 = new JSONObject();
                    try {
                        param1.put("uid", uid);
                        param1.put("rechargeId", rechargeId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String params = param1.toString();
                    DataOutputStream dataOut = new DataOutputStream(httpUrlConnection.getOutputStream());
                    dataOut.writeBytes(params);
                    dataOut.flush();
                    dataOut.close();
                    int code = httpUrlConnection.getResponseCode();
                    if (200 == code) {
                        InputStream input = httpUrlConnection.getInputStream();
                        String response = NetUtils.readString(input);
                        input.close();
                        List<Recharge> results=new ArrayList<>();
                        try {
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            ajaxResult = gson.fromJson(response, AjaxResult.class);
                            // ajaxResult is a field, so the later wxPay call on the handler's
                            // thread reads this same parsed reply.
                            if(ajaxResult!=null && ajaxResult.getCode() == 0){
                             handler.sendEmptyMessage(7);
                            }else if(ajaxResult!=null){
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getContext(),ajaxResult.getMessage(),Toast.LENGTH_SHORT).show();
                                     }
                                });

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }catch (IOException e){
                    e.printStackTrace();
                }finally {
                    if(httpUrlConnection!=null){
                        httpUrlConnection.disconnect();
                    }
                }
            }
        }).start();
    }



    /**
     * Only acts when the stored order result has code 0. Its data holds XML, which is turned into
     * JSON and copied field by field from the "xml" root into a PayReq, then handed to the WeChat
     * Open SDK.
     */
    private void wxPay() {
        if (ajaxResult != null) {
            api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
            PayReq req = new PayReq();
            if (ajaxResult.getCode() == 0) {
                String xml = ajaxResult.getData().toString();
                XmlToJson xmlToJson = new XmlToJson.Builder(xml).build();
                JSONObject jsonObject = xmlToJson.toJson();
                try {
                    // Any missing key throws a JSONException and ends the method, so a partly
                    // filled request is never sent.
                    jsonObject = jsonObject.getJSONObject("xml");
                    req.appId = jsonObject.getString("appid");
                    req.partnerId = jsonObject.getString("partnerid");
                    req.prepayId = jsonObject.getString("prepayid");
                    req.nonceStr = jsonObject.getString("noncestr");
                    req.timeStamp = jsonObject.getString("timestamp");
                    req.packageValue = jsonObject.getString("package");
                    req.sign = jsonObject.getString("sign");
                    req.extData = "app data"; // optional
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                Toast.makeText(getContext(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05a7\ufffd\ufffd", Toast.LENGTH_SHORT).show();
                api.sendReq(req);
            }
        }
    }

    /**
     * Closes the host activity.
     */
    public void back(View v){
        mActivity.finish();
    }
}
