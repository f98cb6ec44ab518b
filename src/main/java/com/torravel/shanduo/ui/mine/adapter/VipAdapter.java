/*
 * Binds recharge products into expandable list rows, showing the payment options each product
 * allows. The constructor copies the given list and sets up Glide options with a placeholder, and
 * setData replaces that copy and redraws every row. Each bind decodes the product's HTML subtitle,
 * labels the go button from a stored flag chosen by vipType, and resets the expand layout. The go
 * button toggles that layout, which holds the Alipay and WeChat entries. Tapping an entry reports
 * the product id and pay type code to the listener passed to setOnItemClickListener, which must be
 * registered before any tap.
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
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.data.response.RechargeListResponse;
import com.torravel.shanduo.util.LogUtil;
import com.torravel.shanduo.util.SystemUtils;
import com.torravel.shanduo.util.ToastUtil;
import com.torravel.shanduo.wdiget.ExpandLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class VipAdapter extends RecyclerView.Adapter<VipAdapter.ViewHolder> {

    private Context context;
    /**
     * The adapter's own copy of the products, so later changes to a caller's list show only after
     * setData.
     */
    private List<RechargeListResponse.ProductlistBean> products = new ArrayList<>();
    /**
     * Picks which stored flag decides the button label; onBindViewHolder matches only gold, blue
     * and violet.
     */
    private String vipType;

    private final RequestOptions requestOptions;
    /**
     * Receives payment choices; it stays null until setOnItemClickListener is called.
     */
    private OnPayClickListener payListener;

    public VipAdapter(Context context, List<RechargeListResponse.ProductlistBean> products, String vipType) {
        this.context = context;
        this.products.addAll(products);
        this.vipType = vipType;
        // One options object is shared by every icon load, so each row shows the same placeholder
        // while its icon loads.
        requestOptions = new RequestOptions();
        RoundedCorners rounded = new RoundedCorners(10);
        requestOptions.placeholder(R.drawable.user_default);
        RequestOptions.bitmapTransform(rounded);
    }

    @NonNull
    @Override
    public VipAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_vip, viewGroup, false);
        return new VipAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final VipAdapter.ViewHolder viewHolder, int i) {

        final RechargeListResponse.ProductlistBean product = products.get(i);
        if (product != null) {
            // All four payment views are hidden first because holders are recycled; without this a
            // row could keep options shown for an earlier product.
            viewHolder.alipayText.setVisibility(View.GONE);
            viewHolder.firstDivider.setVisibility(View.GONE);
            viewHolder.wechatText.setVisibility(View.GONE);
            viewHolder.secondDivider.setVisibility(View.GONE);
            // 2：支付宝，3：微信
            String payTypes = product.getPaytype();
            // Codes are matched exactly after splitting on commas: "2,3" gives ["2","3"] and shows
            // both entries, "2, 3" shows only Alipay because " 3" does not match, and an empty
            // string shows none.
            String[] payType = payTypes.split(",");
            for (String pay : payType) {
                if (pay.equals("2")) {
                    viewHolder.alipayText.setVisibility(View.VISIBLE);
                    viewHolder.firstDivider.setVisibility(View.VISIBLE);
                }
                if (pay.equals("3")) {
                    viewHolder.wechatText.setVisibility(View.VISIBLE);
                    viewHolder.secondDivider.setVisibility(View.VISIBLE);
                }
            }
            Glide.with(context).load(product.getIcon())
                    .apply(requestOptions).into(viewHolder.adImage);
            // Resets the expand layout with false on every bind, so a recycled holder starts the
            // same way whatever row it showed before.
            viewHolder.expandLayout.initExpand(false);
            // An unset flag (default false) labels the button 开通 and a set flag labels it 续费, and
            // both branches render the same subtitle. Any other vipType leaves the label and hint
            // as the layout or a previous bind left them.
            switch (vipType) {
                case "gold":
                    if(!Prefs.getBoolean("vip_gold",false)){
                        viewHolder.goButton.setText("开通");
                        LogUtil.log("html:" +product.getSubtitle());
                        // Escaped quotes (\") become plain quotes before Html.fromHtml parses the
                        // subtitle, so an attribute written as color=\"red\" is read as
                        // color="red".
                        Spanned spanned = Html.fromHtml(product.getSubtitle().replace("\\\"", "\""));
                        viewHolder.hintText.setText(spanned);
                    } else {
                        viewHolder.goButton.setText("续费");
                        Spanned spanned = Html.fromHtml(product.getSubtitle().replace("\\\"", "\""));
                        viewHolder.hintText.setText(spanned);
                    }
                    break;
                case "blue":
                    if (!Prefs.getBoolean("vip_blue", false)) {
                        viewHolder.goButton.setText("开通");
                        Spanned spanned = Html.fromHtml(product.getSubtitle().replace("\\\"", "\""));
                        viewHolder.hintText.setText(spanned);
                    } else {
                        viewHolder.goButton.setText("续费");
                        Spanned spanned = Html.fromHtml(product.getSubtitle().replace("\\\"", "\""));
                        viewHolder.hintText.setText(spanned);
                    }
                    break;
                case "violet":
                    if (!Prefs.getBoolean("vip_violet", false)) {
                        viewHolder.goButton.setText("开通");
                        Spanned spanned = Html.fromHtml(product.getSubtitle().replace("\\\"", "\""));
                        viewHolder.hintText.setText(spanned);
                    } else {
                        viewHolder.goButton.setText("续费");
                        Spanned spanned = Html.fromHtml(product.getSubtitle().replace("\\\"", "\""));
                        viewHolder.hintText.setText(spanned);
                    }
                    break;

            }

            // The go button only opens or closes the expand layout; payment starts from the
            // entries revealed inside it.
            viewHolder.goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewHolder.expandLayout.toggleExpand();
                }
            });
            viewHolder.titleText.setText(product.getTitle());
            viewHolder.alipayText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the Alipay package is not found a toast is shown, and onPay is then
                    // called with the product id and code "2" in both cases.
                    if(!SystemUtils.isPackageInstalled(context,"com.eg.android.AlipayGphone")){
                        ToastUtil.showToast(context,"您还没有安装支付宝");
                    }
                    payListener.onPay(product.getPorid(),"2");
                }
            });
            viewHolder.wechatText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same flow as Alipay, using the WeChat package name and code "3".
                    if(!SystemUtils.isPackageInstalled(context,"com.tencent.mm")){
                        ToastUtil.showToast(context,"您还没有安装微信");
                    }
                    payListener.onPay(product.getPorid(),"3");
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Clears and refills the adapter's own list instead of swapping the reference, then redraws
     * every row.
     */
    public void setData(List<RechargeListResponse.ProductlistBean> products) {
        this.products.clear();
        this.products.addAll(products);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once for each inflated layout, so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView adImage;
        private TextView durationText, titleText, hintText, goButton,wechatText,alipayText;
        private ExpandLayout expandLayout;
        private View firstDivider,secondDivider;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            adImage = itemView.findViewById(R.id.iv_ad);
            durationText = itemView.findViewById(R.id.tv_duration);
            titleText = itemView.findViewById(R.id.tv_title);
            hintText = itemView.findViewById(R.id.tv_hint);
            goButton = itemView.findViewById(R.id.tv_go);
            expandLayout = itemView.findViewById(R.id.expand_pay);
            wechatText = itemView.findViewById(R.id.tv_wechat);
            alipayText = itemView.findViewById(R.id.tv_ali);
            firstDivider = itemView.findViewById(R.id.line1);
            secondDivider = itemView.findViewById(R.id.line2);
        }
    }

    /**
     * Registers the payment listener used by both payment entries; a later call replaces the
     * earlier listener.
     */
    public void setOnItemClickListener(OnPayClickListener listener){
        this.payListener = listener;
    }

    /**
     * onPay receives the product id from getPorid and the pay type code "2" or "3".
     */
    public interface OnPayClickListener{
        void onPay(String porid,String payType);
    }
}
