/*
 * Shows a paged, three-column gift shop and handles buying gifts with coins and recharging coins
 * through a WeChat Pay order. Each network call runs on its own worker thread, and ImageHandler
 * brings the results back to the main thread by message code: 1 builds the adapter, 2 and 3 finish
 * load-more and refresh, 4 shows the recharge options, and 5 starts the payment. Gift pages are
 * added to giftList through handler.post, so the list only changes on the main thread. The
 * recharge flow runs in a fixed order: recharge() fetches the options, then onSetRoomBgClick
 * records the chosen option, then popSubmitOrder and fetchOrder create the order, and wxPay sends
 * it to the payment SDK.
 */
package com.yf.nn.my.gift;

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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.yf.nn.entity.StringsEntity;
import com.yf.nn.my.entity.AjaxResult;
import com.yf.nn.my.entity.Gift;
import com.yf.nn.my.entity.Recharge;
import com.yf.nn.my.entity.UserCoinVip;
import com.yf.nn.my.wallet.GiftRechareAdapter;
import com.yf.nn.overview.UiUtils;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftContentFragment extends Fragment implements GiftShopAdapter.GiftShopClickInterface,GiftRechareAdapter.SettingRoomBgInterface {
    private List<StringsEntity> datas = new ArrayList<>();//测试数据

    private XRecyclerView gift_xrecyclerView;
    private GiftShopAdapter giftShopAdapter;
    /**
     * Backing list shared with giftShopAdapter; it is appended to only from handler.post runnables
     * and cleared on refresh, so the adapter sees each change after notifyDataSetChanged.
     */
    private List<Gift> giftList=new ArrayList<>();
    /**
     * Built on the thread that constructs the fragment; worker threads use it both for message
     * codes 1 to 5 and for posting list appends, and it processes them in the order sent.
     */
    private ImageHandler handler = new ImageHandler();
    /**
     * One-based page counter; onLoadMore raises it before fetching and fetachGiftList lowers it
     * again when a later page fails.
     */
    private int pageindex=1;
    Activity mActivity;
    private int uid;
    private PopupWindow bugGiftPopWindow;
    private SvgaUtils svgaUtils;
    private SVGAImageView animimage;
    /**
     * Quantity in the purchase popup; reset to 1 on each gift click and kept between 1 and 100 by
     * the minus and plus buttons.
     */
    private int buyNum=1;
    /**
     * Filled by getUserVipAndCoinServer on a worker thread; it stays null until that request
     * succeeds, and nothing tells the UI when it arrives.
     */
    private UserCoinVip userCoinVip;
    private PopupWindow buyXinbiWindow;
    private GiftRechareAdapter giftRechareAdapter;
    private List<Recharge> rechargeList=new ArrayList<>();
    private TextView confirm_price;
    /**
     * Id of the chosen recharge option as a string; while it is empty, neither the confirm button
     * nor the submit button does anything.
     */
    private String orderid="";
    private String rechargeRmb="";
    private String xinbiPrice="";
    private PopupWindow subXinbiWindow;
    private IWXAPI api;//微信支付
    /**
     * Last response from the pay order request, written by fetchOrder on a worker thread and read
     * by wxPay on the main thread after message 5.
     */
    private AjaxResult ajaxResult;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Kept so that back() can finish the host activity.
        mActivity=activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gift_shop_content_fragment,container,false);

        gift_xrecyclerView = view.findViewById(R.id.gift_xrecyclerView);
        // The local user's id is read once here and used later for gift purchases.
        uid=DemoDBManager.getInstance().getUserLocal().getId();
        gift_xrecyclerView.setPullRefreshEnabled(true);
        gift_xrecyclerView.setLoadingMoreEnabled(true);
        gift_xrecyclerView.setRefreshProgressStyle(22);//下拉刷新
        gift_xrecyclerView.setLoadingMoreProgressStyle(22);//上拉加载
        gift_xrecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {//上拉下拉的实现事件
            @Override
            public void onRefresh() {
                // Refresh clears the shown list on the main thread first, so the reloaded first
                // page replaces the old items instead of being added after them.
                giftList.clear();
                pageindex=1;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The append that fetachGiftList posts is queued before message 3, so the
                        // handler always runs addAll before notifyDataSetChanged and
                        // refreshComplete.
                        fetachGiftList(2,"0",pageindex);
                        handler.sendEmptyMessage(3);
                    }
                }).start();
            }

            @Override
            public void onLoadMore() {
                // Raised before the fetch. If page 4 fails, fetachGiftList sets the counter back
                // to 3, so the next pull asks for page 4 again.
                pageindex++;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more sends viewType "1", while the first load and refresh send "0";
                        // message 2 then notifies the adapter and ends the loading footer.
                        fetachGiftList(2,"1",pageindex);
                        handler.sendEmptyMessage(2);
                    }
                }).start();
            }
        });

        // Three vertical columns; GAP_HANDLING_NONE keeps items from being moved between columns
        // to fill gaps.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        //分栏效果
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        //向右偏移值
        staggeredGridLayoutManager.offsetChildrenHorizontal(5);
        //向下偏移值
        staggeredGridLayoutManager.offsetChildrenVertical(5);
        gift_xrecyclerView.setLayoutManager(staggeredGridLayoutManager);//实现瀑布流

        // First load: the gift page is posted to the list before message 1, so initView builds the
        // adapter over a list that already holds the data.
        giftList.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetachGiftList(2,"0",pageindex);
                handler.sendEmptyMessage(1);
            }
        }).start();
        return view;
    }
    /**
     * The adapter wraps giftList itself rather than a copy, so later addAll calls show up on
     * notify. Reached from message 1, or from message 3 when no adapter exists yet; it also starts
     * the one-time coin balance request.
     */
    private void initView()
    {
        giftShopAdapter=new GiftShopAdapter(getContext(),giftList);
        giftShopAdapter.setGiftShopClickInterface(this);
        gift_xrecyclerView.setAdapter(giftShopAdapter);
        getUserVipAndCoinServer();
    }
    @Override
    public void onGiftClick(int position) {
        // Each popup starts at quantity 1, even if an earlier popup was left at a higher count.
        buyNum=1;
        final Gift giftTemp=giftList.get(position);//购买礼物
        //弹出礼物
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.buy_gift_pop, null);
        animimage=layout.findViewById(R.id.animimage);
        TextView priceText=layout.findViewById(R.id.price);
        TextView userIconText=layout.findViewById(R.id.user_icon);
        TextView lossText=layout.findViewById(R.id.buy_loss);
        final TextView buy_num=layout.findViewById(R.id.buy_num);
        TextView addText=layout.findViewById(R.id.buy_add);
        TextView rechargeText=layout.findViewById(R.id.recharge_text);
        // Closes the purchase popup before the recharge options are fetched and shown in their own
        // popup.
        rechargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bugGiftPopWindow.dismiss();
                recharge();
            }
        });
        TextView buyText=layout.findViewById(R.id.buy_gift);
        // Plays the gift's animation resource from getGgif in the popup, passing true as
        // startAnimator's second argument.
        svgaUtils = new SvgaUtils(getContext(),animimage);
        svgaUtils.initAnimator();
        svgaUtils.startAnimator(giftTemp.getGgif(), true,null);
        priceText.setText(giftTemp.getGcost()+"");
        // The balance text is set only once the coin request has completed; otherwise the layout's
        // default text remains.
        if(userCoinVip!=null)
        {
            userIconText.setText(userCoinVip.getCount()+" 心币 | 充值");
        }
        buy_num.setText(""+buyNum);
        // The minus button stops at 1, so a purchase can never ask for zero gifts.
        lossText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //购买礼物剪
                if(buyNum>1) {
                    buyNum--;
                    buy_num.setText(buyNum + "");
                }
            }
        });
        // The plus button stops at 100 and shows a toast instead of going past the limit.
        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //购买礼物加
                if(buyNum<100) {
                    buyNum++;
                    buy_num.setText(buyNum + "");
                }else
                {
                    Toast.makeText(getContext(),"一次购买礼物不能超过100个",Toast.LENGTH_SHORT).show();
                }
            }
        });
        buyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //立即购买
                Double rmb=new Double(String.valueOf(giftTemp.getGcost()))*buyNum;
                // The balance is parsed with Integer.valueOf, so it must be an integer value;
                // userCoinVip is read here without the null check used above.
                if(rmb>Integer.valueOf(userCoinVip.getCount()))
                {
                    Toast.makeText(getContext(),"您的心币不足，请先充值，谢谢！",Toast.LENGTH_SHORT).show();
                }else {
                    // buyGift makes a blocking network call, so it runs on a new thread; it
                    // returns to the UI thread itself to close the popup.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            buyGift(uid,buyNum,giftTemp.getId());
                        }
                    }).start();
                }
            }
        });

        // A focusable popup. Its width is the screen width minus 40dp; for example, 1080px − 120px
        // (40dp at density 3) = 960px.
        bugGiftPopWindow = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,true);
        // This layout is inflated only to act as the parent argument of showAtLocation; it is
        // never added to the screen.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.activity_room_detail, null);
        WindowManager wm = (WindowManager) getContext(). getSystemService(Context. WINDOW_SERVICE );
        int width = wm.getDefaultDisplay().getWidth();
        Double wide=new Double(width)-new Double(UiUtils.dp2px(40,getContext()));
        bugGiftPopWindow.setWidth(wide.intValue());

        // A transparent background drawable, so only the popup's own layout is drawn.
        bugGiftPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Dims the activity to 0.5 while the popup is shown; the dismiss listener sets it back to
        // 1.
        backgroundAlpha(getActivity(),0.5f);
        bugGiftPopWindow.showAtLocation(rootView, Gravity.CENTER,0,0);
        bugGiftPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener () {
            @Override
            public void onDismiss() {
                backgroundAlpha(getActivity(),1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().addFlags( WindowManager.LayoutParams. FLAG_DIM_BEHIND );
        activity.getWindow().setAttributes(lp);
    }
    /**
     * Shows the order summary from xinbiPrice and rechargeRmb, which onSetRoomBgClick set when an
     * option was chosen.
     */
    private void popSubmitOrder()
    {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.gift_recharge_confirm_pop, null);
        TextView back=layout.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subXinbiWindow.dismiss();
            }
        });
        TextView orderDetail=layout.findViewById(R.id.order_detail);
        // Builds the order line from the chosen option's coin count; for example, 300 gives
        // "充值心币300枚".
        orderDetail.setText("充值心币"+xinbiPrice+"枚");
        TextView orderPrice=layout.findViewById(R.id.order_price);
        orderPrice.setText("￥"+rechargeRmb);
        TextView submitPriceText=layout.findViewById(R.id.submit_price);
        submitPriceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //提交订单
                if(!StringUtils.isEmpty(orderid)){
                    // Reads the user id from the local database again, hiding the field of the
                    // same name.
                    int uid=DemoDBManager.getInstance().getUserLocal().getId();
                    fetchOrder(String.valueOf(uid),orderid);
                    subXinbiWindow.dismiss();
                }

            }
        });
        subXinbiWindow = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,true);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.im_my_wallet, null);
        WindowManager wm = (WindowManager) getContext(). getSystemService(Context. WINDOW_SERVICE );
        int width = wm.getDefaultDisplay().getWidth();
        // The confirmation sheet uses the full screen width and is shown at the bottom.
        Double wide=new Double(width);
        subXinbiWindow.setWidth(wide.intValue());
        subXinbiWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        backgroundAlpha(getActivity(),0.5f);
        subXinbiWindow.showAtLocation(rootView, Gravity.BOTTOM,0,0);
        subXinbiWindow.setOnDismissListener(new PopupWindow.OnDismissListener () {
            @Override
            public void onDismiss() {
                backgroundAlpha(getActivity(),1f);
            }
        });
    }
    @Override
    public void onSetRoomBgClick(int position) {
        Map<Integer, GiftRechareAdapter.Holder> viewHolderMap = giftRechareAdapter.getViewHolderMap();
        Set<Integer> keys = viewHolderMap.keySet();
        for(Integer index : keys){
            GiftRechareAdapter.Holder holder = viewHolderMap.get(index);
            if(position == index){
                holder.bg_index.setBackground(getResources().getDrawable(R.drawable.buy_gold__bg));
            }else{
                holder.bg_index.setBackground(getResources().getDrawable(R.drawable.gift_bg_normal));
            }
        }
        // Records the chosen option. For example, an option with id 7, price 30 and 300 coins
        // gives orderid "7", the button text "确认支付（30元）", rechargeRmb "30" and xinbiPrice "300".
        orderid=""+rechargeList.get(position).getId();
        confirm_price.setText("确认支付（"+rechargeList.get(position).getRprice()+"元）");
        rechargeRmb=""+rechargeList.get(position).getRprice();
        xinbiPrice=""+rechargeList.get(position).getRnumber();
    }

    /**
     * Fetches every recharge option without sending a body. The list stays null on a non-200
     * reply, an IO error or a parse failure.
     */
    private void recharge()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                List<Recharge> list = null;
                try {
                    URL url = new URL("http://203.0.113.10:8083/api/recharge/all");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");  // 必须在connect()之前，否则将会抛未连接异常
                    connection.setConnectTimeout(6000);  // 默认为0，即系统默认阻塞期
                    connection.setDoInput(true);
                    connection.setDoOutput(true);  //使用输出流向服务器传递数据设置为true
                    connection.setUseCaches(false); //不使用缓存存储
                    connection.setRequestProperty("ser-Agent","Fiddler");
                    connection.setRequestProperty("Connection","close");
                    connection.setRequestProperty("Charset","UTF-8");
                    connection.setRequestProperty("Content-Type","application/json");
                    connection.connect();
                    int resultCode = connection.getResponseCode();
                    if (200 == resultCode) {
                        InputStream is = connection.getInputStream();
                        String result = NetUtils.readString(is);
                        is.close();
                        List<Recharge> userList=new ArrayList<>();
                        try {
                            // The date format only matters if Recharge has date fields; the list
                            // type token is needed because generic types are erased at runtime.
                            Gson gson = new GsonBuilder().
                                    setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            Type listType = new TypeToken<List<Recharge>>() {}.getType();
                            list =gson.fromJson(result,listType);
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Always sends message 4, even on failure; the handler shows a toast when the list
                // is null and builds the options popup otherwise.
                handler.obtainMessage(4, list).sendToTarget();
            }
        }).start();
    }
    /**
     * Creates a payment order for the chosen recharge option and stores the reply in ajaxResult.
     * Code 0 sends message 5 to start the payment; any other code shows the server's message.
     */
    private void fetchOrder(final String uid,final String rechargeId)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://203.0.113.10:8083/api/pay/wxPay");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");  // 必须在connect()之前，否则将会抛未连接异常
                    connection.setConnectTimeout(6000);  // 默认为0，即系统默认阻塞期
                    connection.setDoInput(true);
                    connection.setDoOutput(true);  //使用输出流向服务器传递数据设置为true
                    connection.setUseCaches(false); //不使用缓存存储
                    connection.setRequestProperty("ser-Agent","Fiddler");
                    connection.setRequestProperty("Connection","close");
                    connection.setRequestProperty("Charset","UTF-8");
                    connection.setRequestProperty("Content-Type","application/json");
                    connection.connect();
                    // The JSON body is written before getResponseCode, because asking for the
                    // response code is what sends the request and waits for the reply.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("uid",uid);
                        jsonObject.put("rechargeId",rechargeId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String json = jsonObject.toString();
                    //创建输掉流
                    DataOutputStream dos=new DataOutputStream(connection.getOutputStream());
                    dos.writeBytes(json);
                    //写完后清除缓存，关闭流
                    dos.flush();
                    dos.close();
                    int resultCode = connection.getResponseCode();
                    if (200 == resultCode) {
                        InputStream is = connection.getInputStream();
                        String result = NetUtils.readString(is);
                        is.close();
                        try {
                            Gson gson = new GsonBuilder().
                                    setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            // The field is assigned before message 5 is sent, so wxPay reads this
                            // reply and not an older one.
                            ajaxResult =gson.fromJson(result,AjaxResult.class);
                            if(ajaxResult!=null && ajaxResult.getCode()==0)
                            {
                                handler.sendEmptyMessage(5);
                            }else if(ajaxResult!=null)
                            {
                                // Toasts need the main thread; the server's message is read from
                                // the shared field when the runnable runs.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getContext(),ajaxResult.getMessage(),Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The connection is released whether the request succeeded, failed or threw.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
    /**
     * Turns the stored order reply into a payment request. Its data is XML; after conversion, the
     * fields are read from the root "xml" object, and any missing key throws JSONException and
     * returns without sending.
     */
    private void wxPay()
    {
        //注册应用
        if(ajaxResult==null)
        {
            return;
        }
        api = WXAPIFactory.createWXAPI(getContext(), "WECHAT_APP_ID");
        PayReq req = new PayReq();
        if(ajaxResult.getCode()==0)
        {
            // The payment fields arrive as an XML string in data, so they are converted to JSON
            // before being read by name.
            XmlToJson xmlToJson = new XmlToJson.Builder(ajaxResult.getData().toString()).build();
            JSONObject jsonObject = xmlToJson.toJson();//将xml转换为json
            try {
                JSONObject jsondate = jsonObject.getJSONObject("xml");
                try {
                    //拉取支付需要给应用的数据
                    req.appId = jsondate.getString("appid");
                    req.partnerId = jsondate.getString("partnerid");
                    req.prepayId = jsondate.getString("prepayid");
                    req.nonceStr = jsondate.getString("noncestr");
                    req.timeStamp = jsondate.getString("timestamp");
                    req.packageValue = jsondate.getString("package");
                    req.sign = jsondate.getString("sign");
                    // Packs the price and coin count with a pipe; for example, 30 yuan and 300
                    // coins give "30|300".
                    req.extData = rechargeRmb+"|"+xinbiPrice;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // Sent only when every field was read; the SDK then takes over the payment screen.
            api.sendReq(req);
        }
    }
    /**
     * Runs on the caller's thread, which is a worker thread from the buy button, and blocks until
     * the server replies.
     */
    private void buyGift(int userId,int number,long giftId)
    {
        HttpURLConnection connection = null;
        try {
            URL url = new URL("http://203.0.113.10:8083/api/gift/buyGift");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");  // 必须在connect()之前，否则将会抛未连接异常
            connection.setConnectTimeout(6000);  // 默认为0，即系统默认阻塞期
            connection.setDoInput(true);
            connection.setDoOutput(true);  //使用输出流向服务器传递数据设置为true
            connection.setUseCaches(false); //不使用缓存存储
            connection.setRequestProperty("ser-Agent","Fiddler");
            connection.setRequestProperty("Connection","close");
            connection.setRequestProperty("Charset","UTF-8");
            connection.setRequestProperty("Content-Type","application/json");
            connection.connect();
            //创建输掉流
            DataOutputStream dos=new DataOutputStream(connection.getOutputStream());
            JSONObject jsonObject = new JSONObject();
            try {
                // The body carries the user id, quantity and gift id; for example,
                // {"uid":5,"number":4,"gid":12}.
                jsonObject.put("uid",userId);
                jsonObject.put("number",number);
                jsonObject.put("gid",giftId);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            String json = jsonObject.toString();
            dos.writeBytes(json);
            //写完后清除缓存，关闭流
            dos.flush();
            dos.close();
            if(connection.getResponseCode() == 200)
            {
                InputStream inputStream = connection.getInputStream();
                String result = NetUtils.readString(inputStream);
                try {
                    Gson gson=new Gson();
                    // The reply must be a bare JSON boolean. A null result fails when unboxed and
                    // goes to the catch below, which logs it and leaves the popup open.
                    boolean flag =gson.fromJson(result,Boolean.class);
                    // Both success and failure close the purchase popup and differ only in the
                    // toast; the cached coin balance is not refreshed either way.
                    if(flag)
                    {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bugGiftPopWindow.dismiss();
                                Toast.makeText(getContext(),"购买礼物成功",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bugGiftPopWindow.dismiss();
                                Toast.makeText(getContext(),"购买失败，请重试！",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }catch (Exception e)
                {
                    Log.d("giftList ===",e.getMessage());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts viewType, page and type and adds the parsed gifts to giftList on the main thread. It
     * runs on the caller's thread, and the caller sends its completion message after it returns.
     */
    private void fetachGiftList(int type,String view,int page)
    {
        HttpURLConnection connection = null;
        try {
            URL url = new URL("http://203.0.113.10:8083/api/gift/list");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");  // 必须在connect()之前，否则将会抛未连接异常
            connection.setConnectTimeout(6000);  // 默认为0，即系统默认阻塞期
            connection.setDoInput(true);
            connection.setDoOutput(true);  //使用输出流向服务器传递数据设置为true
            connection.setUseCaches(false); //不使用缓存存储
            connection.setRequestProperty("ser-Agent","Fiddler");
            connection.setRequestProperty("Connection","close");
            connection.setRequestProperty("Charset","UTF-8");
            connection.setRequestProperty("Content-Type","application/json");
            connection.connect();
            int id= DemoDBManager.getInstance().getUserLocal().getId();
            //创建输掉流
            DataOutputStream dos=new DataOutputStream(connection.getOutputStream());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("viewType",view);
                jsonObject.put("page",page);
                jsonObject.put("type",type);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            String json = jsonObject.toString();
            dos.writeBytes(json);
            //写完后清除缓存，关闭流
            dos.flush();
            dos.close();
            if(connection.getResponseCode() == 200)
            {
                InputStream inputStream = connection.getInputStream();
                String result = NetUtils.readString(inputStream);
                // The whole reply is read as a string before parsing; the list type token keeps
                // the generic element type.
                inputStream.close();
                try {
                    Gson gson=new Gson();
                    Type listType = new TypeToken<List<Gift>>() {}.getType();
                    final List<Gift> list =gson.fromJson(result,listType);
                    // An empty JSON array still counts as a success and leaves the page counter
                    // alone; only a null parse result is treated as a failed page.
                    if(list!=null) {
                        // The append is posted rather than done here, so giftList only changes on
                        // the main thread and always before the caller's completion message.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                giftList.addAll(list);
                            }
                        });
                    }else if(page>1) {
                        // Undoes onLoadMore's increment; page 1 is never rolled back, so the
                        // counter never goes below 1.
                        pageindex=page-1;
                    }
                }catch (Exception e)
                {
                    // A parse failure rolls the page back the same way a null list does.
                    Log.e("giftList ===","gift list parse error",e);
                    if(page>1) {
                        pageindex=page-1;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Network failures roll back too, but a non-200 status does not, so the counter stays
            // on the failed page.
            if(page>1) {
                pageindex=page-1;
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result to the base class; this fragment adds no handling of its own.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Runs every follow-up step that touches views, on the looper of the thread that created the
     * fragment.
     */
    class ImageHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Code 0 does nothing.
                case 0:
                    break;
                // The first page has loaded, so the adapter is built over giftList and the coin
                // balance fetch starts.
                case 1:
                    initView();
                    break;
                case 2:
                    // Load-more finished; the new items are already in giftList, so only a notify
                    // and the end of the footer are needed.
                    giftShopAdapter.notifyDataSetChanged();
                    gift_xrecyclerView.loadMoreComplete();
                    break;
                case 3:
                    // A refresh can finish before the first load's message 1 has run, so the
                    // adapter is built here if it does not exist yet.
                    if(giftShopAdapter==null) {
                        initView();
                    }
                    giftShopAdapter.notifyDataSetChanged();
                    gift_xrecyclerView.refreshComplete();
                    break;
                case 4:
                    // A null list means the recharge request failed; a toast is shown and no popup
                    // opens.
                    if(msg.obj==null) {
                        Toast.makeText(getContext(),"获取充值选项失败",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Replaces the option list used by onSetRoomBgClick to look up the id and
                    // price of each position.
                    rechargeList=(List<Recharge>) msg.obj;
                    //弹出礼物充值
                    View rechargePopView = LayoutInflater.from(getContext()).inflate(R.layout.gift_recharge_view_pop, null);
                    confirm_price=rechargePopView.findViewById(R.id.confirm_price);
                    confirm_price.setText("请选择充值金额");
                    // The confirm button moves on to the order summary only once an option has
                    // been chosen.
                    confirm_price.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!StringUtils.isEmpty(orderid)){
                                buyXinbiWindow.dismiss();
                                popSubmitOrder();
                            }
                        }
                    });
                    //设置背景图片区域
                    RecyclerView bgListView= rechargePopView.findViewById(R.id.bg_list_area_recyclerView);
                    // The adapter calls onSetRoomBgClick on this fragment when an option is
                    // tapped.
                    giftRechareAdapter = new GiftRechareAdapter(getContext(),rechargeList);
                    giftRechareAdapter.setRoomBgInterface(GiftContentFragment.this);
                    // The options are shown in a three-column grid.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),3);
                    bgListView.setLayoutManager( gridLayoutManager);
                    bgListView.setAdapter(giftRechareAdapter);
                    bgListView.setItemAnimator( new DefaultItemAnimator());
                    // A full-width bottom sheet with the same dim and restore steps as the other
                    // popups.
                    buyXinbiWindow = new PopupWindow(rechargePopView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,true);
                    View rootViews = LayoutInflater.from(getContext()).inflate(R.layout.im_my_wallet, null);
                    WindowManager wm = (WindowManager) getContext(). getSystemService(Context. WINDOW_SERVICE );
                    int width = wm.getDefaultDisplay().getWidth();
                    Double wide=new Double(width);
                    buyXinbiWindow.setWidth(wide.intValue());
                    buyXinbiWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                    backgroundAlpha(getActivity(),0.5f);
                    buyXinbiWindow.showAtLocation(rootViews, Gravity.BOTTOM,0,0);
                    buyXinbiWindow.setOnDismissListener(new PopupWindow.OnDismissListener () {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(getActivity(),1f);
                        }
                    });
                    break;
                case 5:
                    //调用微信支付
                    wxPay();
                    break;
            }
        }
    }
    /**
     * Loads the user's coin balance into userCoinVip. No message follows, so the value only
     * appears when a popup reads the field later; on failure the old value stays.
     */
    private void getUserVipAndCoinServer()
    {
        //查询用户的积分，金币
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://203.0.113.10:8083/api/integral/getIntCount");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");  // 必须在connect()之前，否则将会抛未连接异常
                    connection.setConnectTimeout(6000);  // 默认为0，即系统默认阻塞期
                    connection.setDoInput(true);
                    connection.setDoOutput(true);  //使用输出流向服务器传递数据设置为true
                    connection.setUseCaches(false); //不使用缓存存储
                    connection.setRequestProperty("ser-Agent","Fiddler");
                    connection.setRequestProperty("Connection","close");
                    connection.setRequestProperty("Charset","UTF-8");
                    connection.setRequestProperty("Content-Type","application/json");
                    connection.connect();
                    int id= DemoDBManager.getInstance().getUserLocal().getId();
                    //创建输掉流
                    DataOutputStream dos=new DataOutputStream(connection.getOutputStream());
                    // The body is {"uid":"<id>"} with the id as a JSON string, built by
                    // getUserCoinParam.
                    dos.writeBytes(getUserCoinParam(String.valueOf(id)));
                    //写完后清除缓存，关闭流
                    dos.flush();
                    dos.close();
                    int resultCode = connection.getResponseCode();
                    if (HttpURLConnection.HTTP_OK == resultCode) {
                        InputStream is = connection.getInputStream();
                        String result = NetUtils.readString(is);
                        is.close();
                        try {
                            Gson gson=new Gson();
                            userCoinVip =gson.fromJson(result,UserCoinVip.class);
                        }catch (Exception e)
                        {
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
     * Builds the one-field JSON body for the balance request; for uid "5" it returns {"uid":"5"}.
     */
    public static String getUserCoinParam(String uid)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid",uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        return json;
    }
    public void back(View view){
        // Finishes the activity saved in onAttach rather than only removing this fragment.
        mActivity.finish();
    }
}
