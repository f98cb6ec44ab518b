/*
 * Shows a user's photos in a list whose first cell is a fixed add entry, so adapter position p
 * maps to photo p - 1. Tapping the entry calls the registered OnPhotoClickListener. Tapping a
 * photo posts that photo as a sticky EventBus event, then opens ShowPhotoActivity with the
 * signed-in user's id and saved nickname. The adapter keeps its own list, which setPhotos replaces
 * and then refreshes every row.
 */
package com.torravel.shanduo.ui.person.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.data.response.PhotoResponse;
import com.torravel.shanduo.ui.person.ShowPhotoActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

public class PhotoAdapter extends RecyclerView.Adapter{

    private List<PhotoResponse.PhotolistBean> photos;

    private Context context;
    private OnPhotoClickListener listener;

    public PhotoAdapter(Context context, List<PhotoResponse.PhotolistBean> photos){
        // The beans are copied into a list the adapter owns, so later changes to the caller's list
        // appear only through setPhotos.
        this.photos = new ArrayList<>();
        this.photos.addAll(photos);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemView((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    // One extra item for the entry at position 0
    @Override
    public int getItemCount() {
        return photos.size() + 1;
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_photo_list, parent, false);
        return new ViewHolder(view);
    }

    public void bindItemView(@NonNull final ViewHolder holder, final int position) {
        // The add entry shows a fixed icon and hides the lock and price views, because a recycled
        // holder may still show them from a photo row.
        if (position == 0){
            holder.photoView.setImageResource(R.drawable.data_icon_img);
            holder.lockView.setVisibility(View.GONE);
            holder.postageView.setVisibility(View.GONE);
        } else {
            // Rows are offset by one for the add entry; position 3 shows photos.get(2).
            final PhotoResponse.PhotolistBean bean = photos.get(position - 1);
            Glide.with(context).load(bean.getSmall())
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL)))
                    .into(holder.photoView);
            // Only a private value of exactly "1" shows the lock and price; null or any other
            // value hides them. Both branches set visibility so a recycled holder never keeps the
            // other state.
            if (bean.getPrivate()!=null && bean.getPrivate().equals("1")) {
                holder.lockView.setVisibility(View.VISIBLE);
                holder.postageView.setVisibility(View.VISIBLE);
                // The price text is the bean's price followed by the coin suffix.
                holder.postageView.setText(bean.getPrice() + "聊币");
            } else {
                holder.lockView.setVisibility(View.GONE);
                holder.postageView.setVisibility(View.GONE);
            }
        }
        // A new listener is attached on every bind and captures that bind's position. The add
        // entry calls listener with no null check, so setOnPhotoClickListener must be called
        // before the entry can be tapped.
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    listener.onAddClick();
                } else {
                    // Hand the tapped photo to ShowPhotoActivity over the event bus
                    EventBus.getDefault().postSticky(photos.get(position - 1));
                    // The sticky post comes before the activity starts, so ShowPhotoActivity can
                    // still receive the photo when it registers later.
                    Intent intent = new Intent(context, ShowPhotoActivity.class);
                    intent.putExtra("userid", UserSession.getInstance().getUserId());
                    intent.putExtra("nickname", Prefs.getString("login_nickname", ""));

                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * The contents are replaced in the adapter's own list, and every row is redrawn.
     */
    public void setPhotos(List<PhotoResponse.PhotolistBean> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for taps on the add entry at position 0.
     */
    public interface OnPhotoClickListener{
        void onAddClick();
    }

    /**
     * Holds the photo, price and lock views found in item_other_photo_list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoView;
        private TextView postageView;
        private ImageView lockView;


        public ViewHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.iv_photo);
            postageView = view.findViewById(R.id.tv_postage);
            lockView = view.findViewById(R.id.iv_lock);

        }
    }
}
