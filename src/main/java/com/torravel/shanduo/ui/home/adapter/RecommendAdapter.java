/*
 * Renders recommended-user records as cards from item_recommend, keeping its own copy of the
 * entries. That copy is replaced wholesale by replaceItems with a full rebind. Binding a non-null
 * record loads the avatar through shared Glide options, then sets the remaining sections one at a
 * time, each to visible or gone, so recycled holders never keep earlier content. Those sections
 * are the online and auth badges, gender tag, call time, rate tag, and ability or signature.
 * Distance is always hidden for these rows. Tapping a card starts PersonActivity with the record's
 * user id.
 */
package com.torravel.shanduo.ui.home.adapter;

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
import com.torravel.shanduo.data.response.HomeRecommendResponse;
import com.torravel.shanduo.ui.person.PersonActivity;
import com.torravel.shanduo.util.CommonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder> {
    private Context context;
    /**
     * Owned by the adapter; filled by copying in the constructor and in replaceItems.
     */
    private List<HomeRecommendResponse.RecommendBean> items = new ArrayList<>();
    RoundedCorners roundedCorners;
    /**
     * Created once with placeholder user_default and 10-pixel rounded corners, then applied to
     * each avatar request.
     */
    private final RequestOptions requestOptions;

    /**
     * Copies the caller's entries; a null list throws from addAll.
     */
    public RecommendAdapter(Context context, List<HomeRecommendResponse.RecommendBean> items) {
        this.context = context;
        this.items.addAll(items);
        roundedCorners = new RoundedCorners(10);
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.user_default);
        requestOptions.transform(roundedCorners);
    }

    /**
     * Caches the card's views once at creation so every later bind reaches them directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private ImageView headerImage;
        private LinearLayout nearLayout;
        private TextView nearText;
        private ImageView onlineIcon;
        private TextView nameText;
        private LinearLayout contentLayout;
        private ImageView tagIcon;
        private TextView tagText;
        private ImageView authIcon;
        private ImageView rateTimeIcon;
        private TextView rateTimeText;
        private TextView rateTagText;
        private LinearLayout abilityLayout;
        private TextView abilityText;
        private LinearLayout signLayout;
        private TextView signText;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_item);
            headerImage = itemView.findViewById(R.id.iv_header);
            nearLayout = itemView.findViewById(R.id.ll_near);
            nearText = itemView.findViewById(R.id.tv_near);
            onlineIcon = itemView.findViewById(R.id.iv_online);
            nameText = itemView.findViewById(R.id.tv_name);
            contentLayout = itemView.findViewById(R.id.ll_content);
            tagIcon = itemView.findViewById(R.id.iv_tag);
            tagText = itemView.findViewById(R.id.tv_tag);
            authIcon = itemView.findViewById(R.id.iv_auth);
            rateTimeIcon = itemView.findViewById(R.id.iv_rate_time);
            rateTimeText = itemView.findViewById(R.id.tv_rate_time);
            rateTagText = itemView.findViewById(R.id.tv_rate_tag);
            abilityLayout = itemView.findViewById(R.id.ll_ability);
            abilityText = itemView.findViewById(R.id.tv_ability);
            signLayout = itemView.findViewById(R.id.ll_sign);
            signText = itemView.findViewById(R.id.tv_sign);
        }
    }

    /**
     * One view type only; inflated against the parent for its layout params, with attachToRoot
     * false so RecyclerView performs the attach.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend, parent, false);
        return new ViewHolder(view);
    }

    /**
     * A null entry leaves the holder as it was; any other record has every section below set
     * explicitly.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final HomeRecommendResponse.RecommendBean item = items.get(position);
        if (item != null) {
            // Avatar loads are scoped to the adapter's context and use the shared placeholder and
            // rounded-corner options.
            Glide.with(context).load(item.getIcon()).apply(requestOptions).into(holder.headerImage);

            // The near section never appears for these rows, and its text is never set.
            holder.nearLayout.setVisibility(View.GONE);

            // Only "0" shows the online icon; every other value hides it.
            if (item.getOnline().equals("0")) {
                holder.onlineIcon.setVisibility(View.VISIBLE);
            } else {
                holder.onlineIcon.setVisibility(View.GONE);
            }
            holder.nameText.setText(""+item.getNickname());

            // The value "1" chooses the girl background and icon; anything else chooses the boy
            // ones.
            if (item.getSex().equals("1")) {
                holder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_girl));
                holder.tagIcon.setImageResource(R.drawable.icon_girl);
            } else {
                holder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_boy));
                holder.tagIcon.setImageResource(R.drawable.icon_boy);
            }
            holder.tagText.setText(item.getAge());

            // The auth badge shows only for "1".
            if (item.getIsauth().equals("1")) {
                holder.authIcon.setVisibility(View.VISIBLE);
            } else {
                holder.authIcon.setVisibility(View.GONE);
            }

            String rate = item.getCallsuccesrate();
            // The rate tag needs both sex "1" and a non-empty rate; its text is the fixed prefix
            // joined to the rate string.
            if (CommonUtils.isEmptyString(rate) || !item.getSex().equals("1")) {
                holder.rateTagText.setVisibility(View.GONE);
            } else {
                holder.rateTagText.setVisibility(View.VISIBLE);
                holder.rateTagText.setText("接通率:"+rate);
            }

            int voicetime = item.getVoicecalltime();
            int videotime = item.getVideocalltime();
            // When both times are zero the icon, the time text and the rate tag are hidden; the
            // last one overrides the rate step above because this block runs after it.
            if (voicetime == 0 && videotime == 0) {
                holder.rateTimeIcon.setVisibility(View.GONE);
                holder.rateTimeText.setVisibility(View.GONE);
                holder.rateTagText.setVisibility(View.GONE);
            } else {
                // Shows whichever time is larger, and voice on a tie. For example, voice 4 and
                // video 9 give the video icon with 9, while voice 9 and video 9 give the audio
                // icon with 9.
                if (voicetime >= videotime) {
                    holder.rateTimeIcon.setImageResource(R.drawable.msg_icon_audio_t);
                    if (item.getSex().equals("1")) {
                        holder.rateTimeText.setText("接通" + voicetime + "分钟");
                    } else {
                        holder.rateTimeText.setText("拨通" + voicetime + "分钟");
                    }
                } else {
                    holder.rateTimeIcon.setImageResource(R.drawable.msg_icon_video_t);
                    if (item.getSex().equals("1")) {
                        holder.rateTimeText.setText("接通" + videotime + "分钟");
                    } else {
                        holder.rateTimeText.setText("拨通" + videotime + "分钟");
                    }
                }
                holder.rateTimeIcon.setVisibility(View.VISIBLE);
                holder.rateTimeText.setVisibility(View.VISIBLE);
            }

            String ability = item.getAbility();
            String sign = item.getTxtsign();
            // At most one layout shows: ability for sex "1" when non-empty, else a non-empty
            // signature, else neither.
            if (!CommonUtils.isEmptyString(ability) && item.getSex().equals("1")) {
                holder.abilityLayout.setVisibility(View.VISIBLE);
                holder.signLayout.setVisibility(View.GONE);
                holder.abilityText.setText(ability);
            } else if (!CommonUtils.isEmptyString(sign)) {
                holder.abilityLayout.setVisibility(View.GONE);
                holder.signLayout.setVisibility(View.VISIBLE);
                holder.signText.setText(sign);
            } else {
                holder.abilityLayout.setVisibility(View.GONE);
                holder.signLayout.setVisibility(View.GONE);
            }

            // Re-set on every bind so the click follows the record now shown in this recycled
            // card.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonActivity.start(context, item.getUserid());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts all internal entries, nulls included.
        return items.size();
    }

    /**
     * Clears and refills the same list, then calls notifyDataSetChanged for a full rebind; a null
     * argument throws after the clear, leaving the list empty.
     */
    public void replaceItems(List<HomeRecommendResponse.RecommendBean> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }
}
