/*
 * Shows three room-type tabs over a ViewPager, where each page is a RoomTypeListFragment that
 * receives its type name as the "roomTypeName" argument. An integer "type" argument picks the
 * opening tab: 0 gives index 1, 1 gives index 2, and anything else gives index 0. This mapping is
 * applied when the view is built and again each time the fragment is unhidden. Tabs use custom
 * views whose text style, not the underline, marks the selected tab. A create-room button opens
 * CreateRoomActivity.
 */
package com.yf.nn.frame;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yf.nn.R;
import com.yf.nn.live.CreateRoomActivity;
import com.yf.nn.live.RoomTypeListFragment;
import com.yf.nn.live.adapter.Adapter_Page;
import com.yf.nn.util.Constants;

public class LiveFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewpager;
    private Adapter_Page adapter;


    /**
     * Tab labels in page order. Each name is also handed to its page and looked up by position
     * when a tab is restyled.
     */
    private String[] roomTypeName = {"热门", "交友", "KTV"};
    /**
     * The tab index drawn as selected when the tab views are first built. onCreate sets it with
     * the same mapping that onCreateView uses to pick the page, so the enlarged tab matches the
     * current page.
     */
    private int showIndex = 0;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The default of 100 is neither 0 nor 1, so with no arguments the pager opens on index 0.
     */
    private int mParam1 = 100;
    private String mParam2;


    public LiveFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key, so arguments without "type" select index
            // 1 rather than 0.
            mParam1 = getArguments().getInt("type");
            if (mParam1 == 0) {
                showIndex = 1;
            } else if (mParam1 == 1) {
                showIndex = 2;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The argument is read again on every show, so a caller that changes "type" in the
            // arguments before showing the fragment steers it to another tab. This path expects
            // the fragment to have arguments.
            mParam1 = getArguments().getInt("type");
            // viewpager is null before onCreateView runs, and in that case the same mapping is
            // applied there instead. The page is moved only when it differs from the current one.
            if (viewpager != null) {
                int index = viewpager.getCurrentItem();
                if (mParam1 == 0) {
                    if (index != 1) {
                        viewpager.setCurrentItem(1);
                    }
                } else if (mParam1 == 1) {
                    if (index != 2) {
                        viewpager.setCurrentItem(2);
                    }
                } else {
                    if (index != 0) {
                        viewpager.setCurrentItem(0);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_live, container, false);
        viewpager = (ViewPager) view.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // All pages are added before setAdapter and setupWithViewPager, because setupWithViewPager
        // builds its tabs from the adapter's pages.
        adapter = new Adapter_Page(getChildFragmentManager());
        for (String name : roomTypeName) {
            RoomTypeListFragment fragment = new RoomTypeListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("roomTypeName", name);
            fragment.setArguments(bundle);
            adapter.addFragment(fragment, name);
        }
        viewpager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewpager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        // An indicator height of 0 hides the underline, so the custom views' text style alone
        // shows which tab is selected.
        tabLayout.setSelectedTabIndicatorHeight(0);
        if (mParam1 == 0) {
            viewpager.setCurrentItem(1);
        } else if (mParam1 == 1) {
            viewpager.setCurrentItem(2);
        } else {
            viewpager.setCurrentItem(0);
        }
        // getTabAt(i) must return a tab for each of the three names, so this needs the adapter to
        // hold at least three pages.
        for (int i = 0; i < roomTypeName.length; i++) {
            tabLayout.getTabAt(i).setCustomView(getTabView(i));
        }
        // The cast relies on the TabLayout's first child being the LinearLayout that holds the
        // tabs. Dividers then appear between the tabs.
        LinearLayout linearLayout = ((LinearLayout) tabLayout.getChildAt(0));
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        // The listener is added after the initial page is set, so it only restyles on later
        // changes. For example, moving from index 1 to 2 turns tab 1 to small grey text and tab 2
        // to 18 sp black text.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView textView = (TextView) customView.findViewById(R.id.tabtext);
                textView.setText(roomTypeName[tab.getPosition()]);
                textView.setTextColor(Color.parseColor("#ff000000"));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(18);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView textView = (TextView) customView.findViewById(R.id.tabtext);
                textView.setText(roomTypeName[tab.getPosition()]);
                textView.setTextColor(Color.parseColor("#ff999999"));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(14);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        TextView createRoom = (TextView) view.findViewById(R.id.create_room);
        createRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CreateRoomActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only after onCreateView has created the adapter. Adds one page per room type and
        // then refreshes the pager, only while the adapter lacks those pages.
        if (isVisibleToUser) {
            if (adapter != null && adapter.getCount() < roomTypeName.length) {
                for (String name : roomTypeName) {
                    RoomTypeListFragment fragment = new RoomTypeListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("roomTypeName", name);
                    fragment.setArguments(bundle);
                    adapter.addFragment(fragment, name);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Inflates one tab view with no parent, because the TabLayout attaches it. The position
     * indexes roomTypeName, so it must be below 3.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.live_room_nav_tab, null);
        TextView textView = (TextView) view.findViewById(R.id.tabtext);
        if (position == showIndex) {
            textView.setText(roomTypeName[position]);
            textView.setTextColor(Color.parseColor("#ff000000"));
            textView.setTextSize(18);
        } else {
            textView.setText(roomTypeName[position]);
            textView.setTextColor(Color.parseColor("#ff999999"));
            textView.setTextSize(14);
        }
        return view;
    }

    /**
     * From API 23 on, it returns false and starts a request with code 101 when either camera or
     * audio recording is not granted. The answer arrives later through the fragment's
     * permission-result callback. On older versions it returns true without any check.
     */
    public boolean checkOrRequestPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(Constants.PERMISSIONS_STORAGE, 101);
                return false;
            }
        }
        return true;
    }

}
