/*
 * Shows a list of strings as single text rows, one row per entry.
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

public class VipInfoAdapter extends RecyclerView.Adapter<VipInfoAdapter.ViewHolder> {

    /**
     * Keeps the caller's list by reference, so changes to it appear only after a notify call on
     * this adapter.
     */
    private List<String> infos;
    public VipInfoAdapter(List<String> infos){
        this.infos = infos;
    }

    @NonNull
    @Override
    public VipInfoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_vipinfo, viewGroup, false);
        return new VipInfoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VipInfoAdapter.ViewHolder viewHolder, int i) {
        // Concatenating with an empty string shows a null entry as the text "null" instead of
        // passing null to setText.
        viewHolder.infoText.setText(""+infos.get(i));
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView infoText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            infoText = itemView.findViewById(R.id.tv_info);
        }
    }
}
