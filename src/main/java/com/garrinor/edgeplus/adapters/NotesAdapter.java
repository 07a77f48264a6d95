/*
 * Feeds a ListView from a list of string maps, inflating notes_item for each row and filling it
 * with the trimmed "lastModifiedBy" and "notes" values of the map at that position; the list is
 * kept by reference, so the row count and contents follow whatever the caller's list holds.
 */
package com.garrinor.edgeplus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrinor.edgeplus.R;

import java.util.HashMap;
import java.util.List;

public class NotesAdapter extends BaseAdapter {
    Context context;
    List<HashMap<String,String>> maps;
    LayoutInflater inflate;
    public NotesAdapter(Context context, List<HashMap<String,String>> maps){
        this.context = context;
        this.maps = maps;
        inflate = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return maps.size();
    }

    @Override
    public Object getItem(int position) {
        return maps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position, so the item at position 3 has id 3.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder hold;
        if(view==null){
            view = inflate.inflate(R.layout.notes_item,null);
            hold = new Holder(view);
        }
        else {
            hold = new Holder(view);
        }
        // Both keys must be present in every map, because a missing key gives null and toString
        // then throws; trim strips surrounding spaces before display.
        hold.mTextName.setText(maps.get(position).get("lastModifiedBy").toString().trim());
        hold.mTextNotes.setText(maps.get(position).get("notes").toString().trim());
        return view;
    }
    private class Holder{
        TextView mTextName, mTextNotes;
        public Holder(View view){
            mTextName=(TextView)view.findViewById(R.id.lastModifiedName);
            mTextNotes=(TextView)view.findViewById(R.id.textLastNote);
        }
    }
}
