/*
 * Backs the month list: ArrayAdapter holds the names and the count, and imgid must have at least
 * as many icon ids as there are names, because getView reads it at the same position.
 */
package com.seltavan.pasut.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavan.pasut.R;

/**
 * Renders each month name as a bulan_item row with the calendar icon at the same index.
 */
public class AdapterBulan extends ArrayAdapter<String> {
    private final Integer[] imgid;

    public AdapterBulan(Context context, String[] bulan, Integer[] imgid) {
        // Layout resource 0 is passed because getView inflates bulan_item itself and never uses
        // ArrayAdapter's default row view.
        super(context, 0, bulan);
        this.imgid = imgid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.bulan_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.bulan)).setText(getItem(position));
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(imgid[position]);
        return convertView;
    }
}
