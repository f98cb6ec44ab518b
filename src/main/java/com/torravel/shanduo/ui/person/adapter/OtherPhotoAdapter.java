/*
 * Shows another user's photos as a list that mixes date title rows with photo rows, choosing each
 * row's layout from the photo bean's title flag. Photo rows flagged private show a cost label and
 * a lock icon, and their thumbnail is blurred as well as rounded. A tap on a photo copies the
 * bean's fields into a new PhotoResponse.PhotolistBean. The copy either goes by sticky EventBus
 * post to a ShowPhotoActivity that is started with the owner's id and nickname, or goes to the
 * registered click listener. The list is filled by the constructor and replaced as a whole by
 * updateData.
 */
package com.torravel.shanduo.ui.person.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.data.PhotoBean;
import com.torravel.shanduo.data.response.PhotoResponse;
import com.torravel.shanduo.ui.person.ShowPhotoActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

public class OtherPhotoAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Title rows and photo rows sit together in display order, so an adapter position indexes this
     * list directly with no offset.
     */
    private List<PhotoBean> photos = new ArrayList<>();

    private String userId;

    private String nickname;

    private OnPhotoClickListener listener;

    /**
     * One RequestOptions object is reused for every photo row, so each bind sets its own transform
     * on it before starting that row's Glide load.
     */
    private final RequestOptions glideOptions;

    /**
     * Called for taps on photos that do not open directly, with the owner's id, a copied bean and
     * the type string "9".
     */
    public interface OnPhotoClickListener {
        void onItemClick(String userId, PhotoResponse.PhotolistBean photo, String type);
    }

    public OtherPhotoAdapter(Context context, List<PhotoBean> photos, String userId, String nickName) {
        this.context = context;
        // Copies the caller's elements into this adapter's own list, so later changes to the
        // caller's list are not seen until updateData is called.
        this.photos.addAll(photos);
        glideOptions = new RequestOptions();
        glideOptions.placeholder(R.drawable.user_default);
        this.userId = userId;
        this.nickname = nickName;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder;

        // View type 1 comes from getItemViewType for title beans; every other value inflates a
        // photo row.
        if (1 == viewType) {
            View view = inflater.inflate(R.layout.item_other_photo_title, viewGroup, false);
            holder = new TitleViewHolder(view);

        } else {
            View view = inflater.inflate(R.layout.item_other_photo_list, viewGroup, false);
            holder = new ListViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PhotoBean photo = photos.get(position);

        if (holder instanceof TitleViewHolder) {
            // The datetime is split on "-". The first part fills the year view and the second and
            // third parts are joined back with "-" for the date view, so the value needs at least
            // three parts.
            String[] dates = photo.getDatetime().split("-");
            ((TitleViewHolder) holder).yearView.setText(dates[0]);
            ((TitleViewHolder) holder).dateView.setText(dates[1] + "-" + dates[2]);

        } else if (holder instanceof ListViewHolder) {
            // Only a private value of exactly "1" shows the cost label, which includes the bean's
            // price, and the lock icon, and blurs the thumbnail; any other value hides both.
            if (photo.getPrivate().equals("1")) {
                ((ListViewHolder) holder).postageView.setText("查看需要消耗" + photo.getPrice() + "聊币");
                ((ListViewHolder) holder).postageView.setVisibility(View.VISIBLE);
                ((ListViewHolder) holder).lockView.setVisibility(View.VISIBLE);

                // Blur with radius 25 runs first, then corners are rounded with radius 15 and
                // margin 0, so the rounded edge is cut after blurring.
                MultiTransformation<Bitmap> multiTransformation = new MultiTransformation<Bitmap>(new BlurTransformation(25),
                        new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL));

                glideOptions.transform(multiTransformation);

            } else {
                ((ListViewHolder) holder).postageView.setVisibility(View.GONE);
                ((ListViewHolder) holder).lockView.setVisibility(View.GONE);
                glideOptions.transform(new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL));
            }

            RequestBuilder<Drawable> request = Glide.with(context).load(photo.getSmall()).apply(glideOptions);
            request.into(((ListViewHolder) holder).photoView);

            ((ListViewHolder) holder).photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens directly when the photo is not private ("0"), when a stored flag keyed
                    // by its picture id is true, or when its price is "0". For example, a private
                    // "1" photo priced "0" is drawn blurred but still opens directly when tapped.
                    if ((photo.getPrivate().equals("0") || Prefs.getBoolean(photo.getPicid(), false) || photo.getPrice().equals("0"))){
                        // The tapped PhotoBean is copied field by field into the response bean
                        // type that the receivers take.
                        PhotoResponse.PhotolistBean item = new PhotoResponse.PhotolistBean();
                        item.setSmall(photo.getSmall());
                        item.setPrice(photo.getPrice());
                        item.setDatetime(photo.getDatetime());
                        item.setGift(photo.getGift());
                        item.setIslike(photo.isIslike());
                        item.setLarge(photo.getLarge());
                        item.setPicid(photo.getPicid());
                        item.setLike(photo.getLike());
                        item.setPrivate(photo.getPrivate());

                        // A sticky post stays held by the bus, so a subscriber that registers
                        // after this call still receives the item.
                        EventBus.getDefault().postSticky(item);

                        Intent intent = new Intent(context, ShowPhotoActivity.class);
                        intent.putExtra("userid", userId);
                        intent.putExtra("nickname", nickname);

                        context.startActivity(intent);


                    } else {

                        PhotoResponse.PhotolistBean item = new PhotoResponse.PhotolistBean();
                        item.setSmall(photo.getSmall());
                        item.setPrice(photo.getPrice());
                        item.setDatetime(photo.getDatetime());
                        item.setGift(photo.getGift());
                        item.setIslike(photo.isIslike());
                        item.setLarge(photo.getLarge());
                        item.setPicid(photo.getPicid());
                        item.setLike(photo.getLike());
                        item.setPrivate(photo.getPrivate());

                        // Needs setOnItemClickListener to have been called before this branch is
                        // reached; the same copied bean is handed over with type "9".
                        listener.onItemClick(userId, item, "9");
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Title beans map to view type 1 and all others to 2, which onCreateViewHolder uses to
        // pick a layout.
        if (photos.get(position).isTitle()) {
            return 1;
        } else {
            return 2;
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView yearView;

        private TextView dateView;

        public TitleViewHolder(View itemView) {
            super(itemView);

            yearView = itemView.findViewById(R.id.tv_year);
            dateView = itemView.findViewById(R.id.tv_date);
        }
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoView;

        private TextView postageView;

        private ImageView lockView;

        public ListViewHolder(View itemView) {
            super(itemView);

            photoView = itemView.findViewById(R.id.iv_photo);
            postageView = itemView.findViewById(R.id.tv_postage);
            lockView = itemView.findViewById(R.id.iv_lock);
        }
    }

    /**
     * Clears the list and refills it, then redraws every row, because no finer change notification
     * is sent.
     */
    public void updateData(List<PhotoBean> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }
}
