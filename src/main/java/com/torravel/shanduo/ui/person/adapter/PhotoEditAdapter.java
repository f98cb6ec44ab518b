/*
 * Shows photos for editing, one row per photo, with a select icon on each row. Tapping a photo
 * toggles it in a selection list the adapter owns, and the icon changes at once without a refresh.
 * getSelected hands out that live list to the caller. setPhotos replaces the photos and empties
 * the selection.
 */
package com.torravel.shanduo.ui.person.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.data.response.PhotoResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class PhotoEditAdapter extends RecyclerView.Adapter {

    private List<PhotoResponse.PhotolistBean> photos;
    /**
     * The same list object is returned by getSelected, so callers always see the current
     * selection.
     */
    private List<PhotoResponse.PhotolistBean> selected;

    private Context context;

    public PhotoEditAdapter(Context context, List<PhotoResponse.PhotolistBean> photos){
        this.photos = new ArrayList<>();
        this.photos.addAll(photos);
        this.context = context;
        // The selection is kept by bean reference; setPhotos starts a new one.
        this.selected = new ArrayList<>();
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

    @Override
    public int getItemCount() {
        // There is no extra entry here, so position maps straight to photos.get(position).
        return photos.size();
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_edit, parent, false);
        return new ViewHolder(view);
    }

    public void bindItemView(@NonNull final ViewHolder holder, final int position) {
        final PhotoResponse.PhotolistBean bean = photos.get(position);
        Glide.with(context).load(bean.getSmall())
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL)))
                .into(holder.photoView);
        // Every bind sets the icon from the selection, so a recycled or rebound row matches it.
        holder.selectView.setImageResource(selected.contains(bean)
                ? R.drawable.edit_icon_selected2 : R.drawable.img_icon_unselected);
        // Tapping a photo toggles it in the selection
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is changed in place with no notify call; the next bind reads the same
                // selection and shows the same state.
                if (selected.contains(bean)) {
                    holder.selectView.setImageResource(R.drawable.img_icon_unselected);
                    selected.remove(bean);
                } else {
                    holder.selectView.setImageResource(R.drawable.edit_icon_selected2);
                    selected.add(bean);
                }
            }
        });
    }

    public void setPhotos(List<PhotoResponse.PhotolistBean> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
        // The selection is emptied together with the photos, so it never holds beans that are no
        // longer listed.
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * This is the live list, not a copy; later taps change what the caller holds, and changes the
     * caller makes show on the next bind.
     */
    public List<PhotoResponse.PhotolistBean> getSelected() {
        return selected;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoView;
        private ImageView selectView;

        public ViewHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.iv_photo);
            selectView = view.findViewById(R.id.iv_select_status);

        }
    }
}
