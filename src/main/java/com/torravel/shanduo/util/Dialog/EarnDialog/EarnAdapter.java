/*
 * Shows recharge products as a horizontal-style row of cards and highlights the one the user last
 * tapped. Each card shows the product amount and a commission line worth one tenth of that amount,
 * rounded to two decimals. A tap first reports the product to the registered listener, then stores
 * its position and rebinds every row, so the highlight moves to the tapped card.
 */
package com.torravel.shanduo.util.Dialog.EarnDialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.data.response.RechargeListResponse;

import java.util.List;

public class EarnAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<RechargeListResponse.ProductlistBean> products;
    private OnProductClickListener clickListener;
    /**
     * Adapter position of the highlighted card. It starts at -1, which matches no row, so no card
     * is highlighted until the first tap.
     */
    private int selectedPosition = -1;

    public EarnAdapter(Context context, List<RechargeListResponse.ProductlistBean> products) {
        this.products = products;
        this.context = context;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_earn,parent,false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ProductViewHolder) holder).bindData(position);
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private TextView titleView;
        private TextView tipView;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_content);
            titleView = itemView.findViewById(R.id.tv_title);
            tipView = itemView.findViewById(R.id.tv_tip);
        }

        /**
         * Fills one card from products at the given position. A null entry returns early, so that
         * row keeps whatever text, background and click listener the recycled holder already had.
         */
        public void bindData(int position) {
            RechargeListResponse.ProductlistBean product = EarnAdapter.this.products.get(position);
            if (product == null) {
                return;
            }
            titleView.setText("对方充值¥"+product.getMoney());

            // Ten percent of the amount, rounded to cents. For money "99": 99 × 0.1 × 100 rounds
            // to 990, and 990 / 100.0F gives 9.9, so earn is "9.9". For "10" the result is 1.0,
            // printed as "1.0". The amount must be a parseable number.
            String earn = "" + Math.round(Float.parseFloat(product.getMoney()) * 0.1 * 100) / 100.0F;

            String tip = "我赚"+earn+"的佣金";
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tip);
            // Colours only the amount inside the tip. It starts at index 2 because the
            // two-character prefix comes before earn. For "9.9" the span covers indices 2 to 5.
            // INCLUSIVE_EXCLUSIVE means text typed at the end is not coloured.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9704")),
                    2,
                    2+earn.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tipView.setText(spannableStringBuilder);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so setOnItemClickListener must
                    // be called before any card can be tapped.
                    clickListener.onProductSelected(product);
                    selectedPosition = position;
                    // A full refresh is needed because the previously highlighted card must also
                    // be rebound to lose its border.
                    notifyDataSetChanged();
                }
            });

            if (selectedPosition == position) {
                container.setBackgroundResource(R.drawable.btn_border_8);
            } else {
                container.setBackgroundResource(R.drawable.btn_border_gray);
            }
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }


    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnItemClickListener(OnProductClickListener listener) {
        this.clickListener = listener;
    }
    public interface OnProductClickListener {
        void onProductSelected(RechargeListResponse.ProductlistBean product);
    }
}
