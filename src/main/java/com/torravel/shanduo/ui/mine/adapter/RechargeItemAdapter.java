/*
 * Shows a fixed array of strings, one text row per entry, with no click handling. The array is
 * kept as passed in, and its length sets the row count.
 */
package com.torravel.shanduo.ui.mine.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.util.CommonUtils;

public class RechargeItemAdapter extends RecyclerView.Adapter<RechargeItemAdapter.ViewHolder>{

    /**
     * This is the caller's array itself. The adapter offers no way to replace it, so its length
     * fixes the number of rows.
     */
    private String[] items;
    private Context context;

    public RechargeItemAdapter(Context context, String[] items) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_sub, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String item = items[position];
        // An empty or null entry skips setText, so a recycled row keeps the text of the entry it
        // last showed.
        if (!CommonUtils.isEmptyString(item)){
            holder.itemText.setText(item);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the array length, so a null array throws NullPointerException here.
        return items.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView itemText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.tv);
        }
    }
}
