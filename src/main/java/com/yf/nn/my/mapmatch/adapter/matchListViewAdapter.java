/*
 * Shows interest names as checkboxes in one flow layout and records picks in a list shared with
 * its caller. getCount reports a single row, and getView fills that row's SkuFlowLayout with every
 * name, pre-checking those already chosen. Clicks add or remove names, adding only while the list
 * holds fewer than five entries. isChoose is kept true only while some shown name is chosen.
 */
package com.yf.nn.my.mapmatch.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Toast;

import com.yf.nn.R;
import com.yf.nn.util.myview.SkuFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class matchListViewAdapter extends BaseAdapter{
    private Activity context;
    private List<String> dictList;
    private List<String> chooseStrlist=new ArrayList<>();
    private List<String> chooseStrlistTemp=new ArrayList<>();
    private Boolean isChoose = false;

    /**
     * chooseStrlist is kept as given, not copied, so every add or remove shows up in the caller's
     * list.
     */
    public matchListViewAdapter(Activity context,List<String> list,List<String> chooseStrlist){
        this.context=context;
        this.dictList=list;
        this.chooseStrlist=chooseStrlist;
        this.isChoose = false;
    }

    /**
     * Swaps the names and redraws the list.
     */
    public void setDictList(List<String> dictList) {
        this.dictList = dictList;
        notifyDataSetChanged();
    }

    public Boolean getIsChoose() {
        return isChoose;
    }

    public List<String> getChooseStrlist() {
        return chooseStrlist;
    }

    @Override
    public int getCount() {
        // All names live in one row, so the count is 1 whenever there is a list, even an empty
        // one.
        return dictList==null?0:1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView=View.inflate(context, R.layout.item_flowlayout_text,null);
            holder=new ViewHolder();
            holder.matchtext=(SkuFlowLayout) convertView.findViewById(R.id.matchtext);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        //先移除原来的子view
        holder.matchtext.removeAllViews();
        // Only row 0 exists, and it stays empty when there are no names.
        if(dictList!=null&&dictList.size()>0&&position==0){
            for(int i=0;i<dictList.size();i++) {
                final CheckBox checkBox=(CheckBox)View.inflate(context, R.layout.item_flowlayout_bill,null);
                checkBox.setText(dictList.get(i));
                chooseStrlistTemp.clear();
                if (chooseStrlist.contains(dictList.get(i))){
                    // A pre-checked name marks the list as chosen; this pass never sets isChoose
                    // back to false.
                    isChoose = true;
                    checkBox.setChecked(true);
                }
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The size counts every entry, including ones from the caller such as a
                        // sex value. Example: ["男","a","b","c","d"] has size 5, so tapping "e"
                        // shows the toast and leaves it unchecked.
                        if(chooseStrlist.size()>4){
                            if (!chooseStrlist.contains(checkBox.getText().toString())) {
                                Toast.makeText(context,"最多选择5条记录",Toast.LENGTH_SHORT).show();
                            }
                            chooseStrlist.remove(checkBox.getText().toString());
                            checkBox.setChecked(false);
                            // true if any shown name is still in the chosen list.
                            isChoose = !Collections.disjoint(dictList, chooseStrlist);
                        }else if(checkBox.isChecked()){
                            chooseStrlist.add(checkBox.getText().toString());
                            isChoose = true;
                        }else{
                            chooseStrlist.remove(checkBox.getText().toString());
                            isChoose = false;
                            // Another shown name may still be chosen, so isChoose is recomputed
                            // rather than left false.
                            for (int i = 0; i < dictList.size(); i++) {
                                if (chooseStrlist.contains(dictList.get(i))) {
                                    isChoose = true;
                                }
                            }
                        }
                    }
                });
                holder.matchtext.addView(checkBox);
            }
        }
        return convertView;
    }

    class ViewHolder{
        private SkuFlowLayout matchtext;
    }
}
