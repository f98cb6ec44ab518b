/*
 * Shows a RecyclerView list of date cards, one per DateDetailResponse.ListBean, each joining the
 * publisher's profile with the date's type, abilities, note, start day, cost and a countdown to
 * its end. The constructor copies the given list and builds an ability code-to-name map from the
 * cached "cache_ability" JSON. onBindViewHolder uses that map to turn each date's comma-separated
 * ability codes into readable text. setItems replaces the whole list and refreshes every row. The
 * delete link on any card calls the single listener set through setOnItemClickListener, and the
 * call carries no row, so the handler cannot tell which card was tapped.
 */
package com.torravel.shanduo.ui.play.adapter;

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

import cn.iwgang.countdownview.CountdownView;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.data.response.DateDetailResponse;
import com.torravel.shanduo.ui.person.PersonActivity;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.LogUtil;
import com.torravel.shanduo.wdiget.CircleImageView;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {

    /**
     * The adapter's own list: the constructor and setItems copy entries into it, so later changes
     * to the caller's list show only after another setItems call.
     */
    private List<DateDetailResponse.ListBean> items = new ArrayList<>();
    private Context context;

    public interface OnDeleteClickListener {
        void onDeleteClick();
    }

    /**
     * Receives delete taps from every card; it is replaced, not added to, by
     * setOnItemClickListener.
     */
    private OnDeleteClickListener listener;

    /**
     * Ability code to display name, or null when the cache is empty or holds only "{}"; if parsing
     * fails part way, the map keeps the pairs read before the failure.
     */
    private final Map<String, String> abilityNames;

    public DateAdapter(Context context, List<DateDetailResponse.ListBean> items) {
        this.context = context;
        this.items.addAll(items);

        String abilityInfo = CacheManager.get(context).getString("cache_ability");
        // An empty object is treated like a missing cache, so onBindViewHolder skips ability
        // naming altogether.
        if (CommonUtils.isEmptyString(abilityInfo) || abilityInfo.equals("{}")) {
            abilityNames = null;
        } else {
            abilityNames = new HashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(abilityInfo);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    abilityNames.put(key, jsonObject.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public DateAdapter.DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date, parent, false);
        return new DateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DateViewHolder holder, int i) {

        DateDetailResponse.ListBean bean = items.get(i);
        // Rows missing the bean, its user info or its date info return early, so none of that
        // holder's views are updated on this bind.
        if (bean == null || bean.getUserinfo() == null || bean.getDateinfo() == null) {
            return;
        }
        final DateDetailResponse.ListBean.UserinfoBean userInfo = bean.getUserinfo();
        DateDetailResponse.ListBean.DateinfoBean dateinfoBean = bean.getDateinfo();

        holder.nickname.setText(userInfo.getNickname());
        ImageLoader.getInstance().displayImage(userInfo.getIcon(), holder.header,
                MyApplication.getAvatarOptions());
        // Tapping the avatar opens the profile of the user bound to this row, captured when the
        // row was bound.
        holder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonActivity.start(context, userInfo.getUserid());
            }
        });
        // Sex "1" gets the girl tag and shows charm; any other value gets the boy tag and shows
        // wealth.
        if (userInfo.getSex().equals("1")) {
            holder.sexLayout.setBackgroundResource(R.drawable.tag_gender_girl);
            holder.sexIcon.setImageResource(R.drawable.icon_girl);
            holder.valueText.setText("魅力值：" + userInfo.getCharm());
        } else {
            holder.sexLayout.setBackgroundResource(R.drawable.tag_gender_boy);
            holder.sexIcon.setImageResource(R.drawable.icon_boy);
            holder.valueText.setText("富豪值：" + userInfo.getWealth());
        }
        holder.age.setText("" + userInfo.getAge());
        // All three badges are hidden first because holders are reused; the loop then shows each
        // listed level, so "1,3" shows blue and gold and "0" shows none.
        holder.blueVipIcon.setVisibility(View.GONE);
        holder.violetVipIcon.setVisibility(View.GONE);
        holder.goldVipIcon.setVisibility(View.GONE);
        String[] vipArr = userInfo.getIsvip().split(",");
        for (String vip : vipArr) {
            switch (vip) {
                case "0":
                    break;
                case "1": // 蓝钻
                    holder.blueVipIcon.setVisibility(View.VISIBLE);
                    break;
                case "2": // 紫钻
                    holder.violetVipIcon.setVisibility(View.VISIBLE);
                    break;
                case "3": // 金钻
                    holder.goldVipIcon.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // Only "0" counts as not finished: the pending label shows and the done layout and mark
        // hide; any other value shows the reverse.
        if (dateinfoBean.getIsfinish().equals("0")) {
            holder.willDoText.setVisibility(View.VISIBLE);
            holder.doneLayout.setVisibility(View.GONE);
            holder.markView.setVisibility(View.GONE);
        } else {
            holder.willDoText.setVisibility(View.GONE);
            holder.doneLayout.setVisibility(View.VISIBLE);
            holder.markView.setVisibility(View.VISIBLE);
        }
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick();
            }
        });
        // Only the scene "voice" is labelled as a voice call; every other value is labelled as a
        // video call.
        if (dateinfoBean.getScene().equals("voice")) {
            holder.typeText.setText("语音通话");
        } else {
            holder.typeText.setText("视频通话");
        }
        String ability = dateinfoBean.getAbility();
        String[] abilityArr = ability.split(",");
        StringBuffer sb = new StringBuffer();
        // Each code is looked up and appended with a trailing slash, so codes "2,5" mapped to A
        // and B give "A/B/"; when abilityNames is null the ability text is not set on this bind.
        if (abilityNames != null) {
            for (String item : abilityArr) {
                sb.append(abilityNames.get(item) + "/");
                holder.abilityText.setText("" + sb.toString());
            }
        }
        holder.explainText.setText(dateinfoBean.getExplain());
        holder.dayText.setText(dateinfoBean.getStartdate());
        LogUtil.debug("time is :" + (dateinfoBean.getEnddate() * 1000L) + "_" + System.currentTimeMillis());
        // Enddate is in seconds and is scaled to milliseconds before the current time is
        // subtracted, so an end 90 seconds away starts the countdown at 90000 ms.
        long time = dateinfoBean.getEnddate() * 1000L - System.currentTimeMillis();
        holder.countdown.start(time);
        holder.costText.setText(dateinfoBean.getCash() + "聊币");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Swaps in a copy of the new list and redraws every row, so positions from before the call no
     * longer apply.
     */
    public void setItems(List<DateDetailResponse.ListBean> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnDeleteClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up each card's views once when the row is inflated so binding can set them without
     * further searches.
     */
    class DateViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout contentLayout;
        private CircleImageView header;
        private TextView nickname;
        private LinearLayout sexLayout;
        private ImageView sexIcon;
        private TextView age;
        private TextView valueText;
        private ImageView authIcon;
        private ImageView blueVipIcon;
        private ImageView violetVipIcon;
        private ImageView goldVipIcon;
        private TextView willDoText;
        private LinearLayout doneLayout;
        private TextView deleteText;
        private TextView typeText;
        private TextView abilityText;
        private TextView explainText;
        private TextView dayText;
        private CountdownView countdown;
        private TextView costText;
        private View markView;

        public DateViewHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.rl_content);
            header = itemView.findViewById(R.id.iv_header);
            nickname = itemView.findViewById(R.id.tv_nickname);
            sexLayout = itemView.findViewById(R.id.ll_sex);
            sexIcon = itemView.findViewById(R.id.iv_sex);
            age = itemView.findViewById(R.id.tv_age);
            valueText = itemView.findViewById(R.id.ll_value);
            authIcon = itemView.findViewById(R.id.iv_auth);
            blueVipIcon = itemView.findViewById(R.id.iv_vip_blue);
            violetVipIcon = itemView.findViewById(R.id.iv_vip_violet);
            goldVipIcon = itemView.findViewById(R.id.iv_vip_gold);
            willDoText = itemView.findViewById(R.id.tv_willdo);
            doneLayout = itemView.findViewById(R.id.ll_done);
            deleteText = itemView.findViewById(R.id.tv_delete);
            typeText = itemView.findViewById(R.id.tv_type);
            abilityText = itemView.findViewById(R.id.tv_ability);
            explainText = itemView.findViewById(R.id.tv_explain);
            dayText = itemView.findViewById(R.id.tv_day);
            countdown = itemView.findViewById(R.id.countdown);
            costText = itemView.findViewById(R.id.tv_cost);
            markView = itemView.findViewById(R.id.mark);
        }
    }
}
