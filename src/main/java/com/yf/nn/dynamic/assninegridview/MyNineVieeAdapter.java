/*
 * Binds a list of DemoBean rows to RecyclerView items that each hold an AssNineGridView. For each
 * bind, getImageInfos converts the row's ImageInfoSig list into the grid library's ImageInfo list
 * and also writes the row's tower id into the shared towerId field. onBindViewHolder then reads
 * that field while building a fresh AssNineGridViewClickAdapter, so getImageInfos must run first.
 * The click-count callback is passed through unchanged and is null when the two-argument
 * constructor is used.
 */
package com.yf.nn.dynamic.assninegridview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.assionhonty.lib.assninegridview.AssNineGridView;
import com.assionhonty.lib.assninegridview.AssNineGridViewAdapter;
import com.assionhonty.lib.assninegridview.AssNineGridViewClickAdapter;
import com.assionhonty.lib.assninegridview.ImageInfo;
import com.yf.nn.R;
import com.yf.nn.dynamic.entity.ImageInfoSig;

import java.util.ArrayList;
import java.util.List;

public class MyNineVieeAdapter extends RecyclerView.Adapter<MyNineVieeAdapter.MyViewHolder> {

    private Context context;
    private List<DemoBean> mDatas;
    /**
     * Written by getImageInfos for the row being bound; a null row leaves the previous row's id in
     * place.
     */
    private String towerId = "";
    private AssNineGridViewClickAdapter.ViewClickCountInterface viewClickCountInterface;
    private LayoutInflater inflater;
    private ArrayList<Integer> imageUrls;

    public MyNineVieeAdapter(Context context, List<DemoBean> mDatas, AssNineGridViewClickAdapter.ViewClickCountInterface viewClickCountInterface) {
        this.context = context;
        this.mDatas = mDatas;
        this.viewClickCountInterface = viewClickCountInterface;
    }

    public MyNineVieeAdapter(Context context, List<DemoBean> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.demo_item, parent, false);
        return new MyViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        List<ImageInfo> imginfo = getImageInfos(position);
        // A new click adapter is made on every bind, so a recycled view always shows the current
        // row's images and tower id.
        holder.angv.setAdapter(new AssNineGridViewClickAdapter(context, imginfo,towerId,viewClickCountInterface));
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        AssNineGridView angv;

        MyViewHolder(View itemView) {
            super(itemView);
            angv = (AssNineGridView) itemView.findViewById(R.id.angv);
        }
    }

    /**
     * Returns an empty list when the row or its image list is null; otherwise one ImageInfo per
     * source image, so a row with three images yields three entries in the same order.
     */
    private List<ImageInfo> getImageInfos(int position) {
        if(mDatas.get(position) != null){
            towerId = mDatas.get(position).getTowerId();
        }
        List<ImageInfo> imgInfoist = new ArrayList<>();
        if (mDatas.get(position) == null || mDatas.get(position).getImages() == null) {
            return imgInfoist;
        }
        for (ImageInfoSig imgs : mDatas.get(position).getImages() ) {
            ImageInfo imageInfo = new ImageInfo();
            // The full-size URL, thumbnail URL and the stored width and height are copied as they
            // are, with no scaling.
            imageInfo.setBigImageUrl(imgs.getImageUrl());
            imageInfo.setThumbnailUrl(imgs.getThumbnailUrl());
            imageInfo.setImageViewWidth(imgs.getWidth());
            imageInfo.setImageViewHeight(imgs.getHeight());
            imgInfoist.add(imageInfo);
        }
        return imgInfoist;
    }


    /**
     * 自定义的AssNineGridViewAdapter
     */
    private class MyAssAdapter extends AssNineGridViewAdapter {
        private Context mContext;

        /**
         * Keeps the context so the click handler can show a toast with it.
         */
        MyAssAdapter(Context context, List<ImageInfo> imageInfoList) {
            super(context, imageInfoList);
            this.mContext = context;
        }

        @Override
        public void onImageItemClick(Context context, AssNineGridView nineGridView, int index, List<ImageInfo> imageInfoList) {
            // The library's default click handling runs first, then a toast names the tapped
            // index.
            super.onImageItemClick(context, nineGridView, index, imageInfoList);
            Toast.makeText(mContext, "条目" + index + ":自定义点击效果", Toast.LENGTH_SHORT).show();
        }
    }
}
