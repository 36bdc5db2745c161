/*
 * Full-screen image viewer built entirely in code: a black FrameLayout holding a ViewPager and a
 * bottom-centred "n/total" indicator. Each page is a new ImageView showing either a drawable
 * resource (Integer entries) or a URL loaded with Glide, and tapping any page closes the activity.
 * The indicator is set once for the starting index and then updated by the page-change listener.
 */
package com.yf.nn.dynamic.photoview;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览：extra "image_urls"（图片地址或资源 id 的列表），"image_index"（起始位置）；点击图片关闭
 */
public class ImagePagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent().getSerializableExtra("image_urls");
        // Anything that is not a List, including a missing extra, becomes an empty list, so the
        // pager shows no pages.
        final List<?> urls = extra instanceof List ? (List<?>) extra : new ArrayList<Object>();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        // The pager gets a generated id because Android only saves and restores state for views
        // that have an id.
        pager.setId(View.generateViewId());
        final TextView indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        root.addView(pager);
        root.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(ImagePagerActivity.this);
                // Integers are treated as resource ids. Anything else is turned into a string and
                // passed to Glide as a URL.
                Object url = urls.get(position);
                if (url instanceof Integer) {
                    iv.setImageResource((Integer) url);
                } else {
                    Glide.with(ImagePagerActivity.this).load(String.valueOf(url)).into(iv);
                }
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The adapter must add the page itself and return it; isViewFromObject then
                // matches the returned object to the page view by identity.
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are not reused: each destroyed page is removed, and a new ImageView is
                // built if it comes back.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position is zero-based, so the first of three images shows "1/3".
                indicator.setText((position + 1) + "/" + urls.size());
            }
        });
        // Defaults to 0, the first image.
        int index = getIntent().getIntExtra("image_index", 0);
        pager.setCurrentItem(index);
        // An empty list leaves the indicator blank; otherwise index 2 of 5 shows "3/5".
        indicator.setText(urls.isEmpty() ? "" : (index + 1) + "/" + urls.size());
    }
}
