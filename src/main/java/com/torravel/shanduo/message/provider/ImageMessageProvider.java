/*
 * Renders the kit's ImageMessage and controls access to received photos using local preferences
 * and a paid unlock. Sent images always show their thumbnail and open in ShowPhotoActivity on tap.
 * For received images, a "sex" preference of "1" needs Isauth "1", and other values need a null,
 * empty or "0" price in the message extra. In both cases a thumbnail path already stored as true
 * in Prefs also passes. Locked thumbnails are drawn blurred under a lock icon, and a tap opens a
 * dialog that can pay the price through setDecodeSetting and then store the thumbnail path as
 * unlocked.
 */
package com.torravel.shanduo.message.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.network.ApiClient;
import com.torravel.shanduo.network.ApiObserver;
import com.torravel.shanduo.ui.mine.pay.VipActivity;
import com.torravel.shanduo.ui.person.RealAuthActivity;
import com.torravel.shanduo.ui.person.ShowPhotoActivity;
import com.torravel.shanduo.util.BitmapUtils;
import com.torravel.shanduo.util.Dialog.CommonDialog;
import com.torravel.shanduo.util.LogUtil;
import com.torravel.shanduo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.rong.imageloader.core.imageaware.ImageViewAware;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;

@ProviderTag(messageContent = ImageMessage.class, showReadState = true, showSummaryWithName = true, showPortrait = true, centerInHorizontal = false)
public class ImageMessageProvider extends IContainerItemProvider.MessageProvider<ImageMessage>
{
    private Context context;
    /**
     * Holds the subscriptions of unlock requests; it is created on first use. clear() in onFinish
     * disposes every request it holds, including any others still pending.
     */
    protected CompositeDisposable compositeDisposable;
    /**
     * Glide options for locked thumbnails: a user_default placeholder and a BlurTransformation of
     * radius 25.
     */
    private RequestOptions requestOptions;

    @Override
    public void bindView(View view, int i, ImageMessage imageMessage, UIMessage uiMessage)
    {
        bindImage(view, i, imageMessage, uiMessage);
    }

    @Override
    public Spannable getContentSummary(Context context, ImageMessage imageMessage)
    {
        return buildSummary(context, imageMessage);
    }

    @Override
    public Spannable getContentSummary(ImageMessage imageMessage)
    {
        return buildSummary(imageMessage);
    }

    @Override
    public void onItemClick(View view, int i, ImageMessage imageMessage, UIMessage uiMessage)
    {
        onImageClick(view, i, imageMessage, uiMessage);
    }

