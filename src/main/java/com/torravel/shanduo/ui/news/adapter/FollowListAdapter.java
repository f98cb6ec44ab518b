/*
 * Shows a RecyclerView list of users from FollowResponse.FollowBean items, each with a nickname,
 * signature and avatar. The adapter keeps its own list. The constructor fills it, and setItems
 * replaces its contents and redraws every row. onCreateViewHolder and onBindViewHolder only
 * delegate to the public inflateViewHolder and bindItem. A tap on the row body reports position,
 * user id and nickname to the OnItemClickListener. A tap on the avatar opens PersonActivity for
 * that user.
 */
package com.torravel.shanduo.ui.news.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;
import com.torravel.shanduo.data.response.FollowResponse;
import com.torravel.shanduo.ui.person.PersonActivity;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.wdiget.CircleImageView;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FollowListAdapter extends RecyclerView.Adapter<FollowListAdapter.ViewHolder> {

    /**
     * The adapter owns this list. Callers' lists are copied into it, so later changes to a
     * caller's list do not show until setItems is called.
     */
    private List<FollowResponse.FollowBean> items = new ArrayList<>();
    private OnItemClickListener listener;
    private Context context;

    /**
     * items must be non-null, since addAll throws NullPointerException on null.
     */
    public FollowListAdapter(Context context,List<FollowResponse.FollowBean> items) {
        this.context = context;
        this.items.addAll(items);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @NonNull
    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(@NonNull final ViewHolder holder, final int position) {

        // position must be within the list. A null entry leaves the recycled row showing its
        // previous content and listeners.
        FollowResponse.FollowBean item = items.get(position);
        if (item != null) {

            // These are final so the click handlers below can capture them.
            final String userId = item.getUserid();
            final String nickname = item.getNickname();
            String signature = item.getTxtsign();
            String avatarUrl = item.getIcon();

            // Empty fields are cleared, so a recycled row does not keep text or an avatar from an
            // earlier item.
            if (!CommonUtils.isEmptyString(nickname)) {
                holder.nicknameText.setText(nickname);
            } else {
                holder.nicknameText.setText("");
            }
            if (!CommonUtils.isEmptyString(signature)) {
                holder.signText.setText(signature);
            } else {
                holder.signText.setText("");
            }
            if (!CommonUtils.isEmptyString(avatarUrl)) {
                // Both branches use the same avatar display options from MyApplication. Only the
                // URI passed differs.
                ImageLoader.getInstance().displayImage(avatarUrl, holder.headerImage, MyApplication.getAvatarOptions());
            } else {
                ImageLoader.getInstance().displayImage(null, holder.headerImage, MyApplication.getAvatarOptions());
            }


            // The handlers are reattached on every bind. Each captures the position and ids at
            // bind time, not at click time.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be set through setOnItemClickListener before a row is
                    // tapped, because it is called without a null check.
                    listener.onItemClick(position, userId, nickname);
                }
            });

            holder.headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     // A row without a user id ignores avatar taps instead of opening an empty
                     // profile.
                     if (CommonUtils.isEmptyString(userId)){
                         return;
                     }else{
                    PersonActivity.start(context, userId);
                     }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears and refills the list, then redraws every row, since no per-item change information is
     * kept.
     */
    public void setItems(List<FollowResponse.FollowBean> items){
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();

    }


    /**
     * Looks up each row's child views once, when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        private CircleImageView headerImage;
        private ImageView onlineImage;
        private TextView nicknameText;
        private ImageView settopImage;
        private TextView signText;
        private ImageView helloImage;

        public ViewHolder(View view) {
            super(view);
            contentLayout= (RelativeLayout) view.findViewById(R.id.rl_content);
            headerImage = (CircleImageView) view.findViewById(R.id.iv_header);
            onlineImage = (ImageView) view.findViewById(R.id.iv_online);
            nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
            settopImage = (ImageView) view.findViewById(R.id.iv_settop);
            signText = (TextView) view.findViewById(R.id.tv_sign);
            helloImage = (ImageView) view.findViewById(R.id.iv_hi);


        }
    }

    /**
     * Receives the tapped row's position along with the user id and nickname captured when the row
     * was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, String userId, String nickname);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
