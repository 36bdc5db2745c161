/*
 * Shows a two-page ViewPager, with nearby dynamics at index 0 and followed dynamics at index 1,
 * under two text tabs that each have an indicator image. Tapping a tab only moves the pager. The
 * pager's onPageSelected callback then resets both tabs to the plain style, enlarges and
 * highlights the chosen tab, and shows that tab's indicator. onCreateView must run first, because
 * it binds every view that the other methods use, styles page 0 by hand and then builds the pager
 * in init().
 */
package com.yf.nn.frame;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yf.nn.R;
import com.yf.nn.dynamic.FollowDyFragment;
import com.yf.nn.dynamic.NearbyDynamicspersonFragment;
import com.yf.nn.message.adapter.MessageFragmentPagerAdapter;

import java.util.ArrayList;

public class DynamicFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager myviewpager;

    private ImageView cursor, cursor2, cursor3, cursor4;

    private TextView dy_text, follow_text;
    float cursorX = 0;
    private TextView[] textViews;
    private ImageView[] imageViews;
    /**
     * Filled lazily on the first page selection with the two tabs' widths in pixels, in the same
     * index order as the pages.
     */
    private int[] widthArgs;
    private ArrayList<Fragment> fragments;

    /**
     * Bundle keys that newInstance writes and onCreate reads back, so the two strings survive when
     * the framework recreates the fragment.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    public DynamicFragment() {
    }

    public static DynamicFragment newInstance(String param1, String param2) {
        DynamicFragment fragment = new DynamicFragment();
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
        View view = inflater.inflate(R.layout.fragment_dynamic, container, false);

        myviewpager = (ViewPager) view.findViewById(R.id.dyviewpager);
        dy_text = (TextView) view.findViewById(R.id.dy_text);
        follow_text = (TextView) view.findViewById(R.id.follow_text);

        textViews = new TextView[]{dy_text, follow_text};


        cursor = (ImageView) view.findViewById(R.id.cursor_btn);
        cursor2 = (ImageView) view.findViewById(R.id.cursor_btn2);

        dy_text.setOnClickListener(this);
        follow_text.setOnClickListener(this);

        // The reset runs before the first tab is restyled and its cursor shown, because the reset
        // hides both cursors and would undo that styling if it ran afterwards. The result matches
        // page 0, which init() selects.
        resetButtonColor();
        dy_text.setTextSize(18);
        dy_text.setTextColor(Color.parseColor("#333333"));


        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursor.getLayoutParams();

        cursor.setVisibility(View.VISIBLE);


        init();

        return view;
    }

    /**
     * Puts both tabs back to a white background, the unselected color and 14 sp, and hides both
     * indicators. Callers then restyle only the selected tab. It needs the views bound in
     * onCreateView.
     */
    public void resetButtonColor() {
        dy_text.setBackgroundColor(Color.parseColor("#ffffff"));
        follow_text.setBackgroundColor(Color.parseColor("#ffffff"));
        dy_text.setTextColor(Color.parseColor("#666666"));
        follow_text.setTextColor(Color.parseColor("#666666"));
        dy_text.setTextSize(14);
        follow_text.setTextSize(14);
        cursor.setVisibility(View.GONE);
        cursor2.setVisibility(View.GONE);

    }

    /**
     * The list order sets the page indices (0 nearby, 1 follow), which onClick, textViews and
     * imageViews all rely on. The child fragment manager nests the pages in this fragment. The
     * listener is attached after setCurrentItem(0), so that call does not reach onPageSelected.
     */
    private void init() {
        fragments = new ArrayList<>();
        NearbyDynamicspersonFragment nearbyDynamicspersonFragment = new NearbyDynamicspersonFragment();
        fragments.add(nearbyDynamicspersonFragment);
        FollowDyFragment followDyFragment = new FollowDyFragment();
        fragments.add(followDyFragment);
        MessageFragmentPagerAdapter adapter = new MessageFragmentPagerAdapter(getChildFragmentManager(), fragments);
        myviewpager.setAdapter(adapter);
        myviewpager.setCurrentItem(0);
        myviewpager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Maps each tab id to its page index. The restyling happens later, in onPageSelected, when
        // the pager reports the change.
        switch (v.getId()) {
            case R.id.dy_text:
                myviewpager.setCurrentItem(0);
                break;
            case R.id.follow_text:
                myviewpager.setCurrentItem(1);
                break;



        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // The arrays are built on the first selection rather than at creation. Before layout,
        // getWidth would still return 0.
        if (null == widthArgs)
            widthArgs = new int[]{dy_text.getWidth(), follow_text.getWidth()};
        if (null == imageViews) imageViews = new ImageView[]{cursor, cursor2};
        resetButtonColor();
        // arg0 indexes the two-element arrays, so it has to be 0 or 1, matching the two pages.
        textViews[arg0].setTextSize(18);
        textViews[arg0].setTextColor(Color.parseColor("#333333"));



        cursorAnim(arg0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Shows the indicator for page wid, which resetButtonColor has just hidden, and resets cursorX
     * to 0.
     */
    public void cursorAnim(int wid) {
        cursorX = 0;
        imageViews[wid].setVisibility(View.VISIBLE);

    }


}
