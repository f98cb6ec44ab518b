/*
 * Lists per-minute price options, each tied to a minimum connection-rate threshold. A row is
 * enabled and drawn dark only when the user's own talk-time value reaches that option's threshold.
 * The selected row is then tinted in the primary colour. The constructor and setData both supply
 * the options, the user's value and the preselected index. A tap reports its index to the
 * listener, moves the selection there and redraws every row.
 */
package com.torravel.shanduo.ui.mine.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.data.PostageBean;

import java.util.ArrayList;
import java.util.List;

public class PostageAdapter extends RecyclerView.Adapter<PostageAdapter.ViewHolder> {

    private Context context;
    /**
     * This is the adapter's own copy, replaced only through setData.
     */
    private List<PostageBean> postages = new ArrayList<>();
    private int userTalkTime;
    /**
     * This is the highlighted row's index. Any value outside the list's range highlights nothing.
     */
    private int selectedPosition;

    public PostageAdapter(Context context, List<PostageBean> postages, int userTalkTime, int selectedPosition) {
        this.context = context;
        this.postages.addAll(postages);
        this.userTalkTime = userTalkTime;
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_postage_setting, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        PostageBean bean = postages.get(position);
        if (bean != null) {
            // getTalktime must be a decimal integer string, or parseInt throws
            // NumberFormatException. With userTalkTime 60, a threshold of "50" enables the row,
            // while "80" greys it out and disables it.
            if (userTalkTime >= Integer.parseInt(bean.getTalktime())) {
                holder.postageText.setTextColor(context.getResources().getColor(R.color.text_h1));
                holder.talktimeText.setTextColor(context.getResources().getColor(R.color.text_h1));
                // A disabled view does not deliver clicks to its listener, so only rows the user
                // qualifies for can be picked.
                holder.itemLayout.setEnabled(true);
            } else {
                holder.postageText.setTextColor(context.getResources().getColor(R.color.text_h3));
                holder.talktimeText.setTextColor(context.getResources().getColor(R.color.text_h3));
                holder.itemLayout.setEnabled(false);
            }

            // This runs after the enable step, so the selected row is tinted even when it is
            // disabled. Its enabled state is left unchanged.
            if (position == selectedPosition) {
                holder.postageText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                holder.talktimeText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }

            // A postage of "5" displays as "5聊币/分钟".
            holder.postageText.setText(bean.getPostage() + "聊币/分钟");
            // A threshold of "80" displays as "接通率80%以上".
            holder.talktimeText.setText("接通率" + bean.getTalktime() + "%以上");

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told before the selection moves, and it has to be registered
                    // before the first tap.
                    listener.onItemClick(position);

                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return postages.size();
    }

    public void setData(List<PostageBean> postageBeans, int userTalkTime, int selectedPosition) {
        // The user's value and the selection are updated before the rebind, so every redrawn row
        // uses the new threshold and highlight.
        this.userTalkTime = userTalkTime;
        this.selectedPosition = selectedPosition;
        postages.clear();
        postages.addAll(postageBeans);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private TextView postageText;
        private TextView talktimeText;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_item);
            postageText = itemView.findViewById(R.id.tv_postage);
            talktimeText = itemView.findViewById(R.id.tv_talktime);
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
