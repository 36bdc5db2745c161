/*
 * Shows a two-page ViewPager, with the message list at index 0 and contacts at index 1, under two
 * text tabs with indicator images. Tapping a tab moves the pager, and onPageSelected restyles the
 * tabs. onPageSelected also switches the surrounding views: the messages page shows the title
 * background and hides the add-friend button, and the contacts page does the reverse. Each time
 * the fragment resumes it asks both pages to refresh their data. onCreateView must run first,
 * because it binds the views and builds the pages through init().
 */
package com.yf.nn.frame;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yf.nn.MainActivity;
import com.yf.nn.R;
import com.yf.nn.message.AddContactActivity;
import com.yf.nn.message.ContactListFragment;
import com.yf.nn.message.adapter.MessageFragmentPagerAdapter;
import com.yf.nn.message.voice.view.MessageListFragment;
import com.yf.nn.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class MessageFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager myviewpager;

    private ImageView cursor, cursor2, add_freinds;

    private TextView message_text, contacts_text;
    float cursorX = 0;
    private TextView[] textViews;
    private ImageView[] imageViews;
    private int[] widthArgs;
    private ArrayList<Fragment> fragments;

    /**
     * Kept as fields so onResume can call their refresh methods. They stay null until init() runs
     * from onCreateView, which is why onResume checks them.
     */
    private ContactListFragment contactListFragment;
    private MessageListFragment messageListFragment;
    private LinearLayout bottomlinear;
    private RelativeLayout titlebg;

        private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
SharedPreferencesUtil shared;
    private String mParam1;
    private String mParam2;


    public MessageFragment() {
    }

    public static MessageFragment newInstance(String param1, String param2) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_main, container, false);
        shared=new SharedPreferencesUtil(getContext(),"micinfo");
       bottomlinear = (LinearLayout) view.findViewById  (R.id.bottomlinear);
       titlebg = (RelativeLayout) view.findViewById  (R.id.titlebg);
        myviewpager = (ViewPager) view.findViewById (R.id.myviewpager);
        add_freinds = (ImageView) view.findViewById(R.id.add_freinds);
// The click starts AddContactActivity through a cast of the context to MainActivity, so this
// fragment must be hosted in MainActivity or the click throws ClassCastException.
add_freinds.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) { Intent intent = new Intent(getActivity(), AddContactActivity.class);
        ((MainActivity)getContext()).startActivity(intent);
    }
});
        message_text = (TextView)view.findViewById  (R.id.message_text);
        contacts_text = (TextView)view.findViewById  (R.id.contacts_text);

        textViews = new TextView[]{message_text, contacts_text};


        cursor = (ImageView) view. findViewById(R.id.cursor_btn);
        cursor2 = (ImageView) view. findViewById(R.id.cursor_btn2);

        message_text.setOnClickListener(this);
        contacts_text.setOnClickListener(this);

        // The reset comes first because it hides both cursors. Page 0 is then styled by hand,
        // since the page listener is attached only after init() selects page 0.
        resetButtonColor();
        message_text.setTextSize(18);
        message_text.setTextColor(Color.parseColor("#333333"));


       LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursor.getLayoutParams();

        cursor.setVisibility(View.VISIBLE);


        init();

        return view;
    }

    /**
     * Unlike the text and cursor reset, the tab backgrounds are left alone here. onPageSelected
     * clears them itself.
     */
    public void resetButtonColor() {
        message_text.setTextColor(Color.parseColor("#666666"));
        contacts_text.setTextColor(Color.parseColor("#666666"));
        message_text.setTextSize(14);
        contacts_text.setTextSize(14);

        cursor.setVisibility(View.GONE);
        cursor2.setVisibility(View.GONE);

    }

    /**
     * The list order fixes the page indices (0 messages, 1 contacts) that onClick and the tab
     * arrays use.
     */
    private void init() {
        fragments = new ArrayList<>();

         messageListFragment = new MessageListFragment();
        fragments.add(messageListFragment);

         contactListFragment= new ContactListFragment();
        fragments.add(contactListFragment);

        MessageFragmentPagerAdapter adapter = new MessageFragmentPagerAdapter(getChildFragmentManager(), fragments);
        myviewpager.setAdapter(adapter);
        myviewpager.setCurrentItem(0);
        myviewpager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_text:
                myviewpager.setCurrentItem(0);
                break;
            case R.id.contacts_text:
                myviewpager.setCurrentItem(1);
                break;


        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        if (null == widthArgs)
            widthArgs = new int[]{message_text.getWidth(), contacts_text.getWidth()};
        // Built on the first selection, in the same index order as the pages, so cursorAnim can
        // index it.
        if (null == imageViews) imageViews = new ImageView[]{cursor, cursor2};
        resetButtonColor();
        textViews[arg0].setTextSize(18);
        textViews[arg0].setTextColor(Color.parseColor("#333333"));

        // Both tab backgrounds are cleared on every selection, whichever page was chosen.
        textViews[1].setBackground(null);
        textViews[0].setBackground(null);


        // Until the first selection these views keep the state set by the layout, because
        // onCreateView styles only the tabs. For example, arg0 = 1 gives a white bottom bar, hides
        // the title background and shows the add-friend button.
        if (arg0==0){
            cursor.setBackground(getResources().getDrawable(R.drawable.room_list_1radius_white));
            bottomlinear.setBackground(null);
            titlebg.setVisibility(View.VISIBLE);
            add_freinds.setVisibility(View.GONE);
             }

        else{
            cursor.setBackground(getResources().getDrawable(R.drawable.room_list_1radius));
            bottomlinear.setBackgroundColor(Color.parseColor("#ffffff"));
            titlebg.setVisibility(View.GONE);
            add_freinds.setVisibility(View.VISIBLE);

        }



        cursorAnim(arg0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Shows the indicator for page wid after resetButtonColor has hidden both, and resets cursorX
     * to 0.
     */
    public void cursorAnim(int wid) {
        cursorX = 0;
        imageViews[wid].setVisibility(View.VISIBLE);

    }


    @Override
    public void onPause() {
        super.onPause();
        System.out.println("aaaa");
    }

    /**
     * Refreshes both pages each time the fragment resumes, so data that changed while it was
     * paused is reloaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (messageListFragment!=null)
        messageListFragment.flushData();
        if (contactListFragment!=null)
        contactListFragment.flushContactData();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

}
