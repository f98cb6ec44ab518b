/*
 * Offers actions for a post: report, follow or unfollow, blacklist, share and cancel. Each choice
 * is passed to a DynamicMoreListener before the dialog dismisses. followState decides both the
 * follow label and which follow callback runs: "1" means unfollow and any other value means
 * follow. No value hides any item.
 */
package com.torravel.shanduo.util.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.torravel.shanduo.R;

public class DynamicMoreDialog extends BaseDialog implements View.OnClickListener {
    private View rootView;
    /**
     * Must not be null, since equals is called on it in setup and on each follow tap.
     */
    private String followState;
    private RadioButton reportRadio,followRadio,blacklistRadio,shareRadio,cancelRadio;
    private DynamicMoreListener listener;

    public DynamicMoreDialog(Context context, float ratio, int gravity,String followState) {
        super(context, ratio, gravity);
        this.followState = followState;
        initViews(context);
    }

    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_dynamic_more, null);
        setContentView(rootView);
        reportRadio = (RadioButton) rootView.findViewById(R.id.rb_jubao);
        followRadio = (RadioButton) rootView.findViewById(R.id.rb_follow);
        blacklistRadio = (RadioButton) rootView.findViewById(R.id.rb_heimingdan);
        shareRadio = (RadioButton) rootView.findViewById(R.id.rb_share);
        cancelRadio = (RadioButton) rootView.findViewById(R.id.rb_cancel);
        reportRadio.setOnClickListener(this);
        followRadio.setOnClickListener(this);
        blacklistRadio.setOnClickListener(this);
        shareRadio.setOnClickListener(this);
        cancelRadio.setOnClickListener(this);
        // Any value other than "1", including "0" or an empty string, shows the follow label.
        if (followState.equals("1")){
            followRadio.setText("取消关注");
        }else {
            followRadio.setText("关注");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rb_cancel:
                dismiss();
                break;
            case R.id.rb_follow:
                // The same test as the label, so the callback always matches what the user saw.
                if (followState.equals("1")){
                    listener.onUnfollow();
                }else {
                    listener.onFollow();
                }
                dismiss();
                break;
            case R.id.rb_heimingdan:
                // A listener must be set through setItemClickListener before any item other than
                // cancel is tapped, or these calls throw.
                listener.onBlacklist();
                dismiss();
                break;
            case R.id.rb_jubao:
                listener.onReport();
                dismiss();
                break;
            case R.id.rb_share:
                listener.onShare();
                dismiss();
                break;
        }
    }

    public void setItemClickListener(DynamicMoreListener listener){
        this.listener = listener;
    }

    public interface DynamicMoreListener{
        void onUnfollow();
        void onFollow();
        void onBlacklist();
        void onReport();
        void onShare();
    }
}
