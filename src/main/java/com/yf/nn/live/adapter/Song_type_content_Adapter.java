/*
 * Lists music type names and, on tap, opens a screen of songs of that type. The screen depends on
 * the from_type value stored in the micinfo preferences: from_chat opens the chat-room screen,
 * while any other value or a missing value opens the one in the ktv package. Both screens receive
 * the type name and the type id as a string.
 */
package com.yf.nn.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yf.nn.R;
import com.yf.nn.live.bean.SongTypeData;
import com.yf.nn.live.chatroom.ChatShowMusicByTypeActivity;
import com.yf.nn.live.ktv.ShowMusicByTypeActivity;
import com.yf.nn.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class Song_type_content_Adapter extends RecyclerView.Adapter<Song_type_content_Adapter.Holder> {

    private Context context;


    public  Song_type_content_Adapter(Context context, List data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Field initializers run before the constructor body, so although this field is declared after
     * the constructor, the list passed in still replaces this empty one.
     */
    private List<SongTypeData> data=new ArrayList<SongTypeData>();

    public HottalkOprInterface hottalkOprInterface;

    public void setHottalkOprInterface(HottalkOprInterface hottalkOprInterface) {
        this.hottalkOprInterface = hottalkOprInterface;
    }


    public  interface HottalkOprInterface{
        void onHottalkOprClick(String hottalkId);
    }
    SharedPreferencesUtil shared;

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The preferences helper is created here, so it exists before any click listener from
        // onBindViewHolder can read it; a new helper is built for each new holder.
        shared = new SharedPreferencesUtil(context,"micinfo");
        Holder holder = new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.song_type_content_adapter, parent,  false));
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final String typeName = data.get(position).getTypename();
        holder.song_type_conent.setText(typeName);
        holder.type_content_realative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // from_type is read at tap time, not at bind time, so a value written after the
                // list was shown still picks the screen.
                String from_type = shared.getString("from_type");
                Intent intent;
                if(null!=from_type&&from_type.equals("from_chat")){
                     intent = new Intent(context,ChatShowMusicByTypeActivity.class).putExtra("typeName",typeName);
                }else {
                     intent = new Intent(context,ShowMusicByTypeActivity.class).putExtra("typeName",typeName);
                }
                // typeId is sent as a String under musicTypeId, so id 5 becomes "5".
                intent.putExtra("musicTypeId",String.valueOf(data.get(position).getTypeId()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (null == data) {
            return 0;
        }
        return data.size();
    }

    class Holder extends RecyclerView.ViewHolder{
        private TextView song_type_conent;
        private RelativeLayout type_content_realative;
        public Holder(@NonNull View itemView) {
            super(itemView);
            song_type_conent = (TextView)itemView.findViewById(R.id.song_type_conent);
            type_content_realative = (RelativeLayout)itemView.findViewById(R.id.type_content_realative);
        }
    }
}
