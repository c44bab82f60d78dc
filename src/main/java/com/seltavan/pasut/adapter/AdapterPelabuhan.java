package com.seltavan.pasut.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavan.pasut.R;
import com.seltavan.pasut.obj.StationNew;

import java.util.ArrayList;

/**
 * Renders each StationNew as a pelabuhan_item row showing its title, plus an indicator image that
 * is visible only for entries flagged baru.
 */
public class AdapterPelabuhan extends ArrayAdapter<StationNew> {
    public AdapterPelabuhan(Context context, ArrayList<StationNew> pelabuhan) {
        super(context, 0, pelabuhan);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        StationNew pelabuhan = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // attachToRoot is false because the list attaches the row itself; parent is still
            // passed so the row gets its layout params.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.pelabuhan_item, parent, false);
        }
        // Lookup view for data population
        TextView title = (TextView) convertView.findViewById(R.id.namapelabuhan);
        ImageView baru = (ImageView) convertView.findViewById(R.id.imageView2);
        // Populate the data into the template view using the data object
        title.setText(pelabuhan.getTitle());
        // Both branches set visibility because recycled rows keep the previous item's state.
        if (pelabuhan.getBaru()) {
            baru.setVisibility(View.VISIBLE);
        } else {
            baru.setVisibility(View.GONE);
        }

        // Return the completed view to render on screen
        return convertView;
    }
}
