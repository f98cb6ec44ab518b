/*
 * Shows a list of string labels and highlights the last one tapped. The tapped row's index is kept
 * in selectedPosition. A tap stores that index, reports it to the listener set by
 * SetOnItemClickListener, then rebinds all rows so only that row keeps the checked background.
 */
package com.torravel.shanduo.ui.mine.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torravel.shanduo.R;

import java.util.List;

public class ExchangeAdapter extends RecyclerView.Adapter<ExchangeAdapter.ExchangeHolder>{

    /**
     * The value -1 matches no index, so no row is highlighted until the first tap.
     */
    private int selectedPosition = -1;
    /**
     * This holds the caller's list itself rather than a copy.
     */
    private List<String> items;

    public ExchangeAdapter(List<String> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ExchangeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exchange, parent, false);
        return new ExchangeHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ExchangeHolder holder, final int position) {
        holder.label.setText(items.get(position));
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // The listener has to be registered before any label can be tapped.
                listener.onItemClick(position);
                // A full rebind is what removes the checked background from the previously
                // selected row.
                notifyDataSetChanged();
            }
        });
        // Both branches set a background because a recycled holder may still carry the checked one
        // from another row.
        if (selectedPosition == position){
            holder.label.setBackgroundResource(R.drawable.checked_bg);
        } else {
            holder.label.setBackgroundResource(R.drawable.normal_bg);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ExchangeHolder extends RecyclerView.ViewHolder{
        private TextView label;
        public ExchangeHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv);
        }
    }

    private OnItemClickListener listener;

    public void SetOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
