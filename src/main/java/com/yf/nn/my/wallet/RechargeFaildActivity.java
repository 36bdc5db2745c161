/*
 * Shows the recharge-failure layout and offers a retry: the recharge button opens a new
 * MyWalletActivity and finishes this one, while back(View) only closes it.
 */
package com.yf.nn.my.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.my.entity.AjaxResult;
import com.yf.nn.my.entity.Recharge;
import com.yf.nn.my.entity.UserCoinVip;

import java.util.ArrayList;
import java.util.List;

public class RechargeFaildActivity extends BaseActivity {

    private RelativeLayout wthdrawal;
    private TextView count_integral;
    private TextView recharge;
    private String count = "0";
    private RelativeLayout notice_icon;

    private PopupWindow buyXinbiWindow;
    private GiftRechareAdapter giftRechareAdapter;
    private List<Recharge> rechargeList = new ArrayList<>();
    private String orderid ="";
    private TextView confirm_price;
    private AjaxResult ajaxResult ;
    private IWXAPI api;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_my_recharge_faild);
        count_integral = (TextView) findViewById(R.id.count_integral);
        recharge = (TextView) findViewById(R.id.recharge);
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new wallet loads the balance again in its own onCreate; finish() then
                // removes this screen, so pressing back from the wallet does not return here.
                startActivity(new Intent(RechargeFaildActivity.this,MyWalletActivity.class));
                finish();
            }
        });
    }

    private UserCoinVip userCoinVip;


    /**
     * Public with a single View parameter, the shape a layout onClick attribute needs; unlike the
     * recharge button it opens no wallet.
     */
    public void back(View view) {
        this.finish();
    }
}
