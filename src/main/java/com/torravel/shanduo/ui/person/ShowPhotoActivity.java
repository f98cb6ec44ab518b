/*
 * Shows one photo full-screen in a zoomable view. The photo is either an album photo of a user or
 * an image opened from a chat. initData reads the intent extras; if a chat image URL or a base64
 * image is given, it hides the title, like and message controls and loads that image directly. In
 * album use the photo arrives as a sticky EventBus event handled by getItem, which sets the title
 * and like count and loads the large image. Like and message taps go to PhotoPresenter, whose
 * results come back through the PhotoListView callbacks showLikeToggled, showRewardSent and
 * showMessage.
 */
package com.torravel.shanduo.ui.person;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.data.response.PhotoResponse;
import com.torravel.shanduo.message.CallTipsMessage;
import com.torravel.shanduo.ui.person.presenter.PhotoPresenter;
import com.torravel.shanduo.ui.person.view.PhotoListView;
import com.torravel.shanduo.util.BitmapUtils;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.Dialog.PayDialog;
import com.torravel.shanduo.util.Dialog.RewardDialog.RewardAmountDialog;
import com.torravel.shanduo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.senab.photoview.PhotoView;

public class ShowPhotoActivity extends BaseActivity implements View.OnClickListener , PhotoListView {
    /**
     * Kept as a field so showMessage, showRewardSent and onDestroy can dismiss it. A new instance
     * is built on every tap of the send-message control.
     */
    private RewardAmountDialog rewardDialog;
    private String userId;
    private String nickname;
    /**
     * Recharge dialog shown when the balance is too low for a reward. It is held here only so
     * onDestroy can dismiss it.
     */
    private PayDialog coinDialog;
    private TextView titleView, likeCountView;
    private ImageView backButton, likeIcon;
    private PhotoView photoView;
    private ProgressBar progressBar;
    /**
     * 发送消息
     */
    private LinearLayout sendMsgLayout, likeLayout;
    /**
     * Set only by getItem. It stays null in chat-image mode, so the like tap in onClick does
     * nothing there.
     */
    private PhotoResponse.PhotolistBean photo;
    /**
     * Local like state, copied from the photo in getItem and flipped only by showLikeToggled.
     * onClick sends its negation, so each request asks for the opposite of what is currently
     * shown.
     */
    private boolean liked = false;

    @Override
    protected BasePresenter createPresenter() {
        // onClick and showRewardSent's trigger cast presenter to PhotoPresenter, so an override of
        // createPhotoPresenter must still return a PhotoPresenter or a subclass of it.
        return createPhotoPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_photo;
    }

