/*
 * Shows a paged, three-column grid of gifts fetched from a server, lets the user buy a chosen
 * quantity of a gift with their coin balance, and runs a coin top-up flow that ends in a WeChat
 * payment request. Every network call runs on a new background thread, and results come back to
 * the main thread through the ImageHandler: message 1 builds the grid after the first page, 2 and
 * 3 finish load-more and refresh, 4 opens the recharge options, and 5 starts payment. The gift
 * list, page index, coin balance, chosen recharge option and last order reply are fields shared by
 * those threads and the popups. A top-up runs recharge, then an option pick in onSetRoomBgClick,
 * then popSubmitOrder, then fetchOrder, and finally wxPay.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that receives two adapter callbacks: onGiftClick from the gift grid, which opens the
 * purchase popup, and onSetRoomBgClick from the recharge option grid, which records the chosen
 * top-up.
 */
public class GiftContentRecmandFragment extends Fragment implements GiftShopAdapter.GiftShopClickInterface, GiftRechareAdapter.SettingRoomBgInterface {

    private XRecyclerView gift_xrecyclerView;
    private List<StringsEntity> datas = new ArrayList<>();
    private GiftShopAdapter giftShopAdapter;
    /**
     * Backing list handed to GiftShopAdapter; it is cleared on refresh and appended only on the
     * main thread through handler.post, so the adapter always sees changes made on the UI thread.
     */
    private List<Gift> giftList = new ArrayList<>();
    private PopupWindow bugGiftPopWindow;
    private PopupWindow buyXinbiWindow;
    private PopupWindow subXinbiWindow;
    private SVGAImageView animimage;
    private SvgaUtils svgaUtils;
    private String svgaName;
    private GiftRechareAdapter giftRechareAdapter;
    /**
     * Created with the no-argument constructor during field initialisation, so it runs messages on
     * the looper of the thread that constructs the fragment.
     */
    private ImageHandler handler = new ImageHandler();
    /**
     * One-based page number sent as "page". Load-more raises it before fetching, and
     * fetachGiftList lowers it again when a page above 1 fails or comes back null.
     */
    private int pageindex = 1;
    // 购买礼物的个数
    private int buyNum = 1;
    // 拿到数据库里的数据
    private int uid;
    // 充值
    private List<Recharge> rechargeList = new ArrayList<>();
    // 订单的ID
    private String orderid = "";
    /**
     * Confirm button of the recharge option popup; assigned when message 4 builds that popup, and
     * relabelled with the price by onSetRoomBgClick.
     */
    private TextView confirm_price;
    // 微信支付接口
    private IWXAPI api;
    // 充值的人民币
    private String rechargeRmb = "";
    // 充值的信币
    private String xinbiPrice = "";
    /**
     * Host activity saved in onAttach so back() can finish it.
     */
    Activity mActivity;

