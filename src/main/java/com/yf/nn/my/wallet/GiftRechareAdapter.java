/*
 * A RecyclerView adapter that shows one recharge option per row: an amount, the original and
 * current price, and an optional discount label. Each bind records which holder currently shows
 * which position in a map that callers can read. A tap on a row's card reports that position
 * through the SettingRoomBgInterface callback, which must be set with setRoomBgInterface before
 * any card is tapped.
 */
package com.yf.nn.my.wallet;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yf.nn.R;
import com.yf.nn.my.entity.Recharge;
import com.yf.nn.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftRechareAdapter extends RecyclerView.Adapter<GiftRechareAdapter.Holder> {
    private List<Recharge> data = new ArrayList<Recharge>();
    public SettingRoomBgInterface settingRoomBgInterface;
    private Context context;
    /**
     * A raw map from bound position to the holder that shows it. onBindViewHolder keeps at most
     * one key per holder.
     */
    private Map viewHolderMap = new HashMap();
    public GiftRechareAdapter(Context context, List<Recharge> data) {
        this.context = context;
        this.data = data;
    }
    public void setRoomBgInterface(GiftRechareAdapter.SettingRoomBgInterface settingRoomBgInterface) {
        this.settingRoomBgInterface = settingRoomBgInterface;
    }
    /**
     * Receives the adapter position of the tapped card.
     */
    public interface SettingRoomBgInterface {
        public void onSetRoomBgClick(int position);
    }

    /**
     * Returns the live map itself, so callers see later binds as they happen.
     */
    public Map getViewHolderMap() {
        return viewHolderMap;
    }

    @NonNull
    @Override
    public GiftRechareAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GiftRechareAdapter.Holder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.gift_recharge_view__adapter, parent, false
                )
        );
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        final int temp = position;
        // Removing the holder from the map's values drops the key it was last bound under, so a
        // recycled holder is not also listed under its old position.
        viewHolderMap.values().remove(holder);
        viewHolderMap.put(position, holder);
        // The string concatenation turns the number into text before it is passed to setText.
        holder.xinbi.setText(""+data.get(position).getRnumber());
        // A null price shows as an empty string instead of the text "null".
        holder.base_price.setText(data.get(position).getRpriceOriginal() == null?"":data.get(position).getRpriceOriginal().toString());
        holder.discount_price.setText(data.get(position).getRprice() == null?"":data.get(position).getRprice().toString());
        // A non-empty discount such as "8" is shown as "(8折)". An empty or missing one clears text
        // left over from a recycled row.
        if (!StringUtils.isEmpty(data.get(position).getRdiscount())) {
            holder.discount.setText("(" + data.get(position).getRdiscount() + "折)");
        } else {
            holder.discount.setText("");
        }
        // The listener reports the position captured at bind time, and it is replaced on every
        // rebind.
        holder.cardviewimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingRoomBgInterface.onSetRoomBgClick(temp);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return data == null ? 0 : data.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        public TextView xinbi;
        public CardView cardviewimage;
        public TextView base_price;
        public TextView discount_price;
        public TextView discount;
        public LinearLayout bg_index;
        public Holder(@NonNull View view) {
            super(view);
            this.xinbi = view.findViewById(R.id.xinbi);
            this.cardviewimage = view.findViewById(R.id.cardviewimage);
            this.base_price = view.findViewById(R.id.base_price);
            this.discount_price = view.findViewById(R.id.discount_price);
            this.discount = view.findViewById(R.id.discount);
            this.bg_index = view.findViewById(R.id.bg_index);
        }
    }

}
