/*
 * Vertical menu of preset gift quantities, each shown beside its caption. Tapping a row passes its
 * position and quantity string to the registered listener, and the menu itself keeps no selection
 * state.
 */
package com.torravel.shanduo.util.Dialog.GiftPicker;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torravel.shanduo.R;

import java.util.List;

public class NumMenuAdapter extends RecyclerView.Adapter {
    /**
     * numbers and titles are read by the same index. titles must have at least as many entries as
     * numbers, because the row count comes from numbers.
     */
    private List<String> numbers;
    private List<String> titles;
    private OnNumberClickListener clickListener;

    public NumMenuAdapter(List<String> numbers, List<String> titles) {
        this.numbers = numbers;
        this.titles = titles;
    }

    @NonNull
    @Override
    public NumMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_num_menu, parent, false);
        return new NumMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((NumMenuViewHolder) holder).bindData(position);
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    class NumMenuViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private TextView numView;
        private TextView titleView;

        public NumMenuViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.rl_item);
            numView = view.findViewById(R.id.tv_num);
            titleView = view.findViewById(R.id.tv_title);
        }

        public void bindData(int position) {
            numView.setText(numbers.get(position));
            // An index past the end of titles would throw here.
            titleView.setText(titles.get(position));

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against a stale position whose row is no longer in the list. The
                    // listener must already be set.
                    if (position < numbers.size()) {
                        clickListener.onNumberClick(position, numbers.get(position));
                    }
                }
            });
        }
    }

    public interface OnNumberClickListener {
        void onNumberClick(int position, String number);
    }

    public void setOnNumberClickListener(OnNumberClickListener listener) {
        this.clickListener = listener;
    }
}
