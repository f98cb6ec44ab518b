/*
 * Shows short video (SightMessage) bubbles in a chat, blurring and locking received ones until the
 * viewer qualifies, and plays them on tap. bindSight and handleClick each read a price from the
 * file name after "#" and check the same Prefs values: a per-thumbnail paid flag, "sex" and
 * "Isauth", plus "vip_gold" on tap only. When a check fails, handleClick opens one of two dialogs
 * whose confirm button charges the price through setDecodeSetting. On success the local balance is
 * reduced, the thumbnail path is marked paid, and playVideo starts. The shared requestOptions
 * supplies the blur for locked thumbnails, and disposables tracks the pending charge request.
 */
package com.torravel.shanduo.message.provider;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.dynamic.VideoPlayerActivity;
import com.torravel.shanduo.ui.mine.pay.VipActivity;
import com.torravel.shanduo.ui.person.RealAuthActivity;
import com.torravel.shanduo.util.BitmapUtils;
import com.torravel.shanduo.util.Dialog.CommonDialog;
import com.torravel.shanduo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imageloader.core.imageaware.ImageViewAware;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.utils.RongOperationPermissionUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.CircleProgressView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Unlike notices, video rows show the sender portrait, the read state and a summary prefixed with
 * the sender name.
 */
@ProviderTag(messageContent = SightMessage.class, showSummaryWithName = true, showReadState = true, showPortrait = true, centerInHorizontal = false)
public class SightMessageProvider extends IContainerItemProvider.MessageProvider<SightMessage> {
    /**
     * Child views of one row, stored as the row's tag by newView and read back by bindSight.
     */
    private static class SightHolder {
        RelativeLayout operationLayout;
        ImageView operationIcon;
        FrameLayout messageLayout;
        CircleProgressView progressView;
        AsyncImageView thumbView;
        ImageView tagIcon;
        TextView durationText;

        //付费看
        ImageView lockIcon;
    }

    /**
     * Created in the first charge request's onStart and cleared in onFinish; clearing disposes
     * every subscription it holds at that moment.
     */
    protected CompositeDisposable disposables;

    /**
     * Overwritten by newView and bindSight, and set by handleClick if still null.
     */
    private Context context;
    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View result = LayoutInflater.from(context).inflate(R.layout.rc_item_sight_message, null);

        SightHolder holder = new SightHolder();
        holder.operationLayout = (RelativeLayout) result.findViewById(R.id.rc_sight_operation);
        holder.operationIcon = (ImageView) result.findViewById(R.id.rc_sight_operation_icon);
        holder.messageLayout = (FrameLayout) result.findViewById(R.id.rc_message);
        holder.progressView = (CircleProgressView) result.findViewById(R.id.rc_sight_progress);
        holder.thumbView = (AsyncImageView) result.findViewById(R.id.rc_sight_thumb);
        holder.tagIcon = (ImageView) result.findViewById(R.id.rc_sight_tag);
        holder.durationText = (TextView) result.findViewById(R.id.rc_sight_duration);
        holder.lockIcon = (ImageView) result.findViewById(R.id.iv_lock);
        result.setTag(holder);

