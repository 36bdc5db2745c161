/*
 * Lists songs with name, singer and a cover loaded by Glide, plus two buttons per row: one adds
 * the song and one likes it. Each button's icon comes from a nullable Integer flag on the
 * MusicServer item, where 1 means set and null or any other value means unset. A click flips the
 * icon locally, then hands the row position and song fields to the callback registered through
 * setChooseMusicInterface or setLikeMusicInterface. Both callbacks must be registered before the
 * first click.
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

public class ChooseMusicListAdapter extends RecyclerView.Adapter<ChooseMusicListAdapter.Holder>{

    private Context context;
    private List<MusicServer> data=new ArrayList<>();
    public LikeMusicInterface likeMusicInterface;
    public ChooseMusicInterface chooseMusicInterface;

    /**
     * The given list is kept by reference and replaces the empty default list, so callers that
     * change it must notify the adapter themselves. A null list shows zero rows.
     */
    public ChooseMusicListAdapter(Context context,List list) {
        this.context = context;
        this.data=list;
    }

    public void setLikeMusicInterface(LikeMusicInterface likeMusicInterface){
        this.likeMusicInterface=likeMusicInterface;
    }

    public void setChooseMusicInterface(ChooseMusicInterface chooseMusicInterface){
        this.chooseMusicInterface=chooseMusicInterface;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.room_choose_music_adapter,parent,false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int temp) {

        holder.music_name.setText(data.get(temp).getMname());
        holder.sigername.setText(data.get(temp).getMauthor());
        Glide.with(context).load(data.get(temp).getMimgurl()).into(holder.item_head_img);

        // Null and any value other than 1 both show the not-added icon; only 1 shows the added
        // one. The text is cleared so that only the background drawable is visible.
        if(data.get(temp).getIsInPlayList()!=null) {
            if (data.get(temp).getIsInPlayList() == 1) {
                holder.add_music.setText("");
                holder.add_music.setBackground(context.getResources().getDrawable(R.drawable.im_add_icon_ok));
            } else {
                holder.add_music.setText("");
                holder.add_music.setBackground(context.getResources().getDrawable(R.drawable.im_showother_follow_icon));
            }
        }else {
            holder.add_music.setText("");
            holder.add_music.setBackground(context.getResources().getDrawable(R.drawable.im_showother_follow_icon));
        }

        // The listener reads the item at the position captured when the row was bound. It shows
        // the opposite of the stored flag: a stored 1 switches to the not-added icon, and null or
        // 0 switch to the added icon. The flag itself is left unchanged, so the next bind redraws
        // from the data unless the callback updates it.
        holder.add_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.get(temp).getIsInPlayList()!=null) {
                    if (data.get(temp).getIsInPlayList() == 1) {
                        holder.add_music.setText("");
                        holder.add_music.setBackground(context.getResources().getDrawable(R.drawable.im_showother_follow_icon));
                    } else {
                        holder.add_music.setText("");
                        holder.add_music.setBackground(context.getResources().getDrawable(R.drawable.im_add_icon_ok));
                    }
                }else {
                    holder.add_music.setText("");
                    holder.add_music.setBackground(context.getResources().getDrawable(R.drawable.im_add_icon_ok));
                }
                // The callback receives the position followed by the song's id, name, url and
                // remaining fields, in the order of onChooseClick's parameters. A null
                // chooseMusicInterface throws here.
                chooseMusicInterface.onChooseClick(temp,
                        data.get(temp).getMid(),
                        data.get(temp).getMname(),
                        data.get(temp).getMurl(),
                        data.get(temp).getMlyrics(),
                        data.get(temp).getMpreLyPath(),
                        data.get(temp).getMaccompany(),
                        data.get(temp).getMpreMaPath(),
                        data.get(temp).getMauthor(),
                        data.get(temp).getMimgurl());
            }
        });

        // The like icon follows the same rule as the add icon: only an IsInCollect of 1 shows the
        // filled like icon.
        if(data.get(temp).getIsInCollect()!=null){
            if (data.get(temp).getIsInCollect() == 1) {
                holder.like_music.setImageResource(R.drawable.im_like_true);
            } else {
                holder.like_music.setImageResource(R.drawable.im_like_false);
            }
        }else {
            holder.like_music.setImageResource(R.drawable.im_like_false);
        }

        // As with the add button, the icon is flipped from the stored value without touching it,
        // then the position, song id and singer go to the like callback.
        holder.like_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.get(temp).getIsInCollect()!=null){
                    if (data.get(temp).getIsInCollect() == 1) {
                        holder.like_music.setImageResource(R.drawable.im_like_false);
                    } else {
                        holder.like_music.setImageResource(R.drawable.im_like_true);
                    }
                }else {
                    holder.like_music.setImageResource(R.drawable.im_like_true);
                }

                likeMusicInterface.onLikeMusicClick(temp,data.get(temp).getMid(),data.get(temp).getMauthor());
            }
        });

    }

    @Override
    public int getItemCount() {
        return data == null ? 0:data.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private TextView music_name;
        private TextView sigername;
        private TextView add_music;
        private ImageView item_head_img;
        private ImageView like_music;

        public Holder(View itemView) {
            super(itemView);
            music_name=itemView.findViewById(R.id.music_name);
            sigername=itemView.findViewById(R.id.sigername);
            add_music=itemView.findViewById(R.id.add_music);
            item_head_img=itemView.findViewById(R.id.item_head_img);
            like_music=itemView.findViewById(R.id.like_music);

        }
    }

    /**
     * Implemented by the host to act on a like tap; it gets the row position, the song id and the
     * singer name.
     */
    public interface LikeMusicInterface{
        public void onLikeMusicClick(int position, Long mid,String author);
    }

    /**
     * Implemented by the host to act on an add tap, with every song field it needs so it does not
     * have to read the adapter's list.
     */
    public interface ChooseMusicInterface{
        public void onChooseClick(int position,Long mid,String mname,String murl,String mlyrics,String mpreLyPath,
                                  String maccompany, String mpreMaPath,String mauthor,String mimgUrl);
    }


}
