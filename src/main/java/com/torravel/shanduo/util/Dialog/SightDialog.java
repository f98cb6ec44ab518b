/*
 * Offers two choices, record or pick from the album, as radio buttons. A tap calls the matching
 * SightListener method and then closes the dialog, so each showing produces at most one callback.
 */
package com.torravel.shanduo.util.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.torravel.shanduo.R;

public class SightDialog extends BaseDialog implements View.OnClickListener {

    private View rootView;
    private RadioButton recordButton;
    private RadioButton albumButton;
    private SightListener listener;

    public SightDialog(Context context, float ratio, int gravity) {

        super(context, ratio, gravity);
        initView(context);
    }

    private void initView(Context context) {
        rootView= LayoutInflater.from(context).inflate(R.layout.dialog_sight,null);
        setContentView(rootView);

        // The radio buttons serve only as tap targets; their checked state is never read.
        recordButton=(RadioButton) rootView.findViewById(R.id.rb_record);
        albumButton=(RadioButton)rootView.findViewById(R.id.rb_album);

        recordButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rb_record:
                // The listener is not null-checked; it must be set with setItemClickListener
                // before the dialog is shown.
                listener.onRecord();
                // The dialog is dismissed after the callback, so the listener runs while the
                // dialog is still showing, and no second tap can arrive in the same showing.
                dismiss();
                break;
            case R.id.rb_album:
                listener.onAlbum();
                dismiss();
                break;
        }
    }

    public void setItemClickListener(SightListener listener){
        this.listener=listener;
    }

    public interface SightListener{
        void onRecord();
        void onAlbum();
    }


}