    @Override
    protected void initData() {
        // userId must be assigned before the register call below. Registering delivers any pending
        // sticky photo event to getItem at once, and getItem compares userId.
        userId = getIntent().getStringExtra("userid");
        nickname = getIntent().getStringExtra("nickname");
        // Views must exist before the chat-image branch below touches titleView, likeLayout and
        // sendMsgLayout.
        initViews();
        EventBus.getDefault().register(this);
        /**
         * 查看了聊天消息的大图
         */
        String message = getIntent().getStringExtra("message");
        String base64 = getIntent().getStringExtra("base64");
        // Either extra switches to chat-image mode. If both are present, the URL in message wins
        // and base64 is ignored.
        if (!CommonUtils.isEmptyString(message) || !CommonUtils.isEmptyString(base64)){
            titleView.setVisibility(View.INVISIBLE);
            likeLayout.setVisibility(View.GONE);
            sendMsgLayout.setVisibility(View.GONE);
            if (!CommonUtils.isEmptyString(message)){
                loadLargeImage(message);
            }else if (!CommonUtils.isEmptyString(base64)){
                // The base64 text is decoded into a Bitmap here, and Glide only displays the
                // in-memory result.
                Bitmap bitmap = BitmapUtils.base64ToBitmap(base64);
                loadBitmap(bitmap);
            }
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        photoView = (PhotoView) findViewById(R.id.pv);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        likeCountView = (TextView) findViewById(R.id.tv_fabulous);
        likeIcon = (ImageView) findViewById(R.id.iv_fabulous);
        likeLayout = (LinearLayout) findViewById(R.id.ll_fabulous);
        sendMsgLayout = (LinearLayout) findViewById(R.id.ll_send_msg);
        // The spinner starts visible. Both Glide listeners hide it, whether the load succeeds or
        // fails.
        progressBar.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        sendMsgLayout.setOnClickListener(this);
    }

    protected PhotoPresenter createPhotoPresenter() {
        return new PhotoPresenter();
    }

    /**
     * sticky = true lets a photo posted before this activity registered still reach it. The
     * removeStickyEvent call at the end stops the same photo from being delivered again on a later
     * registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getItem(final PhotoResponse.PhotolistBean item) {
        if (item != null) {
            photo = item;
        }
        // When viewing your own album, the send-message control is hidden and the like control is
        // disabled, so you cannot like or reward your own photo.
        if (userId.equals(UserSession.getInstance().getUserId())) {
            sendMsgLayout.setVisibility(View.GONE);
            likeLayout.setEnabled(false);
            titleView.setText("我的相册");
        } else {
            sendMsgLayout.setVisibility(View.VISIBLE);
            titleView.setText("相册");
        }
        // An empty like string hides the like control entirely instead of showing a zero count.
        if (CommonUtils.isEmptyString(item.getLike())) {
            likeLayout.setVisibility(View.GONE);
        } else {
            likeLayout.setVisibility(View.VISIBLE);
        }
        likeCountView.setText(item.getLike() + "");
        loadLargeImage(item.getLarge());
        liked = item.isIslike();
        // Consumes the sticky event so it is handled only once.
        EventBus.getDefault().removeStickyEvent(item);
    }

    /**
     * Loads by URL with a placeholder drawable. Both callbacks return false, so Glide still
     * applies the image or the error to photoView itself; the listener only clears the spinner and
     * shows a toast on failure.
     */
    private void loadLargeImage(String largeImageUrl) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.user_default);
        Glide.with(this)
                .load(largeImageUrl)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        ToastUtil.showToast(ShowPhotoActivity.this, "加载失败");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(photoView);
    }

    /**
     * Same flow as loadLargeImage, but the source is an already decoded Bitmap rather than a URL.
     */
    private void loadBitmap(Bitmap bitmap){
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.user_default);
        Glide.with(this)
                .load(bitmap)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        ToastUtil.showToast(ShowPhotoActivity.this, "加载失败");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(photoView);
    }

    @Override
    protected void onStop() {
        // Pairs with the register call in initData, so no EventBus events reach this activity once
        // it stops.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_fabulous: {
                // The like request is sent only when both the photo and userId are known. liked is
                // not changed here; it changes only when showLikeToggled confirms the request.
                if (photo != null && userId != null) {
                    ((PhotoPresenter) presenter).likePhoto(photo.getPicid(), userId, !liked);
                }
            }
            break;
            case R.id.ll_send_msg: {
                rewardDialog = new RewardAmountDialog(ShowPhotoActivity.this, 1.0f, Gravity.CENTER);
                rewardDialog.init();
                rewardDialog.setItemClickListener(new RewardAmountDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(final int amount) {
                        // needCoin holds the current balance. An unparsable balance leaves it at
                        // 0, so any positive amount goes to recharge. Example: balance "5.5" and
                        // amount 10 gives 10 > 5.5, so the reward dialog closes and the recharge
                        // dialog opens for 10.
                        float needCoin = 0;
                        try {
                            needCoin = Float.parseFloat(UserSession.getInstance().getMoney());
                        } catch (NumberFormatException e) {
                        }
                        if (amount > needCoin) {//聊币不足
                            rewardDialog.dismiss();
                            showRechargeDialog(amount);
                            return;
                        }
                        ((PhotoPresenter) presenter).rewardUser(userId, amount);
                    }
                });
                rewardDialog.show();
            }
            break;
        }
    }

    private void showRechargeDialog(int amount) {
        // The recharge dialog receives the reward amount that could not be paid.
        coinDialog = new PayDialog(ShowPhotoActivity.this,
                1.0f, Gravity.CENTER, amount, "聊币不足哦，无法打赏");
        coinDialog.setPayListener(new PayDialog.PayListener() {

            @Override
            public void paySuccess() {
                // After a successful payment, "update_money" is broadcast for other listeners.
                // Nothing in this class updates the balance directly.
                BroadcastHelper.getInstance(ShowPhotoActivity.this).send("update_money");
            }

            @Override
            public void payFail(String msg) {

            }

            @Override
            public void more() {

            }
        });
        coinDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed so no dialog window outlives the activity.
        if (rewardDialog != null && rewardDialog.isShowing()) {
            rewardDialog.dismiss();
        }
        rewardDialog = null;
        if (coinDialog != null && coinDialog.isShowing()) {
            coinDialog.dismiss();
        }
        coinDialog = null;
        super.onDestroy();
    }

    @Override
    public void showPhotosDeleted(List<PhotoResponse.PhotolistBean> pictures) {

    }

    @Override
    public void showPhotoResponse(PhotoResponse photoResponse) {

    }

    @Override
    public void showPhotosPriced(List<PhotoResponse.PhotolistBean> pictures, String price) {

    }

    @Override
    public void showMorePhotos(PhotoResponse photoResponse) {

    }

    @Override
    public void showLikeToggled() {
        // Each call flips liked and adjusts the count by one.
        liked = !liked;
        // liked has already been flipped, so this branch means the photo was just liked. Example:
        // count "12" becomes 13, which is written back to photo and shown. An unparsable count
        // shows 1 and is not written back.
        if (liked) {
            int like;
            try {
                like = Integer.parseInt(photo.getLike()) + 1;
                photo.setLike(like + "");
            } catch (NumberFormatException e) {
                like = 1;
            }
            likeCountView.setText(like + "");
        } else {
            // Unlike branch. Example: count "12" becomes 11; an unparsable count shows 0 and is
            // not written back.
            int like;
            try {
                like = Integer.parseInt(photo.getLike()) - 1;
                photo.setLike(like + "");
            } catch (NumberFormatException e) {
                like = 0;
            }
            likeCountView.setText(like + "");
        }
    }

    @Override
    public void showPhotoItem(PhotoResponse.PhotolistBean photo) {

    }

    @Override
    public void showMessage(String content) {
        // Any presenter message, including a failed reward, closes an open reward dialog before
        // the toast appears.
        if (rewardDialog != null && rewardDialog.isShowing()) {
            rewardDialog.dismiss();
        }
        ToastUtil.showToast(this, "" + content);
    }

    @Override
    public void showRewardSent(final int cost) {
        ToastUtil.showToast(this, "成功打赏" + cost);
        // rewardDialog is dereferenced without a null check. This is safe only because rewardUser
        // can be triggered only from that dialog.
        rewardDialog.dismiss();
        //聊天中显示
        CallTipsMessage message = CallTipsMessage.obtain("4#" + cost);
        // Posts a tip message to the private conversation with the rewarded user. All send
        // callbacks are empty, so the outcome of the send is ignored and the chat screen opens
        // either way.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE,
                // 目标Id，根据需要传入
                "heihei" + userId,
                // 消息内容
                message,
                null,
                null,
                // 发送消息的回调
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(final io.rong.imlib.model.Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });

        // 跳转到融云聊天界面
                RongIM.getInstance().startPrivateChat(this, "heihei" + userId,
                        nickname);
    }
}
