/*
 * Shows a looping banner strip built from a list of BannerTypeBean entries. It has three card
 * kinds: a gift sent between two users, a user's earnings, and a plain picture. The adapter
 * reports Integer.MAX_VALUE items and maps each position onto the list with position % size, so
 * scrolling wraps around. getItemViewType reads each entry's type, onCreateViewHolder turns types
 * 1, 2 and 3 into the matching holder, and onBindViewHolder fills it from the entry's gift,
 * exchange or banner part. Clicks open a user page, a gift dialog, or a URL through UrlRouter.
 */
package com.torravel.shanduo.ui.dynamic.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.data.BannerTypeBean;
import com.torravel.shanduo.data.response.DynamicBannerResponse;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.ui.person.PersonActivity;
import com.torravel.shanduo.util.AppUtils;
import com.torravel.shanduo.util.CryptoUtils;
import com.torravel.shanduo.util.Dialog.GiftDialog;
import com.torravel.shanduo.util.UrlRouter;
import com.torravel.shanduo.wdiget.CircleImageView;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The adapter's own copy of the entries. The constructor and updateBanners copy the caller's
     * list in, so later edits to that list are not seen until updateBanners is called again.
     */
    private List<BannerTypeBean> banners = new ArrayList<>();
    /**
     * Holds the most recently opened gift dialog; each tap on a gift image replaces it with a new
     * one.
     */
    private GiftDialog dialog;

    public BannerAdapter(Context context, List<BannerTypeBean> banners) {
        this.context = context;
        this.banners.addAll(banners);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        // Type numbers come from BannerTypeBean.getType through getItemViewType: 1 is the gift
        // card, 2 the earnings card, 3 the picture card.
        if (1 == viewType) {
            View view = inflater.inflate(R.layout.item_banner_gift, parent, false);
            holder = new GiftViewHolder(view);
        } else if (2 == viewType) {
            View view = inflater.inflate(R.layout.item_banner_profit, parent, false);
            holder = new ProfitViewHolder(view);
        } else if (3 == viewType) {
            View view = inflater.inflate(R.layout.item_banner_pic, parent, false);
            holder = new PicViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Wraps the very large position onto the real list; with 3 banners, position 7 reads index
        // 7 % 3 = 1. This is only reached with a non-empty list, since getItemCount returns 0
        // otherwise.
        BannerTypeBean bannerTypeBean = banners.get(position % banners.size());
        // Branches on the holder class rather than the entry type. The holder class was chosen
        // from the type of the entry at this same wrapped index, so a gift holder always reads the
        // entry's GiftBean.
        if (holder instanceof GiftViewHolder) {
            final DynamicBannerResponse.GiftBean bean = bannerTypeBean.getGiftBean();
            // Both avatars and the gift picture are loaded with the shared avatar display options.
            ImageLoader.getInstance().displayImage(bean.getFromhead(), ((GiftViewHolder) holder).fromHeaderView, MyApplication.getAvatarOptions());
            ImageLoader.getInstance().displayImage(bean.getTohead(), ((GiftViewHolder) holder).toHeaderView, MyApplication.getAvatarOptions());
            ((GiftViewHolder) holder).fromNameView.setText(bean.getFromname() + "");
            ((GiftViewHolder) holder).toNameView.setText(bean.getToname() + "");
            ImageLoader.getInstance().displayImage(bean.getGifturl(), ((GiftViewHolder) holder).giftImageView, MyApplication.getAvatarOptions());
            ((GiftViewHolder) holder).fromHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//个人主页
                    PersonActivity.start(context, bean.getFromid());
                }
            });
            ((GiftViewHolder) holder).toHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//个人主页
                    PersonActivity.start(context, bean.getToid());
                }
            });
            ((GiftViewHolder) holder).fromNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//个人主页
                    PersonActivity.start(context, bean.getFromid());
                }
            });
            ((GiftViewHolder) holder).toNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//个人主页
                    PersonActivity.start(context, bean.getToid());
                }
            });
            ((GiftViewHolder) holder).giftImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//弹出弹窗
                    // Shows the gift image URL in a dialog centred on screen.
                    dialog = new GiftDialog(context, 1f, Gravity.CENTER, bean.getGifturl());
                    dialog.show();
                }
            });
        } else if (holder instanceof ProfitViewHolder) {
            final DynamicBannerResponse.ExchangBean bean = bannerTypeBean.getExchangBean();
            ImageLoader.getInstance().displayImage(bean.getFromhead(), ((ProfitViewHolder) holder).avatarView, MyApplication.getAvatarOptions());
            ((ProfitViewHolder) holder).nicknameView.setText(bean.getFromname());
            ((ProfitViewHolder) holder).moneyView.setText("¥" + bean.getMoney());
            ((ProfitViewHolder) holder).getMoneyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Joins the user id, login phone, platform, app version name, channel id and a
                    // fixed tag with '#' separators.
                    String params = UserSession.getInstance().getUserId() + "#" + UserSession.getInstance().getLoginPhone() + "#Android#" + AppUtils.getAppVersionName(context) + "#" + MyApplication.channelId + "#" + "shanduo";
                    // The joined string is encrypted by CryptoUtils.aesEncryptString, with the
                    // stored Token preference passed as the second argument.
                    String encryptStr = CryptoUtils.aesEncryptString(params, Prefs.getString("Token"));
                    // Puts the same Token preference into the query as token and the encrypted
                    // string as sid, under the zhuanqian/ path of ApiClient.BASE_URL. UrlRouter
                    // then opens the URL with the given page title.
                    String url = ApiClient.BASE_URL + "zhuanqian/?" + "token=" + Prefs.getString("Token") + "&sid=" +encryptStr;
                    UrlRouter.route(context, url, "赚钱攻略");
                }
            });
        } else if (holder instanceof PicViewHolder) {
            final DynamicBannerResponse.BannerBean bean = bannerTypeBean.getBannerBean();
            ImageLoader.getInstance().displayImage(bean.getPicurl(), ((PicViewHolder) holder).imageView, MyApplication.getAvatarOptions());
            ((PicViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routes to the banner's target with an empty title.
                    UrlRouter.route(context, bean.getTarget(), "");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE makes the strip effectively endless for the looping carousel. An empty
        // list yields 0, so the modulo in the bind and type methods never divides by zero.
        return banners.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same modulo mapping as onBindViewHolder, so the view type and the bound data
        // always come from the same entry.
        return banners.size() == 0 ? 0 : banners.get(position % banners.size()).getType();
    }

    /**
     * 礼物栏
     */
    public class GiftViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView fromHeaderView;
        private TextView fromNameView;
        private ImageView giftImageView;
        private CircleImageView toHeaderView;
        private TextView toNameView;

        public GiftViewHolder(View itemView) {
            super(itemView);
            // The from pair of views shows the sender and the to pair shows the receiver; the gift
            // picture sits between them.
            fromHeaderView = (CircleImageView) itemView.findViewById(R.id.iv_from_header);
            fromNameView = (TextView) itemView.findViewById(R.id.tv_from_nickname);
            giftImageView = (ImageView) itemView.findViewById(R.id.iv_gift);
            toHeaderView = (CircleImageView) itemView.findViewById(R.id.iv_to_header);
            toNameView = (TextView) itemView.findViewById(R.id.tv_to_nickname);
        }
    }

    /**
     * 收益栏
     */
    public class ProfitViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private TextView nicknameView;
        private TextView moneyView;
        private TextView getMoneyButton;

        public ProfitViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_header);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
            moneyView = (TextView) itemView.findViewById(R.id.tv_money);
            getMoneyButton = (TextView) itemView.findViewById(R.id.tv_get_money);
        }
    }

    /**
     * 图片栏
     */
    public class PicViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public PicViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv);
        }
    }

    /**
     * Does a full refresh, because with wrapped positions any of the Integer.MAX_VALUE rows may
     * show a changed entry.
     */
    public void updateBanners(List<BannerTypeBean> banners) {
        this.banners.clear();
        this.banners.addAll(banners);
        notifyDataSetChanged();
    }
}
