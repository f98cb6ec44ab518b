/*
 * Shows a list of blacklisted users. Each row has a Glide-loaded avatar, a nickname and a delete
 * icon. The adapter keeps its own copy of the beans. The constructor fills it, and setData
 * replaces it and redraws every row. Tapping the delete icon hands the row's bean to the listener
 * registered through setOnItemClickListener, and tapping the avatar opens the person screen for
 * that bean's user id.
 */
package com.torravel.shanduo.ui.mine.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.data.response.BlacklistResponse;
import com.torravel.shanduo.ui.person.PersonActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class BlacklistAdapter extends RecyclerView.Adapter<BlacklistAdapter.ViewHolder> {

    private Context context;
    /**
     * This is the adapter's own list, so later changes to the caller's list appear only after
     * setData is called with them.
     */
    private List<BlacklistResponse.BlackBean> blackList = new ArrayList<>();

    private final RequestOptions imageOptions;

    public BlacklistAdapter(Context context, List<BlacklistResponse.BlackBean> blackBeans) {
        this.context = context;
        blackList.addAll(blackBeans);

        imageOptions = new RequestOptions();
        // The default user image shows in the avatar slot while the icon is loading.
        imageOptions.placeholder(R.drawable.user_default);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blacklist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null bean skips all binding, so a recycled row keeps whatever it was last bound to.
        final BlacklistResponse.BlackBean bean = blackList.get(position);
        if (bean != null) {
            Glide.with(context).load(bean.getIcon()).apply(imageOptions).into(holder.headerImage);
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a check, so it has to be registered before
                    // the first tap on a delete icon.
                    listener.onItemClick(bean);
                }
            });
            holder.nicknameText.setText(bean.getNickname());

            holder.headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured bean supplies the user id, so the tap opens the user this row
                    // was bound to.
                    PersonActivity.start(context, bean.getUserid());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return blackList.size();
    }

    public void setData(List<BlacklistResponse.BlackBean> blackBeans) {
        // Clearing before adding makes the adapter show exactly the new list. notifyDataSetChanged
        // rebinds every row because no finer change is reported.
        blackList.clear();
        blackList.addAll(blackBeans);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView headerImage;
        private ImageView deleteImage;
        private TextView nicknameText;

        public ViewHolder(View itemView) {
            super(itemView);
            headerImage = itemView.findViewById(R.id.iv_header);
            deleteImage = itemView.findViewById(R.id.iv_delete);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(BlacklistResponse.BlackBean bean);
    }
}
