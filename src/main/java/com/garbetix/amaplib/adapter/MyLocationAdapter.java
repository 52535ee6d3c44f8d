/*
 * Shows places as rows of the platform's two-line list layout: the first line is the PoiItem's
 * title and the second its snippet. The adapter copies the given list into its own, so later
 * changes to the caller's list show only after setData. showSelect marks one position, which
 * getView draws in orange, and setData clears that mark.
 */
package com.garbetix.amaplib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The places found near the map's centre: each row shows the place's name and address, and the
 * chosen one is marked.
 */
public class MyLocationAdapter extends BaseAdapter {
    private final Context context;
    private final List<PoiItem> data = new ArrayList<>();
    /**
     * -1 matches no position, so no row is drawn as chosen until showSelect is called.
     */
    private int selected = -1;

    public MyLocationAdapter(Context context, List<PoiItem> data) {
        this.context = context;
        if (data != null) this.data.addAll(data);
    }

    public void setData(List<PoiItem> data) {
        this.data.clear();
        if (data != null) this.data.addAll(data);
        // The old index could point at a different place, or past the end, in the new list, so the
        // mark is cleared with the data.
        selected = -1;
        notifyDataSetChanged();
    }

    public void showSelect(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the previous row's texts and colours; both are set again
        // below, so nothing carries over from the old row.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        PoiItem item = data.get(position);
        TextView title = view.findViewById(android.R.id.text1);
        TextView address = view.findViewById(android.R.id.text2);
        title.setText(item.getTitle());
        address.setText(item.getSnippet());
        boolean chosen = position == selected;
        title.setTextColor(Color.parseColor(chosen ? "#FF7F2A" : "#333333"));
        address.setTextColor(Color.parseColor(chosen ? "#FF7F2A" : "#999999"));
        return view;
    }
}
