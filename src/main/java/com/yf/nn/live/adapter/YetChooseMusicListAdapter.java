/*
 * Binds a list of LivePlaylist entries to rows that show each song's name, singer and cover image
 * from its MusicServer data, plus a delete button. For rows with music data, the owner sees the
 * button on every row. Anyone else sees it only on rows whose puser equals the id of the user
 * stored locally. A tap passes the row position and the entry id to the listener given to
 * setChooseMusicInterface, so that listener must be set before the first tap. Rows without music
 * data are blanked and lose both the button and its click handler.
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
import com.yf.nn.db.DemoDBManager;
import com.yf.nn.live.bean.LivePlaylist;
import com.yf.nn.live.bean.MusicServer;

import java.util.ArrayList;
import java.util.List;

public class YetChooseMusicListAdapter extends RecyclerView.Adapter<YetChooseMusicListAdapter.Holder> {
    /**
     * This list is replaced by the list given to the constructor, and that same reference is kept,
     * so the caller's later changes appear after a notify call.
     */
    private List<LivePlaylist> data=new ArrayList<>();
    private Context context;
    /**
     * When true, every row with music data shows its delete button, whoever chose the song.
     */
    private Boolean isOwner=false;
    public YetChooseMusicInterface yetChooseMusicInterface;
    /**
     * The list is raw, and its items are read as LivePlaylist when bound; a null list counts as
     * zero rows.
     */
    public YetChooseMusicListAdapter(Context context, List data,Boolean isOwner) {
        this.context = context;
        this.data = data;
        this.isOwner=isOwner;
    }
    public void setChooseMusicInterface(YetChooseMusicInterface  yetChooseMusicInterface){
        this.yetChooseMusicInterface=yetChooseMusicInterface;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i){
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R
                .layout.ktv_yet_choose_music_adapter,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(final Holder holder,final int position) {
        // A null music object selects the blank branch below instead of reading its fields.
        MusicServer musicData=data.get(position).getMusicData();
        if(musicData!=null){
            holder.music_name.setText(musicData.getMname());
            holder.sigername.setText(musicData.getMauthor());
            Glide.with(context).load(musicData.getMimgurl()).into(holder.item_head_img);
            if(isOwner){
                holder.delete_music.setVisibility(View.VISIBLE);
            }else {
                //判断其是否为点歌的人
                if(data.get(position).getPuser()==(DemoDBManager.getInstance().getUserLocal().getId())){
                    holder.delete_music.setVisibility(View.VISIBLE);
                }else {
                    holder.delete_music.setVisibility(View.GONE);
                }
            }

            // A new listener is made on every bind; it captures this position and looks up the
            // entry id when tapped.
            holder.delete_music.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                       yetChooseMusicInterface.onYetChooseClick(position,data.get(position).getId());
                }
            });
        }else {
            // Clearing the text, hiding the button and dropping the listener keep a recycled
            // holder from showing or acting on an earlier row's song.
            holder.music_name.setText("");
            holder.sigername.setText("");
            holder.delete_music.setVisibility(View.GONE);
            holder.delete_music.setOnClickListener(null);
        }

    }


    @Override
    public int getItemCount() {
        return data==null?0:data.size();
    }



    /**
     * Looks up the row views once, when the holder is created, so binding only fills them in.
     */
    class Holder extends RecyclerView.ViewHolder{
        private TextView music_name,sigername,delete_music;
        private ImageView item_head_img;
        public Holder(View itemView){
            super(itemView);
            this.music_name=(TextView)itemView.findViewById(R.id.music_name);
            this.sigername=(TextView)itemView.findViewById(R.id.sigername);
            this.delete_music=(TextView)itemView.findViewById(R.id.delete_music);
            this.item_head_img=(ImageView)itemView.findViewById(R.id.item_head_img);
        }
    }

    /**
     * Delete callback: pos is the adapter position at bind time, and playId is the LivePlaylist
     * id.
     */
    public interface  YetChooseMusicInterface{
        void onYetChooseClick(int  pos,int playId);
    }
}