    @Override
    public View newView(Context context, ViewGroup group)
    {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_image_message, null);
        ImageHolder holder = new ImageHolder();
        holder.progressView = (TextView) view.findViewById(R.id.rc_msg);
        holder.lockView = (ImageView) view.findViewById(R.id.iv_lock);
        holder.imageView = (AsyncImageView) view.findViewById(R.id.rc_img);
        view.setTag(holder);
        // Rebuilt on each newView call; every build gives the same configuration.
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.user_default);
        requestOptions.transform(new jp.wasabeef.glide.transformations.BlurTransformation(25));
        return view;
    }

    public void bindImage(View view, int i, ImageMessage imageMessage, UIMessage uiMessage)
    {
        // Falls back to the bound view's context when newView has not run on this instance.
        if (context == null)
            context = view.getContext();
        ImageHolder holder = (ImageHolder) view.getTag();
        // Sent images always show unblurred. INVISIBLE rather than GONE keeps the lock's layout
        // space.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND)
        {
            view.setBackgroundResource(R.drawable.rc_ic_bubble_no_right);
            holder.imageView.setResource(imageMessage.getThumUri());
            holder.lockView.setVisibility(View.INVISIBLE);
        }
        else
        {
            LogUtil.debug("img extra: " + imageMessage.getExtra());
            view.setBackgroundResource(R.drawable.rc_ic_bubble_no_left);
            String sex = Prefs.getString("sex");
            if (sex.equals("1"))
            {
                // Shown plainly when Isauth is "1" or when this thumbnail's local path was stored
                // as true after a paid unlock; the path itself is the preference key.
                if (Prefs.getString("Isauth").equals("1") || Prefs.getBoolean(imageMessage.getThumUri().getPath(), false))
                {
                    holder.imageView.setResource(imageMessage.getThumUri());
                    holder.lockView.setVisibility(View.GONE);
                }
                else
                {
                    loadThumb(view.getContext(), imageMessage.getThumUri(), holder.imageView);
                    holder.lockView.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                // A null, "0" or empty extra carries no price, so the image is shown plainly, as
                // it is after a stored unlock. Example: extra "10" with no stored key gives the
                // blurred thumbnail and the lock icon.
                if ((imageMessage.getExtra() == null || imageMessage.getExtra().equals("0") || imageMessage.getExtra().equals("") || Prefs.getBoolean(imageMessage.getThumUri().getPath(), false)))
                {
                    holder.imageView.setResource(imageMessage.getThumUri());
                    holder.lockView.setVisibility(View.GONE);
                }
                else
                {
                    loadThumb(view.getContext(), imageMessage.getThumUri(), holder.imageView);
                    holder.lockView.setVisibility(View.VISIBLE);
                }
            }
        }
        // Progress text shows only while the status is SENDING and progress is below 100; for
        // example, 42 shows "42%". In every other case it is hidden, so a recycled row drops stale
        // text.
        int progress = uiMessage.getProgress();
        if (uiMessage.getSentStatus().equals(Message.SentStatus.SENDING) && progress < 100)
        {
            holder.progressView.setText(progress + "%");
            holder.progressView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.progressView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载缩略图
     */
    private void loadThumb(Context context, Uri uri, AsyncImageView imageView)
    {
        // If the thumbnail file is missing, the view is sized to the width and height that
        // ImageViewAware reports for it; otherwise the decoded bitmap drives resizeView.
        File file = new File(uri.getPath());
        if (!file.exists())
        {
            ImageViewAware imageViewAware = new ImageViewAware(imageView);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = imageViewAware.getHeight();
            params.width = imageViewAware.getWidth();
            imageView.setLayoutParams(params);
        }
        else
        {
            Bitmap bmp = BitmapUtils.uriToBitmap(uri);
            if (bmp != null)
                resizeView(bmp, imageView);
        }
        // Glide needs a non-null context and target; these checks come after the sizing above,
        // which already used imageView.
        if ((context == null) || (imageView == null))
            return;
        // Covers a bind that runs before newView on this instance, with the same placeholder and
        // blur.
        if (requestOptions == null)
        {
            requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.user_default);
            requestOptions.transform(new jp.wasabeef.glide.transformations.BlurTransformation(25));
        }
        // Glide loads the local thumbnail URI through the blur, replacing what AsyncImageView
        // showed.
        Glide.with(context).load(uri).apply(requestOptions).into(imageView);
    }

    /**
     * Sizes the view from the bitmap's pixel size, using the values BitmapUtils.dpToPx returns for
     * 120 and 100. If both sides exceed the first value, the bitmap's own size is used. Otherwise
     * the longer side is set to that value and the other side is scaled by the aspect ratio, but
     * not below the second value. Example: if those values are 240 and 200, a 200x100 bitmap has
     * ratio 2, giving width 240 and height 120, which is raised to 200.
     */
    private void resizeView(Bitmap bitmap, AsyncImageView imageView)
    {
        float bmpW = bitmap.getWidth();
        float bmpH = bitmap.getHeight();
        float maxWidth = BitmapUtils.dpToPx(120.f);
        float minWidth = BitmapUtils.dpToPx(100.f);
        int width = 0;
        int height = 0;
        if (bmpW > maxWidth && bmpH > maxWidth)
        {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = (int) bmpH;
            params.width = (int) bmpW;
            imageView.setLayoutParams(params);
        }
        else
        {
            // A ratio above 1 means wider than tall; a square bitmap takes the else branch and
            // gets both sides equal to maxWidth.
            if (bmpW / bmpH > 1)
            {
                width = (int) maxWidth;
                height = (int) (maxWidth / (bmpW / bmpH));
                if (height < minWidth)
                {
                    height = (int) minWidth;
                }
            }
            else
            {
                height = (int) maxWidth;
                width = (int) (maxWidth * (bmpW / bmpH));
                if (width < minWidth)
                {
                    width = (int) minWidth;
                }
            }
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = height;
            params.width = width;
            imageView.setLayoutParams(params);
        }
    }

    /**
     * Every image gets this label in the conversation summary, whatever its price.
     */
    public Spannable buildSummary(Context context, ImageMessage imageMessage)
    {
        return new SpannableString("[私密照片]");
    }

    public void onImageClick(View view, int i, ImageMessage imageMessage, UIMessage uiMessage)
    {
        context = view.getContext();
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND)
        {
            Intent intent = new Intent(view.getContext(), ShowPhotoActivity.class);
            // Sent images pass the first source that is set, in this order: local URI, remote URI,
            // base64. If none is set, the activity starts with no image extra.
            if (imageMessage.getLocalUri() != null)
            {
                intent.putExtra("message", imageMessage.getLocalUri().toString());
            }
            else if (imageMessage.getRemoteUri() != null)
            {
                intent.putExtra("message", imageMessage.getRemoteUri().toString());
            }
            else if (imageMessage.getBase64() != null)
            {
                intent.putExtra("base64", imageMessage.getBase64());
            }
            view.getContext().startActivity(intent);
        }
        else
        {
            // The extra carries the price as a number string. A null extra makes a tap on a
            // received image do nothing, even though bindImage draws that image unlocked.
            String cost = imageMessage.getExtra();
            if (cost == null)
                return;
            String sex = Prefs.getString("sex");
            if (sex.equals("1"))
            {
                // Same test as bindImage, so a thumbnail drawn plainly opens directly.
                if (Prefs.getString("Isauth").equals("1") || Prefs.getBoolean(imageMessage.getThumUri().getPath(), false))
                {
                    showPhoto(view, imageMessage);
                }
                else
                {
                    showAuthDialog(view, imageMessage, cost, uiMessage);
                }
            }
            else
            {
                // A true vip_gold flag also opens the photo when a price is set, although
                // bindImage still draws that thumbnail blurred.
                if (Prefs.getBoolean("vip_gold", false) || cost.equals("0") || cost.equals("") || Prefs.getBoolean(imageMessage.getThumUri().getPath(), false))
                {
                    showPhoto(view, imageMessage);
                }
                else
                {
                    showVipDialog(view, imageMessage, cost, uiMessage);
                }
            }
        }
    }

    private void showPhoto(View view, ImageMessage imageMessage)
    {
        Intent intent = new Intent(view.getContext(), ShowPhotoActivity.class);
        // Opens by remote URI; the local thumbnail is not passed.
        intent.putExtra("message", imageMessage.getRemoteUri().toString());
        view.getContext().startActivity(intent);
    }

    /**
     * Cancel goes to RealAuthActivity. OK pays the price through setDecodeSetting with sceneid "9"
     * and opens the photo on success.
     */
    private void showAuthDialog(View view, ImageMessage imageMessage, String cost, UIMessage message)
    {
        CommonDialog dialog = new CommonDialog(view.getContext(), 1.0f, Gravity.CENTER);
        dialog.setTitleImage(R.drawable.prompt_icon2);
        dialog.setMessage("抱歉，需要认证才能查看TA发给您的私密照片，未通过认证用户查看私密照片将收取" + cost + "聊币哦");
        dialog.setOkText("聊币查看");
        dialog.setCancelText("去认证");
        dialog.setListener(new CommonDialog.CommonDialogListener()
        {
            @Override
            public void cancel()
            {
                Intent intent = new Intent(view.getContext(), RealAuthActivity.class);
                view.getContext().startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void ok()
            {
                Map<String, String> map = new HashMap<>();
                String userId = "";
                // The target id comes from the message's attached user info when present,
                // otherwise from the sender id; every "heihei" substring is removed in both cases.
                if (imageMessage.getUserInfo() != null && imageMessage.getUserInfo().getUserId() != null)
                {
                    userId = imageMessage.getUserInfo().getUserId().replace("heihei", "");
                }
                else
                {
                    userId = message.getSenderUserId().replace("heihei", "");
                }
                map.put("touserid", "" + userId);
                map.put("cost", cost);
                map.put("sceneid", "9");
                // The request runs on the io scheduler and its callbacks arrive on the main
                // thread, so the toast, activity start and dismiss below run on the UI thread.
                ApiClient.getApiService().setDecodeSetting(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<String>()
                {
                    @Override
                    protected void onStart(Disposable disposable)
                    {
                        if (compositeDisposable == null)
                        {
                            compositeDisposable = new CompositeDisposable();
                        }
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    protected void onFinish()
                    {
                        if (compositeDisposable != null)
                            compositeDisposable.clear();
                    }

                    @Override
                    protected void onSuccess(String data)
                    {
                        // Marks this thumbnail path as unlocked, so later binds and taps skip the
                        // dialog for this image.
                        Prefs.putBoolean(imageMessage.getThumUri().getPath(), true);
                        Intent intent = new Intent(view.getContext(), ShowPhotoActivity.class);
                        intent.putExtra("message", imageMessage.getRemoteUri().toString());
                        view.getContext().startActivity(intent);
                        dialog.dismiss();
                    }

                    @Override
                    protected void onFailure(String data)
                    {
                        // The failure text is shown as a toast and nothing is stored, so the image
                        // stays locked.
                        ToastUtil.showToast(view.getContext(), data);
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Cancel opens VipActivity with "index" 2. OK pays the price the same way as showAuthDialog
     * and also lowers the session balance.
     */
    private void showVipDialog(View view, ImageMessage imageMessage, String cost, UIMessage message)
    {
        CommonDialog dialog = new CommonDialog(view.getContext(), 1.0f, Gravity.CENTER);
        dialog.setTitleImage(R.drawable.prompt_icon_1);
        dialog.setMessage("抱歉，需要开通金钻VIP才能查看TA发给您的私密照片，非VIP用户查看私密照片将收取" + cost + "聊币哦");
        dialog.setOkText("聊币查看");
        dialog.setCancelText("开通VIP");
        dialog.setListener(new CommonDialog.CommonDialogListener()
        {
            @Override
            public void cancel()
            {
                Intent intent = new Intent(view.getContext(), VipActivity.class);
                intent.putExtra("index", 2);
                view.getContext().startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void ok()
            {
                Map<String, String> map = new HashMap<>();
                String toUserId = "";
                if (imageMessage.getUserInfo() != null && imageMessage.getUserInfo().getUserId() != null)
                {
                    toUserId = imageMessage.getUserInfo().getUserId().replace("heihei", "");
                }
                else
                {
                    toUserId = message.getSenderUserId().replace("heihei", "");
                }
                map.put("touserid", toUserId);
                map.put("cost", cost);
                map.put("sceneid", "9");
                ApiClient.getApiService().setDecodeSetting(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<String>()
                {
                    @Override
                    protected void onStart(Disposable disposable)
                    {
                        if (compositeDisposable == null)
                        {
                            compositeDisposable = new CompositeDisposable();
                        }
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    protected void onFinish()
                    {
                        if (compositeDisposable != null)
                            compositeDisposable.clear();
                    }

                    @Override
                    protected void onSuccess(String data)
                    {
                        // Subtracts the price from the session balance locally. Example: money
                        // "50" and cost "10" give 40.0, stored as "40.0" because a float is
                        // concatenated. Both strings must parse as floats, or Float.parseFloat
                        // throws inside onSuccess.
                        float balance = Float.parseFloat(UserSession.getInstance().getMoney()) - Float.parseFloat(cost);
                        UserSession.getInstance().setMoney("" + balance);
                        Prefs.putBoolean(imageMessage.getThumUri().getPath(), true);
                        Intent intent = new Intent(view.getContext(), ShowPhotoActivity.class);
                        intent.putExtra("message", imageMessage.getRemoteUri().toString());
                        view.getContext().startActivity(intent);
                        dialog.dismiss();
                    }

                    @Override
                    protected void onFailure(String data)
                    {
                        ToastUtil.showToast(view.getContext(), data);
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * getContentSummary(ImageMessage) returns this value; the label comes from the context
     * overload above.
     */
    public Spannable buildSummary(ImageMessage imageMessage)
    {

        return null;
    }

    /**
     * Cached as the item view's tag by newView and read back in bindImage.
     */
    private static class ImageHolder
    {
        TextView progressView;
        ImageView lockView;
        AsyncImageView imageView;
    }
}
