/*
 * Lists profile visitors with avatar, nickname, gender tag, age and visit time, hiding identity
 * unless a stored violet flag is set. Without the flag, avatars are blurred and circle-cropped,
 * nicknames are masked, and tapping a row opens a prompt whose confirm button starts VipActivity.
 * With the flag, avatars are only cropped and a tap opens PersonActivity for that visitor. The
 * avatar style is fixed when the adapter is built, while the nickname and tap checks read the flag
 * on every bind or tap.
 */
package com.torravel.shanduo.ui.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.data.response.VisitorResponse;
import com.torravel.shanduo.ui.mine.pay.VipActivity;
import com.torravel.shanduo.ui.person.PersonActivity;
import com.torravel.shanduo.util.Dialog.CommonDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class VisitorAdapter extends RecyclerView.Adapter<VisitorAdapter.ViewHolder> {

    private Context context;
    /**
     * The adapter's own copy of the visitors; setData refills it.
     */
    private List<VisitorResponse.VisitorBean> visitors = new ArrayList<>();
    private final RequestOptions requestOptions;
    private final CommonDialog confirmDialog;

    public VisitorAdapter(Context context, List<VisitorResponse.VisitorBean> visitors) {
        this.context = context;
        this.visitors.addAll(visitors);
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.user_default);
        // The flag is read only here for avatar styling, so an adapter built before the flag
        // changes keeps its blur until it is rebuilt.
        if (!Prefs.getBoolean("vip_violet", false)) {
            // Blur radius 25 runs before the circle crop, in the order given to
            // MultiTransformation.
            MultiTransformation multiTransformation = new MultiTransformation(new BlurTransformation(25), new CropCircleTransformation());
            requestOptions.transform(multiTransformation);
        } else {
            requestOptions.transform(new CropCircleTransformation());
        }
        // One prompt is built per adapter and reused for every tap on a locked row.
        confirmDialog = new CommonDialog(context, 1.0F, Gravity.CENTER);
        confirmDialog.setTitleImage(R.drawable.prompt_icon_1);
        confirmDialog.setMessage("想看TA是谁，开通紫钻VIP就能查看哦");
        confirmDialog.setOkText("开通VIP");
        confirmDialog.setCancelText("取消");
        confirmDialog.setListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void cancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void ok() {
                // Confirm opens VipActivity with the extra index set to 1, then closes the prompt.
                Intent intent = new Intent(context, VipActivity.class);
                intent.putExtra("index", 1);
                context.startActivity(intent);
                confirmDialog.dismiss();
            }
        });
    }

    @NonNull
    @Override
    public VisitorAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_visitor, viewGroup, false);
        return new VisitorAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final VisitorAdapter.ViewHolder viewHolder, int i) {
        final VisitorResponse.VisitorBean visitor = visitors.get(i);
        if (visitor != null) {
            Glide.with(context).load(visitor.getIcon())
                    .apply(requestOptions)
                    .into(viewHolder.headerImage);

            if (!Prefs.getBoolean("vip_violet", false)) {
                String nickName = visitor.getNickname();
                // Keeps at most two characters, then appends ***: "abcde" becomes "ab***", while
                // "ab" (length 2, not over 2) becomes "ab***" and "a" becomes "a***".
                if (nickName.length() > 2) {
                    nickName = nickName.substring(0, 2) + "***";
                } else {
                    nickName += "***";
                }
                viewHolder.nicknameText.setText(nickName);
            } else {
                viewHolder.nicknameText.setText(visitor.getNickname());
            }
            // Sex code "1" selects the girl background and icon; any other value, including an
            // empty string, gets the boy style.
            if (visitor.getSex().equals("1")) {
                viewHolder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_girl));
                viewHolder.tagImage.setImageResource(R.drawable.icon_girl);
            } else {
                viewHolder.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.tag_gender_boy));
                viewHolder.tagImage.setImageResource(R.drawable.icon_boy);
            }
            viewHolder.tagText.setText(visitor.getAge());
            viewHolder.timeText.setText(visitor.getDate());

            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked at tap time, so a row bound before the flag changed still follows
                    // its current value.
                    if (!Prefs.getBoolean("vip_violet", false)) {
                        confirmDialog.show();
                    } else {
                        PersonActivity.start(context, visitor.getUserid());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return visitors.size();
    }

    /**
     * Clears and refills the adapter's own list, then redraws every row.
     */
    public void setData(List<VisitorResponse.VisitorBean> visitors) {
        this.visitors.clear();
        this.visitors.addAll(visitors);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once for each inflated layout, for reuse across binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView headerImage, tagImage;
        private TextView nicknameText, tagText, timeText;
        private LinearLayout contentLayout;
        private RelativeLayout itemLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_item);
            headerImage = itemView.findViewById(R.id.iv_header);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            contentLayout = itemView.findViewById(R.id.ll_content);
            tagImage = itemView.findViewById(R.id.iv_tag);
            tagText = itemView.findViewById(R.id.tv_tag);
            timeText = itemView.findViewById(R.id.tv_time);
        }
    }
}
