/*
 * Binds a list of MusicServer songs to rows showing the song name, singer and cover image, plus a
 * button whose label shows whether the song is already in the play list. A tap on that button
 * passes the row position and the song's fields to the ChooseMusicInterface given to
 * setChooseMusicInterface, so that listener has to be set before any row is tapped. The
 * constructor keeps the caller's list itself, so later changes to it appear once the owner
 * notifies the adapter.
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
import com.yf.nn.live.bean.MusicServer;

import java.util.ArrayList;
import java.util.List;

public class KtvChooseMusicListAdapter extends RecyclerView.Adapter<KtvChooseMusicListAdapter.Holder> {
    private Context context;
    /**
     * The empty list is replaced by the constructor argument; if that argument is null,
     * getItemCount reports zero rows and no row is bound.
     */
    private List<MusicServer> data = new ArrayList<MusicServer>();
    public ChooseMusicInterface chooseMusicInterface;


    public KtvChooseMusicListAdapter(Context context, List<MusicServer> data) {
        this.context = context;
        this.data = data;
    }

    public void setChooseMusicInterface(ChooseMusicInterface chooseMusicInterface) {
        this.chooseMusicInterface = chooseMusicInterface;
    }

    @Override
    public KtvChooseMusicListAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new Holder(layoutInflater.inflate(R.layout.ktv_choose_music_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int temp) {
        holder.music_name.setText(data.get(temp).getMname());
        holder.sigername.setText(data.get(temp).getMauthor());
        Glide.with(context).load(data.get(temp).getMimgurl()).into(holder.item_head_img);
        // getIsInPlayList can be null. Null and any value other than 1 show "点歌"; only 1 shows
        // "已点歌". For example, 0 gives "点歌".
        if (data.get(temp).getIsInPlayList() != null){
            if (data.get(temp).getIsInPlayList() == 1){
                holder.diange.setText("已点歌");
            }else {
                holder.diange.setText("点歌");

            }
        }else {
            holder.diange.setText("点歌");
        }
        // A new listener is set on every bind and replaces the one left on a recycled row, so a
        // tap always reports the song now shown.
        holder.diange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes first, then the song's id and fields in the order the
                // interface declares them, all read from the list at tap time.
                chooseMusicInterface.onChooseClick(temp,data.get(temp).getMid(),data.get(temp).getMname(),
                        data.get(temp).getMurl(),data.get(temp).getMlyrics(),
                        data.get(temp).getMpreLyPath(),data.get(temp).getMaccompany(),
                        data.get(temp).getMpreMaPath(),data.get(temp).getMauthor(),data.get(temp).getMimgurl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Callback for a song request; implementors receive every field needed to fetch and play the
     * song.
     */
    public interface ChooseMusicInterface {
        void onChooseClick(int position,Long mid,String songName,String songUrl,String lyricUrl,String lyricPath,
                           String maccompany,String mpreMaPath,String singer,String musicimgurl);
    }

    class Holder extends RecyclerView.ViewHolder {
        private TextView music_name,sigername;
        private TextView diange;
        private ImageView item_head_img;

        public Holder(View itemView) {
            super(itemView);
            music_name = (TextView) itemView.findViewById(R.id.music_name);
            sigername = (TextView) itemView.findViewById(R.id.sigername);
            diange = (TextView) itemView.findViewById(R.id.diange);
            item_head_img = (ImageView) itemView.findViewById(R.id.item_head_img);
        }
    }
}
