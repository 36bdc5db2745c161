package com.yf.nn.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yf.nn.live.gift.GiftMyFragment;
import com.yf.nn.live.gift.GiftRecmandFragment;
import com.yf.nn.my.entity.Gift;
import com.yf.nn.my.entity.Sack;

/** 房间里的送礼弹窗：“礼物”页（GiftRecmandFragment）和“背包”页（GiftMyFragment），送出后回调给房间 */
public class MyDialogFragment extends DialogFragment implements GiftRecmandFragment.GiftRecmandFragmentInterface,
        GiftMyFragment.GiftMyFragmentInterface {
    private MyDialogFragmentInterface myDialogFragmentInterface;
    private OnMySendClickInterface onMySendClickInterface;
    private TextView[] tabs;
    private int containerId;

    public MyDialogFragment() {
    }

    public MyDialogFragment(String roomId) {
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        setArguments(args);
    }

    public void setMyDialogFragmentInterface(MyDialogFragmentInterface myDialogFragmentInterface) {
        this.myDialogFragmentInterface = myDialogFragmentInterface;
    }

    public void setOnMySendClickInterface(OnMySendClickInterface onMySendClickInterface) {
        this.onMySendClickInterface = onMySendClickInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A dialog restored after recreation was not given the room's listeners; the room implements them.
        if (myDialogFragmentInterface == null && context instanceof MyDialogFragmentInterface) myDialogFragmentInterface = (MyDialogFragmentInterface) context;
        if (onMySendClickInterface == null && context instanceof OnMySendClickInterface) onMySendClickInterface = (OnMySendClickInterface) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(getContext());
        root.addView(bar);
        String[] names = {"礼物", "背包"};
        tabs = new TextView[names.length];
        for (int i = 0; i < names.length; i++) {
            final int index = i;
            tabs[i] = new TextView(getContext());
            tabs[i].setText(names[i]);
            tabs[i].setTextSize(16);
            tabs[i].setPadding(40, 24, 40, 24);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
            bar.addView(tabs[i]);
        }
        FrameLayout content = new FrameLayout(getContext());
        containerId = savedInstanceState != null ? savedInstanceState.getInt("containerId", View.generateViewId()) : View.generateViewId();
        content.setId(containerId);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Fragment restored = savedInstanceState != null ? getChildFragmentManager().findFragmentById(containerId) : null;
        if (restored instanceof GiftRecmandFragment) ((GiftRecmandFragment) restored).setGiftRecmandFragmentInterface(this);
        else if (restored instanceof GiftMyFragment) ((GiftMyFragment) restored).setGiftMyFragmentInterface(this);
        else showTab(0);
        return root;
    }

    private void showTab(int index) {
        for (int i = 0; i < tabs.length; i++) tabs[i].setTextColor(i == index ? Color.parseColor("#ff5b8c") : Color.GRAY);
        Fragment fragment;
        if (index == 0) {
            GiftRecmandFragment f = new GiftRecmandFragment();
            f.setGiftRecmandFragmentInterface(this);
            fragment = f;
        } else {
            GiftMyFragment f = new GiftMyFragment();
            f.setGiftMyFragmentInterface(this);
            fragment = f;
        }
        fragment.setArguments(getArguments() != null ? new Bundle(getArguments()) : new Bundle());
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("containerId", containerId);
    }

    @Override
    public void onBuyClick(Gift gift, int sendId, String recieveName, int number) {
        if (myDialogFragmentInterface != null) myDialogFragmentInterface.onSendClick(gift, sendId, recieveName, number);
    }

    @Override
    public void onSendGiftClick(Sack sack, int uid, String name, int number) {
        if (onMySendClickInterface != null) onMySendClickInterface.onMySendClick(sack, uid, name, number);
    }

    public interface MyDialogFragmentInterface {
        void onSendClick(Gift giftCurrent, int puid, String receiveUname, int giftnum);
    }

    public interface OnMySendClickInterface {
        void onMySendClick(Sack giftCurrent, int puid, String receiveUname, int giftnum);
    }
}
