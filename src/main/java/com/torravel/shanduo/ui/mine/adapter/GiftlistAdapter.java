/*
 * Shows a grid of the gifts a user holds. Each cell has the gift picture loaded by Glide, its
 * title and an "X" count. The adapter reads straight from the list passed in, so changes to that
 * list appear only once the owner notifies the adapter. A tap on a cell passes its gift to the
 * optional listener.
 */
package com.torravel.shanduo.ui.mine.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.data.response.UserInfoResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class GiftlistAdapter extends RecyclerView.Adapter<GiftlistAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller owns this list. No copy is made and there is no setData, so the owner must mutate
     * it and notify the adapter.
     */
    private List<UserInfoResponse.GiftinfoBean> gifts;
    private final RequestOptions imageOptions;

    public GiftlistAdapter(Context context, List<UserInfoResponse.GiftinfoBean> gifts) {
        this.context = context;
        this.gifts = gifts;
        imageOptions = new RequestOptions();
        // The default user image shows while a gift picture is loading.
        imageOptions.placeholder(R.drawable.user_default);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_gift_person, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final UserInfoResponse.GiftinfoBean gift = gifts.get(position);
        // A null entry skips binding, leaving the recycled cell with its previous picture and
        // text.
        if (gift != null) {
            Glide.with(context).load(gift.getPic()).apply(imageOptions).into(holder.giftImage);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that arrive before a listener is set are ignored rather than failing.
                    if (listener != null)
                        listener.onItemClick(gift);
                }
            });
            holder.nameText.setText(gift.getTitle());
            // An amount of 3 shows as "X3".
            holder.priceText.setText("X"+gift.getAmount());
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the shared list, so it must stay in step with any change the owner
        // has reported.
        return gifts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemLayout;
        private ImageView giftImage;
        private TextView nameText;
        private TextView priceText;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_item);
            giftImage = itemView.findViewById(R.id.iv_gift);
            nameText = itemView.findViewById(R.id.tv_gift_name);
            priceText = itemView.findViewById(R.id.tv_gift_price);
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(UserInfoResponse.GiftinfoBean gift);
    }
}
