/*
 * Shows the user's coin balance and runs the coin recharge flow that ends in a WeChat Pay request.
 * Each network call runs on its own worker thread, stores its result in a field or a message, and
 * posts to ImageHandler, which does the UI work on the main thread. The recharge button calls
 * recharge(), which fetches the options, and the handler then shows them in a bottom popup. A tap
 * reaches onSetRoomBgClick and records the choice. The confirm popup from popSubmitOrder calls
 * fetchOrder, and a success reply makes the handler call wxPay, which builds the PayReq from the
 * server's XML and closes the screen.
 */
package com.yf.nn.my.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mobile.auth.gatewayauth.utils.ReflectionUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.my.entity.AjaxResult;
import com.yf.nn.my.entity.Recharge;
import com.yf.nn.my.entity.UserCoinVip;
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

public class MyWalletActivity extends BaseActivity implements GiftRechareAdapter.SettingRoomBgInterface {
    private RelativeLayout wthdrawal;
    private TextView count_integral;
    private TextView recharge;
    private RelativeLayout view_bill;
    /**
     * Balance text shown in count_integral; it stays "0" when the balance request fails or yields
     * no object.
     */
    private String count = "0";
    private RelativeLayout notice_icon;
    /**
     * Created with the activity on the main thread, so its handleMessage runs there and may touch
     * views directly.
     */
    private ImageHandler imageHandler = new ImageHandler();

