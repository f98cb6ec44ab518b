/*
 * Shows a menu of actions for a chat partner: view profile, clear, follow or unfollow, report and
 * cancel. Each choice is forwarded to a ChatMoreListener and the dialog then closes. followState,
 * fixed at construction, picks both the follow label and which items appear. "1" offers unfollow,
 * "0" offers follow, and any other value hides profile, report and follow, leaving only clear and
 * cancel. The profile item opens PersonActivity directly with userId instead of going through the
 * listener.
 */
package com.torravel.shanduo.util.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.torravel.shanduo.R;
import com.torravel.shanduo.ui.person.PersonActivity;

public class ChatMoreDialog extends BaseDialog implements View.OnClickListener {
    private View rootView;
    private RadioButton rbPerson,rbCancel,rbClear,rbFollow,rbReport;
    /**
     * followState must not be null, because equals is called on it during setup and on every
     * follow tap.
     */
    private String followState,userId;
    private ChatMoreListener listener;

    public ChatMoreDialog(Context context, float ratio, int gravity, String followState, String userId) {
        super(context, ratio, gravity);
        this.followState = followState;
        this.userId = userId;
        initViews(context);
    }

    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_chat_more, null);
        setContentView(rootView);
        rbPerson = (RadioButton) rootView.findViewById(R.id.rb_person);
        rbClear = (RadioButton) rootView.findViewById(R.id.rb_clear);
        rbFollow = (RadioButton) rootView.findViewById(R.id.rb_follow);
        rbReport = (RadioButton) rootView.findViewById(R.id.rb_report);
        rbCancel = (RadioButton) rootView.findViewById(R.id.rb_cancel);
        rbPerson.setOnClickListener(this);
        rbFollow.setOnClickListener(this);
        rbClear.setOnClickListener(this);
        rbReport.setOnClickListener(this);
        rbCancel.setOnClickListener(this);
        // Example: "1" labels the item as unfollow, "0" as follow, and something like "2" hides
        // the three user-specific items.
        if (followState.equals("1")){
            rbFollow.setText("取消关注");
        }else if (followState.equals("0")){
            rbFollow.setText("关注");
        }else {
            rbPerson.setVisibility(View.GONE);
            rbReport.setVisibility(View.GONE);
            rbFollow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rb_cancel:
                dismiss();
                break;
            case R.id.rb_clear:
                // A listener must be set through setItemClickListener before clear, follow or
                // report is tapped, or these lines throw.
                listener.onClear();
                dismiss();
                break;
            case R.id.rb_follow:
                // Uses the same followState given at construction; the dialog closes afterwards,
                // so a changed state needs a new dialog.
                if (followState.equals("1")){
                    listener.onUnfollow();
                }else {
                    listener.onFollow();
                }
                dismiss();
                break;
            case R.id.rb_person:
                // context comes from BaseDialog; the profile screen is started with the userId
                // passed to the constructor.
                PersonActivity.start(context,userId);
                dismiss();
                break;
            case R.id.rb_report:
                listener.onReport();
                dismiss();
                break;
        }
    }

    public void setItemClickListener(ChatMoreListener listener){
        this.listener = listener;
    }

    public interface ChatMoreListener{
        void onFollow();
        void onUnfollow();
        void onReport();
        void onClear();
    }
}
