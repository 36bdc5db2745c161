/*
 * Shows a three-column grid of purchasable head decorations and runs the purchase and coin top-up
 * flow for them. Worker threads do every HTTP POST, and they hand results to the main thread
 * through ImageHandler's what-codes. Message 1 creates the adapter after the first fetch, 4 builds
 * the recharge-options popup and 5 starts payment. Tapping a gift opens a popup where the user
 * picks 1 to 100 days and buys, checked against the coin balance that getUserVipAndCoinServer
 * loads in parallel. The chosen recharge option, order result and prices are passed between steps
 * through shared fields, so each popup depends on the previous one having run.
 */
package com.yf.nn.my.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.db.DemoHelper;
import com.yf.nn.entity.StringsEntity;
import com.yf.nn.my.entity.AjaxResult;
import com.yf.nn.my.entity.Gift;
import com.yf.nn.my.entity.Recharge;
import com.yf.nn.my.entity.UserCoinVip;
import com.yf.nn.my.wallet.GiftRechareAdapter;
import com.yf.nn.overview.UiUtils;
import com.yf.nn.util.NetUtils;
import com.yf.nn.util.RoundImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头部皮肤—礼物商店内容
 */
public class GiftContentHeadFragment extends Fragment implements GiftShopAdapter.GiftShopClickInterface, GiftRechareAdapter.SettingRoomBgInterface {
    /**
     * Activity received in onAttach; only back() uses it.
     */
    Activity mActivity;
    private XRecyclerView gift_xrecyclerView;
    private GiftShopAdapter giftShopAdapter;
    private GiftRechareAdapter giftRechareAdapter;

    private List<StringsEntity> datas = new ArrayList<StringsEntity>();
    /**
     * Shared between worker threads that append fetched gifts and the adapter that renders them;
     * the adapter holds this same instance, so notifyDataSetChanged shows whatever fetachGiftList
     * appended.
     */
    private List<Gift> giftList = new ArrayList<Gift>();
    private PopupWindow bugGiftPopWindow;
    private PopupWindow buyXinbiWindow;
    /**
     * Receives what-codes 1 to 5 from worker threads and runs the matching UI work; see
     * ImageHandler.
     */
    private ImageHandler handler = new ImageHandler();
    /**
     * Page number sent to the server; starts at 1 and only onLoadMore increments it.
     */
    private int pageindex = 1;
    /**
     * Current user's id, read once in onCreateView and sent with each purchase.
     */
    private int uid;
    private PopupWindow subXinbiWindow;
    /**
     * Number of days chosen in the purchase popup; onGiftClick resets it to 1 and the minus and
     * plus buttons keep it between 1 and 100.
     */
    private int buyNum = 1;//购买数量
    /**
     * Coin balance written by the getUserVipAndCoinServer thread; stays null until that response
     * is parsed.
     */
    private UserCoinVip userCoinVip;
    /**
     * Recharge options shown in the top-up popup; replaced by handler message 4 and indexed by
     * position in onSetRoomBgClick.
     */
    private List<Recharge> rechargeList = new ArrayList<Recharge>();
    /**
     * Holds the id of the selected Recharge option as text; while it is empty, both confirm
     * buttons ignore clicks.
     */
    private String orderid = "";
    /**
     * Confirm button of the top-up popup; created in message 4 and relabelled with the chosen
     * price by onSetRoomBgClick.
     */
    private TextView confirm_price;
    /**
     * Price of the selected option; shown in the order popup and joined with xinbiPrice into
     * PayReq.extData, e.g. price 6 and 60 coins give "6|60".
     */
    private String rechargeRmb = "";
    private String xinbiPrice = "";
    /**
     * Result of the order request, written by the fetchOrder thread before it sends message 5 and
     * read by wxPay on the main thread.
     */
    private AjaxResult ajaxResult ;
    private IWXAPI api;
    /**
     * Keeps the host activity so back() can finish it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity=activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gift_head_shop_content_fragment, container, false);
        gift_xrecyclerView = (XRecyclerView) view.findViewById(R.id.gift_xrecyclerView);
        // Read here on the main thread so click handlers can use uid without another database
        // lookup.
        uid = DemoDBManager.getInstance().getUserLocal().getId();
        // 设置关闭下拉刷新
        gift_xrecyclerView.setPullRefreshEnabled(false);
        // 设置关闭上拉加载更多功能
        gift_xrecyclerView.setLoadingMoreEnabled(false);

        //设置样式
        gift_xrecyclerView.setRefreshProgressStyle(22);
        gift_xrecyclerView.setLoadingMoreProgressStyle(22);

        // 监听下拉操作
        gift_xrecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Cleared on the main thread before the worker appends, so a refresh replaces the
                // list rather than duplicating it.
                giftList.clear();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetachGiftList(3,"0",pageindex);//头部背景类型
                        // Sent after fetachGiftList returns, including when it failed and appended
                        // nothing, so the refresh indicator is still stopped.
                        handler.sendEmptyMessage(3);
                    }
                }).start();

            }
            @Override
            public void onLoadMore() {
                pageindex++;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetachGiftList(3,"1",pageindex);//头部背景类型
                        handler.sendEmptyMessage(2);
                    }
                }).start();
            }
        });

        // Three vertical spans; GAP_HANDLING_NONE stops the manager from moving items between
        // spans to close gaps.
        StaggeredGridLayoutManager gridLayoutManager3 = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager3.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        gridLayoutManager3.offsetChildrenHorizontal(5);

        gridLayoutManager3.offsetChildrenVertical(5);
        gift_xrecyclerView.setLayoutManager(gridLayoutManager3);

		// Initial load of page 1 with type 3 and viewType "0". The adapter is created only when
		// message 1 arrives after this fetch, so handler cases 2 and 3 rely on initView having run
		// first.
		giftList.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetachGiftList(3,"0",pageindex);//头部背景类型
                handler.sendEmptyMessage(1);
            }
        }).start();
        // Runs in parallel with the gift fetch; a purchase popup opened before it finishes shows
        // no balance.
        getUserVipAndCoinServer();
        return view;
    }
    /**
     * Called from handler message 1 once giftList has its first page; registers this fragment for
     * item clicks.
     */
    private void initView(){
        giftShopAdapter = new GiftShopAdapter(getContext(), giftList);
        giftShopAdapter.setGiftShopClickInterface(this);
        gift_xrecyclerView.setAdapter(giftShopAdapter);
    }

