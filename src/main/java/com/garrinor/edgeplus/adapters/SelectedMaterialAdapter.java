/*
 * Shows selected materials in a RecyclerView, one card per map with its "SITE_NAME" and "QUANTIT"
 * values, and passes a tapped remove button's map back to the hosting context through
 * onSelectedItemListener. The adapter holds the caller's list by reference and redraws every row
 * after each remove callback, so changes the listener makes to that list appear.
 */
package com.garrinor.edgeplus.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrinor.edgeplus.R;

import java.util.HashMap;
import java.util.List;

public class SelectedMaterialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<HashMap<String, String>> list;
    onSelectedItemListener listener;

    public SelectedMaterialAdapter(Context context, List<HashMap<String, String>> list) {
        this.context = context;
        this.list = list;
        // The context passed in must implement onSelectedItemListener; any other context makes
        // this cast throw ClassCastException during construction.
        listener=(onSelectedItemListener)context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cart_item, null, false);
        return new MaterilHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        MaterilHolder materilHolder = (MaterilHolder) holder;
        String qty = list.get(position).get("QUANTIT");

        String name = list.get(position).get("SITE_NAME");
        materilHolder.mTextQty.setText(qty);
        materilHolder.mTextName.setText(name);
        materilHolder.cardRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the listener the map at the position captured when the row was bound;
                // notifyDataSetChanged then rebinds all rows rather than animating a single
                // removal.
                listener.onSelecteItemRemove(list.get(position));
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class MaterilHolder extends RecyclerView.ViewHolder {
        TextView mTextName, mTextQty;
        CardView cardRemove;

        public MaterilHolder(View view) {
            super(view);
            mTextName = (TextView) view.findViewById(R.id.textMaterialName);
            mTextQty = (TextView) view.findViewById(R.id.textQuantity);
            cardRemove = (CardView) view.findViewById(R.id.item_material_Remove);
        }
    }

    public  interface onSelectedItemListener{
        public void onSelecteItemRemove(HashMap<String, String> hashMap);
    }

}
