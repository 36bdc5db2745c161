/*
 * Shows the coin balance and five shortcuts to other screens. Each onResume fetches the balance on
 * a worker thread through MyTaskIsFinishUtil.post, parses it with Gson into UserCoinVip and hands
 * the text back to the UI thread. Each shortcut click is mapped by view id to an activity, which
 * is then started.
 */
package com.yf.nn.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.my.bag.MyBagActivity;
import com.yf.nn.my.entity.UserCoinVip;
import com.yf.nn.my.gift.GiftShopActivity;
import com.yf.nn.my.wallet.MyWalletActivity;

/** 商城: 心币余额, 进入礼物商城、背包、充值、兑换、心币说明 */
public class MyShopActivity extends BaseActivity implements View.OnClickListener {
    private TextView countIntegral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_my_shop);
        countIntegral = (TextView) findViewById(R.id.count_integral);
        // All five shortcut views share this activity as their listener, so onClick has to tell
        // them apart by id.
        for (int id : new int[]{R.id.shop_gift, R.id.shop_bag, R.id.shop_recharge, R.id.shop_exchange, R.id.shop_guide}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the balance is fetched again each time the screen comes back to
        // the foreground; the blocking network call has to stay off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserCoinVip coin = null;
                try {
                    coin = new Gson().fromJson(MyTaskIsFinishUtil.post("http://203.0.113.10:8083/api/integral/getIntCount",
                            "{\"uid\":\"" + MyTaskIsFinishUtil.myId() + "\"}"), UserCoinVip.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed request, a null body and a parse error all leave coin null, so the
                // label then shows 0.
                final String count = coin == null ? "0" : coin.getCount();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countIntegral.setText(count);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any id other than the first four, which here means shop_guide, falls through to
        // CoinGuideActivity.
        Class<?> target = id == R.id.shop_gift ? GiftShopActivity.class : id == R.id.shop_bag ? MyBagActivity.class
                : id == R.id.shop_recharge ? MyWalletActivity.class : id == R.id.shop_exchange ? ExchangeByCodeActivity.class : CoinGuideActivity.class;
        startActivity(new Intent(this, target));
    }

    public void back(View view) {
        finish();
    }
}
