// Replacement for AssNineGridView's click adapter: a tap shows the full-size picture and reports the view to the app (not the real library).
package com.assionhonty.lib.assninegridview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class AssNineGridViewClickAdapter extends AssNineGridViewAdapter {
    public interface ViewClickCountInterface {
        void onViewClickCount(String data);
    }

    private final String towerId;
    private final ViewClickCountInterface countInterface;

    public AssNineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo, String towerId, ViewClickCountInterface countInterface) {
        super(context, imageInfo);
        this.towerId = towerId;
        this.countInterface = countInterface;
    }

    @Override
    public void onImageItemClick(Context context, AssNineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        if (countInterface != null) countInterface.onViewClickCount(towerId);
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView big = new ImageView(context);
        big.setBackground(new ColorDrawable(Color.BLACK));
        big.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(big, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(context).load(imageInfo.get(index).getBigImageUrl()).into(big);
        dialog.show();
    }
}
