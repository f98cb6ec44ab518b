/*
 * Shows a ranked list of users in a RecyclerView as one header item followed by plain rows.
 * getItemViewType marks position 0 as the header, and onCreateViewHolder inflates a
 * HeaderViewHolder or a RankingViewHolder from that type. onBindViewHolder fills the header from
 * the first three entries of rankings and each later row from the entry two places past its
 * position, so the header stands in for three entries. Every value is labelled with rankingTitle.
 * updateData swaps both the list and the title and redraws everything.
 */
package com.torravel.shanduo.ui.ranking.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.data.response.RankingResponse;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.wdiget.CircleImageView;
import com.torravel.shanduo.wdiget.DinProBoldTextView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:通用排行榜adapter
 */
public class RankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Full list in rank order: indices 0 to 2 feed the header, and index i from 3 upward feeds row
     * position i − 2. updateData replaces it wholesale.
     */
    private List<RankingResponse.RankBean> rankings = new ArrayList<>();
    /**
     * Rebuilt on every header bind from the first three entries of rankings; it is read only
     * within that bind.
     */
    private List<RankingResponse.RankBean> topThree;
    /**
     * Label shown beside every value, in the header's three slots and on each row.
     */
    private String rankingTitle;

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * don't show until updateData is called.
     */
    public RankingAdapter(Context context, List<RankingResponse.RankBean> data, String title) {
        this.context = context;
        rankings.addAll(data);
        rankingTitle = title;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        RecyclerView.ViewHolder ret;
        // viewType 1 is the header, which getItemViewType returns only for position 0; every other
        // type inflates a plain row.
        if (1 == viewType) {
            View view = inflater.inflate(R.layout.item_ranking_header, parent, false);
            ret = new HeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_ranking, parent, false);
            ret = new RankingViewHolder(view);
        }

        return ret;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            topThree = new ArrayList<>();
            // subList(0, 3) needs at least three entries; with fewer it throws
            // IndexOutOfBoundsException, so the list must hold three before the header is bound.
            topThree.addAll(rankings.subList(0, 3));

            // Header slots map straight to entries: entry 0 fills the first slot, entry 1 the
            // second and entry 2 the third.
            Glide.with(context).load(topThree.get(0).getIcon()).into(((HeaderViewHolder) holder).firstHeaderImage);
            Glide.with(context).load(topThree.get(1).getIcon()).into(((HeaderViewHolder) holder).secondHeaderImage);
            Glide.with(context).load(topThree.get(2).getIcon()).into(((HeaderViewHolder) holder).thirdHeaderImage);

            ((HeaderViewHolder) holder).firstNameText.setText(topThree.get(0).getNickname());
            ((HeaderViewHolder) holder).secondNameText.setText(topThree.get(1).getNickname());
            ((HeaderViewHolder) holder).thirdNameText.setText(topThree.get(2).getNickname());

            ((HeaderViewHolder) holder).firstAgeText.setText(topThree.get(0).getAge());
            ((HeaderViewHolder) holder).secondAgeText.setText(topThree.get(1).getAge());
            ((HeaderViewHolder) holder).thirdAgeText.setText(topThree.get(2).getAge());

            ((HeaderViewHolder) holder).firstTitleText.setText(rankingTitle);
            ((HeaderViewHolder) holder).secondTitleText.setText(rankingTitle);
            ((HeaderViewHolder) holder).thirdTitleText.setText(rankingTitle);

            ((HeaderViewHolder) holder).firstValueText.setText(topThree.get(0).getKpi());
            ((HeaderViewHolder) holder).secondValueText.setText(topThree.get(1).getKpi());
            ((HeaderViewHolder) holder).thirdValueText.setText(topThree.get(2).getKpi());

            // Sex "1" picks the girl tag background and icon; any other value, "0" included, gets
            // the boy set. getSex must not be null, since equals is called on it.
            if (topThree.get(0).getSex().equals("1")) {
                ((HeaderViewHolder) holder).firstSexLayout.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_girl));
                ((HeaderViewHolder) holder).firstSexIcon.setImageResource(R.drawable.icon_girl);
            } else {
                ((HeaderViewHolder) holder).firstSexLayout.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_boy));
                ((HeaderViewHolder) holder).firstSexIcon.setImageResource(R.drawable.icon_boy);
            }

            if (topThree.get(1).getSex().equals("1")) {
                ((HeaderViewHolder) holder).secondSexLayout.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_girl));
                ((HeaderViewHolder) holder).secondSexIcon.setImageResource(R.drawable.icon_girl);
            } else {
                ((HeaderViewHolder) holder).secondSexLayout.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_boy));
                ((HeaderViewHolder) holder).secondSexIcon.setImageResource(R.drawable.icon_boy);
            }

            if (topThree.get(2).getSex().equals("1")) {
                ((HeaderViewHolder) holder).thirdSexLayout.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_girl));
                ((HeaderViewHolder) holder).thirdSexIcon.setImageResource(R.drawable.icon_girl);
            } else {
                ((HeaderViewHolder) holder).thirdSexLayout.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_boy));
                ((HeaderViewHolder) holder).thirdSexIcon.setImageResource(R.drawable.icon_boy);
            }
        } else {
            // Row positions start at 1 because 0 is the header, and position + 2 skips the three
            // header entries. Example: position 1 reads index 3 and shows rank 4 (position + 3).
            RankingResponse.RankBean rankBean = rankings.get(position + 2);

            ((RankingViewHolder) holder).positionText.setText("" + (position + 3));
            Glide.with(context).load(rankBean.getIcon()).into(((RankingViewHolder) holder).headerImage);
            ((RankingViewHolder) holder).nicknameText.setText(rankBean.getNickname());

            // Same sex rule as the header slots, applied to the row's tag.
            if (rankBean.getSex().equals("1")) {
                ((RankingViewHolder) holder).contentLayout.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_girl));
                ((RankingViewHolder) holder).tagIcon.setImageResource(R.drawable.icon_girl);
            } else {
                ((RankingViewHolder) holder).contentLayout.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_boy));
                ((RankingViewHolder) holder).tagIcon.setImageResource(R.drawable.icon_boy);
            }

            ((RankingViewHolder) holder).tagText.setText(rankBean.getAge());
            // The extra line appears only for sex "1": a non-empty chest value shows the bust
            // text, so chest "88" gives "胸围:88cm", and otherwise the marital text is shown
            // instead. For any other sex both views are hidden.
            if (rankBean.getSex().equals("1")) {
                if (!CommonUtils.isEmpty(rankBean.getChest())) {
                    ((RankingViewHolder) holder).bustText.setVisibility(View.VISIBLE);
                    ((RankingViewHolder) holder).marriedText.setVisibility(View.GONE);
                    ((RankingViewHolder) holder).bustText.setText("胸围:" + rankBean.getChest() + "cm");
                } else {
                    ((RankingViewHolder) holder).bustText.setVisibility(View.GONE);
                    ((RankingViewHolder) holder).marriedText.setVisibility(View.VISIBLE);
                    // Codes "0", "1" and "2" each set a marital label; any other code sets no
                    // text.
                    switch (rankBean.getIsmarital()) {
                        case "0":
                            ((RankingViewHolder) holder).marriedText.setText("未婚");
                            break;
                        case "1":
                            ((RankingViewHolder) holder).marriedText.setText("已婚");
                            break;
                        case "2":
                            ((RankingViewHolder) holder).marriedText.setText("离异");
                            break;
                    }
                }
            } else {
                ((RankingViewHolder) holder).bustText.setVisibility(View.GONE);
                ((RankingViewHolder) holder).marriedText.setVisibility(View.GONE);
            }
            ((RankingViewHolder) holder).violetVipIcon.setVisibility(View.GONE);
            ((RankingViewHolder) holder).goldVipIcon.setVisibility(View.GONE);
            ((RankingViewHolder) holder).blueVipIcon.setVisibility(View.GONE);

            // All three VIP icons are hidden just above so a recycled row keeps none from its last
            // entry; the comma list then turns on one icon per known level. Example: "1,3" shows
            // blue and gold, "0" shows none, and unknown levels are skipped.
            for (String level : rankBean.getIsvip().split(",")) {
                switch (level) {
                    case "0":
                        break;
                    case "1":
                        ((RankingViewHolder) holder).blueVipIcon.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        ((RankingViewHolder) holder).violetVipIcon.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        ((RankingViewHolder) holder).goldVipIcon.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // The sign line is shown only when there is text; otherwise it is set to GONE so it
            // takes no space.
            if (!CommonUtils.isEmptyString(rankBean.getTxtsign())) {
                ((RankingViewHolder) holder).signText.setVisibility(View.VISIBLE);
                ((RankingViewHolder) holder).signText.setText(rankBean.getTxtsign());
            } else {
                ((RankingViewHolder) holder).signText.setVisibility(View.GONE);
            }

            ((RankingViewHolder) holder).rankingTitleText.setText(rankingTitle);
            ((RankingViewHolder) holder).rankingValueText.setText(rankBean.getKpi());
        }
    }

    @Override
    public int getItemCount() {
        // One header item stands for three entries, so the count is size − 3 + 1. Example: 10
        // entries give 8 items, the header plus rows for indices 3 to 9.
        return rankings.size() - 2;
    }

    /**
     * Swaps in a fresh copy of data and a new title, then redraws every item, header included,
     * because notifyDataSetChanged rebinds all positions.
     */
    public void updateData(List<RankingResponse.RankBean> data, String title) {
        rankingTitle = title;
        rankings = new ArrayList<>();
        rankings.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 only for the header slot, and onCreateViewHolder tests for that value.
        if (position == 0)
            return 1;
        else
            return 2;
    }

    /**
     * Holds the header's three podium slots; the first, second and third sets of views are filled
     * from entries 0, 1 and 2.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout firstRankLayout;
        private LinearLayout secondRankLayout;
        private LinearLayout thirdRankLayout;

        private CircleImageView secondHeaderImage;
        private TextView secondNameText;
        private TextView secondAgeText;
        private TextView secondTitleText;
        private DinProBoldTextView secondValueText;

        private CircleImageView firstHeaderImage;
        private TextView firstNameText;
        private TextView firstAgeText;
        private TextView firstTitleText;
        private DinProBoldTextView firstValueText;

        private CircleImageView thirdHeaderImage;
        private TextView thirdNameText;
        private TextView thirdAgeText;
        private TextView thirdTitleText;
        private DinProBoldTextView thirdValueText;

        private LinearLayout firstSexLayout;
        private ImageView firstSexIcon;
        private LinearLayout secondSexLayout;
        private ImageView secondSexIcon;
        private LinearLayout thirdSexLayout;
        private ImageView thirdSexIcon;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            firstRankLayout = itemView.findViewById(R.id.ll_ranking1);
            secondRankLayout = itemView.findViewById(R.id.ll_ranking2);
            thirdRankLayout = itemView.findViewById(R.id.ll_ranking3);

            secondHeaderImage = itemView.findViewById(R.id.iv_header_no2);
            secondNameText = itemView.findViewById(R.id.tv_ranking2_name);
            secondAgeText = itemView.findViewById(R.id.tv_ranking2_age);
            secondTitleText = itemView.findViewById(R.id.tv_ranking2_title);
            secondValueText = itemView.findViewById(R.id.tv_ranking2_value);

            firstHeaderImage = itemView.findViewById(R.id.iv_header_no1);
            firstNameText = itemView.findViewById(R.id.tv_ranking1_name);
            firstAgeText = itemView.findViewById(R.id.tv_ranking1_age);
            firstTitleText = itemView.findViewById(R.id.tv_ranking1_title);
            firstValueText = itemView.findViewById(R.id.tv_ranking1_value);

            thirdHeaderImage = itemView.findViewById(R.id.iv_header_no3);
            thirdNameText = itemView.findViewById(R.id.tv_ranking3_name);
            thirdAgeText = itemView.findViewById(R.id.tv_ranking3_age);
            thirdTitleText = itemView.findViewById(R.id.tv_ranking3_title);
            thirdValueText = itemView.findViewById(R.id.tv_ranking3_value);

            firstSexLayout = itemView.findViewById(R.id.ll_sex1);
            firstSexIcon = itemView.findViewById(R.id.iv_sex1);
            secondSexLayout = itemView.findViewById(R.id.ll_sex2);
            secondSexIcon = itemView.findViewById(R.id.iv_sex2);
            thirdSexLayout = itemView.findViewById(R.id.ll_sex3);
            thirdSexIcon = itemView.findViewById(R.id.iv_sex3);
        }
    }

    /**
     * Views for one row from rank 4 down. The visibility of the bust, marital, VIP and sign views
     * is set on every bind because rows are recycled.
     */
    public class RankingViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private DinProBoldTextView positionText;
        private CircleImageView headerImage;
        private TextView nicknameText;
        private LinearLayout contentLayout;
        private ImageView tagIcon;
        private TextView tagText;
        private ImageView authIcon;
        private ImageView blueVipIcon;
        private ImageView goldVipIcon;
        private ImageView violetVipIcon;
        private TextView signText;
        private DinProBoldTextView rankingValueText;
        private TextView rankingTitleText;
        private TextView bustText;
        private TextView marriedText;

        public RankingViewHolder(View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.rl_content);
            positionText = itemView.findViewById(R.id.tv_position);
            headerImage = itemView.findViewById(R.id.iv_header);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            contentLayout = itemView.findViewById(R.id.ll_content);
            tagIcon = itemView.findViewById(R.id.iv_tag);
            tagText = itemView.findViewById(R.id.tv_tag);
            authIcon = itemView.findViewById(R.id.iv_auth);
            blueVipIcon = itemView.findViewById(R.id.iv_vip_blue);
            goldVipIcon = itemView.findViewById(R.id.iv_vip_gold);
            violetVipIcon = itemView.findViewById(R.id.iv_vip_violet);
            signText = itemView.findViewById(R.id.tv_sign);
            rankingValueText = itemView.findViewById(R.id.tv_ranking_value);
            rankingTitleText = itemView.findViewById(R.id.tv_ranking_title);
            bustText = itemView.findViewById(R.id.ll_bust);
            marriedText = itemView.findViewById(R.id.ll_married);
        }
    }
}
