package com.yf.nn;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.yf.nn.dynamic.DriftBottleFragment;
import com.yf.nn.frame.DynamicFragment;
import com.yf.nn.frame.FristFragment;
import com.yf.nn.frame.LiveFragment;
import com.yf.nn.frame.MessageFragment;
import com.yf.nn.frame.MyFragment;
import com.yf.nn.showUserInfo.shortvideopage.ShortVideoPageActivity;
import com.yf.nn.showUserInfo.shortvideopage.ShortVideoPageFragment;
import com.yf.nn.showUserInfo.videocutappendtest.EditVideoActivity;
import com.yf.nn.util.UploadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：首页、动态、直播、消息、我的 五个标签
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_dynamic, R.id.tab_live, R.id.tab_message, R.id.tab_my};
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private final TextView[] tabs = new TextView[TAB_IDS.length];
    private final List<MyUpdateVideoListener> videoListeners = new ArrayList<>();
    private int currentIndex = -1;
    private static final int PICK_VIDEO = 17;

    /**
     * 列表里的视频全屏播放返回后刷新
     */
    public interface MyUpdateVideoListener {
        void updateVideoListener(int requestCode, int resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragments[0] = new FristFragment();
        fragments[1] = new DynamicFragment();
        fragments[2] = new LiveFragment();
        Bundle liveArgs = new Bundle();
        liveArgs.putInt("type", 100);
        fragments[2].setArguments(liveArgs);
        fragments[3] = new MessageFragment();
        fragments[4] = new MyFragment();
        for (int i = 0; i < TAB_IDS.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                fragments[i] = restored;
            }
            tabs[i] = (TextView) findViewById(TAB_IDS[i]);
            tabs[i].setOnClickListener(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        getSupportFragmentManager().popBackStackImmediate();
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            ft.hide(fragments[currentIndex]);
        } else {
            for (int i = 0; i < fragments.length; i++) {
                if (i != index && fragments[i].isAdded()) {
                    ft.hide(fragments[i]);
                }
            }
        }
        if (fragments[index].isAdded()) {
            ft.show(fragments[index]);
        } else {
            ft.add(R.id.main_container, fragments[index], "tab" + index);
        }
        ft.commitNowAllowingStateLoss();
        currentIndex = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(Color.parseColor(i == index ? "#FF5FB0" : "#666666"));
        }
    }

    /**
     * 切换到直播标签：type 0 交友，1 KTV，其他为热门
     */
    public void onClickLive(int type) {
        fragments[2].getArguments().putInt("type", type);
        if (currentIndex == 2) {
            fragments[2].onHiddenChanged(false);
        } else {
            showTab(2);
        }
    }

    /**
     * 动态页顶部：短视频（分类）、推荐视频、选一段视频去编辑
     */
    public void onClickVideo(View v) {
        showOver(new ShortVideoPageFragment());
    }

    public void onClickDriftBottle(View v) {
        showOver(new DriftBottleFragment());
    }

    private void showOver(Fragment f) {
        getSupportFragmentManager().beginTransaction().hide(fragments[currentIndex])
                .add(R.id.main_container, f).addToBackStack(null).commit();
    }

    public void onClickRecommend(View v) {
        startActivity(new Intent(this, ShortVideoPageActivity.class));
    }

    public void onClickMakeVideo(View v) {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), PICK_VIDEO);
    }

    public void response(MyUpdateVideoListener listener) {
        if (!videoListeners.contains(listener)) {
            videoListeners.add(listener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            startActivity(new Intent(this, EditVideoActivity.class).putExtra("isLocalVideo", "1")
                    .putExtra("filePath", UploadUtil.uri2File(data.getData(), this).getPath()));
        }
        for (MyUpdateVideoListener listener : videoListeners) {
            listener.updateVideoListener(requestCode, resultCode);
        }
    }
}
