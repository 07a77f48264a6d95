/*
 * Shows a list of MaterialModel items as rows of five text fields and a checkbox. The box starts
 * from getIS_CHECK. When the user ticks it, the row's position is recorded in mArray and the item
 * is passed to onMaterialUpdate on the ShiftingOrderActivity given to the constructor. The list is
 * kept by reference, and getCount, getItem and getView read it directly.
 */
package com.garrinor.edgeplus.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garrinor.edgeplus.R;
import com.garrinor.edgeplus.ShiftingOrderActivity;
import com.garrinor.edgeplus.model.MaterialModel;

import java.util.List;

public class MaterialAdapter extends BaseAdapter {
    Context context;
    List<MaterialModel> list;
    LayoutInflater inflate;
    /**
     * The ShiftingOrderActivity argument is assigned here, which compiles only because that class
     * implements onMaterilListener.
     */
    onMaterilListener listener;


    public MaterialAdapter(Context context, List<MaterialModel> list,
                           ShiftingOrderActivity orderActivity) {
        this.context = context;
        this.list = list;

        inflate = LayoutInflater.from(context);

        // list must be non-null because size() is called on it. The size only sets the initial
        // capacity; mArray fills only as rows are ticked.
        mArray = new SparseBooleanArray(list.size());

        this.listener = orderActivity;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null)
        {

            convertView = inflate.inflate(R.layout.item_material_detail, null);
            holder=new Holder(convertView);

        }
        else {
            holder=new Holder(convertView);
        }

        holder.textMateril.setText(list.get(position).getSITE_NAME());
        holder.textLotNo.setText(list.get(position).getLOT_NO());
        holder.textLotSerial.setText(list.get(position).getLOT_SL());
        holder.textSerRequest.setText(list.get(position).getSER_REQ());
        holder.textQuantity.setText(list.get(position).getQUANTIT());

        // At this point a recycled row still carries the listener of its previous position; the
        // isPressed guard below keeps this setChecked from reporting to that old position.
        if (list.get(position).getIS_CHECK()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                {
                    // only react to checks made by the user, not to programmatic setChecked calls
                    if (compoundButton.isPressed() && compoundButton.isChecked()) {
                        // Only ticks are recorded; unticking neither removes the entry nor calls
                        // the listener. The model's IS_CHECK is not changed here, so a later bind
                        // shows whatever the model holds.
                        mArray.put(position, true);
                        listener.onMaterialUpdate(list.get(position));
                    }
                }

            }
        });
        return convertView;
    }

    /**
     * Keys are the positions the user has ticked, stored as true.
     */
    SparseBooleanArray mArray;

    private class Holder {
        TextView textMateril, textLotNo, textLotSerial, textSerRequest, textQuantity;
        CheckBox checkBox;
        View click_me;

        public Holder(View view) {
            textMateril = (TextView) view.findViewById(R.id.textMaterial);

            textLotNo = (TextView) view.findViewById(R.id.textLotNo);

            textLotSerial = (TextView) view.findViewById(R.id.textLotSerial);

            textSerRequest = (TextView) view.findViewById(R.id.textSerRquest);

            textQuantity = (TextView) view.findViewById(R.id.textAvailableQty);

            checkBox = (CheckBox) view.findViewById(R.id.checkMaterial);
            click_me = view.findViewById(R.id.click_me);

        }
    }
    /**
     * onMaterialUpdate is called in this adapter; updateResult is not.
     */
    public interface onMaterilListener {
        void onMaterialUpdate(MaterialModel materialModel);

        void updateResult(MaterialModel materialModel);
    }
}
