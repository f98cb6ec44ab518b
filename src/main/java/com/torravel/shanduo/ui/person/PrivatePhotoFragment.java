/*
 * Shows the signed-in user's private photos in a four-column grid, with an add tile that opens the
 * image picker and an edit mode for deleting selected photos or setting a price on them. initData
 * asks PhotoPresenter for the "private" list, and the presenter answers through the PhotoListView
 * callbacks. Those callbacks change the single photos list that both the plain and the selectable
 * adapter are given, so initData has to run before showEditMode or hideEditMode. After a delete or
 * a price change, the host MyPhotoActivity is asked to reset its edit control.
 */
package com.torravel.shanduo.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BaseFragment;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.data.response.PhotoResponse;
import com.torravel.shanduo.ui.person.adapter.PhotoAdapter;
import com.torravel.shanduo.ui.person.adapter.PhotoEditAdapter;
import com.torravel.shanduo.ui.person.presenter.PhotoPresenter;
import com.torravel.shanduo.ui.person.view.PhotoListView;
import com.torravel.shanduo.util.Dialog.LoadingDialog;
import com.torravel.shanduo.util.Dialog.PostageDialog;
import com.torravel.shanduo.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PrivatePhotoFragment extends BaseFragment implements View.OnClickListener, PhotoListView {

    private RecyclerView recyclerView;
    private LinearLayout settingLayout;
    private TextView postageView, deleteView;
    /**
     * Created in initData and not reassigned anywhere else, so both adapters and every callback
     * work on this same list object.
     */
    private List<PhotoResponse.PhotolistBean> photos;
    private PhotoAdapter photoAdapter;
    /**
     * Created on the first showEditMode call; onClick reads its selection, so the delete and price
     * buttons depend on edit mode having been shown first.
     */
    private PhotoEditAdapter photoEditAdapter;
    /**
     * Kept so that hideEditMode and onViewDestroyed can close a price picker that is still open;
     * those two paths set it back to null.
     */
    private PostageDialog priceDialog;

    @Override
    protected BasePresenter createPresenter() {
        // Callers cast the presenter back to PhotoPresenter, so createFragmentPresenter must keep
        // returning that type.
        return createFragmentPresenter();
    }

    protected PhotoPresenter createFragmentPresenter() {
        return new PhotoPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_photo, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        settingLayout = (LinearLayout) view.findViewById(R.id.ll_setting);
        postageView = (TextView) view.findViewById(R.id.tv_set_postage);
        deleteView = (TextView) view.findViewById(R.id.tv_delete);

        // Four columns scrolling vertically; both the browsing adapter and the edit adapter use
        // this grid.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        postageView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData() {
        // The loading state lasts until showPhotoResponse or showMessage switches the state view
        // to content.
        stateView.showLoading();
        photos = new ArrayList<>();
        // An adapter that survived from an earlier view is reused and pointed at the new empty
        // list instead of being rebuilt.
        if (photoAdapter == null) {
            photoAdapter = new PhotoAdapter(getContext(), photos);
        } else {
            photoAdapter.setPhotos(photos);
        }
        recyclerView.setAdapter(photoAdapter);
        // The add tile starts the image picker; its result comes back to onActivityResult under
        // the same request code 188.
        photoAdapter.setOnPhotoClickListener(new PhotoAdapter.OnPhotoClickListener() {
            @Override
            public void onAddClick() {
                PictureSelector.create(PrivatePhotoFragment.this)
                        .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                        .selectionMode(2)
                        .previewImage(true)
                        .isCamera(true)
                        .enableCrop(false)
                        .forResult(188);
            }
        });
        ((PhotoPresenter) presenter).loadPhotos(UserSession.getInstance().getUserId(), "private");
    }

    /**
     * Shows the delete and price bar and swaps in the selectable adapter over the shared list; it
     * does nothing until createView has bound the views.
     */
    public void showEditMode() {
        if (settingLayout != null && recyclerView != null) {
            settingLayout.setVisibility(View.VISIBLE);
            if (photoEditAdapter == null) {
                photoEditAdapter = new PhotoEditAdapter(getContext(), photos);
            } else {
                photoEditAdapter.setPhotos(photos);
            }
            recyclerView.setAdapter(photoEditAdapter);
        }
    }

    /**
     * Undoes showEditMode: hides the bar, restores the plain adapter over the same list and closes
     * any open price picker.
     */
    public void hideEditMode() {
        if (settingLayout != null && recyclerView != null) {
            settingLayout.setVisibility(View.GONE);
            if (photoAdapter == null) {
                photoAdapter = new PhotoAdapter(getContext(), photos);
            } else {
                photoAdapter.setPhotos(photos);
            }
            recyclerView.setAdapter(photoAdapter);

            if (priceDialog != null && priceDialog.isShowing()) {
                priceDialog.dismiss();
                priceDialog = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The selection is read once, before the switch, and the price dialog's ok handler goes on
        // using this captured list.
        final List<PhotoResponse.PhotolistBean> selected = photoEditAdapter.getSelected();
        switch (v.getId()) {
            case R.id.tv_delete:
                // With no photo selected, the user gets a toast and no request is sent.
                if (selected.size() == 0) {
                    ToastUtil.showToast(getContext(), "你还没有选择照片哟");
                    return;
                }
                ((PhotoPresenter) presenter).deletePhotos(selected);
                break;
            case R.id.tv_set_postage:
                if (selected.size() == 0) {
                    ToastUtil.showToast(getContext(), "你还没有选择照片哟");
                    return;
                }

                priceDialog = new PostageDialog(getContext(), 1.0f, Gravity.CENTER);
                priceDialog.setTitleImage(R.drawable.prompt_icon3);
                priceDialog.setTips("私密照片的资费");
                // Builds 21 labels: the free entry first, then 5, 10, up to 100, each with the
                // coin suffix.
                List<String> price = new ArrayList<>();
                price.add("免费");
                for (int i = 5; i <= 100; i += 5) {
                    price.add(i + "聊币");
                }
                priceDialog.setItems(price, 1);
                priceDialog.setListener(new PostageDialog.PickerListener() {
                    @Override
                    public void onCancel() {
                        priceDialog.dismiss();
                    }

                    @Override
                    public void ok() {
                        // Turns the chosen label back into the number sent to the presenter:
                        // "15聊币" becomes "15", and the free entry becomes "0".
                        String selectedItem = priceDialog.getSelectedItem();
                        String curPrice = selectedItem.replace("聊币", "");
                        if (curPrice.equals("免费")) {
                            curPrice = "0";
                        }
                        ((PhotoPresenter) presenter).setPhotosPrice(selected, curPrice);
                        priceDialog.dismiss();
                    }
                });
                priceDialog.show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code is handled; every chosen item's path goes into the upload
        // list, and an empty pick shows a toast without uploading.
        if (requestCode == 188) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            List<String> imageUrls = new ArrayList<>();
            for (LocalMedia media : result) {
                imageUrls.add(media.getPath());
            }
            if (imageUrls.size() == 0) {
                ToastUtil.showToast(getContext(), "您还没有选择图片");
                return;
            }
            // This dialog is dismissed in showMorePhotos or showMessage.
            LoadingDialog.show(getContext());
            ((PhotoPresenter) presenter).uploadPhotos(imageUrls, "private");
        }
    }

    /**
     * Closes a price picker that is still showing when the view is torn down.
     */
    @Override
    public void onViewDestroyed() {
        if (priceDialog != null && priceDialog.isShowing()) {
            priceDialog.dismiss();
            priceDialog = null;
        }
    }

    @Override
    public void showLikeToggled() {

    }

    @Override
    public void showMessage(String message) {
        // Ends both the upload dialog and the initial loading state, so any message also leaves
        // the screen usable.
        LoadingDialog.dismiss(getContext());
        stateView.showContent();
        ToastUtil.showToast(getContext(), message);
    }

    @Override
    public void showPhotoItem(PhotoResponse.PhotolistBean photo) {

    }

    @Override
    public void showPhotosDeleted(List<PhotoResponse.PhotolistBean> deleted) {
        // removeAll compares with equals, so it drops the list entries that match the beans the
        // presenter reports as deleted.
        photos.removeAll(deleted);
        if (photoAdapter != null) {
            photoAdapter.setPhotos(photos);
        }
        if (photoEditAdapter != null) {
            photoAdapter.setPhotos(photos);
        }
        // Leaves edit mode after the list has been updated, so the plain adapter comes back
        // already without the deleted photos.
        hideEditMode();

        ToastUtil.showToast(getContext(), "删除成功");
        // The stored sex value picks the host toggle: toggleEdit for "1", toggleSecondEdit for any
        // other value.
        if (Prefs.getString("sex").equals("1")) {
            ((MyPhotoActivity) getActivity()).toggleEdit();
        } else {
            ((MyPhotoActivity) getActivity()).toggleSecondEdit();
        }
    }

    @Override
    public void showPhotoResponse(PhotoResponse photoList) {
        stateView.showContent();
        // A missing or empty response keeps the photos already shown; otherwise the list is
        // refilled in place so the adapters keep the same reference.
        if (photoList == null || photoList.getPhotolist() == null || photoList.getPhotolist().size() <= 0) {
            return;
        }
        photos.clear();
        photos.addAll(photoList.getPhotolist());
        photoAdapter.setPhotos(photos);
    }

    @Override
    public void showMorePhotos(PhotoResponse photoList) {
        LoadingDialog.dismiss(getContext());
        if (photoList == null || photoList.getPhotolist() == null) {
            return;
        }
        // Appends the returned photos to the end of the shared list; a null response or null list
        // adds nothing.
        photos.addAll(photoList.getPhotolist());
        photoAdapter.setPhotos(photos);
    }

    @Override
    public void showRewardSent(int amount) {

    }

    @Override
    public void showPhotosPriced(List<PhotoResponse.PhotolistBean> pricedPhotos, String price) {
        // Matches by picid rather than by object, so the price lands on the shown beans even if
        // the presenter returns other instances; for example, 40 shown and 3 priced means 120
        // comparisons.
        for (PhotoResponse.PhotolistBean photo : this.photos) {
            for (PhotoResponse.PhotolistBean pricedPhoto : pricedPhotos) {
                if (photo.getPicid().equals(pricedPhoto.getPicid())) {
                    photo.setPrice(price);
                }
            }
        }
        photoAdapter.setPhotos(this.photos);
        ToastUtil.showToast(getContext(), "设置成功");

        // The same stored sex value picks which edit toggle the host activity runs after pricing.
        if (Prefs.getString("sex").equals("1")) {
            ((MyPhotoActivity) getActivity()).toggleEdit();
        } else {
            ((MyPhotoActivity) getActivity()).toggleSecondEdit();
        }
    }
}
