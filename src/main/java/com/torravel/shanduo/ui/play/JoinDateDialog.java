/*
 * Shows one posted date and the user who posted it, and lets the viewer sign up for it. The
 * constructor stores the date data and the ability-name lookup, then inflates the layout, caches
 * every view and fills them all in a single pass. Tapping the avatar opens that user's profile.
 * Tapping join hands the date id and user id to an OnJoinListener, but only while the date has not
 * been applied for. The listener is supplied through a setter after construction.
 */
package com.torravel.shanduo.ui.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;
import com.torravel.shanduo.data.response.DateResponse;
import com.torravel.shanduo.ui.person.PersonActivity;
import com.torravel.shanduo.util.Dialog.BaseDialog;
import com.torravel.shanduo.wdiget.CircleImageView;

import io.rong.imageloader.core.ImageLoader;

import java.util.Map;

public class JoinDateDialog extends BaseDialog {
    private View rootView;
    private RelativeLayout contentLayout;
    private CircleImageView avatarImage;
    private TextView nicknameText;
    private LinearLayout sexLayout;
    private ImageView sexImage;
    private TextView ageText;
    private TextView valueText;
    private ImageView blueVipIcon, goldVipIcon, violetVipIcon;
    private TextView joinButton;
    private TextView typeText;
    private TextView abilityText;
    private TextView explainText;
    private TextView dayText;
    private CountdownView countdownView;
    private TextView endTimeTipsText;
    private TextView costText;
    private OnJoinListener joinListener;

    /**
     * Both are assigned before initView runs, because bindData reads them straight away from
     * inside the constructor.
     */
    private DateResponse dateInfo;
    private Map<String, String> abilityNames;

    public JoinDateDialog(Context context, float widthScale, int gravity, DateResponse dateInfo, Map<String, String> abilityNames) {
        super(context, widthScale, gravity);
        this.dateInfo = dateInfo;
        this.abilityNames = abilityNames;
        initView(context);
    }

    /**
     * Looks up each child view by id and then binds the data. Every field used by bindData has to
     * be assigned before that final call.
     */
    public void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_join, null);
        setContentView(rootView);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_content);
        avatarImage = (CircleImageView) rootView.findViewById(R.id.iv_header);
        nicknameText = (TextView) rootView.findViewById(R.id.tv_nickname);
        sexLayout = (LinearLayout) rootView.findViewById(R.id.ll_sex);
        sexImage = (ImageView) rootView.findViewById(R.id.iv_sex);
        ageText = (TextView) rootView.findViewById(R.id.tv_age);
        valueText = (TextView) rootView.findViewById(R.id.ll_value);
        blueVipIcon = (ImageView) rootView.findViewById(R.id.iv_vip_blue);
        goldVipIcon = (ImageView) rootView.findViewById(R.id.iv_vip_gold);
        violetVipIcon = (ImageView) rootView.findViewById(R.id.iv_vip_violet);
        typeText = (TextView) rootView.findViewById(R.id.tv_type);
        abilityText = (TextView) rootView.findViewById(R.id.tv_ability);
        explainText = (TextView) rootView.findViewById(R.id.tv_explain);
        dayText = (TextView) rootView.findViewById(R.id.tv_day);
        countdownView = (CountdownView) rootView.findViewById(R.id.countdown);
        endTimeTipsText = (TextView) rootView.findViewById(R.id.tv_endtime_tips);
        costText = (TextView) rootView.findViewById(R.id.tv_cost);
        joinButton = (TextView) rootView.findViewById(R.id.tv_join);

        /**
         * 绑定数据
         */
        bindData();
    }

    private void bindData() {
        // With no user block, the method returns before anything is bound. The join button then
        // gets no click listener and the countdown is never started.
        final DateResponse.UserinfoBean userInfo = dateInfo.getUserinfo();
        if (userInfo == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(userInfo.getIcon(), avatarImage, MyApplication.getDisplayOptions());
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonActivity.start(JoinDateDialog.this.context, userInfo.getUserid());
                dismiss();
            }
        });
        nicknameText.setText("" + userInfo.getNickname());
        // A sex code of "1" selects the girl tag and shows the charm value. Any other code selects
        // the boy tag and shows the wealth value.
        if (userInfo.getSex().equals("1")) {
            sexLayout.setBackgroundResource(R.drawable.tag_gender_girl);
            sexImage.setImageResource(R.drawable.icon_girl);
            valueText.setText("魅力值：" + userInfo.getCharm());
        } else {
            sexLayout.setBackgroundResource(R.drawable.tag_gender_boy);
            sexImage.setImageResource(R.drawable.icon_boy);
            valueText.setText("富豪值：" + userInfo.getWealth());
        }
        ageText.setText("" + userInfo.getAge());
        // The VIP field is a comma list in which each code shows one badge. For example, "1,3"
        // shows the blue and gold icons, "0" shows none, and unknown codes are ignored.
        String[] vips = userInfo.getIsvip().split(",");
        for (String s : vips) {
            switch (s) {
                case "0":
                    break;
                case "1":
                    blueVipIcon.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    violetVipIcon.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    goldVipIcon.setVisibility(View.VISIBLE);
                    break;
            }
        }
        final DateResponse.DateinfoBean dateinfo = dateInfo.getDateinfo();
        // The button's look and label depend on the applied flag: "0" gives the active button, and
        // anything else gives a greyed "已报名" state.
        if (dateinfo.getIsapply().equals("0")) {
            joinButton.setBackgroundResource(R.drawable.btn_common);
            joinButton.setText("报名");
        } else {
            joinButton.setBackgroundResource(R.color.text_h3);
            joinButton.setText("已报名");
        }
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the not-applied state calls the listener, which must already be set through
                // setItemClickListener. Both branches close the dialog.
                if (dateinfo.getIsapply().equals("0")) {
                    joinListener.onJoin(dateinfo.getDateid(), userInfo.getUserid());
                    dismiss();
                } else {
                    dismiss();
                }
            }
        });
        // Only the exact scene "voice" is labelled as a voice call. Every other value is shown as
        // a video call.
        if (dateinfo.getScene().equals("voice")) {
            typeText.setText("语音通话");
        } else {
            typeText.setText("视频通话");
        }
        // Each ability key is mapped through abilityNames and followed by "/". For example, keys
        // "2,5" whose names are A and B produce "A/B/", keeping the trailing slash.
        String[] ability = dateinfo.getAbility().split(",");
        StringBuffer buffer = new StringBuffer();
        for (String s : ability) {
            buffer.append(abilityNames.get(s) + "/");
        }
        abilityText.setText("" + buffer.toString());
        explainText.setText(dateinfo.getExplain());
        dayText.setText(dateinfo.getStartdate());
        // The end date is in seconds, so it is scaled to milliseconds before the current time is
        // subtracted. An end date 90 seconds from now starts a 90000 ms countdown.
        countdownView.start(dateinfo.getEnddate() * 1000L - System.currentTimeMillis());
        costText.setText(dateinfo.getCash() + "聊币");
    }

    /**
     * Supplies the callback that the join button uses. It has to be called before the dialog is
     * shown, because the click handler calls it without a check.
     */
    public void setItemClickListener(OnJoinListener l) {
        this.joinListener = l;
    }

    /**
     * Receives the date id first and the poster's user id second, in that order.
     */
    public interface OnJoinListener {
        void onJoin(String dateId, String userid);
    }
}