    /**
     * Keeps the activity reference before any view is built; back() depends on it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gift_recomand_shop_content_fragment, container, false);
        // 获取数据库里的数据
        uid = DemoDBManager.getInstance().getUserLocal().getId();
        gift_xrecyclerView = view.findViewById(R.id.gift_xrecyclerView);
        gift_xrecyclerView.setPullRefreshEnabled(true);
        gift_xrecyclerView.setLoadingMoreEnabled(true);
        gift_xrecyclerView.setRefreshProgressStyle(22);
        gift_xrecyclerView.setLoadingMoreProgressStyle(22);
        // Refresh and load-more both fetch off the main thread and then post a message code that
        // tells the handler which XRecyclerView indicator to stop: 3 for refresh, 2 for load-more.
        gift_xrecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared and the adapter notified together on the UI thread,
                        // so the adapter never reports items that are no longer there; the page
                        // then restarts at 1.
                        giftList.clear();
                        giftShopAdapter.notifyDataSetChanged();
                        pageindex = 1;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // fetachGiftList queues its addAll through handler.post before
                                // this message is sent, so the new items are in the list before
                                // case 3 calls notifyDataSetChanged.
                                fetachGiftList(1, "0", pageindex);
                                handler.sendEmptyMessage(3);
                            }
                        }).start();
                    }
                });
            }

            @Override
            public void onLoadMore() {
                // Raised on the main thread before the worker reads it; if the fetch fails,
                // fetachGiftList sets it back, e.g. 3 returns to 2 so the next load-more asks for
                // page 3 again.
                pageindex++;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more sends viewType "1", while the first load and refresh send "0";
                        // type is 1 in all three requests.
                        fetachGiftList(1, "1", pageindex);
                        handler.sendEmptyMessage(2);
                    }
                }).start();
            }
        });
        // Three equal columns scrolling vertically, with gap handling turned off so items are not
        // moved between spans after layout.
        StaggeredGridLayoutManager recyclerViewlayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerViewlayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerViewlayoutManager.offsetChildrenHorizontal(5);
        recyclerViewlayoutManager.offsetChildrenVertical(5);
        gift_xrecyclerView.setLayoutManager(recyclerViewlayoutManager);
        // The first page is fetched before any adapter exists; message 1 then runs initView, which
        // creates the adapter over the list that has already been filled.
        giftList.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetachGiftList(1, "0", pageindex);
                handler.sendEmptyMessage(1);
            }
        }).start();
        return view;
    }


    /**
     * Runs once, from message 1: binds the adapter to the shared giftList and starts the balance
     * request that fills userCoinVip.
     */
    private void initView() {
        // 设置礼物界面适配器
        giftShopAdapter = new GiftShopAdapter(getContext(), giftList);
        giftShopAdapter.setGiftShopClickInterface(this);
        gift_xrecyclerView.setAdapter(giftShopAdapter);
        // 查询用户的贡献值和心币
        getUserVipAndCoinServer();
    }

    /**
     * Builds and shows a centred purchase popup for the tapped gift, with a quantity stepper, the
     * gift's animation, its unit cost and the user's current balance.
     */
    @Override
    public void onGiftClick(int clickIndex) {
        // The quantity resets to 1 every time a popup opens, so a count left from an earlier gift
        // is not carried over.
        buyNum = 1;
        Gift giftTemp = giftList.get(clickIndex);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.buy_gift_pop, null);

        animimage = contentView.findViewById(R.id.animimage);
        // 礼物的价格
        TextView price = contentView.findViewById(R.id.price);
        // 用户的心币
        TextView user_icon = contentView.findViewById(R.id.user_icon);
        // 送礼物数目的减向键
        TextView buy_loss = contentView.findViewById(R.id.buy_loss);
        // 送礼物的个数
        TextView buy_num = contentView.findViewById(R.id.buy_num);
        // 送礼物的加向键
        TextView buy_add = contentView.findViewById(R.id.buy_add);
        // 购买的按键
        TextView buy_gift = contentView.findViewById(R.id.buy_gift);