    /**
     * Blocking POST on the calling thread, so it must run off the main thread. It sends
     * {"viewType", "page", "type"} as JSON and, on HTTP 200, parses the body as a JSON array of
     * Gift and appends it to giftList. Other status codes, I/O errors and parse errors leave the
     * list unchanged.
     */
    private void fetachGiftList(int giftViewType, String viewType, int page) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL("http://203.0.113.10:8083/api/gift/list");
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
            connection.connect();//连接到指定资源
            DemoDBManager.getInstance().getUserLocal().getId();
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            JSONObject param = new JSONObject();
            try {
                param.put("viewType", viewType);
                param.put("page", page);
                param.put("type", giftViewType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // DataOutputStream.writeBytes keeps only the low eight bits of each char, so the body
            // matches the declared UTF-8 only for ASCII text; the values here are numbers and
            // short codes.
            out.writeBytes(param.toString());
            out.flush();
            out.close();

            int code = connection.getResponseCode();
            if (code == 200) {
                InputStream inputStream = connection.getInputStream();
                String data = NetUtils.readString(inputStream);
                inputStream.close();
                try {
                Gson gson = new Gson();
                // The TypeToken keeps the List<Gift> element type at runtime; a plain List.class
                // would make Gson produce untyped maps.
                Type type = new TypeToken<List<Gift>>() {}.getType();
                    List<Gift> mapList = gson.fromJson(data, type);
                    // Appends on the worker thread; the adapter is told about the change only by
                    // the handler message sent after this method returns.
                    giftList.addAll(mapList);
                }catch (Exception e){
                    Log.d("giftList ===",e.getMessage());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击购买商品
     * @param po
     */
    @Override
    public void onGiftClick(int po) {
        // Reset so every popup starts at one day, whatever was chosen for a previous gift.
        buyNum = 1;//购买数量
        // po indexes giftList directly, so it must be a position in that list.
        final Gift giftTemp = giftList.get(po);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.buy_head_pop, null);

        RoundImageView userHead = (RoundImageView) view.findViewById(R.id.user_head) ;
        Glide.with(getContext()).load(DemoHelper.getInstance().getCurrentUserAvatar()).into(userHead);

        ImageView headArea = (ImageView) view.findViewById(R.id.head_area);
        Glide.with(getContext()).load(giftTemp.getGimg()).into(headArea);

        final TextView price = (TextView) view.findViewById(R.id.price) ;
        final TextView userIcon = (TextView) view.findViewById(R.id.user_icon);
        final TextView buyLoss= (TextView) view.findViewById(R.id.buy_loss) ;
        final TextView buy_num= (TextView) view.findViewById(R.id.buy_num) ;
        final TextView buyAdd = (TextView) view.findViewById(R.id.buy_add) ;
        TextView rechareText = (TextView) view.findViewById(R.id.recharge_text) ;
        // Closes the purchase popup, then recharge() fetches options on a worker thread; the
        // top-up popup appears later through message 4.
        rechareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bugGiftPopWindow.dismiss();
                recharge();
            }
        });

        final TextView buyGift = (TextView) view.findViewById(R.id.buy_gift) ;
        // Cost is priced per day ("/天"), which is why buyNum is shown with 天.
        price.setText(giftTemp.getGcost()+"/天");
        // The balance text is filled only if the balance request has already completed.
        if(userCoinVip!=null){
            userIcon.setText(userCoinVip.getCount()+" 心币 | ");
        }
        buy_num.setText(buyNum+"天");

        buyLoss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lower bound: the count never drops below 1.
                if(buyNum > 1){
                    --buyNum;
                    buy_num.setText(buyNum+"天");
                }
            }
        });

        buyAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper bound: a toast replaces the increment once 100 is reached.
                if(buyNum < 100){
                    ++buyNum;
                    buy_num.setText(buyNum+"天");
                }else{
                    Toast.makeText(getContext(), "一次购买礼物不能超过100个",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        buyGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Total cost is gcost converted through its string form to Double, times buyNum,
                // then compared with the balance as Integer. E.g. gcost 30 for 4 days is 120; a
                // balance of 100 shows the top-up toast, while a balance of 150 starts the
                // purchase.
                if(new Double(String.valueOf(giftTemp.getGcost())) * buyNum
                        > Integer.valueOf(userCoinVip.getCount())){
                    Toast.makeText(getContext(), "您的心币不足，请先充值，谢谢！",
                            Toast.LENGTH_SHORT).show();
                }else {
                    // Network purchase runs on its own thread; buyGift reports back through
                    // runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            buyGift(uid,buyNum,giftTemp.getId());
                        }
                    }).start();
                }
            }
        });

        // The true flag makes the popup focusable, so it takes input while shown.
        bugGiftPopWindow = new PopupWindow(view, RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT, true);
        // Inflated only to serve as the parent argument of showAtLocation.
        View juew = LayoutInflater.from(getContext()).inflate(R.layout.activity_room_detail, null);
        WindowManager manager = (WindowManager)getContext().getSystemService(getContext().WINDOW_SERVICE);
        // Popup width is screen width minus 40dp, e.g. 1080 px minus 120 px at density 3 gives 960
        // px.
        double width= manager.getDefaultDisplay().getWidth()-UiUtils.dp2px(40,getContext());
        bugGiftPopWindow.setWidth(new Double(width).intValue());
        // A transparent ColorDrawable gives the popup a background without drawing any colour.
        bugGiftPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Dims the activity to half alpha while the popup is open; the dismiss listener restores
        // it to 1.
        backgroundAlpha(getActivity(), 0.5f);
        bugGiftPopWindow.showAtLocation(juew,
                Gravity.CENTER, 0, 0);
        bugGiftPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(getActivity(), 1f);
            }
        });
    }

    //设置屏幕背景透明效果
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
    //确认充值订单弹窗
    private void popSubmitOrder() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.gift_recharge_confirm_pop, null);
        ((TextView)view.findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subXinbiWindow.dismiss();
            }
        });
        ((TextView)view.findViewById(R.id.order_detail)).setText("充值心币" + xinbiPrice + "枚");
        ((TextView)view.findViewById(R.id.order_price)).setText("￥" + rechargeRmb);
       ((TextView)view.findViewById(R.id.submit_price)).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Ignored while no option has been selected.
               if (!StringUtils.isEmpty(orderid)) {
                   //拉取订单
                   fetchOrder(String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()), orderid);
                   subXinbiWindow.dismiss();
               }
           }
       });
        subXinbiWindow = new PopupWindow(view, RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT, true);
        View juew = LayoutInflater.from(getContext()).inflate(R.layout.im_my_wallet, null);
        WindowManager manager = (WindowManager)getContext().getSystemService(getContext().WINDOW_SERVICE);
        int width= manager.getDefaultDisplay().getWidth();
        // width is already an int, so the Double round trip keeps the same value; the popup spans
        // the full screen width at the bottom.
        subXinbiWindow.setWidth(new Double(width).intValue());
        subXinbiWindow.setBackgroundDrawable(new ColorDrawable(0));
        backgroundAlpha(getActivity(), 0.5f);
        subXinbiWindow.showAtLocation(juew,
                Gravity.BOTTOM, 0, 0);
        subXinbiWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(getActivity(), 1f);
            }
        });
    }

    /**
     * 充值选中
     * @param position
     */
    @Override
    public void onSetRoomBgClick(int position) {
        Map<Integer, GiftRechareAdapter.Holder> map = giftRechareAdapter.getViewHolderMap();
        Iterator it = map.keySet().iterator();
        while(it.hasNext()){
            // The raw Iterator returns Object, so each key is cast and unboxed to int before
            // comparing with position.
            int key = (int)it.next();
            GiftRechareAdapter.Holder h = map.get(key);
            if(position == key){
                h.bg_index.setBackground(getResources().getDrawable(R.drawable.buy_gold__bg));
            }else{
                h.bg_index.setBackground(getResources().getDrawable(R.drawable.gift_bg_normal));
            }
        }
        orderid = "" + rechargeList.get(position).getId();
        confirm_price.setText("确认支付（" + rechargeList.get(position).getRprice() + "元）");
        rechargeRmb = "" + rechargeList.get(position).getRprice();
        xinbiPrice = "" + rechargeList.get(position).getRnumber();
    }

    /**
     * Runs on the looper of the thread that created the fragment. Code 1 builds the adapter, 2 and
     * 3 refresh the list and stop the matching indicator, 4 shows recharge options, 5 starts
     * payment and 0 does nothing.
     */
    @SuppressLint("HandlerLeak")
    class  ImageHandler extends Handler {
        @Override
        public  void  handleMessage(final Message msg) {
            switch  ( msg.what) {
                case  0:
                    break ;
                case  1:
                    initView();
                    break ;
                case  2:
                    giftShopAdapter.notifyDataSetChanged();
                	 gift_xrecyclerView.loadMoreComplete();
                    break;
                case 3:
                	giftShopAdapter.notifyDataSetChanged();
                	gift_xrecyclerView.refreshComplete();
                    break;
                case 4:
                    // A null obj means recharge() hit an I/O error, a non-200 status or a parse
                    // failure.
                    if (msg.obj == null) {
                        Toast.makeText(getContext(), "获取充值选项失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Replaced before the adapter is built, so the positions that onSetRoomBgClick
                    // receives index this same list.
                    rechargeList = (List<Recharge>) msg.obj;
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.gift_recharge_view_pop, null);
                    confirm_price = (TextView) view.findViewById(R.id.confirm_price);
                    confirm_price.setText("请选择充值金额");
                    // Acts only after an option is picked; it closes the options popup and opens
                    // the order confirmation popup.
                    confirm_price.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!StringUtils.isEmpty(orderid)) {
                                //直接提交
                                buyXinbiWindow.dismiss();
                                popSubmitOrder();
                            }
                        }
                    });
                    RecyclerView bgListView = (RecyclerView) view.findViewById(R.id.bg_list_area_recyclerView);
                    giftRechareAdapter = new GiftRechareAdapter(getContext(), rechargeList);
                    // Routes option taps to onSetRoomBgClick on this fragment.
                    giftRechareAdapter.setRoomBgInterface(GiftContentHeadFragment.this);
                    bgListView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                    bgListView.setAdapter(giftRechareAdapter);
                    bgListView.setItemAnimator(new DefaultItemAnimator());

                    buyXinbiWindow = new PopupWindow(view, RadioGroup.LayoutParams.WRAP_CONTENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT, true);
                    View juew = LayoutInflater.from(getContext()).inflate(R.layout.im_my_wallet, null);
                    WindowManager manager = (WindowManager)getContext().getSystemService(getContext().WINDOW_SERVICE);
                    int width= manager.getDefaultDisplay().getWidth();
                    buyXinbiWindow.setWidth(new Double(width).intValue());
                    buyXinbiWindow.setBackgroundDrawable(new ColorDrawable(0));
                    backgroundAlpha(getActivity(), 0.5f);
                    buyXinbiWindow.showAtLocation(juew,
                            Gravity.BOTTOM, 0, 0);
                    buyXinbiWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(getActivity(), 1f);
                        }
                    });
                    break;
                case 5:
                    //微信支付
                    wxPay();
                    break;
            }
        }
    }

    /**
     * POSTs uid, gift id and the day count as JSON; num is sent as both "number" and "days". On
     * HTTP 200 the body is read as a JSON boolean: true shows a success toast and false a retry
     * toast, and both close the purchase popup on the UI thread. A non-200 status or an I/O error
     * leaves the popup open with no message.
     */
    private void buyGift(int uid,int num,long giftId){
        HttpURLConnection connection = null;
        try {
            URL url = new URL("http://203.0.113.10:8083/api/gift/buyGift");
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
            connection.connect();//连接到指定资源

            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            JSONObject param = new JSONObject();
            try {
                param.put("uid", uid);
                param.put("number", num);
                param.put("gid", giftId);
                param.put("days", num);
            } catch (Exception e) {
                e.printStackTrace();
            }
            out.writeBytes(param.toString());
            out.flush();
            out.close();

            int code = connection.getResponseCode();
            if (code == 200) {
                InputStream inputStream = connection.getInputStream();
                String data = NetUtils.readString(inputStream);
                inputStream.close();
                try {
                    Gson gson = new Gson();
                    // An empty body parses to null, and unboxing it throws; the catch below logs
                    // that instead of crashing the thread.
                    boolean message = gson.fromJson(data,Boolean.class);
                    if(message){
                        ((Activity) getActivity()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bugGiftPopWindow.dismiss();
                                Toast.makeText(getContext(), "购买礼物成功",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else{
                        ((Activity) getActivity()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bugGiftPopWindow.dismiss();
                                Toast.makeText(getContext(), "购买失败，请重试！",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }catch (Exception e){
                    Log.d("giftList ===",e.getMessage());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 充值
     */
    private void recharge() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                List<Recharge> list = null;
                try {
                    URL url = new URL("http://203.0.113.10:8083/api/recharge/all");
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
                    connection.connect();//连接到指定资源

                    int code = connection.getResponseCode();
                    if (200 == code) {
                        InputStream inputStream = connection.getInputStream();
                        String data = NetUtils.readString(inputStream);
                        inputStream.close();
                        List<StringsEntity> dataList = new ArrayList<StringsEntity>();
                        try {
                            // Date fields in the response are parsed with this pattern, e.g.
                            // "2020-01-02 03:04:05".
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            Type type = new TypeToken<List<Recharge>>() {
                            }.getType();
                            list = gson.fromJson(data, type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached on success and on caught I/O errors alike, so the handler always gets a
                // message and picks between the popup and the error toast.
                handler.obtainMessage(4, list).sendToTarget();
            }
        }).start();
    }

    /**
     * POSTs uid and rechargeId as JSON strings and parses the reply as AjaxResult. Code 0 sends
     * message 5 so wxPay runs on the main thread. Any other code toasts the server's message; a
     * non-200 status or an I/O error does nothing.
     */
    private void fetchOrder(final String uid, final String rechargeId){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://203.0.113.10:8083/api/pay/wxPay");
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
                    connection.connect();//连接到指定资源

                    org.json.JSONObject params = new org.json.JSONObject();
                    try {
                        params.put("uid", uid);
                        params.put("rechargeId", rechargeId);
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String jsonParams = params.toString();
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    out.writeBytes(jsonParams);
                    out.flush();
                    out.close();

                    int code = connection.getResponseCode();
                    if (200 == code) {
                        InputStream inputStream = connection.getInputStream();
                        String data = NetUtils.readString(inputStream);
                        inputStream.close();
                        List<StringsEntity> dataList = new ArrayList<StringsEntity>();
                        try {
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            // Stored in the shared field before message 5 is sent, because wxPay
                            // reads it from there.
                            ajaxResult = gson.fromJson(data, AjaxResult.class);
                            if (ajaxResult != null && ajaxResult.getCode() == 0) {
                                handler.sendEmptyMessage(5);
                            } else if (ajaxResult != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getContext(), ajaxResult.getMessage(),
                                                0).show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Treats ajaxResult's data as XML text with root "xml" and converts it to JSON with XmlToJson.
     * It copies appid, partnerid, prepayid, noncestr, timestamp, package and sign into a PayReq
     * and sends it through the WeChat API. Any missing field throws JSONException and returns
     * without sending.
     */
    private void wxPay() {
        if (ajaxResult != null) {
            api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
            PayReq req = new PayReq();
            if (ajaxResult.getCode() == 0) {
                XmlToJson xmlToJson = new XmlToJson.Builder(ajaxResult.getData().toString()).build();
                JSONObject jsonObject = xmlToJson.toJson();
                try {
                    JSONObject xmlJson = jsonObject.getJSONObject("xml");
                    try {
                        req.appId = xmlJson.getString("appid");
                        req.partnerId = xmlJson.getString("partnerid");
                        req.prepayId = xmlJson.getString("prepayid");
                        req.nonceStr = xmlJson.getString("noncestr");
                        req.timeStamp = xmlJson.getString("timestamp");
                        req.packageValue = xmlJson.getString("package");
                        req.sign = xmlJson.getString("sign");
                        // extData carries the price and coin count as "price|coins", e.g. "6|60".
                        req.extData = rechargeRmb + "|" + xinbiPrice;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                api.sendReq(req);
            }
        }
    }

    /**
     * POSTs {"uid": id} and stores the parsed UserCoinVip in the shared field. No handler message
     * follows, so the balance is simply available to popups opened after the response arrives.
     */
    private void getUserVipAndCoinServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://203.0.113.10:8083/api/integral/getIntCount");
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
                    connection.connect();//连接到指定资源

                    // The id is sent as a JSON string through getUserCoinParam, e.g. 42 becomes
                    // {"uid":"42"}.
                    int uid = DemoDBManager.getInstance().getUserLocal().getId();
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    out.writeBytes(getUserCoinParam(String.valueOf(uid)));
                    out.flush();
                    out.close();

                    int code = connection.getResponseCode();
                    if (200 == code) {
                        InputStream inputStream = connection.getInputStream();
                        String data = NetUtils.readString(inputStream);
                        inputStream.close();
                        try {
                            Gson gson = new Gson();
                            userCoinVip = gson.fromJson(data,UserCoinVip.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Builds the balance request body with the id as a JSON string value.
     */
    public static String getUserCoinParam(String userId){
        JSONObject params = new JSONObject();
        try {
            params.put("uid", userId);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }
    /**
     * Finishes the activity stored by onAttach.
     */
    public void back(View view) {
        mActivity.finish();
    }
}
