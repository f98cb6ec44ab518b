/*
 * Grid adapter for one page of gifts. Each cell shows the gift's image, name and price, and the
 * last tapped cell is highlighted. A tap reports the cell's position and gift to the listener,
 * stores the position, and rebinds every cell, so only that cell gets the primary-colour name and
 * the bordered background.
 */
package com.torravel.shanduo.util.Dialog.GiftPicker;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;
import com.torravel.shanduo.data.response.GiftBean;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class GridGiftAdapter extends RecyclerView.Adapter {
    /**
     * -1 matches no cell, so nothing is highlighted until the first tap on this page.
     */
    private int selectedPosition = -1;
    private List<GiftBean> gifts;
    private Context context;
    private OnGiftClickListener clickListener;

    public GridGiftAdapter(Context context, List<GiftBean> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_gift,parent,false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((GiftViewHolder) holder).bindData(position);
    }



    class GiftViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private ImageView imageView;
        private TextView nameView;
        private TextView priceView;
        public GiftViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.ll_item);
            imageView = view.findViewById(R.id.iv_gift);
            nameView = view.findViewById(R.id.tv_gift_name);
            priceView = view.findViewById(R.id.tv_gift_price);
        }

        public void bindData(int position) {
            final GiftBean gift = gifts.get(position);
            // Null gifts get no content and no new click listener, but the highlight block below
            // still runs for them.
            if (gift != null){
                // Loads the image through the RongIM image loader, using the application's avatar
                // display options.
                ImageLoader.getInstance().displayImage(gift.getPicurl(), imageView, MyApplication.getAvatarOptions());
                nameView.setText(gift.getTitle());
                priceView.setText(gift.getPrice());

                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is called before the highlight changes, and it must already
                        // be set through setOnGiftClickListener.
                        clickListener.onGiftClick(position, gift);
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                });
            }
            // Every cell sets both its background and its text colour, so recycled holders never
            // keep an old highlight.
            if (selectedPosition == position) {
                container.setBackgroundResource(R.drawable.btn_border_8);
                nameView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                container.setBackgroundResource(R.color.transparent);
                nameView.setTextColor(context.getResources().getColor(R.color.text_h1));
            }
        }
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    public interface OnGiftClickListener {
        void onGiftClick(int position, GiftBean gift);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnGiftClickListener(OnGiftClickListener listener) {
        this.clickListener = listener;
    }
}
