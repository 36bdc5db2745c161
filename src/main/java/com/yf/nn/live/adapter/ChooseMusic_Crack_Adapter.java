/*
 * Shows sound-scene choices, each with a label and an icon over a background drawable taken from a
 * MusicSceneBean. A tap on an icon first tells the listener registered through
 * chooseMusicCrackInterface which row was picked. It then passes the engine, the scene's label and
 * the shared-preferences helper to MusicSceneData.setSceneMap. The listener must be registered
 * before the first tap.
 */
package com.yf.nn.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yf.nn.R;
import com.yf.nn.live.bean.MusicSceneBean;
import com.yf.nn.live.data.MusicSceneData;
import com.yf.nn.util.SharedPreferencesUtil;

import im.zego.zegoexpress.ZegoExpressEngine;

import java.util.ArrayList;
import java.util.List;

public class ChooseMusic_Crack_Adapter extends RecyclerView.Adapter<ChooseMusic_Crack_Adapter.Holder>{

    private Context context;
    private List<MusicSceneBean> data=new ArrayList<>();
    public ChooseMusicCrackInterface chooseMusicCrackInterface;
    private ZegoExpressEngine engine;
    private SharedPreferencesUtil shared;


    /**
     * The engine and preferences helper are held only so they can be passed to MusicSceneData on a
     * tap. The list is kept by reference, and a null list shows no rows.
     */
    public ChooseMusic_Crack_Adapter(Context context,List list,ZegoExpressEngine engine,SharedPreferencesUtil shared) {
        this.context = context;
        this.data=list;
        this.engine=engine;
        this.shared=shared;
    }

    public void chooseMusicCrackInterface(ChooseMusicCrackInterface chooseMusicCrackInterface){
        this.chooseMusicCrackInterface=chooseMusicCrackInterface;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_choose_music_scene_adapter,parent,false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int temp) {
        holder.adjust_text.setText(data.get(temp).getSceneTExt());
        // An image id of 0 means the scene has no icon. Setting resource 0 clears any icon left
        // over from a recycled row.
        if(data.get(temp).getSceneImg()!=0) {
            holder.adjust.setImageResource(data.get(temp).getSceneImg());
        }else {
            holder.adjust.setImageResource(0);
        }

        holder.adjust.setBackground(data.get(temp).getBackgroudImg());

        // The label passed to setSceneMap is read at click time, from the position captured at
        // bind time.
        holder.adjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseMusicCrackInterface.onChooseCrackClick(temp);
                //设置音效
                MusicSceneData.setSceneMap(engine,data.get(temp).getSceneTExt(),shared);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0:data.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private TextView adjust_text;
        private ImageView adjust;

        public Holder(View itemView) {
            super(itemView);
            adjust_text=itemView.findViewById(R.id.adjust_text);
            adjust=itemView.findViewById(R.id.adjust);
        }
    }

    /**
     * Implemented by the host to react to a scene pick; it gets only the row position.
     */
    public interface ChooseMusicCrackInterface{
        public void onChooseCrackClick(int position);
    }


}
