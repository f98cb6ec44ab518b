/*
 * Shows search results in a RecyclerView, one row per recommended user, with the part of the ID
 * and nickname that matches the search keyword drawn in orange. The adapter keeps its own copy of
 * the list and the keyword, and updateData swaps both and redraws every row. Each row's avatar
 * loads through Glide with a default placeholder. Tapping the row opens a private chat and tapping
 * the avatar opens the person page, except for user IDs "1" and "2".
 */
package com.torravel.shanduo.ui.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.data.response.HomeRecommendResponse;
import com.torravel.shanduo.ui.person.PersonActivity;
import com.torravel.shanduo.wdiget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter {

        /**
         * The adapter's own list, filled by addAll in the constructor and in updateData, so later
         * adds or removes on the caller's list do not reach the adapter.
         */
        private List<HomeRecommendResponse.RecommendBean> recommendList = new ArrayList<>();
        private Context context;
        private String keyword;
        /**
         * Built once in the constructor, so every avatar load shares the same placeholder, shown
         * until the icon loads.
         */
        private RequestOptions requestOptions;

        public SearchAdapter(Context context, List<HomeRecommendResponse.RecommendBean> recommendList, String keyword) {
            this.context = context;
            this.recommendList.addAll(recommendList);
            this.keyword = keyword;
            requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.user_default);
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Always returns this adapter's ViewHolder, which is what lets the cast in
            // onBindViewHolder succeed.
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((ViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return recommendList.size();
        }

        public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
            return new ViewHolder(root);
        }

        public void bindItem(@NonNull ViewHolder holder, int position) {
            // A null entry skips all binding, so a recycled row keeps whatever it showed before.
            final HomeRecommendResponse.RecommendBean bean = recommendList.get(position);
            if (null != bean) {
                holder.rlContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // IDs "1" and "2" get no chat. Any other ID opens a private chat whose
                        // target is the user ID with the "heihei" prefix, titled with the
                        // nickname.
                        if (!bean.getUserid().equals("1")
                                && !bean.getUserid().equals("2"))
                            RongIM.getInstance().startPrivateChat(context, "heihei" + bean.getUserid(), bean.getNickname());
                    }
                });
                Glide.with(context).load(bean.getIcon()).apply(requestOptions).into(holder.ivHeader);
                holder.ivHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same exclusion as the row click: IDs "1" and "2" do not open the person
                        // page.
                        if (!bean.getUserid().equals("1")
                                && !bean.getUserid().equals("2"))
                        PersonActivity.start(context, bean.getUserid());
                    }
                });
                SpannableString ssb = new SpannableString("ID:" + bean.getUserid());
                // offset past the "ID:" prefix
                int start = ("" + bean.getUserid()).indexOf(keyword) + 3;
                // Worked example: user ID "12345" and keyword "23" give indexOf 1, so start is 4
                // and end is 6, which covers "23" in "ID:12345". With no match, start is -1 + 3 =
                // 2. With an empty keyword, start equals end. The check below skips both cases.
                int end = start + keyword.length();
                if (start >= 3 && end > start) {
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9704")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                holder.tvId.setText(ssb);
                SpannableString ssbNick = new SpannableString(bean.getNickname());
                // The nickname has no prefix, so the raw indexOf is the span start. A result of -1
                // (no match) or an empty keyword fails the check below and leaves the text plain.
                int startNick = bean.getNickname().indexOf(keyword);
                int endNick = startNick + keyword.length();
                if (startNick >= 0 && endNick > startNick) {
                    ssbNick.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9704")), startNick, endNick, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                holder.tvNickname.setText(ssbNick);
            }
        }

        /**
         * Sets the keyword and the list together before notifying, so rows rebinding afterwards
         * highlight against the new keyword.
         */
        public void updateData(List<HomeRecommendResponse.RecommendBean> update, String keyword) {
            this.keyword = keyword;
            this.recommendList.clear();
            this.recommendList.addAll(update);
            notifyDataSetChanged();
        }





        /**
         * Holds a row's views, looked up once per inflated item_search row so that binding does
         * not search the layout again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private RelativeLayout rlContent;
            private CircleImageView ivHeader;
            private TextView tvNickname;
            private TextView tvId;
            private ImageView ivHi;
            public ViewHolder(View itemView) {
                super(itemView);
                rlContent = itemView.findViewById(R.id.rl_content);
                ivHeader  = (CircleImageView) itemView.findViewById(R.id.iv_header);
                tvNickname = (TextView) itemView.findViewById(R.id.tv_nickname);
                tvId = (TextView) itemView.findViewById(R.id.tv_id);
                ivHi = (ImageView) itemView.findViewById(R.id.iv_hi);
            }
        }
    }
