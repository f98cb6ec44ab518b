/*
 * Shows a user's dynamic posts as a grid of thumbnails, using the first picture when a post has
 * pictures and the video thumbnail when it does not. When the shown user is the session user, an
 * extra cell at position 0 opens the publish screen, every other position maps to index position
 * minus one, and lock icons show with no blur. For other users, a post whose rates value is not
 * "0" and has no stored flag gets a cost label, a lock and a blurred thumbnail. A tap on such a
 * post goes to the click listener. Open posts start the image preview or the video player.
 */
package com.torravel.shanduo.ui.person.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.torravel.shanduo.data.response.DynamicBeanResponse;
import com.torravel.shanduo.ui.dynamic.DynamicPublishActivity;
import com.torravel.shanduo.ui.dynamic.VideoPlayerActivity;
import com.torravel.shanduo.wdiget.NineGridView.ImageInfo;
import com.torravel.shanduo.wdiget.NineGridView.preview.ImagePreviewActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class PersonDynamicAdapter extends RecyclerView.Adapter<PersonDynamicAdapter.ViewHolder> {

    private Context context;

    private List<DynamicBeanResponse.DynamicBean> dynamics = new ArrayList<>();

    /**
     * True only when the constructor's userId equals the session user id; it adds the leading
     * publish cell and shifts every data index by one.
     */
    private boolean isSelf = false;

    private String userId;

    private OnDynamicClickListener listener;

    /**
     * One options object for all rows; each bind sets its transform before loading, so a row gets
     * the transform chosen in that bind.
     */
    RequestOptions glideOptions;

    /**
     * Receives taps on locked posts of other users, with the post, its adapter position and "9"
     * for picture posts or "10" for video posts.
     */
    public interface OnDynamicClickListener {
        /**
         * 点击事件
         */
        void onItemClick(DynamicBeanResponse.DynamicBean dynamic, int position, String type);
    }
    
    public PersonDynamicAdapter(Context context, List<DynamicBeanResponse.DynamicBean> dynamics, String userId) {
        this.context = context;
        this.dynamics.addAll(dynamics);

        // userId must be non-null here because equals is called on it.
        if (userId.equals(UserSession.getInstance().getUserId())) {
            isSelf = true;
        }

        glideOptions = new RequestOptions();
        glideOptions.placeholder(R.drawable.user_default);

        this.userId = userId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_person_dynamic, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {

        if (isSelf) {
            // On the owner's own page the first cell opens the publish screen
            if (position == 0) {
                // Clears any Glide load still pending on this recycled view, so an earlier
                // thumbnail request cannot replace the publish icon.
                Glide.with(context).clear(viewHolder.photoView);
                viewHolder.videoView.setVisibility(View.GONE);
                viewHolder.lockView.setVisibility(View.GONE);
                viewHolder.photoView.setImageResource(R.drawable.data_icon_dynamic);

            } else {
                // The publish cell takes position 0, so adapter position 3 reads dynamics index 2.
                DynamicBeanResponse.DynamicBean inf = dynamics.get(position - 1);
                if (inf != null) {

                    glideOptions.transform(new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL));

                    List<DynamicBeanResponse.DynamicBean.PicinfoBean> picinfoBeans = dynamics.get(position-1).getPicinfo();

                    // Posts with at least one picture show the first picture's thumbnail and hide
                    // the video badge; otherwise the post is treated as a video and getVideoinfo
                    // must be non-null.
                    if ((picinfoBeans != null) && (picinfoBeans.size() > 0)) {
                        viewHolder.videoView.setVisibility(View.GONE);

                        Glide.with(context).load(picinfoBeans.get(0).getThumbnail())
                                .apply(glideOptions)
                                .into(viewHolder.photoView);
                    } else {
                        viewHolder.videoView.setVisibility(View.VISIBLE);

                        Glide.with(context).load(dynamics.get(position-1).getVideoinfo().getThumbnail())
                                .apply(glideOptions)
                                .into(viewHolder.photoView);
                    }

                    // The owner sees a lock on any post whose rates value is not "0", but the
                    // thumbnail keeps only the rounded transform with no blur.
                    if (inf.getRates().equals("0")) {
                        viewHolder.lockView.setVisibility(View.GONE);
                    } else {
                        viewHolder.lockView.setVisibility(View.VISIBLE);
                    }

                }
            }

            // The click listener is set again on every bind and captures this bind's position, so
            // a tap acts on the row as last bound.
            viewHolder.photoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (position == 0) {
                        Intent intent = new Intent(context, DynamicPublishActivity.class);
                        context.startActivity(intent);
                    } else {
                        List<DynamicBeanResponse.DynamicBean.PicinfoBean> picinfo = dynamics.get(position-1).getPicinfo();

                        if ((picinfo != null) && (picinfo.size() > 0)) {

                            // Opens the preview at index 0, the post's first picture, no matter
                            // which cell was tapped.
                            openImagePreview(context, picinfo, 0);
                        } else {
                            VideoPlayerActivity.start(context, dynamics.get(position-1).getVideoinfo().getOriginal());
                        }
                    }

                }
            });
        } else {

            // Without the publish cell, adapter positions index dynamics directly.
            DynamicBeanResponse.DynamicBean inf = dynamics.get(position);

            if (inf != null) {

                // A rates value of "0" or a stored flag under "Dynamic" plus the post id shows the
                // post clear. Otherwise the label built from rates, the lock and the blurred,
                // rounded transform are applied.
                if (inf.getRates().equals("0") || Prefs.getBoolean("Dynamic"+inf.getId(), false)){
                    viewHolder.postageView.setVisibility(View.GONE);
                    viewHolder.lockView.setVisibility(View.GONE);
                    glideOptions.transform(new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL));

                } else {
                    viewHolder.postageView.setVisibility(View.VISIBLE);
                    viewHolder.postageView.setText("查看需要消耗" + inf.getRates() + "聊币");
                    viewHolder.lockView.setVisibility(View.VISIBLE);

                    MultiTransformation<Bitmap> multiTransformation = new MultiTransformation<Bitmap>(new BlurTransformation(25),
                            new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL));

                    glideOptions.transform(multiTransformation);
                }

                List<DynamicBeanResponse.DynamicBean.PicinfoBean> picinfoBeans = dynamics.get(position).getPicinfo();

                if ((picinfoBeans != null) && (picinfoBeans.size() > 0)) {
                    viewHolder.videoView.setVisibility(View.GONE);

                    Glide.with(context).load(picinfoBeans.get(0).getThumbnail())
                            .apply(glideOptions)
                            .into(viewHolder.photoView);
                } else {
                    viewHolder.videoView.setVisibility(View.VISIBLE);

                    Glide.with(context).load(dynamics.get(position).getVideoinfo().getThumbnail())
                            .apply(glideOptions)
                            .into(viewHolder.photoView);
                }

                viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The same test is run again at tap time, so a flag stored after the row
                        // was bound takes effect without a rebind.
                        if (Prefs.getBoolean("Dynamic"+inf.getId(), false) || inf.getRates().equals("0")){

                            if ((picinfoBeans != null) && (picinfoBeans.size() > 0)) {
                                openImagePreview(context, picinfoBeans, 0);
                            } else {
                                VideoPlayerActivity.start(context, dynamics.get(position).getVideoinfo().getOriginal());
                            }

                        } else {
                            if ((picinfoBeans != null) && (picinfoBeans.size() > 0)) {

                                // Needs a listener set through setOnItemClickListener; picture
                                // posts pass "9" and video posts pass "10".
                                listener.onItemClick(inf, position, "9");

                            } else {
                                listener.onItemClick(inf, position, "10");
                            }

                        }
                    }
                });

            }
        }
    }

    @Override
    public int getItemCount() {
        if (isSelf) {
            // One extra row for the publish cell, so an owner with no posts still sees one cell.
            return dynamics.size() + 1;
        } else {
            return dynamics.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoView;

        private TextView postageView;

        private ImageView videoView;

        private ImageView lockView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            photoView = itemView.findViewById(R.id.iv_photo);
            postageView = itemView.findViewById(R.id.tv_postage);
            videoView = itemView.findViewById(R.id.iv_video);
            lockView = itemView.findViewById(R.id.iv_lock);
        }
    }

    /**
     * Builds one ImageInfo per picture, holding its thumbnail and original URLs; a null list
     * yields an empty list. The list goes under "IMAGE_INFO" and the start index under
     * "CURRENT_ITEM". The context must be an Activity, since it is cast to call
     * overridePendingTransition(0, 0), which turns off the transition animation.
     */
    private void openImagePreview(Context context, List<DynamicBeanResponse.DynamicBean.PicinfoBean> picinfo, int position) {
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();

        if (picinfo != null) {
            for (DynamicBeanResponse.DynamicBean.PicinfoBean item : picinfo) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(item.getThumbnail());
                info.setBigImageUrl(item.getOriginal());
                imageInfo.add(info);
            }
        }

        Intent imagePreviewIntent = new Intent(context, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("IMAGE_INFO", imageInfo);
        bundle.putInt("CURRENT_ITEM", position);
        imagePreviewIntent.putExtras(bundle);
        context.startActivity(imagePreviewIntent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    public void setOnItemClickListener(OnDynamicClickListener listener) {
        this.listener = listener;
    }
}
