/*
 * Shows one nine-image grid per `DemoBean` in a `RecyclerView`. For each row, `onBindViewHolder`
 * first calls `getImageInfos`, which converts the item's `ImageInfoSig` list into the grid
 * library's `ImageInfo` list. It then hands that list to a new `AssNineGridViewClickAdapter`,
 * together with `towerId` and the click-count callback. `towerId` is shared state: `getImageInfos`
 * writes it as a side effect and the bind reads it right after, so these two steps must stay in
 * that order.
 */
package com.yf.nn.showUserInfo;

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
import com.yf.nn.dynamic.assninegridview.DemoBean;
import com.yf.nn.dynamic.entity.ImageInfoSig;

import java.util.ArrayList;
import java.util.List;

public class MyUserinfoNineVieeAdapter extends RecyclerView.Adapter<MyUserinfoNineVieeAdapter.MyViewHolder> {
    private ArrayList<Integer> imageUrls;
    private List<DemoBean> mDatas;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the `towerId` of the most recently converted item. It stays "" until an item with a
     * non-null image list has been bound.
     */
    private String towerId="";
    /**
     * This is null when the two-argument constructor is used, and it is passed to every grid
     * adapter unchanged.
     */
    private AssNineGridViewClickAdapter.ViewClickCountInterface viewClickCountInterface;

    public MyUserinfoNineVieeAdapter(Context context, List<DemoBean> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    public MyUserinfoNineVieeAdapter(Context context,List<DemoBean> mDatas, AssNineGridViewClickAdapter.ViewClickCountInterface viewClickCountInterface) {
        this.context = context;
        this.mDatas = mDatas;
        this.viewClickCountInterface = viewClickCountInterface;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false lets the layout's root params resolve against
        // the `RecyclerView` while leaving attachment to the `RecyclerView` itself.
        View view = LayoutInflater.from(context).inflate(R.layout.im_shortuserinfo_image_item, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // This call has to come before the adapter is built, because it updates `towerId` for this
        // row.
        List<ImageInfo> imageInfos = getImageInfos(i);
        // Each bind creates a fresh grid adapter, so nothing from a recycled row's images carries
        // over.
        myViewHolder.angv.setAdapter(new AssNineGridViewClickAdapter(context, imageInfos,towerId, viewClickCountInterface));
    }


    @Override
    public int getItemCount() {
        // `mDatas` must not be null, since there is no null check here.
        return mDatas.size();
    }

    /**
     * A grid adapter that keeps the library's default image-click handling and then shows a toast
     * naming the clicked index.
     */
    private class MyAssAdapter extends AssNineGridViewAdapter {
        private Context mContext;
        MyAssAdapter(Context context, List<ImageInfo> imageInfo) {
            super(context, imageInfo);
            mContext = context;
        }

        @Override
        public void onImageItemClick(Context context, AssNineGridView assNineGridView, int index, List<ImageInfo> imageInfos) {
            super.onImageItemClick(context, assNineGridView, index, imageInfos);
            Toast.makeText(mContext, "条目" + index + ":自定义点击效果", Toast.LENGTH_SHORT).show();
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        AssNineGridView angv;
        MyViewHolder(View itemView) {
            super(itemView);
            angv = itemView.findViewById(R.id.angv);
        }
    }
    /**
     * Copies each image's big and thumbnail URLs and its width and height into an `ImageInfo`. A
     * null item or null image list gives an empty grid and leaves `towerId` untouched, so the
     * previous row's id is what gets passed on.
     */
    private List<ImageInfo> getImageInfos(int pos) {
        if (mDatas.get(pos) == null || mDatas.get(pos).getImages() == null) {
            return new ArrayList<>();
        }
        towerId= mDatas.get(pos).getTowerId();
        List<ImageInfo> imageInfoList = new ArrayList<>();
        for(ImageInfoSig INfo:mDatas.get(pos).getImages()){
            ImageInfo info=new ImageInfo();
            info.setBigImageUrl(INfo.getImageUrl());
            info.setThumbnailUrl(INfo.getThumbnailUrl());
            info.setImageViewWidth(INfo.getWidth());
            info.setImageViewHeight(INfo.getHeight());
            imageInfoList.add(info);
        }
        return imageInfoList;
    }
}
