/*
 * Lists the songs a user has requested, taken from LiveSung entries that hold their song details
 * under getMusicData. Each row shows the name, singer and cover image. Its delete button reports
 * the row position with the entry's music id and room id, both as strings, to the
 * MyChooseMusicInterface set through setChooseMusicInterface.
 */
package com.yf.nn.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yf.nn.R;
import com.yf.nn.live.bean.LiveSung;

import java.util.ArrayList;
import java.util.List;

public class MyChooseMusicListAdapter extends RecyclerView.Adapter<MyChooseMusicListAdapter.Holder> {
    private Context context;
    private List<LiveSung> data = new ArrayList<LiveSung>();
    public MyChooseMusicInterface myChooseMusicInterface;


    public MyChooseMusicListAdapter(Context context, List<LiveSung> data) {
        this.context = context;
        this.data = data;
    }

    public void setChooseMusicInterface(MyChooseMusicInterface myChooseMusicInterface) {
        this.myChooseMusicInterface = myChooseMusicInterface;
    }

    @Override
    public MyChooseMusicListAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new Holder(layoutInflater.inflate(R.layout.ktv_my_choose_music_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int temp) {
        // getMusicData is dereferenced for every row, so each entry needs non-null music data.
        holder.music_name.setText(data.get(temp).getMusicData().getMname());
        holder.sigername.setText(data.get(temp).getMusicData().getMauthor());
        Glide.with(context).load(data.get(temp).getMusicData().getMimgurl()).into(holder.item_head_img);
        // A new listener is set on each bind so a recycled row reports the entry it now shows.
        holder.delete_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids are read at tap time and turned into text with String.valueOf; for
                // example, music id 42 and room id 7 are passed as "42" and "7".
                myChooseMusicInterface.onMyChooseClick(temp,String.valueOf(data.get(temp).getMusicId()),String.valueOf(data.get(temp).getRoomId()));
            }
        });

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Receives the position plus the music and room ids needed to remove that request.
     */
    public interface MyChooseMusicInterface {
        void onMyChooseClick(int temp, String musicId,String roomId);
    }

    class Holder extends RecyclerView.ViewHolder {
        private TextView music_name,sigername;
        private TextView delete_music;
        private ImageView item_head_img;

        public Holder(View itemView) {
            super(itemView);
            music_name = (TextView) itemView.findViewById(R.id.music_name);
            sigername = (TextView) itemView.findViewById(R.id.sigername);
            delete_music = (TextView) itemView.findViewById(R.id.delete_music);
            item_head_img = (ImageView) itemView.findViewById(R.id.item_head_img);
        }
    }
}
