/*
 * Lets the user rate a finished call with stars and submit the rating through PraisePresenter. The
 * caller's id and the call length in seconds come from the intent, and the screen closes at once
 * if either is missing. It shows the avatar, the nickname and the call length as a clock time. The
 * star level starts from the stars selected at startup and follows each tap. Commit sends the id,
 * the level and the raw length string; success shows a toast and closes the screen.
 */
package com.torravel.shanduo.ui.play;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.ui.play.presenter.PraisePresenter;
import com.torravel.shanduo.ui.play.view.PlayMessageView;
import com.torravel.shanduo.util.ToastUtil;
import com.torravel.shanduo.wdiget.CircleImageView;

import io.rong.imageloader.core.ImageLoader;

public class EvaluateActivity extends BaseActivity implements PlayMessageView{

    private CircleImageView avatarView;
    private TextView nicknameView, timeView, commitView;
    private LinearLayout starsLayout;
    private String userId;
    private String callTime;
    private String nickname;
    private String avatarUrl;
    /**
     * This is the 1-based index of the last tapped star, or the number preselected at startup; it
     * stays 0 if the layout has no stars.
     */
    private int starLevel;
    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    protected PraisePresenter buildPresenter() {
        return new PraisePresenter();
    }

    @Override
    protected void initData() {
        userId = getIntent().getStringExtra("userid");
        callTime = getIntent().getStringExtra("calltime");           //时长，秒
        // The return keeps initViews from running on a finishing activity.
        if (userId==null || callTime==null) {
            finish();
            return;
        }

        nickname = getIntent().getStringExtra("nickname");
        avatarUrl = getIntent().getStringExtra("img");

        initViews();
        initStars();
    }

    private void initViews() {
        avatarView = findViewById(R.id.iv_header);
        nicknameView = findViewById(R.id.tv_nickname);
        timeView = findViewById(R.id.tv_time);
        starsLayout = findViewById(R.id.cs_stars);
        commitView = findViewById(R.id.tv_commit);

        ImageLoader.getInstance().displayImage(avatarUrl, avatarView, MyApplication.getAvatarOptions());
        // String concatenation turns a missing nickname into the text "null" rather than throwing.
        nicknameView.setText(nickname + "");
        long time = 0;
        // A duration that does not parse leaves time at 0, which is shown as 00:00.
        try {
            time = Long.parseLong(callTime);
        } catch (NumberFormatException e){

        }
        // Hours are shown only from one hour up: 3725 becomes 1:02:05, while 125 becomes 02:05.
        if (time >= 3600) {
            timeView.setText(String.format("%d:%02d:%02d", time/3600, (time%3600)/60, time%60));
        } else {
            timeView.setText(String.format("%02d:%02d", (time%3600)/60, time%60));
        }
        commitView.setOnClickListener(new View.OnClickListener() {
            // The raw callTime string is sent as received, not the parsed value.
            @Override
            public void onClick(View v) {
                ((PraisePresenter) presenter).sendPraise(userId, starLevel, callTime);
            }
        });
    }

    private void initStars() {
        final LinearLayout star = findViewById(R.id.cs_stars);
        // The stars selected at startup and after each tap always form a run from the first star.
        for (int i=0;i<star.getChildCount();i++) {
            final View view = star.getChildAt(i);
            // Up to five stars start selected, and the level counts them.
            if (i < 5) {
                view.setSelected(true);
                starLevel = i + 1;
            }

            // Tapping an unselected star fills up to it; tapping a selected one clears the stars after it
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean selected = true;
                    int index = star.indexOfChild(v);
                    int count = star.getChildCount();
                    starLevel = index+1;
                    // Tapping a selected star keeps it and clears the ones after it. With five
                    // selected, tapping the third leaves three selected and a level of 3.
                    if (v.isSelected()) {
                        selected = false;
                    }
                    if (selected) {
                        // Selection fills backwards from the tapped star to the first, so the run
                        // from the first star is kept.
                        for (int i=index;i>=0;i--) {
                            star.getChildAt(i).setSelected(true);
                        }
                    } else {
                        for (int i=index+1;i<count;i++) {
                            star.getChildAt(i).setSelected(false);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showPraiseSent() {
        // A successful rating shows a toast and closes the screen.
        ToastUtil.showToast(this, "评价成功");
        finish();
    }

    @Override
    public void showMessage(String msg) {
        // Concatenating with "" shows a null message as the text "null".
        ToastUtil.showToast(this, "" + msg);
    }
}
