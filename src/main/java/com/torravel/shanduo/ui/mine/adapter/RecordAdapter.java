/*
 * Lists income records, each showing a title, a date and an amount with its named unit, while the
 * separate time field stays hidden. The adapter holds its own copy of the beans. The constructor
 * fills it, and setData replaces it and redraws every row.
 */
package com.torravel.shanduo.ui.mine.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.data.response.RecordResponse;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {

    /**
     * This is the adapter's own list, so only setData changes which records are shown.
     */
    private List<RecordResponse.IncomeBean> records = new ArrayList<>();

    public RecordAdapter(List<RecordResponse.IncomeBean> records) {
        this.records.addAll(records);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RecordResponse.IncomeBean bean = records.get(position);
        // A null bean skips binding, so the recycled row keeps the record it showed before.
        if (bean != null) {
            holder.titleText.setText(bean.getTitle());
            holder.dateText.setText(bean.getDatetime());
            // The time field is hidden on every bind and nothing here shows it again, so it stays
            // hidden for all rows.
            holder.timeText.setVisibility(View.GONE);
            // The number and the named value share the single money text field.
            holder.moneyText.setText(bean.getNumber() + bean.getNamed());
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public void setData(List<RecordResponse.IncomeBean> incomeBeans) {
        // Clearing before adding makes the list match the new records exactly.
        // notifyDataSetChanged then rebinds every row.
        records.clear();
        records.addAll(incomeBeans);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView dateText;
        private TextView timeText;
        private TextView moneyText;

        public ViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            dateText = itemView.findViewById(R.id.tv_date);
            timeText = itemView.findViewById(R.id.tv_time);
            moneyText = itemView.findViewById(R.id.tv_money);
        }
    }
}
