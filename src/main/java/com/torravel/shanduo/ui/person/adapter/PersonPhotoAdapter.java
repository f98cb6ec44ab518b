/*
 * Shows a user's photo list as a grid of rounded thumbnails. When the shown user is the session
 * user, position 0 is a fixed cell that opens MyPhotoActivity and later positions map to index
 * minus one. For other users, photos that are private, have a price above "0" and have no stored
 * flag get a cost label, a lock and a blurred thumbnail, and a tap on them goes to the click
 * listener. Any photo that opens posts its bean to EventBus as a sticky event and starts
 * ShowPhotoActivity with the owner's id and nickname.
 */
package com.torravel.shanduo.ui.person.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.torravel.shanduo.ui.person.MyPhotoActivity;
import com.torravel.shanduo.ui.person.ShowPhotoActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

public class PersonPhotoAdapter extends RecyclerView.Adapter<PersonPhotoAdapter.ViewHolder> {

    private Context context;

    private List<PhotoResponse.PhotolistBean> photos = new ArrayList<>();

    /**
     * Set when userId equals the session user id; it adds the leading photo manager cell and
     * shifts data indices by one.
     */
    private boolean isSelf = false;

    private String userId;

    private String nickname;

    private OnPhotoItemClickListener listener;

    /**
     * One options object shared by all rows; each bind sets the transform before its load.
     */
    RequestOptions glideOptions;

    /**
     * Receives taps on locked photos of other users, with the bean, its adapter position and type
     * "9".
     */
    public interface OnPhotoItemClickListener {
        void onItemClick(PhotoResponse.PhotolistBean item, int position, String type);
    }

    public PersonPhotoAdapter(Context context, List<PhotoResponse.PhotolistBean> photos, String userId, String nickname) {
        this.context = context;
        this.photos.addAll(photos);
        this.userId = userId;
        this.nickname = nickname;

        // userId must be non-null, since equals is called on it.
        if (userId.equals(UserSession.getInstance().getUserId())) {
            isSelf = true;
        }

        glideOptions = new RequestOptions();
        glideOptions.placeholder(R.drawable.user_default);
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
            // On the owner's own page the first cell opens the photo manager
            if (position == 0) {
                // Shows the fixed photo manager icon; this branch starts no Glide load.
                viewHolder.photoView.setImageResource(R.drawable.data_icon_img);
            } else {

                // Adapter position 2 reads photos index 1 because of the leading cell.
                PhotoResponse.PhotolistBean item = photos.get(position - 1);
                if (item != null) {

                    glideOptions.transform(new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL));

                    Glide.with(context).load(item.getSmall())
                            .apply(glideOptions)
                            .into(viewHolder.photoView);

                    // The owner sees a lock on any photo whose private value is not "0", with
                    // rounded corners only and no blur.
                    if (item.getPrivate().equals("0")) {
                        viewHolder.lockView.setVisibility(View.GONE);
                    } else {
                        viewHolder.lockView.setVisibility(View.VISIBLE);
                    }


                }
            }

            viewHolder.photoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Position 0 opens the photo manager. Other cells post the list's own bean as
                    // a sticky event, not a copy, before starting the viewer.
                    if (position == 0) {
                        Intent intent = new Intent(context, MyPhotoActivity.class);
                        context.startActivity(intent);
                    } else {

                        PhotoResponse.PhotolistBean item = photos.get(position - 1);

                        EventBus.getDefault().postSticky(item);

                        Intent intent = new Intent(context, ShowPhotoActivity.class);
                        intent.putExtra("userid", userId);
                        intent.putExtra("nickname", nickname);
                        context.startActivity(intent);
                    }

                }
            });
        } else {

            PhotoResponse.PhotolistBean item = photos.get(position);

            if (item != null) {

                // The photo shows clear if it is not private, a stored flag keyed by its picture
                // id is true, or its price is "0". Otherwise it shows the price label and lock and
                // is blurred under the rounded corners.
                if (item.getPrivate().equals("0") || Prefs.getBoolean(item.getPicid(), false) || item.getPrice().equals("0")){
                    viewHolder.postageView.setVisibility(View.GONE);
                    viewHolder.lockView.setVisibility(View.GONE);
                    glideOptions.transform(new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL));

                } else {
                    viewHolder.postageView.setText("查看需要消耗" + item.getPrice() + "聊币");
                    viewHolder.postageView.setVisibility(View.VISIBLE);
                    viewHolder.lockView.setVisibility(View.VISIBLE);

                    MultiTransformation<Bitmap> multiTransformation = new MultiTransformation<Bitmap>(new BlurTransformation(25),
                            new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL));

                    glideOptions.transform(multiTransformation);
                }

                Glide.with(context).load(item.getSmall())
                        .apply(glideOptions)
                        .into(viewHolder.photoView);

                viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Checks the same three conditions again at tap time, so a flag stored
                        // after binding opens the photo without rebinding.
                        if (item.getPrivate().equals("0") || Prefs.getBoolean(item.getPicid(), false) || item.getPrice().equals("0")){

                            EventBus.getDefault().postSticky(item);

                            Intent intent = new Intent(context, ShowPhotoActivity.class);
                            intent.putExtra("userid", userId);
                            intent.putExtra("nickname", nickname);
                            context.startActivity(intent);

                        } else {
                            // Needs setOnItemClickListener to have been called before a locked
                            // photo is tapped.
                            listener.onItemClick(item, position, "9");
                        }
                    }
                });

            }
        }
    }

    @Override
    public int getItemCount() {
        if (isSelf) {
            // One extra row for the manager cell, so an owner with no photos still sees one cell.
            return photos.size() + 1;
        } else {
            return photos.size();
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

    public void setOnItemClickListener(OnPhotoItemClickListener listener) {
        this.listener = listener;
    }
}
