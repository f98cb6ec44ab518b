package com.torravel.shanduo.ui.news.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torravel.shanduo.R;
import com.torravel.shanduo.wdiget.CircleImageView;
import com.torravel.shanduo.wdiget.DragPointView;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one avatar and unread count per user, counted from private conversations.
 */
public class UnreadAdapter extends RecyclerView.Adapter<UnreadAdapter.ViewHolder> {

    private List<UserInfo> items = new ArrayList<>();

    public UnreadAdapter(List<UserInfo> items) {
        this.items.addAll(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unread, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(@NonNull final ViewHolder holder, final int position) {
        final UserInfo bean = items.get(position);
        if (bean != null) {
            // The portrait uri is dereferenced directly, so each user must have a portrait set.
            ImageLoader.getInstance().displayImage(bean.getPortraitUri().toString(),holder.avatarImage);
            // The count arrives asynchronously; if the holder has been recycled by then, the
            // number lands on another row.
            RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, bean.getUserId(), new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    showUnreadCount((Integer) o);
                }

                public void showUnreadCount(Integer sum) {
                    // Errors leave the badge with whatever text it held before.
                    holder.unreadBadge.setText(sum + "");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<UserInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarImage;
        private DragPointView unreadBadge;

        public ViewHolder(View view) {
            super(view);
            avatarImage = (CircleImageView) view.findViewById(R.id.iv_msg);
            unreadBadge = (DragPointView) view.findViewById(R.id.tv_msg);
        }
    }
}
