/*
 * Lists recharge products. Each row has an icon, an HTML title and subtitle, a price, a coin
 * amount and an optional label badge. The adapter keeps its own copy of the products, which
 * setData replaces wholesale before redrawing all rows. Tapping a row's content area hands that
 * product to the listener set through setOnItemClickListener.
 */
package com.torravel.shanduo.ui.mine.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.data.response.RechargeListResponse;
import com.torravel.shanduo.util.CommonUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.ViewHolder> {

    private Context context;
    /**
     * This is a copy of the caller's list, so only setData changes what is shown.
     */
    private List<RechargeListResponse.ProductlistBean> products = new ArrayList<>();
    private final RequestOptions imageOptions;



    public RechargeAdapter(Context context, List<RechargeListResponse.ProductlistBean> products) {
        this.products.addAll(products);
        this.context = context;

        imageOptions = new RequestOptions();
        RoundedCorners transformation = new RoundedCorners(10);
        // The default user image shows while a product icon is loading.
        imageOptions.placeholder(R.drawable.user_default);
        RequestOptions.bitmapTransform(transformation);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final RechargeListResponse.ProductlistBean product = products.get(position);
        if (product != null) {
            Glide.with(context).load(product.getIcon()).apply(imageOptions).into(holder.adImage);
            // Escaped quotes are turned back into plain quotes before parsing, so attribute values
            // read as HTML. For example, <font color=\"#f00\"> becomes <font color="#f00">. A null
            // title throws NullPointerException at replace.
            Spanned titleSpan = Html.fromHtml(product.getTitle().replace("\\\"","\""));
            holder.titleText.setText(titleSpan);
            // The subtitle gets the same unescaping and HTML parsing as the title, and it must not
            // be null either.
            Spanned hintSpan = Html.fromHtml(product.getSubtitle().replace("\\\"","\""));
            holder.hintText.setText(hintSpan);
            // A money value of 30 shows as "¥30", and a cash value of 300 as "300聊币" on the next
            // line.
            holder.priceText.setText("¥" + product.getMoney());
            holder.adPriceText.setText(product.getCash() + "聊币");
            // The badge is hidden explicitly for rows without a label, because a recycled holder
            // may still be showing one.
            if (!CommonUtils.isEmptyString(product.getLabel())) {
                holder.favText.setText(product.getLabel());
                holder.favText.setVisibility(View.VISIBLE);
            } else {
                holder.favText.setVisibility(View.GONE);
            }

            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a check, so it has to be registered before
                    // the first tap.
                    listener.onItemClick(product);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public void setData(List<RechargeListResponse.ProductlistBean> products) {
        // Clearing before adding makes the adapter show exactly the new products, and the full
        // rebind redraws every row.
        this.products.clear();
        this.products.addAll(products);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout contentLayout;
        private ImageView adImage;
        private TextView titleText;
        private TextView hintText;
        private TextView adPriceText;
        private TextView favText;
        private TextView priceText;

        public ViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.rl_content);
            adImage = itemView.findViewById(R.id.iv_ad);
            adPriceText = itemView.findViewById(R.id.tv_ad_price);
            favText = itemView.findViewById(R.id.tv_fav);
            titleText = itemView.findViewById(R.id.tv_title);
            hintText = itemView.findViewById(R.id.tv_hint);
            priceText = itemView.findViewById(R.id.tv_price);
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(RechargeListResponse.ProductlistBean product);
    }
}
