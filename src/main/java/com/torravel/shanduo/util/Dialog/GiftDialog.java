/*
 * Shows a gift image, loaded from a URL, in a dialog that closes itself two seconds after it is
 * shown. The constructor inflates the layout and starts the image load. show queues a delayed
 * message to the handler, and when that message arrives the handler dismisses the dialog. dismiss
 * clears any queued message, so closing the dialog by hand leaves no pending auto-close.
 */
package com.torravel.shanduo.util.Dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;

import io.rong.imageloader.core.ImageLoader;

public class GiftDialog extends BaseDialog {

    private View rootView;
    private String imageUrl;
    private ImageView giftImage;

    public GiftDialog(Context context, float ratio, int gravity, String imageUrl) {
        super(context, ratio, gravity);
        this.imageUrl = imageUrl;
        initView(context);
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_show_gift, null);
        setContentView(rootView);
        giftImage = rootView.findViewById(R.id.iv_gift);

        // displayImage starts the load using the app's avatar display options, and the view is
        // filled in when the load completes.
        ImageLoader.getInstance().displayImage(imageUrl, giftImage, MyApplication.getAvatarOptions());
    }

    @Override
    public void show() {
        super.show();
        // Message code 1 is the only one the handler acts on, and this call is the only place it
        // is sent; 2000 ms gives the two-second display time.
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    @Override
    public void dismiss() {
        // Passing a null token removes every pending message and callback, so a queued auto-close
        // cannot fire after a manual close or a later show.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    // 显示两秒后自动关闭
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Guards against dismissing a dialog that has already been closed another way
                // before the message ran.
                if (GiftDialog.this.isShowing())
                    GiftDialog.this.dismiss();
            }
        }
    };

}
