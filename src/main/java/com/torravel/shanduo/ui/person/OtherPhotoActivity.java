/*
 * Shows another user's photos in a four-column grid grouped by date; the user's id and nickname
 * arrive as extras set by start(). The presenter loads all of that user's photos and calls back
 * into showPhotoResponse. That method turns them into a flat list in which a full-width title item
 * comes before the first photo of each date. Clicking a photo asks the presenter to pay for it.
 * When the presenter then reports the photo through showPhotoItem, it is marked in Prefs, posted
 * as a sticky event and opened in ShowPhotoActivity.
 */
package com.torravel.shanduo.ui.person;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.data.PhotoBean;
import com.torravel.shanduo.data.response.PhotoResponse;
import com.torravel.shanduo.ui.person.adapter.OtherPhotoAdapter;
import com.torravel.shanduo.ui.person.presenter.PhotoPresenter;
import com.torravel.shanduo.ui.person.view.PhotoListView;
import com.torravel.shanduo.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OtherPhotoActivity extends BaseActivity implements PhotoListView {

    /**
     * 头部控件
     */
    private ImageView backButton;
    private RecyclerView recyclerView;

    private OtherPhotoAdapter photoAdapter;
    private String userId;
    private String nickname;

    /**
     * Dates that already have a title item; kept across responses so each date gets only one
     * title.
     */
    private List<String> loadedDates = new ArrayList<>();
    private List<PhotoBean> photos;

    @Override
    protected BasePresenter createPresenter() {
        // presenter is later cast to PhotoPresenter, so this must return one.
        return newPresenter();
    }

    public static void start(Context context, String userId, String nickname) {
        Intent intent = new Intent(context, OtherPhotoActivity.class);
        intent.putExtra("userid", userId);
        intent.putExtra("nickname", nickname);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        initWidgets();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        userId = getIntent().getStringExtra("userid");
        nickname = getIntent().getStringExtra("nickname");

        // Without a user id, no list or adapter is made and nothing is loaded.
        if (CommonUtils.isEmptyString(userId)) {
            return;
        }

        photos = new ArrayList<>();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title items fill all four spans and photos take one. This reads photos directly,
                // so it matches the adapter's positions only because the adapter is given this
                // same list.
                return photos.get(position).isTitle() ? 4 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        if (photoAdapter == null) {
            photoAdapter = new OtherPhotoAdapter(this, photos, userId, nickname);
        } else {
            photoAdapter.updateData(photos);
        }
        recyclerView.setAdapter(photoAdapter);
        ((PhotoPresenter) presenter).loadPhotos(userId, "all");

        // The click passes the price on to the presenter, which makes the payment request.
        photoAdapter.setOnItemClickListener(new OtherPhotoAdapter.OnPhotoClickListener() {
            @Override
            public void onItemClick(String userId, PhotoResponse.PhotolistBean photoBean, String paycoin) {
                ((PhotoPresenter) presenter).payForPhoto(userId, photoBean, paycoin);
            }
        });

    }

    private void initWidgets() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected PhotoPresenter newPresenter() {
        return new PhotoPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_other_photo;
    }

    /** implementation interface: PhotoListView */
    @Override
    public void showLikeToggled() {

    }

    @Override
    public void showRewardSent(int amount) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showPhotosDeleted(List<PhotoResponse.PhotolistBean> photolistBeans) {

    }

    @Override
    public void showPhotosPriced(List<PhotoResponse.PhotolistBean> photolistBeans, String price) {

    }

    @Override
    public void showPhotoResponse(PhotoResponse photoResponse) {
        // A null response, a null list or an empty list shows the empty state and leaves the grid
        // unchanged.
        if (photoResponse == null || photoResponse.getPhotolist() == null || photoResponse.getPhotolist().size() <= 0) {
            stateView.showEmpty(9);
            return;
        }
        // Photos are appended, not replaced; photos dated A, A, B become title A, photo A1, photo
        // A2, title B, photo B1.
        for (PhotoResponse.PhotolistBean photolistBean : photoResponse.getPhotolist()) {
            if (loadedDates.contains(photolistBean.getDatetime())) {
                PhotoBean item = new PhotoBean(photolistBean, false);
                photos.add(item);
            } else {
                loadedDates.add(photolistBean.getDatetime());
                PhotoBean title = new PhotoBean(photolistBean, true);
                photos.add(title);
                PhotoBean item = new PhotoBean(photolistBean, false);
                photos.add(item);
            }
        }
        photoAdapter.updateData(photos);
    }

    @Override
    public void showMorePhotos(PhotoResponse photoResponse) {

    }

    @Override
    public void showPhotoItem(PhotoResponse.PhotolistBean photolistBean) {
        // Stores true under the photo id before opening it; posting sticky lets a subscriber that
        // registers later, such as the next screen, still receive the photo.
        Prefs.putBoolean(photolistBean.getPicid(), true);
        EventBus.getDefault().postSticky(photolistBean);
        Intent intent = new Intent(this, ShowPhotoActivity.class);
        intent.putExtra("userid", userId);
        intent.putExtra("nickname", nickname);
        startActivity(intent);
    }

}
