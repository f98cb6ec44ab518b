package com.torravel.shanduo.ui.play;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.data.response.DateListResponse;
import com.torravel.shanduo.data.response.DateResponse;
import com.torravel.shanduo.ui.play.adapter.MyDateAdapter;
import com.torravel.shanduo.ui.play.presenter.DateApplyPresenter;
import com.torravel.shanduo.ui.play.presenter.DateListPresenter;
import com.torravel.shanduo.ui.play.view.DateApplyView;
import com.torravel.shanduo.ui.play.view.DateListView;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.ToastUtil;
import com.google.gson.reflect.TypeToken;

import io.rong.callkit.RongCallKit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随缘: the dates around me, one drawn at random to sign up to, publishing my own date, and the
 * people who signed up to it (choose one, then call or message them).
 */
public class PlayMainActivity extends BaseActivity implements View.OnClickListener, DateListView, DateApplyView {
    /**
     * Request code for PublishDateActivity, matched in onActivityResult.
     */
    private static final int REQUEST_PUBLISH = 1;

    private ImageView backView;
    private TextView myDateText, countText, matchText, publishText, applyText;
    private RecyclerView recyclerView;
    private MyDateAdapter adapter;
    private JoinDateDialog joinDialog;
    private DateApplyPresenter applyPresenter;

