/*
 * A report-reason dialog with five radio buttons. Tapping any button records its 1-based position,
 * passes that position to the ReportListener, and closes the dialog straight away, so each showing
 * yields at most one choice.
 */
package com.torravel.shanduo.util.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.torravel.shanduo.R;

public class ReportDialog extends BaseDialog implements View.OnClickListener {

    private View rootView;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;
    private RadioButton radioButton5;
    private ReportListener listener;
    /**
     * -1 means nothing has been picked. As wired here, every click comes from one of the five
     * buttons, so the listener receives 1 to 5. -1 would reach it only if onClick were called with
     * some other view.
     */
    private int selectedIndex = -1;
    private boolean reported = false;

    public ReportDialog(Context context, float ratio, int gravity) {
        super(context, ratio, gravity);
        initView(context);
    }

    /**
     * initView is public and is run by the constructor. Calling it again would inflate a new
     * layout and replace the content view.
     */
    public void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_report, null);
        setContentView(rootView);

        radioButton1 = (RadioButton) rootView.findViewById(R.id.rb1);
        radioButton2 = (RadioButton) rootView.findViewById(R.id.rb2);
        radioButton3 = (RadioButton) rootView.findViewById(R.id.rb3);
        radioButton4 = (RadioButton) rootView.findViewById(R.id.rb4);
        radioButton5 = (RadioButton) rootView.findViewById(R.id.rb5);

        radioButton1.setOnClickListener(this);
        radioButton2.setOnClickListener(this);
        radioButton3.setOnClickListener(this);
        radioButton4.setOnClickListener(this);
        radioButton5.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The positions are 1-based, so rb3 yields 3. The field is never reset, but each click
        // overwrites it before the listener reads it.
        switch (v.getId()){
            case R.id.rb1:
                selectedIndex=1;
                break;
            case R.id.rb2:
                selectedIndex=2;
                break;
            case R.id.rb3:
                selectedIndex=3;
                break;
            case R.id.rb4:
                selectedIndex=4;
                break;
            case R.id.rb5:
                selectedIndex=5;
                break;

        }

        // Requires setItemClickListener to have been called first, since the listener is not
        // null-checked.
        listener.onItemSelected(selectedIndex);
        // dismiss runs after the callback, so the listener runs while the dialog is still showing.
        dismiss();
    }

    public interface ReportListener {
        void onItemSelected(int index);
    }

    public void setItemClickListener(ReportListener listener) {
        this.listener = listener;
    }

}
