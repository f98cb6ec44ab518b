/*
 * Shows the applicants to one of the user's dates as RecyclerView cards, one per
 * DateResponse.ApplyinfoBean, with profile, online state, call availability and call statistics.
 * The choosing flag, set through setChoosing, switches every card between two modes. In one the
 * user pages through applicants with left and right arrows, an index such as 2/5 and an ok button.
 * In the other the user contacts the chosen applicant by audio call, video call or chat. Arrow, ok
 * and call taps pass the bound position to the OnApplyActionListener, while the chat button opens
 * a private chat itself.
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
import android.widget.TextView;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.data.response.DateResponse;
import com.torravel.shanduo.util.CommonUtils;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDateAdapter extends RecyclerView.Adapter<MyDateAdapter.ApplyViewHolder> {

    /**
     * The adapter's own list, filled by copying in the constructor and in setItems.
     */
    private List<DateResponse.ApplyinfoBean> items = new ArrayList<>();
    private Context context;
    /**
     * Number of items, kept equal to items.size() by the constructor and setItems; it drives
     * getItemCount, the "n/count" index and hiding the right arrow on the last card.
     */
    private int count;
    /**
     * True while the publisher is still choosing among the applicants: the cards page with arrows
     * and offer "ok"; false once one is chosen, when the card offers a call or a message.
     */
    private boolean choosing;

    /**
     * Each callback receives the adapter position the card had when it was bound.
     */
    public interface OnApplyActionListener {

        void onLeftClick(int position);

        void onRightClick(int position);

        void ok(int position);

        void onCallAudioClick(int position);

        void onCallVideoClick(int position);
    }

    private OnApplyActionListener listener;

    /**
     * Ability code to display name, or null when the cache is empty or holds only "{}"; a parse
     * failure part way leaves the pairs read before it.
     */
    private final Map<String, String> abilityNames;

    public MyDateAdapter(Context context, List<DateResponse.ApplyinfoBean> items) {
        this.context = context;
        this.items.addAll(items);
        count = this.items.size();

        String abilityInfo = CacheManager.get(context).getString("cache_ability");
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
    public ApplyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_date, parent, false);
        return new ApplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ApplyViewHolder holder, final int position) {
        final DateResponse.ApplyinfoBean bean = items.get(position);
        // A null entry returns early, leaving whatever the recycled holder showed before.
        if (bean == null) {
            return;
        }

        // The index is 1-based, so the third of five cards reads "3/5".
        holder.indexText.setText((position + 1) + "/" + count);
        ImageLoader.getInstance().displayImage(bean.getIcon(), holder.header,
                MyApplication.getAvatarOptions());
        // Only "1" counts as online, with the green style; any other value shows offline in gray.
        if (bean.getOnline().equals("1")) {
            holder.onlineText.setText("在线");
            holder.onlineText.setBackgroundResource(R.drawable.iv_green_point);
        } else {
            holder.onlineText.setText("离线");
            holder.onlineText.setBackgroundResource(R.drawable.gray_radius);
        }
        // Only the string "1" counts as available; voiceStatus and videoStatus are reused below to
        // decide which contact buttons appear.
        String voiceStatus = bean.getVostatus();
        if (voiceStatus.equals("1")) {
            holder.audioStatusText.setText("可语音通话");
        } else {
            holder.audioStatusText.setText("不可语音通话");
        }
        String videoStatus = bean.getVistatus();
        if (videoStatus.equals("1")) {
            holder.videoStatusText.setText("可视频通话");
        } else {
            holder.videoStatusText.setText("不可视频通话");
        }
        holder.nameText.setText(bean.getNickname());
        // Sex "1" gets the girl tag and texts about calls connected; any other value gets the boy
        // tag and texts about calls dialed, both using the same rate and minute fields.
        if (bean.getSex().equals("1")) {
            holder.contentLayout.setBackgroundResource(R.drawable.tag_gender_girl);
            holder.tagIcon.setImageResource(R.drawable.icon_girl);
            holder.rateTagText.setText("接通率" + bean.getCallsuccesrate());
            holder.audioTimeText.setText("接通" + bean.getVoicecalltime() + "分钟");
            holder.videoTimeText.setText("接通" + bean.getVideocalltime() + "分钟");
        } else {
            holder.contentLayout.setBackgroundResource(R.drawable.tag_gender_boy);
            holder.tagIcon.setImageResource(R.drawable.icon_boy);
            holder.rateTagText.setText("拨通率" + bean.getCallsuccesrate());
            holder.audioTimeText.setText("拨通" + bean.getVoicecalltime() + "分钟");
            holder.videoTimeText.setText("拨通" + bean.getVideocalltime() + "分钟");
        }
        holder.tagText.setText(bean.getAge());
        // The verified badge shows only for isauth "1".
        if (bean.getIsauth().equals("1")) {
            holder.authIcon.setVisibility(View.VISIBLE);
        } else {
            holder.authIcon.setVisibility(View.GONE);
        }
        // In choosing mode the index, ok button and arrows show and all three contact buttons
        // hide; the other branch reverses this.
        if (choosing) {
            holder.indexText.setVisibility(View.VISIBLE);
            holder.okText.setVisibility(View.VISIBLE);
            holder.callAudioText.setVisibility(View.GONE);
            holder.callVideoText.setVisibility(View.GONE);
            holder.callMsgText.setVisibility(View.GONE);
            // With five cards, position 0 hides the left arrow and position 4 hides the right one;
            // a single card hides both.
            if (position + 1 == count) {
                holder.rightIcon.setVisibility(View.GONE);
            } else {
                holder.rightIcon.setVisibility(View.VISIBLE);
            }
            if (position == 0) {
                holder.leftIcon.setVisibility(View.GONE);
            } else {
                holder.leftIcon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.indexText.setVisibility(View.GONE);
            holder.okText.setVisibility(View.GONE);
            holder.leftIcon.setVisibility(View.GONE);
            holder.rightIcon.setVisibility(View.GONE);
            // The call buttons appear only when the applicant accepts both voice and video; if
            // either is off, both call buttons hide and only the chat button is offered.
            if (voiceStatus.equals("1") && videoStatus.equals("1")) { // 可语音通话+可视频通话
                holder.callMsgText.setVisibility(View.GONE);
                if (voiceStatus.equals("1")) {
                    holder.callAudioText.setVisibility(View.VISIBLE);
                } else {
                    holder.callAudioText.setVisibility(View.GONE);
                }
                if (videoStatus.equals("1")) {
                    holder.callVideoText.setVisibility(View.VISIBLE);
                } else {
                    holder.callVideoText.setVisibility(View.GONE);
                }
            } else {
                holder.callAudioText.setVisibility(View.GONE);
                holder.callVideoText.setVisibility(View.GONE);
                holder.callMsgText.setVisibility(View.VISIBLE);
            }
        }
        // 能力
        String ability = bean.getAbility();
        // Known codes become names joined with trailing slashes, so "2,5" with only 2 mapped to A
        // gives "A/"; codes missing from the map are dropped, and with no map the raw code string
        // is shown.
        if (abilityNames != null) {
            StringBuffer sb = new StringBuffer();
            for (String item : ability.split(",")) {
                if (abilityNames.containsKey(item)) {
                    sb.append(abilityNames.get(item) + "/");
                }
            }
            ability = sb.toString();
        }
        holder.abilityText.setText(ability);

        // Every listener captures the position from this bind; setItems redraws all rows, so
        // positions stay in step with the list after a replacement.
        holder.leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftClick(position);
            }
        });
        holder.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightClick(position);
            }
        });
        holder.okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ok(position);
            }
        });
        holder.callAudioText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCallAudioClick(position);
            }
        });
        holder.callVideoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCallVideoClick(position);
            }
        });
        holder.callMsgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a private chat directly through RongIM, using the user id with a fixed
                // prefix as the target and the nickname as the title, with no listener involved.
                RongIM.getInstance().startPrivateChat(context, "heihei" + bean.getUserid(), bean.getNickname());
            }
        });
    }

    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * Replaces the list, updates count before the redraw so the index and arrows use the new size,
     * then redraws every row.
     */
    public void setItems(List<DateResponse.ApplyinfoBean> list) {
        items.clear();
        items.addAll(list);
        count = items.size();
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so cards already on screen keep their old mode until they are
     * bound again, for example after setItems.
     */
    public void setChoosing(boolean choosing) {
        this.choosing = choosing;
    }

    public void setOnItemClickListener(OnApplyActionListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up each card's views once when the row is inflated; binding only fills in and shows or
     * hides them.
     */
    class ApplyViewHolder extends RecyclerView.ViewHolder {

        TextView indexText;
        ImageView header;
        ImageView leftIcon;
        ImageView rightIcon;
        TextView onlineText;
        TextView videoStatusText;
        TextView audioStatusText;
        TextView nameText;
        LinearLayout contentLayout;
        ImageView tagIcon;
        TextView tagText;
        ImageView authIcon;
        TextView rateTagText;
        LinearLayout audioLayout;
        TextView audioTimeText;
        LinearLayout videoLayout;
        TextView videoTimeText;
        LinearLayout abilityLayout;
        TextView abilityText;
        LinearLayout signLayout;
        TextView signText;
        TextView okText;
        TextView callAudioText;
        TextView callVideoText;
        TextView callMsgText;

        public ApplyViewHolder(@NonNull View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.tv_index);
            header = itemView.findViewById(R.id.iv_header);
            leftIcon = itemView.findViewById(R.id.iv_l);
            rightIcon = itemView.findViewById(R.id.iv_r);
            onlineText = itemView.findViewById(R.id.tv_online);
            videoStatusText = itemView.findViewById(R.id.tv_video_status);
            audioStatusText = itemView.findViewById(R.id.tv_audio_status);
            nameText = itemView.findViewById(R.id.tv_name);
            contentLayout = itemView.findViewById(R.id.ll_content);
            tagIcon = itemView.findViewById(R.id.iv_tag);
            tagText = itemView.findViewById(R.id.tv_tag);
            authIcon = itemView.findViewById(R.id.iv_auth);
            rateTagText = itemView.findViewById(R.id.tv_rate_tag);
            audioLayout = itemView.findViewById(R.id.ll_audio);
            audioTimeText = itemView.findViewById(R.id.tv_audio_time);
            videoLayout = itemView.findViewById(R.id.ll_video);
            videoTimeText = itemView.findViewById(R.id.tv_video_time);
            abilityLayout = itemView.findViewById(R.id.ll_ability);
            abilityText = itemView.findViewById(R.id.tv_ability);
            signLayout = itemView.findViewById(R.id.ll_sign);
            signText = itemView.findViewById(R.id.tv_sign);
            okText = itemView.findViewById(R.id.tv_ok);
            callAudioText = itemView.findViewById(R.id.tv_call_audio);
            callVideoText = itemView.findViewById(R.id.tv_call_video);
            callMsgText = itemView.findViewById(R.id.tv_call_msg);
        }
    }
}
