/*
 * Binds a list of gift beans to grid cells, each showing the gift's picture through the shared
 * ImageLoader with the application's avatar display options, its title, and its amount prefixed by
 * "X".
 */
package com.torravel.shanduo.ui.person.adapter;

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
import com.torravel.shanduo.data.response.UserInfoResponse;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class PersonGiftAdapter extends RecyclerView.Adapter<PersonGiftAdapter.GiftViewHolder> {

    private List<UserInfoResponse.GiftinfoBean> gifts;

    private Context context;

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // The inflation context is taken from the parent, because this adapter receives none
        // through a constructor.
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_gift, viewGroup, false);

        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder giftViewHolder, int position) {

        UserInfoResponse.GiftinfoBean gift = gifts.get(position);

        // Null entries are skipped, so no fields are set for that cell.
        if (gift != null) {
            giftViewHolder.container.setBackgroundResource(R.color.black);

            ImageLoader.getInstance().displayImage(gift.getPic(), giftViewHolder.giftImage, MyApplication.getAvatarOptions());
            giftViewHolder.nameView.setText(gift.getTitle());
            // An amount of 3 shows as "X3".
            giftViewHolder.priceView.setText("X"+gift.getAmount());
        }
    }

    @Override
    public int getItemCount() {
        // A null gift list counts as zero rows, so the grid shows nothing rather than failing.
        return gifts == null ? 0 : gifts.size();
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;

        ImageView giftImage;

        TextView nameView;

        TextView priceView;

        public GiftViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.ll_item);
            giftImage = itemView.findViewById(R.id.iv_gift);

            nameView = itemView.findViewById(R.id.tv_gift_name);
            priceView = itemView.findViewById(R.id.tv_gift_price);
        }
    }
}