    private PopupWindow buyXinbiWindow;
    private PopupWindow subXinbiWindow;
    private GiftRechareAdapter giftRechareAdapter;
    private List<Recharge> rechargeList = new ArrayList<>();
    /**
     * Holds the id of the selected recharge option, not a server order id; it is empty until an
     * option is tapped, and both confirm buttons do nothing while it is empty.
     */
    private String orderid ="";
    private TextView confirm_price;
    /**
     * Written by fetchOrder's worker thread and read later by wxPay once message 2 arrives.
     */
    private AjaxResult ajaxResult ;
    private IWXAPI api;
    /**
     * Price and coin count of the selected option, kept as text; both are shown in the confirm
     * popup and joined into the payment's extData.
     */
    private String rechargeRmb = "";
    private String xinbiPrice = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_my_wallet);
        count_integral = (TextView) findViewById(R.id.count_integral);
        recharge = (TextView) findViewById(R.id.recharge);
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recharge();
            }
        });

        view_bill = (RelativeLayout) findViewById(R.id.view_bill);
        view_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyWalletActivity.this,MyBuyRecordsActivity.class));
            }
        });

        wthdrawal = (RelativeLayout) findViewById(R.id.wthdrawal);
        wthdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Withdrawal only shows a fixed notice; no request is sent.
                Toast.makeText(MyWalletActivity.this,"2021-12-1后开放提现",Toast.LENGTH_SHORT).show();
            }
        });
        notice_icon = (RelativeLayout) findViewById(R.id.notice_icon);
        // The balance load starts at once; the view shows "0" until message 0 arrives.
        createData();
    }

    private void initView() {
        count_integral.setText(count);
    }

    /**
     * Filled by createData's worker thread and read in handler case 0; it stays null when the
     * request or parsing fails, so count keeps its old value.
     */
    private UserCoinVip userCoinVip;

    //充值心币提交订单支付
    private void popSubmitOrder(){
        // Texts come from rechargeRmb and xinbiPrice, so onSetRoomBgClick must have run first or
        // both would be empty.
        final View view = LayoutInflater.from(this).inflate(R.layout.gift_recharge_confirm_pop, null);
        TextView back = (TextView) view.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subXinbiWindow.dismiss();
            }
        });

        TextView order_detail = (TextView) view.findViewById(R.id.order_detail);
        order_detail.setText("充值心币"+xinbiPrice+"枚");

        TextView order_price = (TextView) view.findViewById(R.id.order_price);
        order_price.setText("￥"+rechargeRmb);

        TextView submit_price = (TextView) view.findViewById(R.id.submit_price);
        submit_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the logged-in user's id with the selected option id; the reply in
                // fetchOrder decides whether payment starts.
                if(!StringUtils.isEmpty(orderid)){
                    fetchOrder(String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()), orderid);
                    subXinbiWindow.dismiss();
                }
            }
        });


        subXinbiWindow  = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,true);
        // 获取布局文件
        View parentView = LayoutInflater.from(this).inflate(R.layout.im_my_wallet, null);

        WindowManager manager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        double width = display.getWidth();
        // The popup spans the full display width while its height wraps the content.
        subXinbiWindow.setWidth(new Double(width).intValue());
        subXinbiWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Dims the activity while the popup shows; the dismiss listener restores full opacity
        // however the popup closes.
        backgroundAlpha(this,0.5f);
        subXinbiWindow.showAtLocation(parentView, Gravity.BOTTOM, 0,0);
        subXinbiWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                backgroundAlpha(MyWalletActivity.this,1f);
            }
        });
    }

    /**
     * Sets the whole activity window's alpha, for example 0.5 for half-transparent behind a popup
     * and 1 to restore it; FLAG_DIM_BEHIND is added on every call and never cleared here.
     */
    public void backgroundAlpha(Activity activity, float bgAlpha)
    {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }


    /**
     * Main-thread side of the worker requests: what 0 refreshes the balance text, what 1 builds
     * the options popup from msg.obj, and what 2 starts WeChat payment.
     */
    class ImageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ReflectionUtils.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(userCoinVip!=null){
                                count = userCoinVip.getCount();
                            }
                            initView();
                        }
                    });
                    break;
                case 1:
                    // A null list means the options request failed or could not be parsed; an
                    // empty list still opens the popup, just with no options.
                    if (msg.obj == null) {
                        Toast.makeText(MyWalletActivity.this, "获取充值选项失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    rechargeList = (List<Recharge>) msg.obj;
                    final View view = LayoutInflater.from(MyWalletActivity.this).inflate(R.layout.gift_recharge_view_pop, null);
                    confirm_price = (TextView) view.findViewById(R.id.confirm_price);
                    // Starts as a prompt; onSetRoomBgClick replaces it with the chosen price.
                    confirm_price.setText("请选择充值金额");
                    confirm_price.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Moves on only once an option is picked; dismissing first lets this
                            // window's listener restore opacity before popSubmitOrder dims the
                            // screen again.
                            if(!StringUtils.isEmpty(orderid)){
                                buyXinbiWindow.dismiss();
                                popSubmitOrder();
                            }
                        }
                    });
                    RecyclerView roomBgRecyclerView = (RecyclerView) view.findViewById(R.id.bg_list_area_recyclerView);
                    giftRechareAdapter = new GiftRechareAdapter(MyWalletActivity.this, rechargeList);
                    // Taps on an option come back to onSetRoomBgClick through this callback.
                    giftRechareAdapter.setRoomBgInterface(MyWalletActivity.this);
                    // Options are laid out three per row.
                    roomBgRecyclerView.setLayoutManager(new GridLayoutManager(MyWalletActivity.this, 3));
                    roomBgRecyclerView.setAdapter(giftRechareAdapter);
                    roomBgRecyclerView.setItemAnimator(new DefaultItemAnimator());

                    buyXinbiWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,true);
                    // 获取布局文件
                    View parentView = LayoutInflater.from(MyWalletActivity.this).inflate(R.layout.im_my_wallet, null);

                    WindowManager manager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
                    Display display = manager.getDefaultDisplay();
                    double width = display.getWidth();
                    buyXinbiWindow.setWidth(new Double(width).intValue());
                    buyXinbiWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    backgroundAlpha(MyWalletActivity.this,0.5f);
                    buyXinbiWindow.showAtLocation(parentView, Gravity.BOTTOM, 0,0);
                    buyXinbiWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(MyWalletActivity.this,1f);

                        }
                    });
                    break;
                case 2:
                    wxPay();
                    break;
            }
        }
    }


    /**
     * Posts the user id to the balance endpoint on a worker thread and parses the reply into
     * userCoinVip; message 0 is sent whether or not this succeeds, so the view refreshes in every
     * case.
     */
    private void createData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                try {
                    String url1 = "http://203.0.113.10:8083/api/integral/getIntCount";
                    url = new URL(url1);
                    HttpURLConnection conection = (HttpURLConnection) url.openConnection();
                    conection.setRequestMethod("POST");// 提交模式
                    conection.setConnectTimeout(6000);//连接超时 单位毫秒
                    conection.setDoInput(true);
                    conection.setDoOutput(true);
                    conection.setUseCaches(false);
                    // 设置请求头参数
                    conection.setRequestProperty("ser-Agent", "Fiddler");
                    conection.setRequestProperty("Connection", "close");
                    conection.setRequestProperty("Charset", "UTF-8");
                    conection.setRequestProperty("Content-Type", "application/json");
                    // 连接
                    conection.connect();
                    //获取输出流
                    DataOutputStream os = new DataOutputStream(conection.getOutputStream());
                    // The guid argument is null, so the body always takes the uid form, for
                    // example {"uid":"42"} for user id 42.
                    String content = getMomentTowerParam(null,String.valueOf(DemoDBManager.getInstance().getUserLocal().getId()));
                    os.writeBytes(content);
                    os.flush();
                    os.close();
                    // Any status other than 200 leaves userCoinVip as it was.
                    if (200 == conection.getResponseCode()) {
                        InputStream inputStream = conection.getInputStream();
                        String s = NetUtils.readString(inputStream);
                        inputStream.close();
                        List<UserCoinVip> list = new ArrayList<>();
                        try {
                            Gson gson = new Gson();
                            userCoinVip = gson.fromJson(s, UserCoinVip.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                imageHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * 方法名：getMomentTowerParam
     * 功能描述  请求体内容
     */
    public String getMomentTowerParam(String guid,String sourceId) {
        JSONObject momentTowerParam = new JSONObject();
        try {
            // A non-blank guid wins and is sent trimmed under name, so " ab " gives {"name":"ab"};
            // a null or blank guid falls back to {"uid": sourceId}.
            if (guid != null && !"".equals(guid.trim())) {
                momentTowerParam.put("name", guid.trim());
            }else{
                momentTowerParam.put("uid", sourceId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return momentTowerParam.toString();
    }

    @Override
    public void onSetRoomBgClick(int position) {
        // Only holders that are in the adapter's map get repainted: the one whose key equals the
        // tapped position gets the selected background and every other one gets the normal
        // background.
        Map map = giftRechareAdapter.getViewHolderMap();
        Iterator iter = map.keySet().iterator();
        while (iter.hasNext()) {
            int iIndex = (int) iter.next();
            GiftRechareAdapter.Holder holder = (GiftRechareAdapter.Holder) map.get(iIndex);
            if (position==iIndex) {
                holder.bg_index.setBackground(getResources().getDrawable(R.drawable.buy_gold__bg));
            } else {
                holder.bg_index.setBackground(getResources().getDrawable(R.drawable.gift_bg_normal));
            }
        }
        // Example: an option with id 7, price 6 and 60 coins gives orderid "7", a confirm text
        // showing 6 yuan, rechargeRmb "6" and xinbiPrice "60".
        orderid = rechargeList.get(position).getId()+"";
        confirm_price.setText("确认支付（"+rechargeList.get(position).getRprice()+"元）");
        rechargeRmb = rechargeList.get(position).getRprice()+"";
        xinbiPrice = rechargeList.get(position).getRnumber()+"";
    }

    private void wxPay() {
        if (ajaxResult != null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            PayReq request = new PayReq();
            if (ajaxResult.getCode() == 0) {
                // The server returns the prepay parameters as XML text in data; it is converted to
                // JSON so that each field can be read under the root "xml" key.
                XmlToJson xmlToJson = new XmlToJson.Builder(ajaxResult.getData().toString()).build();
                JSONObject json = xmlToJson.toJson();
                JSONObject xml = null;
                try {
                    xml = json.getJSONObject("xml");
                    try {
                        request.appId = xml.getString("appid");
                        request.partnerId = xml.getString("partnerid");
                        request.prepayId= xml.getString("prepayid");
                        request.nonceStr= xml.getString("noncestr");
                        request.timeStamp= xml.getString("timestamp");
                        request.packageValue = xml.getString("package");
                        request.sign= xml.getString("sign");
                        // Joins price and coin count with a pipe, for example "6|60", so that they
                        // travel with the payment request.
                        request.extData= rechargeRmb+"|"+xinbiPrice; // optional
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A missing field stops here without sending a request, and the screen
                        // stays open.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // Once the request is handed to WeChat, the wallet screen closes.
                api.sendReq(request);
                finish();
            }
        }
    }

    /**
     * Fetches every recharge option with an empty POST body on a worker thread. The list stays
     * null on a network error, a non-200 status or a parse failure. Message 1 carries it to the
     * handler in every case.
     */
    private void recharge(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                List<Recharge> list = null;
                try {
                    String url1 = "http://203.0.113.10:8083/api/recharge/all";
                    url = new URL(url1);
                    HttpURLConnection conection = (HttpURLConnection) url.openConnection();
                    conection.setRequestMethod("POST");// 提交模式
                    conection.setConnectTimeout(6000);//连接超时 单位毫秒
                    conection.setDoInput(true);
                    conection.setDoOutput(true);
                    conection.setUseCaches(false);
                    // 设置请求头参数
                    conection.setRequestProperty("ser-Agent", "Fiddler");
                    conection.setRequestProperty("Connection", "close");
                    conection.setRequestProperty("Charset", "UTF-8");
                    conection.setRequestProperty("Content-Type", "application/json");
                    // 连接
                    conection.connect();
                    if (200 == conection.getResponseCode()) {
                        InputStream inputStream = conection.getInputStream();
                        String s = NetUtils.readString(inputStream);
                        inputStream.close();
                        try {
                            // Date fields in the options are parsed with this pattern.
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            Type type = new TypeToken<List<Recharge>>(){}.getType();
                            list = gson.fromJson(s, type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                imageHandler.obtainMessage(1, list).sendToTarget();
            }
        }).start();
    }

    /**
     * Asks the server to prepare a WeChat payment for the given user and recharge option, then
     * hands a successful reply to the handler.
     */
    private void fetchOrder(final String uid, final String rechargeId){
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                HttpURLConnection conection = null;
                try {
                    String url1 = "http://203.0.113.10:8083/api/pay/wxPay";
                    url = new URL(url1);
                    conection = (HttpURLConnection) url.openConnection();
                    conection.setRequestMethod("POST");// 提交模式
                    conection.setConnectTimeout(6000);//连接超时 单位毫秒
                    conection.setDoInput(true);
                    conection.setDoOutput(true);
                    conection.setUseCaches(false);
                    // 设置请求头参数
                    conection.setRequestProperty("ser-Agent", "Fiddler");
                    conection.setRequestProperty("Connection", "close");
                    conection.setRequestProperty("Charset", "UTF-8");
                    conection.setRequestProperty("Content-Type", "application/json");
                    // 连接
                    conection.connect();

                    // Body example: {"uid":"42","rechargeId":"7"}.
                    JSONObject momentTowerParam = new JSONObject();
                    try {
                        momentTowerParam.put("uid", uid);
                        momentTowerParam.put("rechargeId", rechargeId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final String param = momentTowerParam.toString();
                    DataOutputStream os = new DataOutputStream(conection.getOutputStream());
                    os.writeBytes(param);
                    os.flush();
                    os.close();
                    if (200 == conection.getResponseCode()) {
                        InputStream inputStream = conection.getInputStream();
                        String s = NetUtils.readString(inputStream);
                        inputStream.close();
                        List<AjaxResult> list = new ArrayList<>();
                        try {
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            ajaxResult = gson.fromJson(s, AjaxResult.class);

                            // Code 0 hands off to wxPay on the main thread, and any other code
                            // shows the server's message; a null result or a non-200 status shows
                            // nothing.
                            if(ajaxResult!=null && ajaxResult.getCode()==0){
                                imageHandler.sendEmptyMessage(2);
                            }else if(ajaxResult!=null){
                                ReflectionUtils.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MyWalletActivity.this,ajaxResult.getMessage(),Toast.LENGTH_SHORT).show();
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
                    // Disconnect runs on every path, including after an IOException.
                    if (conection != null) {
                        conection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Public with a single View parameter, the shape a layout onClick attribute needs; it only
     * closes the screen.
     */
    public void back(View view) {
        this.finish();
    }
}
