/*
 * Lists sound-scene options as label-and-icon cells built from MusicSceneBean items. A tap reports
 * the picked row to the listener registered through chooseMusicSceneInterface, then hands the
 * engine, that scene's label and the shared-preferences helper to MusicSceneData.setSceneMap. The
 * listener has to be registered before anything is tapped, and the list is read directly, so
 * changes to it need a notify call from the owner.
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

public class ChooseMusic_Scene_Adapter extends RecyclerView.Adapter<ChooseMusic_Scene_Adapter.Holder>{

    private Context context;
    private List<MusicSceneBean> data=new ArrayList<>();
    public ChooseMusicSceneInterface chooseMusicSceneInterface;
    private ZegoExpressEngine engine;
    private SharedPreferencesUtil shared;


    /**
     * The engine and preferences helper are stored only for the tap handler. The list is used as
     * given, and a null list yields zero rows.
     */
    public ChooseMusic_Scene_Adapter(Context context, List list, ZegoExpressEngine engine, SharedPreferencesUtil shared) {
        this.context = context;
        this.data=list;
        this.engine=engine;
        this.shared=shared;
    }

    public void chooseMusicSceneInterface(ChooseMusicSceneInterface chooseMusicSceneInterface){
        this.chooseMusicSceneInterface=chooseMusicSceneInterface;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_choose_music_scene_adapter,parent,false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int temp) {
        holder.adjust_text.setText(data.get(temp).getSceneTExt());
        // A scene image of 0 stands for "no icon". Passing 0 on to setImageResource empties the
        // view, so a recycled cell does not keep the previous row's icon.
        if(data.get(temp).getSceneImg()!=0) {
            holder.adjust.setImageResource(data.get(temp).getSceneImg());
        }else {
            holder.adjust.setImageResource(0);
        }

        holder.adjust.setBackground(data.get(temp).getBackgroudImg());

        // The listener runs before the sound scene is applied, and both steps use the position
        // captured when the row was bound.
        holder.adjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseMusicSceneInterface.onChooseSceneClick(temp);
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
     * Implemented by the host to learn which scene row was picked.
     */
    public interface ChooseMusicSceneInterface{
        public void onChooseSceneClick(int position);
    }


}
