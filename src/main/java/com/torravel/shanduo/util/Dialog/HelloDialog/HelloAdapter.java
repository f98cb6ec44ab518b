/*
 * Shows greeting recipients in a RecyclerView, one row per user with avatar, nickname and a check
 * icon. Selection is kept in a Boolean array indexed in step with the user list. Every user starts
 * selected, and tapping a row flips its entry and redraws that row. The dialog reads the array
 * through getCheckedStates to collect recipient ids. setUsers replaces the list and rebuilds the
 * array, so after construction or setUsers the array length equals the list size.
 */
package com.torravel.shanduo.util.Dialog.HelloDialog;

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
import com.torravel.shanduo.data.response.HelloResponse;
import com.torravel.shanduo.wdiget.CircleImageView;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * @Description: 打招呼person列表
 */
public class HelloAdapter extends RecyclerView.Adapter {
    private List<HelloResponse.UserlistBean>users;

    //需要先有一个选中的状态列表
    private Boolean[]checkedStates;

    public HelloAdapter(Context context,List<HelloResponse.UserlistBean>users) {
        super();
        this.users=users;

        // One entry per user at the same index as in users, each starting as true, so a new list
        // opens with every user selected.
        checkedStates=new Boolean[users.size()];
        for(int i=0;i<users.size();i++){
            checkedStates[i]=true;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    @NonNull
    public HelloViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hello, parent, false);
        return new HelloViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only builds HelloViewHolder instances.
        bindItemViewHolder((HelloViewHolder) holder,position);
    }

    //取当前status
    public void bindItemViewHolder(@NonNull final HelloViewHolder holder, final int position) {
        final HelloResponse.UserlistBean user=users.get(position);
        // A null user gets no avatar, name or click handler, but its check icon is still set below
        // from its state entry.
        if(user!=null){
            ImageLoader.getInstance().displayImage(user.getIcon(),holder.avatarImage, MyApplication.getAvatarOptions());
            holder.nicknameText.setText(user.getNickname());

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flipping the entry and then notifying this position rebinds the row, which
                    // repaints the status icon from the new value.
                    checkedStates[position]=!checkedStates[position];
                    notifyItemChanged(position);
                }
            });
        }

        // The icon is set on every bind, whether selected or not, because a recycled holder still
        // shows the icon of the row it held before.
        if(checkedStates[position]){
            holder.statusImage.setImageResource(R.drawable.edit_icon_selected2);
        }else{
            holder.statusImage.setImageResource(R.drawable.push_icon_unselected);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    class HelloViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout itemLayout;
        private CircleImageView avatarImage;
        private ImageView statusImage;
        private TextView nicknameText;

        public HelloViewHolder(View itemView) {
            super(itemView);

            itemLayout =itemView.findViewById(R.id.item);
            avatarImage =itemView.findViewById(R.id.iv_header);
            statusImage =itemView.findViewById(R.id.iv_statu);
            nicknameText =itemView.findViewById(R.id.tv_nickname);
        }
    }

    //设置列表信息
    public void setUsers(List<HelloResponse.UserlistBean> users) {
        this.users = users;
        // Every earlier selection is dropped and each new user starts selected. This method sends
        // no change notification itself.
        checkedStates=new Boolean[this.users.size()];
        for(int i=0;i<this.users.size();i++){
            checkedStates[i]=true;
        }
    }

    public Boolean[] getCheckedStates() {
        // Returns the live array, not a copy, so the caller sees the taps made since.
        return checkedStates;
    }


}
