/*
 * Shows the signed-in user's received gifts in a five-column grid and opens a picture dialog for a
 * tapped gift. initData casts the presenter made by createPresenter to UserInfoPresenter and asks
 * it to load the user stored under the "userid" preference. The result comes back through
 * onUserInfoLoaded or onError from UserInfoView. A gift list in the response fills a new
 * GiftlistAdapter, while a null response, a null list or an error switches stateView to its empty
 * state. The last opened dialog is kept in a field so onDestroy can dismiss it.
 */
package com.torravel.shanduo.ui.mine;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.data.response.UserInfoResponse;
import com.torravel.shanduo.ui.mine.account.UserInfoPresenter;
import com.torravel.shanduo.ui.mine.adapter.GiftlistAdapter;
import com.torravel.shanduo.ui.mine.view.UserInfoView;
import com.torravel.shanduo.util.Dialog.GiftDialog;

import java.util.List;

/**
 * 我的礼物
 */
public class MyGiftActivity extends BaseActivity implements View.OnClickListener, UserInfoView {

    private ImageView backButton;

    private RecyclerView giftList;

    // 礼物弹窗
    private GiftDialog giftDialog;

    @Override
    protected BasePresenter createPresenter() {
        // initData casts the presenter to UserInfoPresenter, so this has to keep returning that
        // type or the cast there fails.
        return newMinePresenter();
    }

    @Override
    protected void initData() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        giftList = (RecyclerView) findViewById(R.id.recyclerview);
        backButton.setOnClickListener(this);

        ((UserInfoPresenter) presenter).loadUserInfo(Prefs.getString("userid"));

        // Five gifts per row; the adapter is attached later, once the gift list arrives in
        // onUserInfoLoaded.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        giftList.setLayoutManager(gridLayoutManager);
    }

    protected UserInfoPresenter newMinePresenter() {
        return new UserInfoPresenter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回键
                finish();
                break;
        }
    }

    @Override
    public void onUserInfoLoaded(UserInfoResponse response) {
        if (response != null) {
            List<UserInfoResponse.GiftinfoBean> gifts = response.getGiftinfo();
            if (gifts != null) {
                // A fresh adapter is built on each load and replaces any adapter set before.
                GiftlistAdapter giftlistAdapter = new GiftlistAdapter(this, gifts);
                giftList.setAdapter(giftlistAdapter);
                giftlistAdapter.setOnItemClickListener(new GiftlistAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(UserInfoResponse.GiftinfoBean gift) {
                        // Each tap replaces the field with a new dialog for that gift's picture,
                        // passing 1.0f and Gravity.CENTER straight to GiftDialog.
                        giftDialog = new GiftDialog(MyGiftActivity.this, 1.0f,
                                Gravity.CENTER, gift.getPic());
                        giftDialog.show();
                    }
                });
                stateView.showContent();
            } else {
                // A response without a gift list is shown the same way as a null response or a
                // failed request.
                stateView.showEmpty(8);
            }
        } else {
            stateView.showEmpty(8);
        }
    }

    @Override
    public void onError(String error) {
        stateView.showEmpty(8);
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-showing dialog before the activity goes away keeps Android from
        // reporting a leaked window.
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        giftDialog = null;
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_gift;
    }
}
