/*
 * Shows the user's public photos in a four-column grid, with an add tile that opens the image
 * picker and an edit mode whose only action is deleting selected photos. It loads and uploads
 * through PhotoPresenter with the "public" type. The presenter's PhotoListView callbacks update
 * the one photos list that both the plain and the selectable adapter are given. When the view is
 * built, the session's sex value decides which rule panel is shown. After a delete, it leaves edit
 * mode and asks the host MyPhotoActivity to reset its edit control.
 */
package com.torravel.shanduo.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.torravel.shanduo.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PublicPhotoFragment extends BaseFragment implements View.OnClickListener, PhotoListView {

    private RecyclerView recyclerView;
    private LinearLayout boyRuleLayout, girlRuleLayout;
    private TextView deleteView;
    /**
     * Created in initData and shared by both adapters and every presenter callback.
     */
    private List<PhotoResponse.PhotolistBean> photos;
    private PhotoAdapter photoAdapter;
    /**
     * Created on the first showEditMode call; onClick reads its selection, so deleting depends on
     * edit mode having been shown.
     */
    private PhotoEditAdapter photoEditAdapter;

    @Override
    protected BasePresenter createPresenter() {
        return createFragmentPresenter();
    }

    /**
     * Callers cast the presenter back to PhotoPresenter, so this factory must keep returning that
     * type.
     */
    protected PhotoPresenter createFragmentPresenter() {
        return new PhotoPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_public_photo, container, false);
        girlRuleLayout = (LinearLayout) view.findViewById(R.id.ll_girl_rule);
        boyRuleLayout = (LinearLayout) view.findViewById(R.id.ll_boy_rule);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        deleteView = (TextView) view.findViewById(R.id.tv_delete);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // Exactly one rule panel is visible: the girl panel when the session value is "1", the boy
        // panel for any other value.
        if (UserSession.getInstance().getSex().equals("1")) {
            girlRuleLayout.setVisibility(View.VISIBLE);
            boyRuleLayout.setVisibility(View.GONE);
        } else {
            girlRuleLayout.setVisibility(View.GONE);
            boyRuleLayout.setVisibility(View.VISIBLE);
        }
        deleteView.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData() {
        // The loading state lasts until showPhotoResponse or showMessage switches to content.
        stateView.showLoading();
        photos = new ArrayList<>();
        // An adapter kept from an earlier view is pointed at the new empty list instead of being
        // rebuilt.
        if (photoAdapter == null) {
            photoAdapter = new PhotoAdapter(getContext(), photos);
        } else {
            photoAdapter.setPhotos(photos);
        }
        recyclerView.setAdapter(photoAdapter);
        // The picker's result returns to onActivityResult under request code 188.
        photoAdapter.setOnPhotoClickListener(new PhotoAdapter.OnPhotoClickListener() {
            @Override
            public void onAddClick() {
                PictureSelector.create(PublicPhotoFragment.this)
                        .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                        .selectionMode(2)
                        .previewImage(true)
                        .isCamera(true)
                        .enableCrop(false)
                        .forResult(188);
            }
        });
        ((PhotoPresenter) presenter).loadPhotos(UserSession.getInstance().getUserId(), "public");
    }

    /**
     * The delete button alone serves as the edit bar here; it and the selectable adapter appear
     * only after createView has bound the views.
     */
    public void showEditMode() {
        if (deleteView != null && recyclerView != null) {
            deleteView.setVisibility(View.VISIBLE);
            if (photoEditAdapter == null) {
                photoEditAdapter = new PhotoEditAdapter(getContext(), photos);
            } else {
                photoEditAdapter.setPhotos(photos);
            }
            recyclerView.setAdapter(photoEditAdapter);
        }
    }

    /**
     * Hides the delete button and restores the plain adapter over the same shared list.
     */
    public void hideEditMode() {
        if (deleteView != null && recyclerView != null) {
            deleteView.setVisibility(View.GONE);
            if (photoAdapter == null) {
                photoAdapter = new PhotoAdapter(getContext(), photos);
            } else {
                photoAdapter.setPhotos(photos);
            }
            recyclerView.setAdapter(photoAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        // Delete is the only action handled; with an empty selection the user gets a toast and no
        // request is sent.
        final List<PhotoResponse.PhotolistBean> selected = photoEditAdapter.getSelected();
        switch (v.getId()) {
            case R.id.tv_delete:
                if (selected.size() == 0) {
                    ToastUtil.showToast(getContext(), "你还没有选择照片哟");
                    return;
                }
                ((PhotoPresenter) presenter).deletePhotos(selected);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The paths of all picked items become the upload list; an empty pick shows a toast, and
        // otherwise the loading dialog stays until showMorePhotos or showMessage dismisses it.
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
            LoadingDialog.show(getContext());
            ((PhotoPresenter) presenter).uploadPhotos(imageUrls, "public");
        }
    }


    @Override
    public void showLikeToggled() {

    }

    @Override
    public void showMessage(String message) {
        // Ends both the upload dialog and the initial loading state before showing the text.
        LoadingDialog.dismiss(getContext());
        stateView.showContent();
        ToastUtil.showToast(getContext(), message);
    }

    @Override
    public void showPhotoItem(PhotoResponse.PhotolistBean photo) {

    }

    @Override
    public void showPhotosDeleted(List<PhotoResponse.PhotolistBean> deleted) {
        // removeAll compares with equals, dropping entries that match the reported deleted beans.
        photos.removeAll(deleted);
        if (photoAdapter != null) {
            photoAdapter.setPhotos(photos);
        }
        if (photoEditAdapter != null) {
            photoAdapter.setPhotos(photos);
        }
        // Leaves edit mode after the list is updated; the stored sex value then picks toggleEdit
        // for "1" or toggleSecondEdit for any other value.
        hideEditMode();

        ToastUtil.showToast(getContext(), "删除成功");
        if (Prefs.getString("sex").equals("1")) {
            ((MyPhotoActivity) getActivity()).toggleEdit();
        } else {
            ((MyPhotoActivity) getActivity()).toggleSecondEdit();
        }
    }

    @Override
    public void showPhotoResponse(PhotoResponse photoList) {
        stateView.showContent();
        // A missing or empty response keeps the current photos; otherwise the list is refilled in
        // place so the adapters keep their reference.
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
        // Appends the returned photos to the end of the list; a null response or null list adds
        // nothing.
        if (photoList == null || photoList.getPhotolist() == null) {
            return;
        }
        photos.addAll(photoList.getPhotolist());
        photoAdapter.setPhotos(photos);
    }

    @Override
    public void showRewardSent(int amount) {

    }

    /**
     * This fragment offers no pricing action, so a price result changes nothing here.
     */
    @Override
    public void showPhotosPriced(List<PhotoResponse.PhotolistBean> photos, String price) {

    }

    /**
     * This fragment holds no dialog field, so nothing has to be closed when the view goes away.
     */
    @Override
    public void onViewDestroyed() {

    }
}
