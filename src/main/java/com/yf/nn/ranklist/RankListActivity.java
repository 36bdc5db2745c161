/*
 * Hosts three ranking boards in a ViewPager: page 0 for hot, page 1 for coin and page 2 for like.
 * Each is a HotRanklistFragment given a different rankTypeName. Tapping a tab label selects its
 * page, and onPageSelected restyles the labels so the current one is larger and uses the highlight
 * color. textViews must list the labels in the same order as the fragments, because it is indexed
 * by page position. A separate label opens RanklistGuideActivity.
 */
package com.yf.nn.ranklist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yf.nn.BaseActivity;
import com.yf.nn.R;
import com.yf.nn.message.adapter.MessageFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 排行榜
 */
public class RankListActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

    private ViewPager rankviewpager;


    private TextView rank_guide;

    private TextView likerankid, hotrankid, coinrankid;



    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;

    private ArrayList<Fragment> fragments;


    /**
     * Indexed by ViewPager position in onPageSelected, so its order (hot, coin, like) must match
     * the fragment order in init.
     */
    private TextView[] textViews;

    private ImageView[] imageViews;

    private int widthArgs [];

    float cursorX = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ranklist_mian);

         rankviewpager = (ViewPager)findViewById(R.id.rankviewpager);

        rank_guide = (TextView)findViewById(R.id.rank_guide);

        rank_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RankListActivity.this, RanklistGuideActivity.class));
            }
        });

        likerankid = (TextView)findViewById(R.id.likerankid);

        hotrankid = (TextView)findViewById(R.id.hotrankid);

        coinrankid = (TextView)findViewById(R.id.coinrankid);

        textViews = new TextView[3];

        // Index 0 is the hot label, matching fragment 0 with "rankHot".
        textViews[0] = hotrankid;
        textViews[1] = coinrankid;
        textViews[2] = likerankid;


        likerankid.setOnClickListener(this);

        hotrankid.setOnClickListener(this);

        coinrankid.setOnClickListener(this);

        resetButtonColor();

        // The first page starts highlighted at 16sp here, while later selections in onPageSelected
        // use 18sp.
        hotrankid.setTextSize(16);

        hotrankid.setTextColor(Color.parseColor("#ffffffff"));






        init();


    }



    /**
     * Puts all three labels back into the unselected color and 14sp size, so that exactly one can
     * then be highlighted.
     */
    public void resetButtonColor() {
        likerankid.setTextColor(Color.parseColor("#b3ffffff"));
        hotrankid.setTextColor(Color.parseColor("#b3ffffff"));
        coinrankid.setTextColor(Color.parseColor("#b3ffffff"));

        likerankid.setTextSize(14);
        hotrankid.setTextSize(14);
        coinrankid.setTextSize(14);


    }


    /**
     * 初始化数据
     */
    private void init() {
        fragments = new ArrayList<>();
        // The loop index decides the board: 0 gets "rankHot", 1 "rankCoin" and 2 "rankLike". Each
        // fragment reads this value in onCreateView.
        for (int i = 0; i < 3; i++) {
            HotRanklistFragment hotRanklistFragment = new HotRanklistFragment();
            Bundle bundle = new Bundle();
            if (i == 0) {
                bundle.putString("rankTypeName", "rankHot");
            } else if (i == 1) {
                bundle.putString("rankTypeName", "rankCoin");
            } else if (i == 2) {
                bundle.putString("rankTypeName", "rankLike");
            }
            hotRanklistFragment.setArguments(bundle);
            fragments.add(hotRanklistFragment);
        }

        MessageFragmentPagerAdapter adapter = new MessageFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        rankviewpager.setAdapter(adapter);
        // 设置当前fragment显示第tab几页
        rankviewpager.setCurrentItem(0);
        // 设置ViewPager的切换事件
        rankviewpager.addOnPageChangeListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.hotrankid:
            // dy_text and follow_text select the same pages as the hot and coin labels.
            case R.id.dy_text:
                rankviewpager.setCurrentItem(0);
                break;
            case R.id.coinrankid:
            case R.id.follow_text:
                rankviewpager.setCurrentItem(1);

                break;
            case R.id.likerankid:
                rankviewpager.setCurrentItem(2);
                break;

        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }



    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int id) {

        resetButtonColor();
        // The label is reset first and then enlarged, so the previously selected label loses its
        // highlight.
        textViews[id].setTextSize(18);
        textViews[id].setTextColor(Color.parseColor("#ffffffff"));

    }

    public void cursorAnim(int curItem){

        cursorX = 0;

        imageViews[curItem].setVisibility(View.VISIBLE);

    }

    /**
     * Finishes this activity, which returns to the previous screen.
     */
    public void back(View v) {
        finish();
    }



}
