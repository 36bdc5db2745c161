/*
 * Full-screen pager over the image list passed as the serializable "imageInfo" extra, opening at
 * "currentIndex". Each page is a plain ImageView created on demand, loaded with Glide from the
 * big-image URL, and removed when the pager discards it. Tapping any page finishes the activity
 * with a fade.
 */
package com.yf.nn.message.messagedetail;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.assionhonty.lib.assninegridview.ImageInfo;
import com.bumptech.glide.Glide;
import com.yf.nn.BaseActivity;
import com.yf.nn.R;

import java.util.List;

/**
 * 聊天图片的大图预览，点击图片关闭
 */
public class ImgPreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_img_preview);
        // The cast is unchecked; a missing extra leaves the list null, and getCount then reports
        // no pages.
        final List<ImageInfo> imageInfo = (List<ImageInfo>) getIntent().getSerializableExtra("imageInfo");
        ViewPager viewPager = (ViewPager) findViewById(R.id.img_viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A null list counts as zero pages, so instantiateItem is never asked for one.
                return imageInfo == null ? 0 : imageInfo.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page key is the ImageView itself, so the key returned by instantiateItem is
                // matched by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImgPreviewActivity.this);
                // The image loads only when the pager asks for this position, so only pages the
                // pager keeps alive hold images.
                Glide.with(ImgPreviewActivity.this).load(imageInfo.get(position).getBigImageUrl()).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        // Called right after finish() so the fade replaces the default closing
                        // animation.
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pairs with addView in instantiateItem; object is the ImageView returned there.
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the pager has pages to move to; a missing extra opens the first
        // image.
        viewPager.setCurrentItem(getIntent().getIntExtra("currentIndex", 0));
    }
}
