/*
 * Shows a list of AMap PoiItem results, one row per item, each inflated from location_item and
 * filled by an inner ViewHolder. The holder reads the adapter's items and selected fields when it
 * binds a row, so it always shows their current values. Neither setter redraws anything: the
 * caller must refresh the list after setItems or setSelected.
 */
package com.torravel.shanduo.ui.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.torravel.shanduo.R;

import java.util.ArrayList;
import java.util.List;

public class PoiItemAdapter extends BaseAdapter {

    private Context context;
    private List<PoiItem> items;
    /**
     * Defaults to 0, so the first row shows the check icon until setSelected is called. The index
     * is not checked against the list size.
     */
    private int selected = 0;

    public PoiItemAdapter(Context context){
        this.context = context;
        items = new ArrayList<>();
    }

    public void setItems(List<PoiItem> items){
        // Keeps the caller's list by reference, not a copy, so later changes to that list appear
        // on the next redraw.
        this.items = items;
    }

    public void setSelected(int index){
        selected = index;
    }

    public int getSelected(){
        return selected;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different item after setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already has its holder in its tag, so only new rows are inflated and
        // looked up.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.location_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    class ViewHolder{
        TextView titleView;
        TextView subtitleView;
        ImageView checkIcon;

        public ViewHolder(View view){
            titleView = (TextView)view.findViewById(R.id.text_title);
            subtitleView = (TextView)view.findViewById(R.id.text_title_sub);
            checkIcon = (ImageView)view.findViewById(R.id.image_check);
        }

        public void bind(int pos){
            // Skips binding for a position past the list end, which leaves the row's previous text
            // in place.
            if(pos >= items.size()){
                return;
            }
            PoiItem item = items.get(pos);
            titleView.setText(item.getTitle());
            // Joined with no separator: city "A", area "B" and snippet "C" give "ABC".
            subtitleView.setText(item.getCityName() + item.getAdName() + item.getSnippet());
            // INVISIBLE keeps the icon's space, so titles line up whether or not a row is checked.
            checkIcon.setVisibility(pos == selected ? View.VISIBLE : View.INVISIBLE);
            // the first entry hides its address line
            subtitleView.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
