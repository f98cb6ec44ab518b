/*
 * Shows the photos and videos picked for a new post as a grid of at most nine tiles, held as
 * LocalMedia entries. While fewer than nine are picked, position 0 is an add tile and photo i sits
 * at position i + 1. Once nine or more are picked, the add tile is dropped and positions map
 * straight to photos. Tapping the add tile or a delete badge calls the OnPhotoActionListener; a
 * delete also removes the entry and refreshes the grid. Tapping a photo opens ImagePreviewActivity
 * on the whole list.
 */
package com.torravel.shanduo.ui.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.wdiget.NineGridView.ImageInfo;
import com.torravel.shanduo.wdiget.NineGridView.preview.ImagePreviewActivity;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：已选择图片
 */
public class DynamicPhotoAdapter extends RecyclerView.Adapter {
    private Context context;
    private OnPhotoActionListener actionListener;
    /**
     * The adapter's own copy of the picked media. It is filled by the constructor and updatePhotos
     * and shrunk by the delete badges.
     */
    private List<LocalMedia> photos = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindPhoto((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Callbacks to the host. No null check is made on the listener, so setActionListener must be
     * called before any add or delete tap.
     */
    public interface OnPhotoActionListener {
        void onAddPhotoClick();

        void onPhotoRemoved(LocalMedia media);
    }

    public DynamicPhotoAdapter(Context context, List<LocalMedia> list) {
        this.context = context;
        photos.addAll(list);
    }

    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dynamic_photo_select, parent, false));
    }

    public void bindPhoto(@NonNull ViewHolder holder, int position) {
        // With nine or more picked there is no add tile and position indexes the photos directly.
        // getItemCount caps the grid at 9, so with more than nine only the first nine are shown.
        if (photos.size() >= 9 && position < 9) { //当添加的图片超过指定数量后，就不显示添加图标了
            holder.deleteView.setVisibility(View.VISIBLE);
            int mimeType = photos.get(position).getMimeType();
            // Images load their compressed path with the video badge hidden; videos load their
            // original path with the badge shown.
            if (PictureMimeType.ofImage() == mimeType) {
                holder.videoView.setVisibility(View.INVISIBLE);
                Glide.with(context).load(photos.get(position).getCompressPath()).into(holder.photoView);
            } else if (PictureMimeType.ofVideo() == mimeType) {
                holder.videoView.setVisibility(View.VISIBLE);
                Glide.with(context).load(photos.get(position).getPath()).into(holder.photoView);
            }
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tells the listener first, while photos.get(position) still returns the
                    // entry, then removes it. The full refresh rebinds every tile, so each
                    // listener picks up its new position.
                    actionListener.onPhotoRemoved(photos.get(position));
                    photos.remove(position);
                    DynamicPhotoAdapter.this.notifyDataSetChanged();
                }
            });
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPreview(context, photos, position);
                }
            });
        } else {
            // Fewer than nine picked: position 0 is the add tile, with no delete badge and no
            // video badge.
            if (position == 0) {
                holder.photoView.setImageResource(R.drawable.data_icon_dynamic);
                holder.deleteView.setVisibility(View.GONE);
                holder.videoView.setVisibility(View.GONE);
            } else {
                holder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shifts the index by one to skip the add tile; with 3 photos, a tap at
                        // position 2 removes photos.get(1).
                        actionListener.onPhotoRemoved(photos.get(position - 1));
                        photos.remove(position - 1);
                        DynamicPhotoAdapter.this.notifyDataSetChanged();
                    }
                });
                holder.deleteView.setVisibility(View.VISIBLE);

                int mimeType = photos.get(position - 1).getMimeType();
                if (PictureMimeType.ofImage() == mimeType) {
                    Glide.with(context).load(photos.get(position - 1).getCompressPath()).into(holder.photoView);
                    holder.videoView.setVisibility(View.INVISIBLE);
                } else if (PictureMimeType.ofVideo() == mimeType) {
                    Glide.with(context).load(photos.get(position - 1).getPath()).into(holder.photoView);
                    holder.videoView.setVisibility(View.VISIBLE);
                }
            }
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add tile asks the host to pick more media; a photo tile opens the
                    // preview at index position - 1.
                    if (position == 0) {
                        actionListener.onAddPhotoClick();
                    } else {
                        showPreview(context, photos, position - 1);
                    }
                }
            });

        }
    }

    /**
     * Builds one ImageInfo per entry, using the compressed path as the thumbnail and the original
     * path as the large image, and opens the preview at the given index. The context must be an
     * Activity because of the cast below, and overridePendingTransition(0, 0) turns off the switch
     * animation.
     */
    private void showPreview(Context context, List<LocalMedia> photos, int position) {
        List<ImageInfo> previewImages = new ArrayList<>();
        if (photos != null) {
            for (LocalMedia photo : photos) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setThumbnailUrl(photo.getCompressPath());
                imageInfo.setBigImageUrl(photo.getPath());
                previewImages.add(imageInfo);
            }
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("IMAGE_INFO", (Serializable) previewImages);
        bundle.putInt("CURRENT_ITEM", position);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    @Override
    public int getItemCount() {
        int count = photos.size() + 1;
        // Adds one slot for the add tile and caps the total at nine: 3 photos give 4 tiles, 8 give
        // 9, and 9 or more give 9.
        return count >= 9 ? 9 : count;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoView;
        private ImageView deleteView;
        private ImageView videoView;

        public ViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_show);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
            videoView = (ImageView) itemView.findViewById(R.id.iv_video);
        }
    }

    /**
     * Replaces the list and refreshes every tile; the add tile appears or disappears according to
     * the nine-item rule in bindPhoto.
     */
    public void updatePhotos(List<LocalMedia> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }

    public void setActionListener(OnPhotoActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
