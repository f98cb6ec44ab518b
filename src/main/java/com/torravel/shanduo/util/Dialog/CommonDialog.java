/*
 * A confirmation dialog with an optional title image, a message and cancel/ok buttons whose labels
 * can be replaced. Taps on either button go to a CommonDialogListener when one is set. The dialog
 * never dismisses itself, so the listener decides when to close it.
 */
package com.torravel.shanduo.util.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torravel.shanduo.R;

public class CommonDialog extends BaseDialog implements View.OnClickListener {

    private View rootView;
    private ImageView titleImage;
    private TextView tipsText, cancelText, okText;
    private CommonDialogListener listener;

    /**
     * Views are built in the constructor, so the setters below can be called right after
     * construction.
     */
    public CommonDialog(Context context, float ratio, int gravity) {
        super(context, ratio, gravity);
        initViews(context);
    }

    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        setContentView(rootView);
        titleImage = (ImageView) rootView.findViewById(R.id.iv_title);
        tipsText = (TextView) rootView.findViewById(R.id.tv_tips);
        cancelText = (TextView) rootView.findViewById(R.id.tv_cancel);
        okText = (TextView) rootView.findViewById(R.id.tv_ok);
        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);
    }

    /**
     * 设置消息
     */
    public void setMessage(String msg) {
        tipsText.setText(msg);
    }

    /**
     * 设置标题资源
     */
    public void setTitleImage(int resId) {
        // A resId of 0 hides the image. A later non-zero call sets the image but does not make the
        // view visible again.
        if (resId == 0) {
            titleImage.setVisibility(View.GONE);
        } else {
            titleImage.setImageResource(resId);
        }
    }

    /**
     * 设置确认按钮文字
     */
    public void setOkText(String text) {
        okText.setText(text);
    }

    public void setCancelText(String text) {
        cancelText.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // With no listener set, taps are ignored and the dialog stays open.
                if (listener != null) {
                    listener.cancel();
                }
                break;
            case R.id.tv_ok:
                if (listener != null) {
                    listener.ok();
                }
                break;
        }
    }

    public void setListener(CommonDialogListener listener) {
        this.listener = listener;
    }

    public interface CommonDialogListener{
        void cancel();
        void ok();
    }
}