        // Builds the placeholder and radius-25 blur options that loadThumb applies to locked
        // thumbnails; each newView call replaces them with an equal set.
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.user_default);
        requestOptions.transform(new BlurTransformation(25));

        return result;
    }

    @Override
    public void bindView(View view, int position, SightMessage data, UIMessage message) {
        bindSight(view, position, data, message);
    }

    @Override
    public Spannable getContentSummary(SightMessage data) {
        return buildSummary(data);
    }

    @Override
    public Spannable getContentSummary(Context context, SightMessage data) {
        return buildSummary(context, data);
    }

    @Override
    public void onItemClick(View view, int position, SightMessage data, UIMessage message) {
        handleClick(view, position, data, message);
    }

    public void bindSight(View view, int pos, SightMessage data, UIMessage message) {
        context = view.getContext();
        SightHolder holder = (SightHolder) view.getTag();
        String money = "0";
        try{
            String name = data.getName();
            // The price defaults to "0", meaning free. A file name "clip#30.mp4" splits to
            // "30.mp4" and yields "30". A name without "#" throws ArrayIndexOutOfBoundsException
            // and a null name throws NullPointerException; both are caught here.
            money = name.split("#")[1].replace(".mp4","");
        }catch (Exception e){
            //文件名不含价格时保持 "0"
        }


        // Videos this user sent are never locked and show the unblurred thumbnail.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.messageLayout.setBackgroundResource(R.drawable.rc_ic_bubble_no_right);

            int paddingRight = (int) view.getContext().getResources().getDimension(R.dimen.rc_dimen_size_12);
            holder.durationText.setPadding(0, 0, paddingRight, 0);
            //发送的不加锁
            holder.thumbView.setResource(data.getThumbUri());
            holder.lockIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.messageLayout.setBackgroundResource(R.drawable.rc_ic_bubble_no_left);
            // Received bubbles use the rc_dimen_size_6 right padding on the duration label, sent
            // ones rc_dimen_size_12.
            int paddingRight = (int) view.getContext().getResources().getDimension(R.dimen.rc_dimen_size_6);
            holder.durationText.setPadding(0, 0, paddingRight, 0);
            // When "sex" is "1", only "Isauth" equal to "1" or the paid flag unlocks, and the
            // price is not consulted. The flag is keyed by the thumbnail's file path, the same key
            // the charge success handlers write.
            if (Prefs.getString("sex").equals("1")) {
                //需要认证成功或已付费
                if (Prefs.getString("Isauth").equals("1") || Prefs.getBoolean(data.getThumbUri().getPath(),false)) {
                    holder.thumbView.setResource(data.getThumbUri());
                    holder.lockIcon.setVisibility(View.INVISIBLE);
                } else {
                    loadThumb(view.getContext(),data.getThumbUri(), holder.thumbView);
                    holder.lockIcon.setVisibility(View.VISIBLE);
                }
            } else {
                //收费且未付费时加锁
                if (money != null && !money.equals("0") && !money.equals("") && !Prefs.getBoolean(data.getThumbUri().getPath(),false)) {
                    // For other viewers, a price of "0" or empty always unlocks, and a priced
                    // video stays locked until its paid flag is set.
                    loadThumb(view.getContext(),data.getThumbUri(), holder.thumbView);
                    holder.lockIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.thumbView.setResource(data.getThumbUri());
                    holder.lockIcon.setVisibility(View.INVISIBLE);
                }
            }

        }

        // These fixed 82 by 110 dp params are set after the thumbnail load and replace any size
        // that loadThumb or resizeThumb applied.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(BitmapUtils.dpToPx(82f), BitmapUtils.dpToPx(110f));
        holder.thumbView.setLayoutParams(params);


        int progress = message.getProgress();
        Message.SentStatus sentStatus = message.getSentStatus();
        holder.durationText.setText(formatDuration(data.getDuration()));

        // While sending, the ring shows upload progress and the play tag is hidden.
        if (sentStatus.equals(Message.SentStatus.SENDING)) {
            holder.progressView.setProgress(progress, true);
            holder.tagIcon.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.VISIBLE);
        } else {
            // Otherwise the ring shows only for a transfer still under way: no local file and
            // progress strictly between 0 and 100. For example, 40 with no file shows the ring,
            // and 100 shows the play tag.
            if ((hasLocalFile(data) || progress <= 0 || progress >= 100)) {
                holder.tagIcon.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
            } else {
                holder.progressView.setProgress(progress, true);
                holder.tagIcon.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.VISIBLE);
            }
        }
    }

    public Spannable buildSummary(Context context, SightMessage data) {

        // The summary "[私密视频]" (private video) is the same for every video.
        return new SpannableString("[私密视频]");
    }

    private RequestOptions requestOptions;

    /**
     * pos is the UIMessage wrapper; its direction chooses between free playback and the same
     * checks bindSight applies.
     */
    public void handleClick(View view, int i, SightMessage data, UIMessage pos) {
        if (context == null) {
            context = view.getContext();
        }
        //跳转到视频播放页
        if (pos.getMessageDirection() == Message.MessageDirection.SEND) {
            // The viewer's own videos play with no check.
            if (data != null) {
                playVideo(view, data, pos);
            }
        } else {
            String money = "0";
            try{
                String name = data.getName();
                money = name.split("#")[1].replace(".mp4","");
            }catch (Exception e){
                //文件名不含价格时保持 "0"
            }
            // The price is parsed again here in the same way because the dialogs show it and
            // charge it.
            if (Prefs.getString("sex").equals("1")) {
                //需要认证成功
                if (Prefs.getString("Isauth").equals("1") || Prefs.getBoolean(data.getThumbUri().getPath(),false)) {
                    // Verified viewers or ones who already paid play directly; any others get the
                    // verification dialog, which also offers to pay.
                    if (data != null) {
                        playVideo(view, data, pos);
                    }
                } else {
                    //认证界面弹出提示框
                    //跳转到认证页面授权
                    showAuthDialog(view, data, pos,money);
                }

            } else {
                //需要vip
                if (Prefs.getBoolean("vip_gold", false) || money == null || money.equals("0") || money.equals("") || Prefs.getBoolean(data.getThumbUri().getPath(),false)) {
                    // This branch also accepts the "vip_gold" flag, which bindSight does not read
                    // when drawing the lock.
                    if (data != null) {
                        playVideo(view, data, pos);
                    }
                } else {

                    //显示购买vip对话框
                    showVipDialog(view, data, pos,money);

                }

            }

        }
    }

    /**
     * Offers an unverified viewer two choices: verify, or pay the parsed price. The dialog stays
     * open until one of its callbacks dismisses it.
     */
    private void showAuthDialog(View view, SightMessage data, UIMessage pos,String money) {
        CommonDialog dialog = new CommonDialog(view.getContext(), 1f, Gravity.CENTER);
        dialog.setTitleImage(R.drawable.prompt_icon_1);
        dialog.setMessage("抱歉，需要认证才能查看TA发给您的私密视频，未通过认证用户查看私密视频将收取"+money+"聊币哦");
        dialog.setOkText("聊币查看");
        dialog.setCancelText("去认证");
        dialog.setListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void cancel() {
                // The cancel button opens the verification screen and charges nothing.
                Intent intent = new Intent(view.getContext(), RealAuthActivity.class);
                view.getContext().startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void ok() {
                Map<String, String> params = new HashMap<>();
                // The recipient id comes from the message's user info or, if absent, from the
                // sender id, with "heihei" removed in both cases.
                params.put("touserid", data.getUserInfo() == null ? pos.getSenderUserId().replace("heihei", "") : data.getUserInfo().getUserId().replace("heihei", ""));
                params.put("cost", money);
                // The price and a fixed sceneid "10" are sent with the recipient.
                params.put("sceneid", "10");

                ApiClient.getApiService().setDecodeSetting(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiObserver<String>() {
                            @Override
                            protected void onStart(Disposable disposable) {
                                if (SightMessageProvider.this.disposables == null) {
                                    SightMessageProvider.this.disposables = new CompositeDisposable();
                                }

                                SightMessageProvider.this.disposables.add(disposable);
                            }

                            @Override
                            protected void onFinish() {
                                if (SightMessageProvider.this.disposables != null) {
                                    SightMessageProvider.this.disposables.clear();
                                }
                            }

                            @Override
                            protected void onSuccess(String response) {
                                //刷新余额
                                float newbalance = Float.parseFloat(UserSession.getInstance().getMoney()) - Float.parseFloat(money);
                                // The balance is adjusted only locally. For example, a stored
                                // "100" and price "30" give 70.0, saved as "70.0" because the
                                // float is joined to an empty string.
                                UserSession.getInstance().setMoney(newbalance + "");
                                // Marking the thumbnail path as paid makes later binds and taps of
                                // this video skip the lock.
                                Prefs.putBoolean(data.getThumbUri().getPath(),true);

                                playVideo(view, data, pos);

                                dialog.dismiss();
                            }

                            @Override
                            protected void onFailure(String msg) {
                                // On failure the server message is shown and nothing is stored, so
                                // the video stays locked.
                                ToastUtil.showToast(view.getContext(), msg);
                                dialog.dismiss();
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * Same charge flow as showAuthDialog; only the wording and the screen opened by the cancel
     * button differ.
     */
    private void showVipDialog(View view, SightMessage data, UIMessage pos,String money) {
        CommonDialog dialog = new CommonDialog(view.getContext(), 1f, Gravity.CENTER);
        dialog.setTitleImage(R.drawable.prompt_icon_1);
        dialog.setMessage("抱歉，需要开通金钻VIP才能查看TA发给您的私密视频，非VIP用户查看私密视频将收取"+money+"聊币哦");
        dialog.setOkText("聊币查看");
        dialog.setCancelText("开通VIP");
        dialog.setListener(new CommonDialog.CommonDialogListener() {
            @Override
            public void cancel() {
                Intent intent = new Intent(view.getContext(), VipActivity.class);
                // Opens the VIP screen with extra "index" set to 2.
                intent.putExtra("index", 2);
                view.getContext().startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void ok() {
                Map<String, String> params = new HashMap<>();
                params.put("touserid", data.getUserInfo() == null ? pos.getSenderUserId().replace("heihei", "") : data.getUserInfo().getUserId().replace("heihei", ""));
                params.put("cost", money);
                params.put("sceneid", "10");

                ApiClient.getApiService().setDecodeSetting(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiObserver<String>() {
                            @Override
                            protected void onStart(Disposable disposable) {
                                if (SightMessageProvider.this.disposables == null) {
                                    SightMessageProvider.this.disposables = new CompositeDisposable();
                                }

                                SightMessageProvider.this.disposables.add(disposable);
                            }

                            @Override
                            protected void onFinish() {
                                if (SightMessageProvider.this.disposables != null) {
                                    SightMessageProvider.this.disposables.clear();
                                }
                            }

                            @Override
                            protected void onSuccess(String response) {
                                //刷新余额
                                float newbalance = Float.parseFloat(UserSession.getInstance().getMoney()) - Float.parseFloat(money);
                                UserSession.getInstance().setMoney(newbalance + "");
                                Prefs.putBoolean(data.getThumbUri().getPath(),true);

                                playVideo(view, data, pos);

                                dialog.dismiss();
                            }

                            @Override
                            protected void onFailure(String msg) {
                                ToastUtil.showToast(view.getContext(), msg);
                                dialog.dismiss();
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * Returns with no feedback when media operations are not permitted. After requesting storage
     * permission with request code 100 it also returns, so the user must tap again once permission
     * is granted.
     */
    private void playVideo(View view, SightMessage data, UIMessage pos) {

        if (!RongOperationPermissionUtils.isMediaOperationPermit(view.getContext())) {
            return;
        }

        String[] arr = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionCheckUtil.checkPermissions(view.getContext(), arr)) {
            // The cast requires the row's context to be an Activity.
            PermissionCheckUtil.requestPermissions((Activity) view.getContext(), arr, 100);
            return;
        }

        // The remote media URL is used before the local path when both exist.
        if (data.getMediaUrl() != null) {
            VideoPlayerActivity.start(view.getContext(), data.getMediaUrl().toString());
        } else if (data.getLocalPath() != null) {
            VideoPlayerActivity.start(view.getContext(), data.getLocalPath().toString());
        }

    }

    /**
     * If the local file exists, the view is sized from its decoded bitmap; otherwise it takes the
     * size ImageViewAware reports. Glide then loads the image with the blurred options.
     */
    private void loadThumb(Context context,Uri uri , final AsyncImageView thumb) {
        File file = new File(uri.getPath());
        if (!file.exists()) {
            ImageViewAware imageViewAware = new ImageViewAware(thumb);
            ViewGroup.LayoutParams params = thumb.getLayoutParams();
            params.height = imageViewAware.getHeight();
            params.width = imageViewAware.getWidth();
            thumb.setLayoutParams(params);
        } else {
            Bitmap bitmap = BitmapUtils.uriToBitmap(uri);
            if (bitmap != null) {
                resizeThumb(bitmap, thumb);
            }
        }
        if (context != null && thumb != null) {

            // requestOptions is normally prepared in newView; this rebuilds it if loadThumb runs
            // first.
            if (requestOptions == null) {
                requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.user_default);
                requestOptions.transform(new BlurTransformation(25));
            }

            //模糊显示缩略图
            Glide.with(context).load(uri).apply(requestOptions).into(thumb);
        }
    }

    /**
     * Images with both sides above maxSize keep their pixel size. Others get maxSize on the longer
     * side, with the shorter side taken from the aspect ratio and raised to minSize when smaller.
     */
    private void resizeThumb(Bitmap bitmap, AsyncImageView thumb) {
        float imageW = bitmap.getWidth();
        float imageH = bitmap.getHeight();

        int maxSize = BitmapUtils.dpToPx(120f);
        int minSize = BitmapUtils.dpToPx(140f);

        if (imageW > maxSize && imageH > maxSize) {
            ViewGroup.LayoutParams params = thumb.getLayoutParams();
            params.height = (int) imageH;
            params.width = (int) imageW;
            thumb.setLayoutParams(params);

        } else {
            float scale = imageW / imageH;

            int newW = 0;
            int newH = 0;
            if (scale > 1) {
                // minSize (140 dp) is larger than maxSize (120 dp), so for any scale above 1,
                // maxSize/scale falls below minSize and newH ends at minSize. For example, a
                // landscape image with scale 2 gets height minSize and width maxSize.
                newH = (int) (maxSize / scale);
                if (newH < minSize) {
                    newH = minSize;
                }
                newW = maxSize;
            } else {
                newH = maxSize;
                newW = (int) (maxSize * scale);
                if (newW < minSize) {
                    newW = minSize;
                }
            }

            ViewGroup.LayoutParams params = thumb.getLayoutParams();
            params.height = newH;
            params.width = newW;
            thumb.setLayoutParams(params);
        }
    }

    private boolean hasLocalFile(SightMessage content) {
        boolean result = false;
        if (content.getLocalPath() != null) {
            String localPath = content.getLocalPath().toString();
            if (!TextUtils.isEmpty(localPath)) {
                if (localPath.startsWith("file://")) {
                    localPath = localPath.substring(7);
                }

                File file = new File(localPath);
                if (file.exists()) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * The duration is treated as seconds. Zero or less gives "00:00", under an hour gives mm:ss
     * (75 gives "01:15"), and longer gives hh:mm:ss (3725 gives "01:02:05").
     */
    public String formatDuration(int duration) {
        String result = "";
        if (duration <= 0) {
            return "00:00";
        }
        int minuteTime = duration / 60;

        if (minuteTime < 60) {
            int secondTime = duration % 60;
            result = padTwo(minuteTime) + ":" + padTwo(secondTime);
        } else {
            int hourTime = minuteTime / 60;

            // More than 99 hours is capped at "99:59:59"; exactly 99 hours still prints normally.
            if (hourTime > 99) {
                return "99:59:59";
            }
            minuteTime = minuteTime % 60;
            // Seconds are what remains after whole hours and minutes; for 3725 that is 3725 - 3600
            // - 120 = 5.
            int secondTime = duration - hourTime * 3600 - minuteTime * 60;
            result = padTwo(hourTime) + ":" + padTwo(minuteTime) + ":" + padTwo(secondTime);
        }

        return result;
    }

    /**
     * Pads 0 to 9 with a leading zero; 10 and above, and negative numbers, are printed as they
     * are.
     */
    public String padTwo(int num) {
        String result = null;
        if (num >= 0 && num < 10) {
            result = "0" + Integer.toString(num);
        } else {
            result = "" + num;
        }
        return result;
    }

    public Spannable buildSummary(SightMessage data) {
        return null;
    }



}