    /**
     * Replaced wholesale by showDateList; the match button draws from it, so an empty list blocks
     * matching.
     */
    private List<DateListResponse.DateBean> dates = new ArrayList<>();
    private List<DateResponse.ApplyinfoBean> applicants = new ArrayList<>();
    /**
     * Set only by showDateList and read by onRefreshed once the presenter finishes.
     */
    private String issend;
    /**
     * 我发布的约会
     */
    private String dateid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_play_main;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new DateListPresenter();
    }

    @Override
    protected void initData() {
        initViews();
        // This second presenter is not the one createPresenter returns, so it is attached here and
        // detached in onDestroy.
        applyPresenter = new DateApplyPresenter();
        applyPresenter.attachView(this);

        // The list last loaded shows at once; a 304 reply keeps it.
        CacheManager cache = CacheManager.get(this);
        List<DateListResponse.DateBean> cached = cache.getList("cache_mapdatelist",
                new TypeToken<List<DateListResponse.DateBean>>() {
                }.getType());
        String issend = cache.getString("cache_mapdatesend");
        // Both the list and its issend value must be cached to skip the loading state; a cached
        // list without issend still waits for the server.
        if (cached != null && !CommonUtils.isEmptyString(issend)) {
            showDateList(cached, issend);
        } else {
            stateView.showLoading();
        }
        ((DateListPresenter) presenter).cacheAbility();
        ((DateListPresenter) presenter).loadDatesPage(0);
    }

    private void initViews() {
        backView = findViewById(R.id.iv_back);
        myDateText = findViewById(R.id.tv_my_date);
        countText = findViewById(R.id.tv_count);
        matchText = findViewById(R.id.tv_match);
        publishText = findViewById(R.id.tv_publish);
        applyText = findViewById(R.id.tv_apply);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        backView.setOnClickListener(this);
        myDateText.setOnClickListener(this);
        matchText.setOnClickListener(this);
        publishText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_my_date:
                startActivity(new Intent(this, DateDetailActivity.class));
                break;
            case R.id.tv_match:
                if (dates.size() == 0) {
                    ToastUtil.showToast(this, "附近暂无约会");
                    break;
                }
                // Picks uniformly among the loaded dates: with 3 dates, nextInt(3) yields 0, 1 or
                // 2. The full date then arrives through showDate.
                DateListResponse.DateBean date = dates.get(new Random().nextInt(dates.size()));
                ((DateListPresenter) presenter).loadDate(date.getDateid(), UserSession.getInstance().getUserId());
                break;
            case R.id.tv_publish:
                startActivityForResult(new Intent(this, PublishDateActivity.class), REQUEST_PUBLISH);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a publish that came back OK with issend true reloads the list; backing out keeps
        // the current one.
        if (requestCode == REQUEST_PUBLISH && resultCode == RESULT_OK && data != null
                && data.getBooleanExtra("issend", false)) {
            ((DateListPresenter) presenter).loadDatesPage(0);
        }
    }

    /**
     * issend "1": I have a date going, so its applicants show instead of the publish button.
     */
    @Override
    public void showDateList(List<DateListResponse.DateBean> temp, String issend) {
        this.issend = issend;
        dates = new ArrayList<>(temp);
        // For example, 4 dates give 附近有4个约会, and none gives 附近暂无约会.
        countText.setText(dates.size() == 0 ? "附近暂无约会" : "附近有" + dates.size() + "个约会");
        if ("1".equals(issend)) {
            // With a date of my own, the applicant views are left as they are; showApplicants
            // makes them visible once the date loads.
            publishText.setVisibility(View.GONE);
        } else {
            publishText.setVisibility(View.VISIBLE);
            applyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * By now the presenter has kept my date's id, so its applicants can be loaded.
     */
    @Override
    public void onRefreshed() {
        stateView.showContent();
        // The applicant fetch depends on issend from the latest showDateList, so the list has to
        // be shown before this runs.
        if ("1".equals(issend)) {
            applyPresenter.loadCachedDate();
        }
    }

    /**
     * My own date brings its applicants; anyone else's is offered to sign up to.
     */
    @Override
    public void showDate(DateResponse result) {
        // A response missing any of these parts is dropped without a message.
        if (result == null || result.getUserinfo() == null || result.getDateinfo() == null) {
            return;
        }
        if (UserSession.getInstance().getUserId().equals(result.getUserinfo().getUserid())) {
            dateid = result.getDateinfo().getDateid();
            List<DateResponse.ApplyinfoBean> list = result.getApplyinfo();
            showApplicants(list == null ? new ArrayList<DateResponse.ApplyinfoBean>() : list,
                    "0".equals(result.getDateinfo().getIsapply()));
            return;
        }
        // The dialog is given the id-to-name map read from the ability cache.
        joinDialog = new JoinDateDialog(this, 1.0f, Gravity.BOTTOM, result, loadAbilityNames());
        joinDialog.setItemClickListener(new JoinDateDialog.OnJoinListener() {
            @Override
            public void onJoin(String dateid, String userid) {
                ((DateListPresenter) presenter).signUp(dateid, userid);
            }
        });
        joinDialog.show();
    }

    @Override
    public void showApplyInfo(DateResponse.ApplyinfoBean result) {
        // After a choice, only the chosen applicant stays in the list, shown as decided.
        showApplicants(Collections.singletonList(result), false);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showToast(this, msg);
    }

    private void showApplicants(List<DateResponse.ApplyinfoBean> list, boolean choosing) {
        applicants = new ArrayList<>(list);
        // The decided state is checked before the counts, so a decided list shows 你选择了TA even with
        // several applicants.
        if (!choosing) {
            applyText.setText("你选择了TA");
        } else if (applicants.size() == 0) {
            applyText.setText("暂无人报名");
        } else {
            applyText.setText(applicants.size() + "人报名了你的约会");
        }
        applyText.setVisibility(View.VISIBLE);
        // A new adapter is built on every call, and the callbacks below index the applicants
        // field, which this call has just replaced.
        adapter = new MyDateAdapter(this, applicants);
        adapter.setChoosing(choosing);
        adapter.setOnItemClickListener(new MyDateAdapter.OnApplyActionListener() {
            @Override
            public void onLeftClick(int position) {
                // Moves one card back or forward from the card whose button was tapped.
                recyclerView.scrollToPosition(position - 1);
            }

            @Override
            public void onRightClick(int position) {
                recyclerView.scrollToPosition(position + 1);
            }

            @Override
            public void ok(int position) {
                // Uses the dateid that showDate stored for my own date.
                applyPresenter.applyDate(dateid, applicants.get(position));
            }

            @Override
            public void onCallAudioClick(int position) {
                // Calls use the heihei-prefixed id form that MainActivity strips, so user 42 is
                // dialed as heihei42.
                RongCallKit.startSingleCall(PlayMainActivity.this, "heihei" + applicants.get(position).getUserid(),
                        RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
            }

            @Override
            public void onCallVideoClick(int position) {
                RongCallKit.startSingleCall(PlayMainActivity.this, "heihei" + applicants.get(position).getUserid(),
                        RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Ability ids to names, from the list cacheAbility keeps.
     */
    private Map<String, String> loadAbilityNames() {
        Map<String, String> names = new HashMap<>();
        String abilityInfo = CacheManager.get(this).getString("cache_ability");
        // Expects a flat JSON object of id to name. Without a cached string the map stays empty;
        // if parsing fails it keeps only the entries read before the failure.
        if (CommonUtils.isEmptyString(abilityInfo)) {
            return names;
        }
        try {
            JSONObject jsonObject = new JSONObject(abilityInfo);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                names.put(key, jsonObject.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return names;
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog does not outlive the activity.
        if (joinDialog != null && joinDialog.isShowing()) {
            joinDialog.dismiss();
        }
        applyPresenter.detachView();
        super.onDestroy();
    }
}
