/*
 * Fills one row of up to four music tiles from MusicServer items. For each index whose model is
 * non-null, convert shows the matching ll_layout container, sets its title and loads its cover
 * through Glide. It also attaches a click listener that shows the title in a toast and hands the
 * track URL, id and image URL to PlayMusicInterface. A listener must be set through
 * setPlayMusicInterface before any tile is tapped.
 */
package com.yf.nn.showUserInfo.videocutappendtest.musiclibadapter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.yf.nn.R;
import com.yf.nn.showUserInfo.videocutappendtest.model.MusicServer;

import java.util.List;

/**
 * 音乐库主页adapter的子条目
 *
 */

public  class twoitemAdapter extends MtjBaseAdapter<MusicServer> {

    /**
     * Both int arguments are passed through to the base adapter unchanged.
     */
    public twoitemAdapter (Context context, List<MusicServer> models, int mZuo, int mShang ) {
        super( context,models,  mZuo,  mShang);
    }



    /**
     * Receives the tapped track's URL, its id as text and its image URL.
     */
    public interface PlayMusicInterface{
        void onClickMusic(String murl,String id,String imggurl);
    }

    /**
     * Stays null until setPlayMusicInterface is called; a tap before then throws
     * NullPointerException inside onClick.
     */
    public PlayMusicInterface playMusicInterface;

    public void setPlayMusicInterface(PlayMusicInterface playMusicInterface) {
        this.playMusicInterface = playMusicInterface;
    }


    @Override
    public void convert(MtjBaseViewHolder holder,  int[] arr, List<MusicServer> models) {
        // With a null or empty list nothing is bound, so the tiles keep whatever state the layout
        // or a recycled row left them in.
        if (models != null && models.size() > 0) {

            // The loop runs to arr.length but indexes models, so models needs at least arr.length
            // entries. For example, an array of length 4 with 3 models throws at i = 3. Indexes
            // above 3 match no case and are skipped.
            for (int i = 0; i < arr.length; i++) {

                // A null model is skipped, so its container is neither shown nor hidden here.
                if (null != models.get(i)) {
                    switch (i) {
                        case 0:
                            // Containers are only ever made visible here, never hidden again.
                            holder.getLinearLayout(R.id.ll_layout_1).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_zuo, models.get(i).getMname());
                            holder.setImageGlide(R.id.image1, models.get(i).getMimgurl(), R.drawable.em_default_avatar, 0,0);
                            holder.getImageView(R.id.image1).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener reads models.get(0) when it is clicked rather
                                    // than when it is bound, so it sees the list as it is at that
                                    // moment.
                                    Toast.makeText(mContext,models.get(0).getMname(),Toast.LENGTH_LONG).show();
                                    // getMid returns a Long, and String.valueOf turns a null id
                                    // into the text "null".
                                    playMusicInterface.onClickMusic(models.get(0).getMurl(),String.valueOf(models.get(0).getMid()),models.get(0).getMimgurl());
                                }
                            });

                            break;
                        // Cases 1 to 3 repeat case 0 for the second to fourth tiles, each with its
                        // own container, title view and image id and a fixed model index.
                        case 1:
                            holder.getLinearLayout(R.id.ll_layout_2).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_you, models.get(i).getMname());
                            holder.setImageGlide(R.id.image2, models.get(i).getMimgurl(), R.drawable.em_default_avatar,0,0);
                            holder.getImageView(R.id.image2).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(mContext,models.get(1).getMname(),Toast.LENGTH_LONG).show();
                                    playMusicInterface.onClickMusic(models.get(1).getMurl(),String.valueOf(models.get(1).getMid()),models.get(1).getMimgurl());
                                }
                            });
                            break;
                        case 2:
                            holder.getLinearLayout(R.id.ll_layout_3).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_san, models.get(i).getMname());
                            holder.setImageGlide(R.id.image3, models.get(i).getMimgurl(), R.drawable.em_default_avatar,0,0);
                            holder.getImageView(R.id.image3).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(mContext,models.get(2).getMname(),Toast.LENGTH_LONG).show();
                                    playMusicInterface.onClickMusic(models.get(2).getMurl(),String.valueOf(models.get(2).getMid()),models.get(2).getMimgurl());
                                }
                            });
                            break;
                        case 3:
                            holder.getLinearLayout(R.id.ll_layout_4).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_si, models.get(i).getMname());
                            holder.setImageGlide(R.id.image4, models.get(i).getMimgurl(), R.drawable.em_default_avatar,0,0);
                            holder.getImageView(R.id.image4).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(mContext,models.get(3).getMname(),Toast.LENGTH_LONG).show();
                                    playMusicInterface.onClickMusic(models.get(3).getMurl(),String.valueOf(models.get(3).getMid()),models.get(3).getMimgurl());
                                }
                            });
                            break;
                    }
                }
            }
        }
    }
}