        TextView rectarget = contentView.findViewById(R.id.recharge_text);
        // Closes the purchase popup before loading recharge options, so only one dimmed popup is
        // shown at a time.
        rectarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bugGiftPopWindow.dismiss();
                recharge();
            }
        });

        // 播放gif动画
        svgaUtils = new SvgaUtils(getContext(), animimage);
        svgaUtils.initAnimator();
        svgaUtils.startAnimator(giftTemp.getGgif(), true, null);

        price.setText(giftTemp.getGcost() + "");
        // The balance arrives asynchronously from getUserVipAndCoinServer; until it has returned,
        // this label keeps its layout default.
        if (userCoinVip != null) {
            user_icon.setText(userCoinVip.getCount() + " 心币" + " |");
        }
        // 购买的礼物的数目
        buy_num.setText("" + buyNum);
        // Lower bound: the count never drops below 1.
        buy_loss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyNum > 1) {
                    buyNum--;
                    buy_num.setText("" + buyNum);
                }
            }
        });
        // Upper bound: the count stops at 100 and a toast explains the limit.
        buy_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyNum < 100) {
                    buyNum++;
                    buy_num.setText("" + buyNum);
                } else {
                    Toast.makeText(getContext(), "一次购买礼物不能超过100个", Toast.LENGTH_SHORT).show();
                }
            }
        });
        buy_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Total cost is the unit cost times the quantity as a double, e.g. cost 52 and
                // quantity 3 gives 156.0, compared against the balance as an integer; if the total
                // is larger, a toast is shown and no request is sent.
                Double sumPrice = new Double(String.valueOf(giftTemp.getGcost()))*buyNum;
                if (sumPrice > Integer.valueOf(userCoinVip.getCount())) {
                    Toast.makeText(getContext(), "您的心币不足，请先充值，谢谢！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // buyGift does blocking HTTP I/O, so it runs on its own thread; it sends the
                // quantity held in buyNum at the moment of the tap.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        buyGift(uid, buyNum, giftTemp.getId());
                    }
                }).start();
            }
        });

        // A focusable popup that takes touches until it is dismissed; its width is then set to the
        // screen width less 40dp converted by UiUtils.dp2px.
        bugGiftPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.activity_room_detail, null);
        int width = ((WindowManager) (getContext().getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getWidth() - UiUtils.dp2px(40, getContext());
        double newWidth = new Double(width);
        bugGiftPopWindow.setWidth(new Double(newWidth).intValue());
        bugGiftPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Dims the activity window while the popup shows; the dismiss listener below brings alpha
        // back to 1 however the popup is closed.
        backgroundAlpha(getActivity(), 0.5f);
        bugGiftPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        bugGiftPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(getActivity(), 1f);
            }
        });

    }

    /**
     * Sets the whole activity window's alpha and turns on FLAG_DIM_BEHIND; callers pass 0.5 when a
     * popup opens and 1 when it closes.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * Main-thread end of every background request, chosen by msg.what. Code 0 does nothing, and
     * codes not listed fall through the switch unhandled.
     */
    class ImageHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                //初始化礼物资源
                case 1:
                    // Fires after the first page has been fetched; the adapter is created here,
                    // not in onCreateView.
                    initView();
                    break;
                case 2:
                    giftShopAdapter.notifyDataSetChanged();
                    // Stops the load-more footer after the list is redrawn with the appended page.
                    gift_xrecyclerView.loadMoreComplete();
                    break;
                case 3:
                    giftShopAdapter.notifyDataSetChanged();
                    // Stops the pull-to-refresh header after the list is redrawn with page 1.
                    gift_xrecyclerView.refreshComplete();
                    break;
                //生成心币充值列表
                case 4:
                    // recharge() sends null when the request fails or cannot be parsed, so no
                    // popup is built in that case and the user only sees a toast.
                    if (msg.obj == null) {
                        Toast.makeText(getContext(), "获取充值选项失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    rechargeList = (List<Recharge>) msg.obj;
                    View viewPop = LayoutInflater.from(getContext()).inflate(R.layout.gift_recharge_view_pop, null);
                    confirm_price = viewPop.findViewById(R.id.confirm_price);
                    confirm_price.setText("请选择充值金额");
                    // Does nothing until an option has been chosen, since orderid stays empty
                    // until onSetRoomBgClick; once chosen it swaps this popup for the order
                    // summary.
                    confirm_price.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!StringUtils.isEmpty(orderid)){
                                buyXinbiWindow.dismiss();
                                popSubmitOrder();
                            }
                        }
                    });

                    RecyclerView bg_list_area_recyclerView = viewPop.findViewById(R.id.bg_list_area_recyclerView);
                    giftRechareAdapter = new GiftRechareAdapter(getContext(), rechargeList);
                    // Taps on an option come back to onSetRoomBgClick, which highlights it and
                    // records its id, price and coin amount.
                    giftRechareAdapter.setRoomBgInterface(GiftContentRecmandFragment.this);
                    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
                    bg_list_area_recyclerView.setLayoutManager(layoutManager);
                    bg_list_area_recyclerView.setAdapter(giftRechareAdapter);
                    bg_list_area_recyclerView.setItemAnimator(new DefaultItemAnimator());

                    // Full-screen-width popup anchored to the bottom of the screen, with the same
                    // dim-and-restore handling as the purchase popup.
                    buyXinbiWindow = new PopupWindow(viewPop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    View roomRootView = LayoutInflater.from(getContext()).inflate(R.layout.im_my_wallet, null);
                    int width = ((WindowManager) (getContext().getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getWidth();
                    double newWidth = new Double(width);
                    buyXinbiWindow.setWidth(new Double(newWidth).intValue());
                    buyXinbiWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                    backgroundAlpha(getActivity(), 0.5f);
                    buyXinbiWindow.showAtLocation(roomRootView, Gravity.BOTTOM, 0, 0);
                    buyXinbiWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(getActivity(), 1f);
                        }
                    });
                    break;
                case 5:
                    // Sent only by fetchOrder after the server returns code 0, with ajaxResult
                    // already stored for wxPay to read.
                    wxPay();
                    break;
            }
        }
    }

    /**
     * Coin balance written by the background thread in getUserVipAndCoinServer; null until that
     * reply has been parsed.
     */
    private UserCoinVip userCoinVip;

    /**
     * Shows the order summary from the coin amount and price recorded by onSetRoomBgClick, and on
     * confirm places the payment order.
     */
    private void popSubmitOrder() {
        View viewPop = LayoutInflater.from(getContext()).inflate(R.layout.gift_recharge_confirm_pop, null);

        TextView back = viewPop.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing it runs the dismiss listener below, which restores the window alpha.
                subXinbiWindow.dismiss();
            }
        });
        TextView order_detail = viewPop.findViewById(R.id.order_detail);
        order_detail.setText("充值心币" + xinbiPrice + "枚");

        TextView order_price = viewPop.findViewById(R.id.order_price);
        order_price.setText("￥" + rechargeRmb);

        TextView confirm = viewPop.findViewById(R.id.submit_price);
        // Sends the logged-in user's id and the chosen option id; fetchOrder runs on its own
        // thread, so the popup closes without waiting for the server.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringUtils.isEmpty(orderid)) {
                    fetchOrder(String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()), orderid);
                    subXinbiWindow.dismiss();
                }
            }
        });


        subXinbiWindow = new PopupWindow(viewPop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View roomRootView = LayoutInflater.from(getContext()).inflate(R.layout.im_my_wallet, null);
        int width = ((WindowManager) (getContext().getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getWidth();
        double newWidth = new Double(width);
        subXinbiWindow.setWidth(new Double(newWidth).intValue());
        subXinbiWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        backgroundAlpha(getActivity(), 0.5f);
        subXinbiWindow.showAtLocation(roomRootView, Gravity.BOTTOM, 0, 0);
        subXinbiWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(getActivity(), 1f);
            }
        });

    }

    /**
     * Restyles every holder the adapter has recorded, gold for the tapped position and normal for
     * the rest, then keeps the chosen option's details for the later steps. Tapping position 2,
     * for example, highlights holder 2 and copies rechargeList[2]'s id, price and coin amount.
     */
    @Override
    public void onSetRoomBgClick(int bgIndex) {
        Map viewHolderMap = giftRechareAdapter.getViewHolderMap();
        // Only holders present in the adapter's map are restyled; positions that are not in it
        // keep whatever background they had.
        for (Iterator iterator = viewHolderMap.keySet().iterator(); iterator.hasNext(); ) {
            int index = (int) iterator.next();
            GiftRechareAdapter.Holder vh = (GiftRechareAdapter.Holder) viewHolderMap.get(index);
            if (bgIndex == index) {
                vh.bg_index.setBackground(getResources().getDrawable(R.drawable.buy_gold__bg));
            } else {
                vh.bg_index.setBackground(getResources().getDrawable(R.drawable.gift_bg_normal));
            }
        }
        // The recharge option id, not a server order id; fetchOrder sends it as rechargeId, and
        // both confirm buttons check that it is not empty.
        orderid = "" + rechargeList.get(bgIndex).getId();

        // Shows the price of the chosen option on the confirm button, e.g. price 6 reads
        // "确认支付（6元）".
        confirm_price.setText("确认支付（"+rechargeList.get(bgIndex).getRprice()+"元）");

        // Kept as strings for the summary popup and for the PayReq extData built in wxPay.
        rechargeRmb = "" + rechargeList.get(bgIndex).getRprice();
        xinbiPrice = ""+rechargeList.get(bgIndex).getRnumber();

    }

    // 查询所有心币选项
    private void recharge() {
        // POSTs to the recharge list endpoint with no body and parses the reply as a JSON array of
        // Recharge, with dates in "yyyy-MM-dd HH:mm:ss" format.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null on a non-200 status, an I/O error or a parse error; case 4 treats
                // null as failure.
                List<Recharge> list = null;
                try {
                    // 1.实例化URL(确定资源的路径)
                    URL url = new URL("http://203.0.113.10:8083/api/recharge/all");
                    // 2.获取一个http的连接(确定是以post请求)
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setConnectTimeout(6000); // 单位:毫秒
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setUseCaches(false);// 不使用缓存
                    // 设置请求头
                    httpURLConnection.setRequestProperty("ser-Agent", "Fiddler");
                    httpURLConnection.setRequestProperty("Connection", "close");

                    // 指定编码方式
                    httpURLConnection.setRequestProperty("Charset", "UTF-8");
                    // 设置请求数据的类型为JSON
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    // 建立连接请求，到目前为止还没有数据提交
                    httpURLConnection.connect();
                    // Any other status skips parsing and leaves list null.
                    if (200 == httpURLConnection.getResponseCode()) {
                        // 连接成功之后再获取数据内容
                        InputStream inputStream = httpURLConnection.getInputStream();
                        // 将流转换成字符
                        String responseResult = NetUtils.readString(inputStream);
                        inputStream.close();
                        List<Recharge> giftList = new ArrayList<>();

                        try {
                            //解析日期格式参数
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            Type listType = new TypeToken<List<Recharge>>() {
                            }.getType();
                            list = gson.fromJson(responseResult, listType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Sent after both catch blocks, so the handler gets message 4 whether the request
                // worked or not.
                handler.obtainMessage(4, list).sendToTarget();
            }
        }).start();
    }

    // 微信充值请求
    private void fetchOrder(final String uid, final String rechargeId) {
        // Places a payment order for the chosen recharge option and, when the server accepts it,
        // hands its reply to wxPay through message 5.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    // 1.实例化URL(确定资源的路径)
                    URL url = new URL("http://203.0.113.10:8083/api/pay/wxPay");
                    // 2.获取一个http的连接(确定是以post请求)
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setConnectTimeout(6000); // 单位:毫秒
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setUseCaches(false);// 不使用缓存
                    // 设置请求头
                    httpURLConnection.setRequestProperty("ser-Agent", "Fiddler");
                    httpURLConnection.setRequestProperty("Connection", "close");

                    // 指定编码方式
                    httpURLConnection.setRequestProperty("Charset", "UTF-8");
                    // 设置请求数据的类型为JSON
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    // 建立连接请求，到目前为止还没有数据提交
                    httpURLConnection.connect();

                    // Request body is {"uid": ..., "rechargeId": ...}, with both values sent as
                    // strings.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("uid", uid);
                        json.put("rechargeId", rechargeId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String params = json.toString();
                    DataOutputStream outputStream = new DataOutputStream(httpURLConnection.getOutputStream());
                    outputStream.writeBytes(params);
                    // 请求执行之后进行刷新
                    outputStream.flush();
                    // 关闭输出流
                    outputStream.close();

                    if (200 == httpURLConnection.getResponseCode()) {
                        // 连接成功之后再获取数据内容
                        InputStream inputStream = httpURLConnection.getInputStream();
                        // 将流转换成字符
                        String responseResult = NetUtils.readString(inputStream);
                        inputStream.close();
                        List<Recharge> giftList = new ArrayList<>();

                        try {
                            //解析日期格式参数
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            // Stored in a field, not passed in the message, because wxPay reads it
                            // later on the main thread.
                            ajaxResult = gson.fromJson(responseResult, AjaxResult.class);
                            // Code 0 starts payment. Any other parsed code shows the server's
                            // message as a toast, and a reply that fails to parse is only logged.
                            if (ajaxResult != null && ajaxResult.getCode() == 0) {
                                handler.sendEmptyMessage(5);
                                return;
                            }
                            if (ajaxResult != null) getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getContext(), ajaxResult.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Disconnect runs on every path, including the early return after message 5.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();

    }

    /**
     * Last reply from the pay-order endpoint; written by fetchOrder's worker thread and read by
     * wxPay.
     */
    private AjaxResult ajaxResult;

    /**
     * Turns the XML payment parameters in ajaxResult's data into a WeChat PayReq and sends it
     * through the WeChat SDK. It returns without sending if there is no reply, the code is not 0,
     * or any of the seven fields is missing.
     */
    private void wxPay() {
        if (ajaxResult == null) {
            return;
        }
        api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        if (ajaxResult.getCode() == 0) {
            // The data is handled as an XML document; XmlToJson nests its fields under an "xml"
            // object, which is read next.
            XmlToJson xmlToJson = new XmlToJson.Builder(ajaxResult.getData().toString()).build();
            JSONObject jsonObject = xmlToJson.toJson();
            try {
                JSONObject jsonObject2 = jsonObject.getJSONObject("xml");
                try {
                    req.appId = jsonObject2.getString("appid");
                    req.partnerId = jsonObject2.getString("partnerid");
                    req.prepayId = jsonObject2.getString("prepayid");
                    req.nonceStr = jsonObject2.getString("noncestr");
                    req.timeStamp = jsonObject2.getString("timestamp");
                    req.packageValue = jsonObject2.getString("package");
                    req.sign = jsonObject2.getString("sign");
                    // 充钱的钱数|心币的数量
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


    // 购买礼物的方法
    private void buyGift(int uid, int number, long gid) {
        // POSTs {"uid", "number", "gid"} to the buy endpoint and expects a bare JSON boolean back.
        // Both true and false close the purchase popup with a toast; on a non-200 status or an I/O
        // error nothing is shown and the popup stays open.
        try {
            // 1.实例化URL(确定资源的路径)
            URL url = new URL("http://203.0.113.10:8083/api/gift/buyGift");
            // 2.获取一个http的连接(确定是以post请求)
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(6000); // 单位:毫秒
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);// 不使用缓存

            // 设置请求头
            httpURLConnection.setRequestProperty("ser-Agent", "Fiddler");
            httpURLConnection.setRequestProperty("Connection", "close");
            // 指定编码方式
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            // 设置请求数据的类型为JSON
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            // 建立连接请求，到目前为止还没有数据提交
            httpURLConnection.connect();

            DataOutputStream outputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            JSONObject json = new JSONObject();
            try {
                json.put("uid", uid);
                json.put("number", number);
                json.put("gid", gid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String params = json.toString();
            outputStream.writeBytes(params);
            // 请求执行之后进行刷新
            outputStream.flush();
            // 关闭输出流
            outputStream.close();

            if (httpURLConnection.getResponseCode() == 200) {

                InputStream inputStream = httpURLConnection.getInputStream();
                String responseResult = NetUtils.readString(inputStream);
                try {

                    Gson gson = new Gson();
                    // A body that is not a boolean, or that parses to null, ends in the catch
                    // below and is only logged.
                    Boolean resultObj = gson.fromJson(responseResult, Boolean.class);
                    if (resultObj) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bugGiftPopWindow.dismiss();
                                Toast.makeText(getContext(), "购买礼物成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bugGiftPopWindow.dismiss();
                                Toast.makeText(getContext(), "购买失败，请重试！", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                } catch (Exception e) {
                    Log.d("giftList ===", e.getMessage());
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 查询礼物
    private void fetachGiftList(int type, String viewType, int pageindex) {
        // Fetches one page of gifts with {"viewType", "page", "type"} and appends it to the field
        // giftList on the main thread. Callers send their completion message after this returns.
        HttpURLConnection httpURLConnection = null;
        try {
            // 1.实例化URL(确定资源的路径)
            URL url = new URL("http://203.0.113.10:8083/api/gift/list");
            // 2.获取一个http的连接(确定是以post请求)
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(6000); // 单位:毫秒
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);// 不使用缓存

            // 设置请求头
            httpURLConnection.setRequestProperty("ser-Agent", "Fiddler");
            httpURLConnection.setRequestProperty("Connection", "close");
            // 指定编码方式
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            // 设置请求数据的类型为JSON
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            // 建立连接请求，到目前为止还没有数据提交
            httpURLConnection.connect();

            DemoDBManager.getInstance().getUserLocal().getId();
            DataOutputStream outputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            JSONObject json = new JSONObject();
            try {
                json.put("viewType", viewType);
                json.put("page", pageindex);
                json.put("type", type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String params = json.toString();
            outputStream.writeBytes(params);
            // 请求执行之后进行刷新
            outputStream.flush();
            // 关闭输出流
            outputStream.close();

            if (httpURLConnection.getResponseCode() == 200) {

                InputStream inputStream = httpURLConnection.getInputStream();
                String responseResult = NetUtils.readString(inputStream);
                inputStream.close();
                try {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Gift>>() {
                    }.getType();
                    // This local list shadows the field; the append below names the field through
                    // GiftContentRecmandFragment.this.
                    final List<Gift> giftList = gson.fromJson(responseResult, listType);
                    if (giftList != null) {
                        // Posted instead of added directly, so the shared list is only changed on
                        // the main thread, and ahead of the caller's completion message in the
                        // same queue.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                GiftContentRecmandFragment.this.giftList.addAll(giftList);
                            }
                        });
                    } else if (pageindex > 1) {
                        this.pageindex = pageindex - 1;
                    }
                } catch (Exception e) {
                    Log.d("giftList ===", e.getMessage());
                    // A parse failure rolls the page back in the same way.
                    if (pageindex > 1) {
                        this.pageindex = pageindex - 1;
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
            // A network failure rolls the page back too; on a non-200 status no rollback happens.
            if (pageindex > 1) {
                this.pageindex = pageindex - 1;
            }
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    // 查询用户的心币和贡献值
    private void getUserVipAndCoinServer() {
        // POSTs the current user's id to the balance endpoint and parses a UserCoinVip. The field
        // is set directly on this worker thread, with no handler message, so a purchase popup
        // shows the balance only if it opens after the reply has arrived.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 1.实例化URL(确定资源的路径)
                    URL url = new URL("http://203.0.113.10:8083/api/integral/getIntCount");
                    // 2.获取一个http的连接(确定是以post请求)
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setConnectTimeout(6000); // 单位:毫秒
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setUseCaches(false);// 不使用缓存

                    // 设置请求头
                    httpURLConnection.setRequestProperty("ser-Agent", "Fiddler");
                    httpURLConnection.setRequestProperty("Connection", "close");
                    // 指定编码方式
                    httpURLConnection.setRequestProperty("Charset", "UTF-8");
                    // 设置请求数据的类型为JSON
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    // 建立连接请求，到目前为止还没有数据提交
                    httpURLConnection.connect();

                    // 拿到用户的id
                    int uid = DemoDBManager.getInstance().getUserLocal().getId();

                    DataOutputStream outputStream = new DataOutputStream(httpURLConnection.getOutputStream());
                    // Body comes from getUserCoinParam, so the id is sent as a JSON string.
                    outputStream.writeBytes(getUserCoinParam(String.valueOf(uid)));
                    // 请求执行之后进行刷新
                    outputStream.flush();
                    // 关闭输出流
                    outputStream.close();

                    if (200 == httpURLConnection.getResponseCode()) {
                        // 连接成功之后再获取数据内容
                        InputStream inputStream = httpURLConnection.getInputStream();
                        // 将流转换成字符
                        String responseResult = NetUtils.readString(inputStream);
                        inputStream.close();

                        try {
                            Gson gson = new Gson();
                            // A parse failure leaves userCoinVip at its earlier value.
                            userCoinVip = gson.fromJson(responseResult, UserCoinVip.class);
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


    // 生成查询用户心币的请求参数
    public static String getUserCoinParam(String uid) {
        // Builds the balance request body with the id as a string value, e.g. "42" gives
        // {"uid":"42"}.
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Click handler that finishes the host activity saved in onAttach; the clicked view is not
     * used.
     */
    public void back(View view) {

        mActivity.finish();
    }
}
