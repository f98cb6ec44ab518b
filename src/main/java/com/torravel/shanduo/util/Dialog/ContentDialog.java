/*
 * Shows a text field in a BaseDialog with an optional title, hint and character counter, reports
 * each edit to a ContentListener and trims the input back to a length limit. The title, hint and
 * counter start hidden, and each setter reveals its view. The limit defaults to 100 characters and
 * applies even while the counter is hidden.
 */
package com.torravel.shanduo.util.Dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.util.ToastUtil;

public class ContentDialog extends BaseDialog {
    private View rootView;
    private TextView title,hint,numberText;
    private EditText editText;
    private ContentListener listener;
    /**
     * Character limit checked after each edit; setMaxLength changes it and shows the counter.
     */
    private int maxLength = 100;

    public ContentDialog(Context context, float ratio, int gravity) {
        super(context, ratio, gravity);
        initViews(context);
    }

    private void initViews(Context context){
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_edit, null);
        title = rootView.findViewById(R.id.tv_title);
        hint = rootView.findViewById(R.id.tv_hint);
        editText = rootView.findViewById(R.id.edit);
        numberText = rootView.findViewById(R.id.edit_number);
        title.setVisibility(View.GONE);
        hint.setVisibility(View.GONE);
        numberText.setVisibility(View.GONE);
        setContentView(rootView);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = editText.getText().toString();
                // Runs on every change, before trimming, so the listener can see a string longer
                // than maxLength once; the listener must be set before the first edit, setContent
                // included.
                listener.onContentChanged(text);
                numberText.setText(text.length()+"/"+maxLength);
                // Trimming re-enters this method through setText, and the second pass sees exactly
                // maxLength characters, so it shows no toast and stops. For example, with a limit
                // of 5, pasting "abcdefg" shows 7/5, trims to "abcde" and then shows 5/5.
                if (text.length() > maxLength) {
                    ToastUtil.showToast(getContext(), "已经超过最大长度了！");
                    text = text.substring(0, maxLength);
                    editText.setText(text);
                }
            }
        });
    }

    public void setTitle(String title){
        this.title.setVisibility(View.VISIBLE);
        this.title.setText(title);
    }

    public void setHint(String hint){
        this.hint.setVisibility(View.VISIBLE);
        this.hint.setText(hint);
    }

    public void setMaxLength(int maxLength){
        this.numberText.setVisibility(View.VISIBLE);
        // Shows "0/max" until the next edit, whatever text is already in the field.
        this.numberText.setText("0/"+maxLength);
        this.maxLength = maxLength;
    }

    public void setContent(String text){
        this.editText.setText(text);
    }

    public void setOnDialogListener(ContentListener listener){
        this.listener = listener;
    }


    public interface ContentListener{
        public void onContentChanged(String content);
    }
}
