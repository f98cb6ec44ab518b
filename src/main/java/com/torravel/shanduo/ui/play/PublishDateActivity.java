/*
 * Screen for publishing a date offer. Setup builds the explanation dialog, the duration picker and
 * the fee dialog, then fills the ability tags either from a cached JSON map or by asking the
 * presenter to load them. The presenter delivers the abilities through showParams, which keeps
 * parallel label and key lists for the tag strip. The publish tap runs a fixed sequence of checks:
 * location, scene, abilities, explanation, duration and fee, and then the coin balance. If the
 * balance is short, a pay dialog opens. Otherwise the selected labels are turned into keys and
 * sent to the presenter. When publishing succeeds, showPublished returns RESULT_OK with an
 * "issend" flag and closes the screen.
 */
package com.torravel.shanduo.ui.play;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torravel.shanduo.R;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.ui.play.presenter.DateAbilityPresenter;
import com.torravel.shanduo.ui.play.view.DateExtraView;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.ToastUtil;
import com.torravel.shanduo.util.Dialog.ContentDialog;
import com.torravel.shanduo.util.Dialog.PayDialog;
import com.torravel.shanduo.util.Dialog.PostageDialog;
import com.torravel.shanduo.wdiget.FlowLayout.JLHorizontalScrollView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishDateActivity extends BaseActivity implements View.OnClickListener, DateExtraView {
    private ImageView ivBack;
    private RadioButton rbAudio, rbVideo;
    private JLHorizontalScrollView tagLayout;
    private LinearLayout tagContainer;
    private LinearLayout explainLayout;
    private TextView explainText;
    private LinearLayout timeLayout;
    private TextView timeText;
    private LinearLayout costLayout;
    private TextView costText;
    private TextView publishText;
    /**
     * 约会说明
     */
    private ContentDialog explainDialog;
    private OptionsPickerView<String> timePicker;
    private PostageDialog coinDialog;
    private PayDialog payDialog;
    /**
     * 约会类型
     */
    private String scene;
    /**
     * 约会时长
     */
    private int days, hours;
    /**
     * 约会能力列表
     */
    private List<String> labels, values;
    /**
     * Maps each ability key to its display label. It exists only after showParams has received a
     * non-empty map.
     */
    private Map<String, String> valueMap;

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_date;
    }

    @Override
    protected void initData() {
        initViews();
        loadCache();
    }

    /**
     * 加载缓存
     */
    private void loadCache() {
        // The cache holds a JSON object of key-to-label pairs. An empty or "{}" value counts as no
        // cache, and the abilities are then fetched through the presenter instead.
        String cache = CacheManager.get(this).getString("cache_ability");
        if (!CommonUtils.isEmpty(cache) && !cache.equals("{}")) {
            Map<String, String> map = new HashMap<>();
            try {
                JSONObject object = new JSONObject(cache);
                Iterator iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String label = object.getString(key);
                    map.put(key, label);
                }
                // Parsing reuses the same path as a fresh load, so cached and fetched abilities
                // are displayed the same way. If the JSON is malformed, nothing is shown and no
                // reload is attempted.
                showParams(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ((DateAbilityPresenter) presenter).loadAbility();
        }
    }

    /**
     * The tag strip reports how many pages it needs, and one indicator button is built for each
     * page. Scrolling then moves the checked mark to the current page.
     */
    private void showTags(List<String> result) {
        tagLayout.setData(result, new JLHorizontalScrollView.OnCompleteCallback() {
            @Override
            public void onComplete(int count) {
                // Clears old indicators so that a second call to setData does not leave
                // duplicates.
                tagContainer.removeAllViews();
                for (int i = 0; i < count; i++) {
                    RadioButton r = null;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    r = new RadioButton(PublishDateActivity.this);
                    params.leftMargin = 20;
                    r.setButtonDrawable(R.drawable.radiobutton_selector);
                    r.setLayoutParams(params);
                    // The indicators are display-only, so their state changes only through
                    // onScroll.
                    r.setClickable(false);
                    if (i == 0) {
                        r.setChecked(true);
                    }
                    tagContainer.addView(r);
                }
            }

            @Override
            public void onScroll(int position) {
                // Exactly one indicator ends up checked, the one at the scrolled position. Every
                // other indicator is unchecked.
                for (int i = 0; i < tagContainer.getChildCount(); i++) {
                    RadioButton r = (RadioButton) tagContainer.getChildAt(i);
                    if (i == position) {
                        r.setChecked(true);
                    } else {
                        r.setChecked(false);
                    }
                }
            }
        });
    }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rbAudio = (RadioButton) findViewById(R.id.rb_audio);
        rbVideo = (RadioButton) findViewById(R.id.rb_video);
        tagLayout = (JLHorizontalScrollView) findViewById(R.id.tagflowlayout);
        tagContainer = (LinearLayout) findViewById(R.id.ll);
        explainLayout = (LinearLayout) findViewById(R.id.ll_explain);
        explainText = (TextView) findViewById(R.id.tv_explain);
        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        timeText = (TextView) findViewById(R.id.tv_time);
        costLayout = (LinearLayout) findViewById(R.id.ll_cost);
        costText = (TextView) findViewById(R.id.tv_cost);
        publishText = (TextView) findViewById(R.id.tv_publish);

        ivBack.setOnClickListener(this);
        explainLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        costLayout.setOnClickListener(this);
        publishText.setOnClickListener(this);
        rbAudio.setOnClickListener(this);
        rbVideo.setOnClickListener(this);

        /**
         * 约会说明
         */
        explainDialog = new ContentDialog(this, 1.0f, Gravity.BOTTOM);
        explainDialog.setTitle("约会说明");
        explainDialog.setHint("请勿在约会说明中填写任何关于微信、微博、QQ等账号信息，违反上述行为的，一经查实，将冻结账号。");
        explainDialog.setMaxLength(64);
        explainDialog.setOnDialogListener(new ContentDialog.ContentListener() {
            @Override
            public void onContentChanged(String content) {
                explainText.setText(content);
            }
        });
        /**
         * 约会时长
         */
        List<String> days = new ArrayList<>();
        List<String> hours = new ArrayList<>();
        // Days run from 0 to 6 and hours from 0 to 23. Seven and 24 entries feed the first two
        // picker columns.
        for (int i = 0; i < 7; i++) {
            days.add("" + i);
        }
        for (int i = 0; i < 24; i++) {
            hours.add("" + i);
        }
        this.timePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2, View view) {
                String day = days.get(i);
                String hour = hours.get(i1);
                String text = day + "天" + hour + "小时";
                // The local lists days and hours shadow the int fields of the same names, so the
                // fields are written through PublishDateActivity.this. They are stored as numbers
                // for the duration sum made at publish time.
                PublishDateActivity.this.days = Integer.parseInt(days.get(i));
                PublishDateActivity.this.hours = Integer.parseInt(hours.get(i1));
                PublishDateActivity.this.timeText.setText(text);
            }
        }).setTitleText("时长选择").setTitleColor(-1118482).setTitleBgColor(-15855846).setBgColor(-15329245).setSubmitColor(-26876).
                setCancelColor(-6380883).setDividerColor(2237491).setTextColorCenter(getResources().getColor(R.color.colorPrimary)).setContentTextSize(20).setLabels("天", "小时", "")
                .build();
        // Passing null for the third column leaves a two-column picker.
        timePicker.setNPicker(days, hours, null);

        /**
         * 约会佣金
         */
        coinDialog = new PostageDialog(this, 1.0f, Gravity.CENTER);
        coinDialog.setTitleImage(R.drawable.prompt_icon2);
        coinDialog.setTips("赠送聊币");
        List<String> coins = new ArrayList<>();
        // Builds ten fee options: 100, 200 and so on up to 1000.
        for (int i = 100; i <= 1000; i += 100) {
            coins.add("" + i);
        }
        // The dialog starts with the first option, 100, selected.
        coinDialog.setItems(coins, 0);
        coinDialog.setListener(new PostageDialog.PickerListener() {
            @Override
            public void onCancel() {
                coinDialog.dismiss();
            }

            @Override
            public void ok() {
                // The label keeps the "聊币" unit. The publish step strips it off to get the number
                // back.
                String coin = coinDialog.getSelectedItem() + "聊币";
                costText.setText(coin);
                coinDialog.dismiss();
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return createDatePresenter();
    }

    /**
     * createPresenter returns this instance, and the code later casts presenter back to
     * DateAbilityPresenter.
     */
    protected DateAbilityPresenter createDatePresenter() {
        return new DateAbilityPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_explain:
                explainDialog.show();
                break;
            case R.id.ll_time:
                timePicker.show();
                break;
            case R.id.ll_cost:
                coinDialog.show();
                break;
            case R.id.tv_publish:
                /**
                 * 检测约会条件
                 */
                String location = Prefs.getString("location");
                // A missing location, or the value "0$0", stops publishing and asks the user to
                // enable location.
                if (CommonUtils.isEmpty(location) || location.equals("0$0")) {
                    ToastUtil.showToast(this, "请开启定位");
                    return;
                }
                // The scene stays null until one of the two radio buttons is tapped. This check
                // therefore forces an explicit choice.
                if (CommonUtils.isEmpty(scene)) {
                    ToastUtil.showToast(this, "请选择约会场景");
                    return;
                }
                List<String> abilities = tagLayout.getData();
                if (abilities == null || abilities.size() == 0) {
                    ToastUtil.showToast(this, "请选择聊天能力");
                    return;
                }
                String explain = explainText.getText().toString().trim();
                // Rejects an explanation that is empty or still holds this fixed prompt text. The
                // same pattern is used for the time and fee fields below.
                if (CommonUtils.isEmpty(explain) || explain.equals("打动对方和你约会")) {
                    ToastUtil.showToast(this, "约会说明不能为空");
                    return;
                }
                String times = timeText.getText().toString().trim();
                if (CommonUtils.isEmpty(times) || times.equals("请选择结束日期")) {
                    ToastUtil.showToast(this, "请选择结束日期");
                    return;
                }
                // Total duration in hours. For example, 2 days and 5 hours gives "53", while 0
                // days and 0 hours gives "0", which is rejected.
                String datetimes = (days * 24 + hours) + "";
                if (CommonUtils.isEmpty(datetimes) || datetimes.equals("0")) {
                    ToastUtil.showToast(this, "结束日期不能为0");
                    return;
                }
                String coin = costText.getText().toString().trim();
                if (CommonUtils.isEmpty(coin) || coin.equals("请选择约会佣金")) {
                    ToastUtil.showToast(this, "请选择约会佣金");
                    return;
                }
                // The label reads "100聊币"; the amount is the number before the unit.
                coin = coin.replace("聊币", "");
                /**
                 * 检测金币
                 */
                float t = 0, m = 0;
                // A fee or balance that cannot be parsed leaves the balance at 0. The check below
                // then sends the user to the pay dialog.
                try {
                    t = Float.parseFloat(coin);
                    m = Float.parseFloat(Prefs.getString("money"));
                } catch (NumberFormatException e) {
                    m = 0;
                }

                // The pay dialog opens when the fee is above the balance or either value is zero.
                // For example, a fee of 300 against a balance of 250.5 opens it, with 300 passed
                // as the amount.
                if (t > m || t == 0 || m == 0) {
                    payDialog = new PayDialog(this, 1.0f, Gravity.CENTER, (int) t, "聊币不足哦，无法发布");
                    payDialog.setPayListener(new PayDialog.PayListener() {
                        @Override
                        public void paySuccess() {
                            // Only a successful payment broadcasts a balance refresh. The user
                            // must then tap publish again, since this path returns without
                            // publishing.
                            BroadcastHelper.getInstance(PublishDateActivity.this).send("update_money");
                        }

                        @Override
                        public void payFail(String msg) {
                        }

                        @Override
                        public void more() {
                        }
                    });
                    payDialog.show();
                    return;
                }

                // Each selected label is mapped back to its key through the parallel labels and
                // values lists, and labels that are not found are skipped. Selecting two labels
                // whose keys are 3 and 7 gives "3,7,", with a trailing comma.
                StringBuffer buffer = new StringBuffer();
                for (String s : abilities) {
                    int index = labels.indexOf(s);
                    if (index != -1) {
                        buffer.append(values.get(index)).append(",");
                    }
                }
                String ability = buffer.toString();
                ((DateAbilityPresenter) presenter).publishDate(scene, ability, explain, coin, datetimes);
                break;
            // The two scene buttons are checked and unchecked by hand, and each tap also records
            // the scene code that publishing sends.
            case R.id.rb_audio:
                rbAudio.setChecked(true);
                rbVideo.setChecked(false);
                this.scene = "voice";
                break;
            case R.id.rb_video:
                rbAudio.setChecked(false);
                rbVideo.setChecked(true);
                this.scene = "video";
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Each dialog still on screen is dismissed before the activity goes away, so no dialog
        // window outlives it.
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
            payDialog = null;
        }
        if (explainDialog != null && explainDialog.isShowing()) {
            explainDialog.dismiss();
            explainDialog = null;
        }
        if (timePicker != null && timePicker.isShowing()) {
            timePicker.dismiss();
            timePicker = null;
        }
        if (coinDialog != null && coinDialog.isShowing()) {
            coinDialog.dismiss();
            coinDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void showPublished() {
        ToastUtil.showToast(this, "发布成功");
        BroadcastHelper.getInstance(this).send("update_money");
        // The caller receives RESULT_OK with "issend" set to true, so it can tell that a date was
        // published.
        Intent intent=new Intent();
        intent.putExtra("issend",true);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void showError(String e) {
        ToastUtil.showToast(this, e);
    }

    /**
     * 所有的聊天能力
     */
    @Override
    public void showParams(Map<String, String> results) {
        // An empty or null result leaves the current tags and the label and key lists unchanged.
        if (results == null || results.size() == 0) {
            return;
        }
        // The comparator returns a random non-zero sign, so each call places the abilities in a
        // random order. Because it never reports two keys as equal, each entry from results is
        // kept.
        valueMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return compareRandom(lhs, rhs);
            }

            public int compareRandom(String lhs, String rhs) {
                int i = (int) (Math.random() * 10) - (int) (Math.random() * 10);
                return i == 0 ? 1 : i;
            }
        });
        valueMap.putAll(results);
        labels = new ArrayList<>();
        values = new ArrayList<>();
        // Labels and values are filled in the same iteration, so index i in one list always pairs
        // with index i in the other. The publish step relies on this pairing.
        for (Map.Entry<String, String> entry : valueMap.entrySet()) {
            labels.add(entry.getValue());

            values.add(entry.getKey());
        }
        showTags(labels);
    }
}
