/*
 * Drives the profile-editing screen: it shows the signed-in user's stored profile, lets each row
 * be edited through pickers, text dialogs, a voice recorder, a photo picker and postage dialogs,
 * and sends each change to a ProfilePresenter2 update call. initData binds the views and builds
 * every picker and dialog before fillUserInfo fills them, because fillUserInfo writes into those
 * objects. Province, height and bust option lists are built on a background thread, and the UI
 * handler then hands them to the pickers. Text and photo edits first go through ContentChecker,
 * and only a passing result is posted back to the UI thread to be saved. The commit button sends
 * every field in one updateProfile call; most other edits save at once with only their own slot
 * filled.
 */
package com.torravel.shanduo.ui.person;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;
import com.torravel.shanduo.UserInfoManager;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.data.JsonBean;
import com.torravel.shanduo.db.Entity.User;
import com.torravel.shanduo.ui.mine.PostageActivity;
import com.torravel.shanduo.ui.person.presenter.ProfilePresenter2;
import com.torravel.shanduo.ui.person.view.DynamicView;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.AssetUtils;
import com.torravel.shanduo.util.BitmapUtils;
import com.torravel.shanduo.util.ToastUtil;
import com.torravel.shanduo.util.Dialog.AudioRecordDialog;
import com.torravel.shanduo.util.Dialog.ContentDialog;
import com.torravel.shanduo.util.Dialog.HeaderUploadDialog;
import com.torravel.shanduo.util.Dialog.LoadingDialog;
import com.torravel.shanduo.util.Dialog.PostageDialog;
import com.torravel.shanduo.util.check.ContentChecker;
import com.torravel.shanduo.wdiget.CircleImageView;
import com.torravel.shanduo.wdiget.SwitchButton.SwitchButton;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.utilities.PermissionCheckUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit profile screen.
 */
public class EditInfoActivity extends BaseActivity implements View.OnClickListener, DynamicView {

    private ScrollView scrollView;
    private ImageView backButton;
    private TextView commitButton;
    private RelativeLayout headerRow;
    private RelativeLayout realAuthRow;
    private CircleImageView headerImage;
    private CircleImageView realAuthImage;
    private RelativeLayout nicknameRow;
    private TextView nicknameText;
    private RelativeLayout birthdayRow;
    private TextView birthdayText;
    private RelativeLayout cityRow;
    private TextView cityText;
    private RelativeLayout heightRow;
    private TextView heightText;
    private RelativeLayout bustRow;
    private TextView bustText;
    private RelativeLayout hobbyRow;
    private RelativeLayout workRow;
    private TextView hobbyText;
    private TextView workText;
    private RelativeLayout signRow;
    private TextView signText;
    private RelativeLayout abilityRow;
    private TextView abilityText;
    private TextView voiceSignTitle;
    private ImageView voiceStatusIcon;
    private ImageView voiceRecordIcon;
    private TextView voiceSignText;
    private ImageView voiceArrowIcon;
    private RelativeLayout postageSettingRow;
    private RelativeLayout sephotoPostageRow;
    private TextView sephotoPostageText;
    private RelativeLayout sevideoPostageRow;
    private TextView sevideoPostageText;
    private RelativeLayout videoPostageRow;
    private TextView videoPostageText;
    private RelativeLayout voicePostageRow;
    private TextView voicePostageText;
    private SwitchButton dateToggle;
    private RadioGroup maritalGroup;
    private RadioButton maritalOne;
    private RadioButton maritalTwo;
    private RadioButton maritalThree;

    /**
     * Three parallel lists feed the three-wheel city picker: index i in provinceList matches
     * cityNames.get(i), and cityNames.get(i).get(j) matches areaNames.get(i).get(j).
     * loadPickerData fills them off the UI thread, and handler message 2 hands them to cityPicker.
     */
    private ArrayList<JsonBean> provinceList = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();

    /**
     * Built in initPickers, which bindViews calls, so every picker and dialog below exists before
     * fillUserInfo or any click handler uses it.
     */
    private OptionsPickerView cityPicker;
    private TimePickerView birthdayPicker;
    private OptionsPickerView heightPicker;
    /**
     * Holds "100" to "249", 150 entries, filled in loadPickerData. The chosen string is shown and
     * saved as it is.
     */
    private ArrayList<String> heightOptions = new ArrayList<>();
    private OptionsPickerView bustPicker;
    private ArrayList<String> bustOptions = new ArrayList<>();
    /**
     * Set only by handler message 2, after the option lists have been given to the pickers. The
     * city, height and bust rows ignore clicks until it is true.
     */
    private boolean dataLoaded = false;

    private HeaderUploadDialog photoDialog;
    private ContentDialog hobbyDialog;
    private ContentDialog workDialog;
    private ContentDialog signDialog;
    private ContentDialog nicknameDialog;
    private AudioRecordDialog voiceDialog;
    private PostageDialog sephotoPostageDialog;
    private PostageDialog sevideoPostageDialog;

    /**
     * The last photo that passed the size check. It is sent again by the commit button, and
     * onUpdateSuccess uses it to decide whether to reload the avatar.
     */
    private Uri photoUri;
    /**
     * "0" when the date toggle is checked and "1" when it is not, the same mapping fillUserInfo
     * reads from User.getIsdate.
     */
    private String dateFlag;
    /**
     * Holds the marital code sent to the server: "1" for rb1, "0" for rb2, "2" for rb3. The code
     * and the button order are not the same, so rb2 maps to "0".
     */
    private String maritalStatus;
    /**
     * The remote voice signature address. It is kept only when the user has one that differs from
     * the fixed base address, and is used as the playback fallback when no local recording file
     * exists.
     */
    private String voiceUrl;
    private MediaPlayer mediaPlayer;
    /**
     * Becomes true once a recording is confirmed in voiceDialog. Only then does the commit button
     * include the local audio path.
     */
    private boolean voiceRecorded = false;

    /**
     * Price labels for the two secret-media postage dialogs: index 0 is an empty entry, and index
     * k holds k*5, so there are 21 entries from "" up to "100".
     */
    private List<String> sephotoPrices;
    private List<String> sevideoPrices;
    private String abilityId;
    /**
     * The price chosen in each postage dialog, divided by 5. It is multiplied back by 5 when sent,
     * so "35" becomes 7 and then "35", and a non-number becomes 0 and is sent as "0".
     */
    private int sephotoCount = 0;
    private int sevideoCount = 0;

    /**
     * Guards against starting the option-list loader twice. Message 1 starts a thread only while
     * this is null.
     */
    private Thread loadThread;

    /**
     * Created on the UI thread with no explicit Looper, so it runs on the main looper. Background
     * work and checker callbacks use it to get back to the UI thread before touching views or the
     * presenter.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1, sent from initData, starts loadPickerData on a worker thread, so the
                // asset read and JSON parse stay off the UI thread.
                case 1:
                    if (loadThread == null) {
                        loadThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                loadPickerData();
                            }
                        });
                        loadThread.start();
                    }
                    break;
                // Message 2 arrives from the worker when all option lists are built. It installs
                // them into the pickers on the UI thread and only then marks the data as loaded.
                case 2:
                    cityPicker.setPicker(provinceList, cityNames, areaNames);
                    heightPicker.setPicker(heightOptions);
                    bustPicker.setPicker(bustOptions);
                    dataLoaded = true;
                    break;
                // Message 3 is sent when province JSON parsing fails. It disables the city row, so
                // the possibly empty city picker cannot be opened.
                case 3:
                    cityRow.setEnabled(false);
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_info;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createProfilePresenter();
    }

    /**
     * Sets up the screen in a fixed order: show the loading state, queue the option-list load,
     * build views and pickers, then fill them from the stored user. fillUserInfo switches the
     * state view to content or empty at the end.
     */
    @Override
    protected void initData() {
        stateView.showLoading();
        // sendEmptyMessage only queues message 1. The loader therefore starts after initData
        // returns, by which time bindViews has created the pickers that message 2 will fill.
        handler.sendEmptyMessage(1);
        bindViews();
        fillUserInfo();
        // A "down" extra set to true scrolls to the bottom. The scroll is posted so it runs after
        // layout; before layout the ScrollView has no content height to scroll to.
        if (getIntent().getBooleanExtra("down", false)) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * Reads the current user from UserInfoManager and copies each stored field into its text view,
     * picker or dialog, then sets the toggle and radio states and attaches their listeners. With
     * no stored user it shows empty state 7 and returns before any listener is attached.
     */
    private void fillUserInfo() {
        User currentUser = UserInfoManager.getInstance().findUser(UserSession.getInstance().getUserId());
        if (currentUser == null) {
            stateView.showEmpty(7);
            return;
        }
        String birthdayStr = currentUser.getBirthday();
        // Birthdays are stored as "yyyy-MM-dd", for example "1995-06-20". If parsing fails, the
        // exception is only printed and the birthday picker keeps its default date.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = formatter.parse(birthdayStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            birthdayPicker.setDate(calendar);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ImageLoader.getInstance().displayImage(currentUser.getIcon(), headerImage,
                MyApplication.getAvatarOptions());
        nicknameText.setText("" + currentUser.getNickname());
        birthdayText.setText("" + currentUser.getBirthday());
        // Empty strings are skipped so each view keeps its layout text. The later commit and
        // dialog-cancel code compares against some of those layout texts, such as the hobby and
        // sign prompts, to treat them as empty.
        if (!CommonUtils.isEmptyString(currentUser.getCity())) {
            cityText.setText(currentUser.getCity());
        }
        if (!CommonUtils.isEmptyString(currentUser.getHeight())) {
            heightText.setText(currentUser.getHeight() + "");
        }
        if (!CommonUtils.isEmptyString(currentUser.getChest())) {
            bustText.setText(currentUser.getChest() + "");
        }
        // The text dialogs are given the current value as well, so opening one shows the saved
        // text for editing instead of a blank field.
        if (!CommonUtils.isEmptyString(currentUser.getHobby())) {
            hobbyText.setText(currentUser.getHobby());
            hobbyDialog.setContent(currentUser.getHobby());
        }
        if (!CommonUtils.isEmptyString(currentUser.getJob())) {
            workText.setText(currentUser.getJob());
            workDialog.setContent(currentUser.getJob());
        }
        if (!CommonUtils.isEmptyString(currentUser.getTxtsign())) {
            signText.setText(currentUser.getTxtsign());
            signDialog.setContent(currentUser.getTxtsign());
        }
        // The user's ability is a comma-separated id list. Names come from the cached
        // "cache_ability" JSON object of id to name; when the cache is missing or "{}", the
        // presenter is asked to load the abilities instead.
        if (!CommonUtils.isEmptyString(currentUser.getAbility())) {
            abilityId = currentUser.getAbility();
            String str = CacheManager.get(this).getString("cache_ability");
            if (CommonUtils.isEmptyString(str) || str.equals("{}")) {
                ((ProfilePresenter2) presenter).loadAbilities();
            } else {
                // Copies every key of the cached JSON object into a plain map, keeping values as
                // strings, so showParams can look names up by id.
                Map<String, String> abilityMap = new HashMap<>();
                try {
                    JSONObject object = new JSONObject(str);
                    Iterator iterator = object.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        String value = object.getString(key);
                        abilityMap.put(key, value);
                    }
                    showParams(abilityMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The voice row shows the prompt text when there is no voice signature or when it equals
        // the fixed base address, and shows the play and record icons otherwise. Only the second
        // case stores voiceUrl.
        if (CommonUtils.isEmptyString(currentUser.getVoicesign())
                || currentUser.getVoicesign().equals("https://resource.cdn.example/heihei/")) {
            voiceStatusIcon.setVisibility(View.GONE);
            voiceRecordIcon.setVisibility(View.GONE);
            voiceSignText.setVisibility(View.VISIBLE);
        } else {
            voiceUrl = currentUser.getVoicesign();
            voiceSignText.setVisibility(View.GONE);
            voiceStatusIcon.setVisibility(View.VISIBLE);
            voiceRecordIcon.setVisibility(View.VISIBLE);
        }
        // Postage values come from Prefs as strings. A stored "0" is shown as an empty label, and
        // any other string is shown as it is.
        String voicePostage = Prefs.getString("Vorates");
        if (voicePostage.equals("0")) {
            voicePostageText.setText("");
        } else {
            voicePostageText.setText(voicePostage + "");
        }
        String videoPostage = Prefs.getString("Virates");
        if (videoPostage.equals("0")) {
            videoPostageText.setText("");
        } else {
            videoPostageText.setText(videoPostage + "");
        }
        // For the secret-media dialogs, the stored price is turned into a starting index by
        // dividing by 5. For example, "25" gives index 5, which is "25" in sephotoPrices, while
        // "0" or a non-number selects index 0, the empty entry.
        String sephotoPostage = Prefs.getString("Secretphoto");
        if (sephotoPostage.equals("0")) {
            sephotoPostageText.setText("");
            sephotoPostageDialog.setItems(sephotoPrices, 0);
        } else {
            sephotoPostageText.setText(sephotoPostage + "");
            try {
                int sephotoNum = Integer.parseInt(sephotoPostage);
                sephotoPostageDialog.setItems(sephotoPrices, sephotoNum / 5);
            } catch (NumberFormatException ex) {
                sephotoPostageDialog.setItems(sephotoPrices, 0);
            }
        }
        String sevideoPostage = Prefs.getString("Secretvideo");
        if (sevideoPostage.equals("0")) {
            sevideoPostageText.setText("");
            sevideoPostageDialog.setItems(sevideoPrices, 0);
        } else {
            sevideoPostageText.setText(sevideoPostage + "");
            try {
                int sevideoNum = Integer.parseInt(sevideoPostage);
                sevideoPostageDialog.setItems(sevideoPrices, sevideoNum / 5);
            } catch (NumberFormatException ex) {
                sevideoPostageDialog.setItems(sevideoPrices, 0);
            }
        }
        // Any isdate other than "0" counts as "1", so the toggle and dateFlag always start in
        // step.
        if (currentUser.getIsdate().equals("0")) {
            dateFlag = "0";
            dateToggle.setChecked(true);
        } else {
            dateFlag = "1";
            dateToggle.setChecked(false);
        }
        // First maps the stored code to a button index: "1" to 0, "0" to 1, "2" to 2. An unknown
        // or missing code keeps -1, which checks rb2 and resets maritalStatus to "0" so the state
        // matches the checked button.
        maritalStatus = currentUser.getIsmarital();
        int checkedIndex = -1;
        switch (maritalStatus) {
            case "0":
                checkedIndex = 1;
                break;
            case "1":
                checkedIndex = 0;
                break;
            case "2":
                checkedIndex = 2;
                break;
        }
        switch (checkedIndex) {
            case 0:
                maritalOne.setChecked(true);
                break;
            case 1:
                maritalTwo.setChecked(true);
                break;
            case 2:
                maritalThree.setChecked(true);
                break;
            default:
                maritalTwo.setChecked(true);
                maritalStatus = "0";
                break;
        }
        // An already authenticated user does not see the real-name authentication row. The
        // "kucool" pref set to "1" hides the postage settings block.
        if (currentUser.getIsauth().equals("1")) {
            realAuthRow.setVisibility(View.GONE);
        }
        if (Prefs.getString("kucool").equals("1")) {
            postageSettingRow.setVisibility(View.GONE);
        }
        // Attached only after the initial setChecked calls, so filling in the stored state does
        // not send an update. Each later change saves only the marital slot, which is the twelfth
        // argument.
        maritalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb1:
                        maritalStatus = "1";
                        break;
                    case R.id.rb2:
                        maritalStatus = "0";
                        break;
                    case R.id.rb3:
                        maritalStatus = "2";
                        break;
                }
                ((ProfilePresenter2) presenter).updateProfile(null, null, null, null, null,
                        null, null, null, null, null, null, maritalStatus, null, null,
                        null, null, null, null);
            }
        });
        // Attached after the initial setChecked as well, so only user changes send the date flag,
        // which is the eleventh argument.
        dateToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    dateFlag = "0";
                } else {
                    dateFlag = "1";
                }
                ((ProfilePresenter2) presenter).updateProfile(null, null, null, null, null,
                        null, null, null, null, null, dateFlag, null, null, null,
                        null, null, null, null);
            }
        });
        // Reached only when a user was found; the early return above leaves the empty state
        // showing.
        stateView.showContent();
    }

    /**
     * Re-reads the four postage prefs on every resume and applies the same rule, where "0" means
     * an empty label, so the labels show whatever is stored when the screen returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String vr = Prefs.getString("Vorates");
        if (vr.equals("0")) {
            voicePostageText.setText("");
        } else {
            voicePostageText.setText(vr + "");
        }
        String vir = Prefs.getString("Virates");
        if (vir.equals("0")) {
            videoPostageText.setText("");
        } else {
            videoPostageText.setText(vir + "");
        }
        String sp = Prefs.getString("Secretphoto");
        if (sp.equals("0")) {
            sephotoPostageText.setText("");
        } else {
            sephotoPostageText.setText(sp + "");
        }
        String sv = Prefs.getString("Secretvideo");
        if (sv.equals("0")) {
            sevideoPostageText.setText("");
        } else {
            sevideoPostageText.setText(sv + "");
        }
    }

    /**
     * Looks up every view, routes all clickable rows and icons to onClick, then builds the pickers
     * and dialogs. The auth check afterwards decides which paid or authenticated-only rows are
     * visible.
     */
    private void bindViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        backButton = (ImageView) findViewById(R.id.iv_back);
        commitButton = (TextView) findViewById(R.id.tv_commit);
        headerRow = (RelativeLayout) findViewById(R.id.rl_header);
        realAuthRow = (RelativeLayout) findViewById(R.id.rl_real);
        headerImage = (CircleImageView) findViewById(R.id.iv_header);
        realAuthImage = (CircleImageView) findViewById(R.id.iv_real_header);
        nicknameRow = (RelativeLayout) findViewById(R.id.rl_nickname);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        birthdayRow = (RelativeLayout) findViewById(R.id.rl_birthday);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        cityRow = (RelativeLayout) findViewById(R.id.rl_city);
        cityText = (TextView) findViewById(R.id.tv_city);
        heightRow = (RelativeLayout) findViewById(R.id.rl_height);
        heightText = (TextView) findViewById(R.id.tv_height);
        bustRow = (RelativeLayout) findViewById(R.id.rl_bust);
        bustText = (TextView) findViewById(R.id.tv_bust);
        hobbyRow = (RelativeLayout) findViewById(R.id.rl_hobby);
        workRow = (RelativeLayout) findViewById(R.id.rl_work);
        hobbyText = (TextView) findViewById(R.id.tv_hobby);
        workText = (TextView) findViewById(R.id.tv_work);
        signRow = (RelativeLayout) findViewById(R.id.rl_sign);
        signText = (TextView) findViewById(R.id.tv_sign);
        abilityRow = (RelativeLayout) findViewById(R.id.rl_ability);
        abilityText = (TextView) findViewById(R.id.tv_ability);
        voiceSignTitle = (TextView) findViewById(R.id.tv_voice_sign_title);
        voiceStatusIcon = (ImageView) findViewById(R.id.iv_voice_sign_status);
        voiceRecordIcon = (ImageView) findViewById(R.id.iv_voice_sign_record);
        voiceSignText = (TextView) findViewById(R.id.tv_voice_sign);
        voiceArrowIcon = (ImageView) findViewById(R.id.iv_voice_sign_arrow);
        postageSettingRow = (RelativeLayout) findViewById(R.id.rl_postage_setting);
        sephotoPostageRow = (RelativeLayout) findViewById(R.id.rl_sephoto_postage);
        sephotoPostageText = (TextView) findViewById(R.id.tv_sephoto_postage);
        sevideoPostageRow = (RelativeLayout) findViewById(R.id.rl_sevideo_postage);
        sevideoPostageText = (TextView) findViewById(R.id.tv_sevideo_postage);
        videoPostageRow = (RelativeLayout) findViewById(R.id.rl_video_postage);
        videoPostageText = (TextView) findViewById(R.id.tv_video_postage);
        voicePostageRow = (RelativeLayout) findViewById(R.id.rl_voice_postage);
        voicePostageText = (TextView) findViewById(R.id.tv_voice_postage);
        dateToggle = (SwitchButton) findViewById(R.id.toggle);
        maritalGroup = (RadioGroup) findViewById(R.id.rg);
        maritalOne = (RadioButton) findViewById(R.id.rb1);
        maritalTwo = (RadioButton) findViewById(R.id.rb2);
        maritalThree = (RadioButton) findViewById(R.id.rb3);
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        headerRow.setOnClickListener(this);
        realAuthRow.setOnClickListener(this);
        nicknameRow.setOnClickListener(this);
        birthdayRow.setOnClickListener(this);
        cityRow.setOnClickListener(this);
        heightRow.setOnClickListener(this);
        bustRow.setOnClickListener(this);
        hobbyRow.setOnClickListener(this);
        workRow.setOnClickListener(this);
        signRow.setOnClickListener(this);
        abilityRow.setOnClickListener(this);
        voicePostageRow.setOnClickListener(this);
        videoPostageRow.setOnClickListener(this);
        sephotoPostageRow.setOnClickListener(this);
        sevideoPostageRow.setOnClickListener(this);
        voiceSignText.setOnClickListener(this);
        voiceStatusIcon.setOnClickListener(this);
        voiceRecordIcon.setOnClickListener(this);
        initPickers();
        // A user whose "Isauth" pref is not "1" gets the unauthenticated badge and does not see
        // the postage, ability and bust rows. Both branches set all three rows, so the visibility
        // always matches the current pref.
        if (!Prefs.getString("Isauth").equals("1")) {
            realAuthImage.setImageResource(R.drawable.edit_icon_authentication_b);
            postageSettingRow.setVisibility(View.GONE);
            abilityRow.setVisibility(View.GONE);
            bustRow.setVisibility(View.GONE);
        } else {
            realAuthImage.setImageResource(R.drawable.edit_icon_authentication);
            postageSettingRow.setVisibility(View.VISIBLE);
            abilityRow.setVisibility(View.VISIBLE);
            bustRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the birthday, city, height and bust pickers and the secret-photo, secret-video,
     * photo, hobby, work, nickname, sign and voice dialogs, and wires each one's confirm path to a
     * single-slot updateProfile call or a content check.
     */
    private void initPickers() {
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 is January. The birthday range runs from 1
        // Jan 1917 to the current moment, which is endDate's initial value.
        startDate.set(1917, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // On selection the date is formatted as "yyyy-MM-dd", shown, and saved in the birthday
        // slot, the second argument. setType shows only the year, month and day wheels.
        birthdayPicker = new TimePickerBuilder(EditInfoActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                birthdayText.setText(sdf.format(date));
                ((ProfilePresenter2) presenter).updateProfile(null, sdf.format(date),
                        null, null, null, null, null, null, null,
                        null, null, null, null, null,
                        null, null, null, null);
            }
        }).setRangDate(startDate, endDate)
                .setTitleColor(0xff323232).setTitleBgColor(0xffffffff).setBgColor(0xfff5f5f5)
                .setSubmitColor(0xffff9704).setCancelColor(0xffc8c8c8).setDividerColor(0xffe6e6e6)
                .setTextColorCenter(getResources().getColor(R.color.colorPrimary)).setContentTextSize(20)
                .setType(new boolean[]{true, true, true, false, false, false}).setLabel("", "", "", "", "", "").build();
        // The three option indices pick a province, city and area from the parallel lists. Only
        // the city name is shown and saved, in the seventh argument slot.
        cityPicker = new OptionsPickerBuilder(EditInfoActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String tx = provinceList.get(options1).getPickerViewText()
                        + cityNames.get(options1).get(options2)
                        + areaNames.get(options1).get(options2).get(options3);
                cityText.setText(cityNames.get(options1).get(options2));
                ((ProfilePresenter2) presenter).updateProfile(null, null, null, null, null,
                        null, cityNames.get(options1).get(options2), null, null,
                        null, null, null, null, null, null, null, null, null);
            }
        }).setTitleText("").setTitleColor(0xff323232).setTitleBgColor(0xffffffff).setBgColor(0xfff5f5f5).setSubmitColor(0xffff9704).setCancelColor(0xffc8c8c8)
                .setDividerColor(0xffe6e6e6).setTextColorCenter(getResources().getColor(R.color.colorPrimary)).setContentTextSize(20).build();
        // The height picker has one wheel over heightOptions. The chosen string, for example
        // "170", is shown and saved in the third slot.
        heightPicker = new OptionsPickerBuilder(EditInfoActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String tx = heightOptions.get(options1);
                heightText.setText(tx + "");
                ((ProfilePresenter2) presenter).updateProfile(null, null, tx, null, null,
                        null, null, null, null, null, null, null,
                        null, null, null, null, null, null);
            }
        }).setTitleText("").setTitleColor(0xff323232)
                .setTitleBgColor(0xffffffff).setBgColor(0xfff5f5f5).setSubmitColor(0xffff9704).setCancelColor(0xffc8c8c8).setDividerColor(0xffe6e6e6)
                .setLabels("", "", "").setTextColorCenter(getResources().getColor(R.color.colorPrimary)).setContentTextSize(20).build();
        // The bust picker works the same way over bustOptions, from "70" to "149", and saves to
        // the fourth slot.
        bustPicker = new OptionsPickerBuilder(EditInfoActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String tx = bustOptions.get(options1);
                bustText.setText(tx + "");
                ((ProfilePresenter2) presenter).updateProfile(null, null, null, tx, null,
                        null, null, null, null, null, null, null,
                        null, null, null, null, null, null);
            }
        }).setTitleText("").setTitleColor(0xff323232)
                .setTitleBgColor(0xffffffff).setBgColor(0xfff5f5f5).setSubmitColor(0xffff9704).setCancelColor(0xffc8c8c8).setDividerColor(0xffe6e6e6)
                .setLabels("", "", "").setTextColorCenter(getResources().getColor(R.color.colorPrimary)).setContentTextSize(20).build();
        // The secret-photo price dialog. Its item list is built here, but its starting selection
        // is set later in fillUserInfo from the stored price.
        sephotoPostageDialog = new PostageDialog(EditInfoActivity.this, 1f, Gravity.CENTER);
        sephotoPostageDialog.setTitleImage(R.drawable.prompt_icon2);
        sephotoPostageDialog.setTips("查看私密照片的资费");
        // The first entry is empty, then 5 to 100 in steps of 5, giving 21 items. fillUserInfo
        // relies on index = price / 5 matching this layout.
        sephotoPrices = new ArrayList<>();
        sephotoPrices.add("");
        for (int i = 5; i <= 100; i += 5) {
            sephotoPrices.add(i + "");
        }
        sephotoPostageDialog.setListener(new PostageDialog.PickerListener() {
            @Override
            public void onCancel() {
                sephotoPostageDialog.dismiss();
            }

            // Confirming shows the chosen label, then sends price/5*5 as the photo argument of
            // updateSecretMedia with null for video. For example, "40" is sent as "40", and the
            // empty first entry fails to parse and is sent as "0".
            @Override
            public void ok() {
                sephotoPostageText.setText(sephotoPostageDialog.getSelectedItem());
                try {
                    String item = sephotoPostageDialog.getSelectedItem().replace("", "");
                    sephotoCount = Integer.parseInt(item) / 5;
                } catch (NumberFormatException ex) {
                    sephotoCount = 0;
                }
                sephotoPostageDialog.dismiss();
                ((ProfilePresenter2) presenter).updateSecretMedia(sephotoCount * 5 + "", null);
            }
        });
        // Same layout and rules as the photo dialog, but the confirmed price goes in the video
        // argument of updateSecretMedia.
        sevideoPostageDialog = new PostageDialog(EditInfoActivity.this, 1f, Gravity.CENTER);
        sevideoPostageDialog.setTitleImage(R.drawable.prompt_icon3);
        sevideoPostageDialog.setTips("查看私密视频的资费");
        sevideoPrices = new ArrayList<>();
        sevideoPrices.add("");
        for (int i = 5; i <= 100; i += 5) {
            sevideoPrices.add(i + "");
        }
        sevideoPostageDialog.setListener(new PostageDialog.PickerListener() {
            @Override
            public void onCancel() {
                sevideoPostageDialog.dismiss();
            }

            @Override
            public void ok() {
                sevideoPostageText.setText(sevideoPostageDialog.getSelectedItem());
                try {
                    String item = sevideoPostageDialog.getSelectedItem().replace("", "");
                    sevideoCount = Integer.parseInt(item) / 5;
                } catch (NumberFormatException ex) {
                    sevideoCount = 0;
                }
                sevideoPostageDialog.dismiss();
                ((ProfilePresenter2) presenter).updateSecretMedia(null, sevideoCount * 5 + "");
            }
        });
        // The avatar dialog reports a chosen image Uri. The image is base64-encoded and
        // size-checked, then sent to the image content check; only a pass saves it in the photo
        // slot, the thirteenth argument.
        photoDialog = new HeaderUploadDialog(EditInfoActivity.this, 1f, Gravity.BOTTOM);
        photoDialog.setOnUriSelectedListener(new HeaderUploadDialog.OnUriSelectedListener() {
            @Override
            public void onUriSelected(Uri uri) {
                if (uri != null) {
                    photoUri = uri;
                    String photoBase64 = BitmapUtils.fileToBase64(photoUri.getPath());
                    // The limit is on the base64 text length: 5 * 1024 * 1024 = 5,242,880
                    // characters. Larger images only get a toast, although photoUri has already
                    // been replaced above.
                    if (photoBase64.length() > 5 * 1024 * 1024) {
                        ToastUtil.showToast(EditInfoActivity.this, "图片过大，请重新选择");
                        return;
                    }
                    List<String> photos = new ArrayList<>();
                    photos.add(photoBase64);
                    // Each check request is tagged with the user id followed by the current time
                    // in milliseconds, so repeated checks get different tags.
                    ContentChecker.checkImages(Prefs.getString("userid") + "" + System.currentTimeMillis(), photos,
                            new ContentChecker.CheckCallback() {
                                @Override
                                public void onPass() {
                                    // The checker's result is posted through the UI handler before
                                    // touching the presenter or showing a toast. onStop clears
                                    // this handler, which drops any result still queued at that
                                    // point.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((ProfilePresenter2) presenter).updateProfile(null,
                                                    null, null, null, null, null, null,
                                                    null, null, null, null, null,
                                                    photoUri, null, null, null, null, null);
                                        }
                                    });
                                }

                                @Override
                                public void onReject() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(EditInfoActivity.this, "图片审核不通过");
                                        }
                                    });
                                }
                            });
                }
            }
        });
        // The hobby dialog updates the row text on every change but saves only when it is
        // cancelled or closed: the cancel listener reads the row text back, checks it, and saves
        // it.
        hobbyDialog = new ContentDialog(EditInfoActivity.this, 1f, Gravity.BOTTOM);
        hobbyDialog.setOnDialogListener(new ContentDialog.ContentListener() {
            @Override
            public void onContentChanged(final String data) {
                hobbyText.setText(data);
            }
        });
        hobbyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // The layout's hobby prompt text counts as empty. An empty hobby is never checked
                // or saved from here; the commit button is the only path that sends an empty
                // hobby.
                String txt = hobbyText.getText().toString().trim();
                if (txt.equals("请选择输入爱好")) {
                    txt = "";
                }
                if (!CommonUtils.isEmptyString(txt)) {
                    final String tx = txt;
                    ContentChecker.checkText(Prefs.getString("userid") + "" + System.currentTimeMillis(), txt,
                            new ContentChecker.CheckCallback() {
                                @Override
                                public void onPass() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((ProfilePresenter2) presenter).updateProfile(null,
                                                    null, null, null, tx, null, null,
                                                    null, null, null, null, null, null,
                                                    null, null, null, null, null);
                                        }
                                    });
                                }

                                @Override
                                public void onReject() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(EditInfoActivity.this, "包含敏感信息，请检查后重发");
                                        }
                                    });
                                }
                            });
                }
            }
        });
        // Same edit-then-save-on-cancel flow as the hobby dialog, saving into the work slot, the
        // sixth argument.
        workDialog = new ContentDialog(EditInfoActivity.this, 1f, Gravity.BOTTOM);
        workDialog.setOnDialogListener(new ContentDialog.ContentListener() {
            @Override
            public void onContentChanged(final String data) {
                workText.setText(data);
            }
        });
        workDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                String txt = workText.getText().toString().trim();
                if (txt.equals("")) {
                    txt = "";
                }
                if (!CommonUtils.isEmptyString(txt)) {
                    final String tx = txt;
                    ContentChecker.checkText(Prefs.getString("userid") + "" + System.currentTimeMillis(), txt,
                            new ContentChecker.CheckCallback() {
                                @Override
                                public void onPass() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((ProfilePresenter2) presenter).updateProfile(null,
                                                    null, null, null, null, tx, null,
                                                    null, null, null, null, null, null,
                                                    null, null, null, null, null);
                                        }
                                    });
                                }

                                @Override
                                public void onReject() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(EditInfoActivity.this, "包含敏感信息，请检查后重发");
                                        }
                                    });
                                }
                            });
                }
            }
        });
        // Nickname entry is capped at 8 characters by the dialog. On cancel, an empty nickname
        // only shows a toast; otherwise it is text-checked and saved in the first slot.
        nicknameDialog = new ContentDialog(EditInfoActivity.this, 1f, Gravity.BOTTOM);
        nicknameDialog.setHint("昵称支持：2-8为字符、中英文、数字");
        nicknameDialog.setMaxLength(8);
        nicknameDialog.setOnDialogListener(new ContentDialog.ContentListener() {
            @Override
            public void onContentChanged(String data) {
                nicknameText.setText(data);
            }
        });
        nicknameDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                final String nickname = nicknameText.getText().toString().trim();
                if (CommonUtils.isEmptyString(nickname)) {
                    ToastUtil.showToast(EditInfoActivity.this, "昵称不能为空");
                    return;
                }
                if (!CommonUtils.isEmptyString(nickname)) {
                    ContentChecker.checkText(Prefs.getString("userid") + "" + System.currentTimeMillis(), nickname,
                            new ContentChecker.CheckCallback() {
                                @Override
                                public void onPass() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((ProfilePresenter2) presenter).updateProfile(nickname,
                                                    null, null, null, null, null,
                                                    null, null, null, null, null, null, null,
                                                    null, null, null, null, null);
                                        }
                                    });
                                }

                                @Override
                                public void onReject() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(EditInfoActivity.this, "包含敏感信息，请检查后重发");
                                        }
                                    });
                                }
                            });
                }
            }
        });
        // Sign entry is capped at 32 characters. On cancel the text is treated as empty when it
        // equals the layout prompt, and is otherwise checked and saved in the eighth slot.
        signDialog = new ContentDialog(EditInfoActivity.this, 1f, Gravity.BOTTOM);
        signDialog.setHint("请勿在个人签名中填写任何关于微信、微博、QQ等账号信息，违反上述行为的，一经查实，将冻结账号。");
        signDialog.setMaxLength(32);
        signDialog.setOnDialogListener(new ContentDialog.ContentListener() {
            @Override
            public void onContentChanged(String data) {
                signText.setText(data);
            }
        });
        signDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                String txt = signText.getText().toString().trim();
                if (txt.equals("请输入您的个性签名")) {
                    txt = "";
                }
                if (!CommonUtils.isEmptyString(txt)) {
                    final String s = txt;
                    ContentChecker.checkText(Prefs.getString("userid") + "" + System.currentTimeMillis(), txt,
                            new ContentChecker.CheckCallback() {
                                @Override
                                public void onPass() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((ProfilePresenter2) presenter).updateProfile(null,
                                                    null, null, null, null, null, null,
                                                    s, null, null, null, null, null, null,
                                                    null, null, null, null);
                                        }
                                    });
                                }

                                @Override
                                public void onReject() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(EditInfoActivity.this, "包含敏感信息，请检查后重发");
                                        }
                                    });
                                }
                            });
                }
            }
        });
        // Confirming a recording sets voiceRecorded and sends the fixed audio path under the
        // external storage root in the fifteenth slot. That is the same path the play icon checks
        // first.
        voiceDialog = new AudioRecordDialog(EditInfoActivity.this, 1f, Gravity.CENTER);
        voiceDialog.setListener(new AudioRecordDialog.RecordListener() {
            @Override
            public void onCancel() {
                voiceDialog.dismiss();
            }

            @Override
            public void ok() {
                voiceRecorded = true;
                voiceDialog.dismiss();
                String voicePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + ".heiheiaudio.m4a";
                ((ProfilePresenter2) presenter).updateProfile(null, null, null, null,
                        null, null, null, null, null, null, null,
                        null, null, null, voicePath, null, null, null);
            }
        });
    }

    protected ProfilePresenter2 createProfilePresenter() {
        return new ProfilePresenter2();
    }

    /**
     * One handler for every clickable view, chosen by view id. Dialogs and pickers open only when
     * they exist and are not already showing, so a double tap does not stack them.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_voice_sign_record:
                if (voiceDialog != null && !voiceDialog.isShowing()) {
                    voiceDialog.show();
                }
                break;
            // The play icon toggles playback after a 100 ms delay: it stops and shows the play
            // icon if audio is playing, and otherwise plays the local recording if that file
            // exists, else the remote voiceUrl when it is set and not the base address.
            case R.id.iv_voice_sign_status:
                final String voicePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + ".heiheiaudio.m4a";
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isVoicePlaying()) {
                            stopVoicePlayback();
                            voiceStatusIcon.setImageResource(R.drawable.edit_icon_play);
                        } else {
                            File file = new File(voicePath);
                            if (file.exists()) {
                                playVoice(voicePath);
                            } else if (!CommonUtils.isEmptyString(voiceUrl)
                                    && !voiceUrl.equals("https://resource.cdn.example/heihei/")) {
                                playVoice(voiceUrl);
                            }
                            voiceStatusIcon.setImageResource(R.drawable.edit_icon_stop);
                        }
                    }
                }, 100);
                break;
            // Opens the ability chooser with request code 200; onActivityResult reads the chosen
            // names and ids from the result.
            case R.id.rl_ability:
                startActivityForResult(new Intent(this, AbilityActivity.class), 200);
                break;
            case R.id.rl_birthday:
                if (birthdayPicker != null && !birthdayPicker.isShowing()) {
                    birthdayPicker.show();
                }
                break;
            case R.id.rl_bust:
                // The option pickers stay closed until handler message 2 has installed their data,
                // so an early tap does nothing instead of opening an empty picker.
                if (dataLoaded) {
                    if (bustPicker != null && !bustPicker.isShowing()) {
                        bustPicker.show();
                    }
                }
                break;
            case R.id.rl_city:
                if (dataLoaded) {
                    if (cityPicker != null && !cityPicker.isShowing()) {
                        cityPicker.show();
                    }
                }
                break;
            // The avatar dialog needs the camera, read-storage and write-storage permissions.
            // Without all of them, permissions are requested with code 101 and the dialog stays
            // closed; the user must tap again after granting.
            case R.id.rl_header:
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (PermissionCheckUtil.checkPermissions(this, perms)) {
                    if (photoDialog != null && !photoDialog.isShowing()) {
                        photoDialog.show();
                    }
                } else {
                    PermissionCheckUtil.requestPermissions(EditInfoActivity.this, perms, 101);
                }
                break;
            case R.id.rl_height:
                if (dataLoaded) {
                    if (heightPicker != null && !heightPicker.isShowing()) {
                        heightPicker.show();
                    }
                }
                break;
            case R.id.rl_hobby:
                if (hobbyDialog != null && !hobbyDialog.isShowing()) {
                    hobbyDialog.show();
                }
                break;
            case R.id.rl_nickname:
                if (nicknameDialog != null && !nicknameDialog.isShowing()) {
                    nicknameDialog.show();
                }
                break;
            // Authentication opens only for users whose "Isauth" pref is not "1"; others get a
            // toast.
            case R.id.rl_real:
                String isAuthResult = Prefs.getString("Isauth");
                if (isAuthResult.equals("1")) {
                    ToastUtil.showToast(EditInfoActivity.this, "你已经认证过了哦");
                } else {
                    startActivity(new Intent(this, RealAuthActivity.class));
                }
                break;
            case R.id.rl_sephoto_postage:
                if (sephotoPostageDialog != null && !sephotoPostageDialog.isShowing()) {
                    sephotoPostageDialog.show();
                }
                break;
            case R.id.rl_sevideo_postage:
                if (sevideoPostageDialog != null && !sevideoPostageDialog.isShowing()) {
                    sevideoPostageDialog.show();
                }
                break;
            case R.id.rl_sign:
                if (signDialog != null && !signDialog.isShowing()) {
                    signDialog.show();
                }
                break;
            // Voice and video postage are edited on PostageActivity, with the type passed as the
            // "type" extra. onResume re-reads the prefs when this screen returns.
            case R.id.rl_video_postage:
                Intent intent = new Intent(this, PostageActivity.class);
                intent.putExtra("type", "video");
                startActivity(intent);
                break;
            case R.id.rl_voice_postage:
                Intent intent1 = new Intent(this, PostageActivity.class);
                intent1.putExtra("type", "voice");
                startActivity(intent1);
                break;
            case R.id.rl_work:
                if (workDialog != null && !workDialog.isShowing()) {
                    workDialog.show();
                }
                break;
            // Collects every row's current text and sends it all in one updateProfile call,
            // together with the date flag, marital code, last photo, ability ids and, only after a
            // confirmed recording, the audio path. An empty nickname stops the commit with a
            // toast.
            case R.id.tv_commit:
                String nickname = nicknameText.getText().toString().trim();
                if (CommonUtils.isEmptyString(nickname)) {
                    ToastUtil.showToast(EditInfoActivity.this, "昵称不能为空");
                    return;
                }
                String birthday = birthdayText.getText().toString().trim();
                String city = cityText.getText().toString().trim();
                if (city.equals("")) {
                    city = "";
                }
                String height = heightText.getText().toString().trim().replace("", "");
                if (height.equals("")) {
                    height = "";
                }
                String bust = bustText.getText().toString().trim().replace("", "");
                if (bust.equals("")) {
                    bust = "";
                }
                String hobby = hobbyText.getText().toString().trim();
                // Prompt texts left in the hobby and sign rows are sent as empty strings instead
                // of being saved as content.
                if (hobby.equals("请选择输入爱好")) {
                    hobby = "";
                }
                String work = workText.getText().toString().trim();
                if (work.equals("")) {
                    work = "";
                }
                String sign = signText.getText().toString().trim();
                if (sign.equals("请输入您的个性签名")) {
                    sign = "";
                }
                String recordedVoicePath = null;
                if (voiceRecorded) {
                    recordedVoicePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                            + ".heiheiaudio.m4a";
                }
                ((ProfilePresenter2) presenter).updateProfile(nickname, birthday,
                        height, bust, hobby, work, city, sign, null,
                        null, dateFlag, maritalStatus, photoUri, null,
                        recordedVoicePath, abilityId, null, null);
                break;
            case R.id.tv_voice_sign:
                if (voiceDialog != null && !voiceDialog.isShowing()) {
                    voiceDialog.show();
                }
                break;
        }
    }

    /**
     * Runs on the worker thread started by message 1. It reads province.json from assets, flattens
     * it into the three parallel city lists, builds the height and bust options, then sends
     * message 2 so the UI thread installs them.
     */
    private void loadPickerData() {
        String cityJson = new AssetUtils().readAssetFile(this, "province.json");
        ArrayList<JsonBean> provinces = parseProvinces(cityJson);
        provinceList = provinces;
        for (int i = 0; i < provinces.size(); i++) {
            ArrayList<String> cityList = new ArrayList<>();
            ArrayList<ArrayList<String>> areaList = new ArrayList<>();
            for (int j = 0; j < provinces.get(i).getCityList().size(); j++) {
                cityList.add(provinces.get(i).getCityList().get(j).getName());
                ArrayList<String> areaList1 = new ArrayList<>();
                // A city with a null or empty area list gets one empty area. This keeps every city
                // paired with a non-empty third-wheel list, so the picker always has an area index
                // to return.
                if (provinces.get(i).getCityList().get(j).getArea() == null
                        || provinces.get(i).getCityList().get(j).getArea().size() == 0) {
                    areaList1.add("");
                } else {
                    areaList1.addAll(provinces.get(i).getCityList().get(j).getArea());
                }
                areaList.add(areaList1);
            }
            cityNames.add(cityList);
            areaNames.add(areaList);
        }
        // Heights run from 100 to 249 and busts from 70 to 149; both upper bounds are exclusive in
        // these loops.
        for (int i = 100; i < 250; i++) {
            heightOptions.add("" + i);
        }
        for (int i = 70; i < 150; i++) {
            bustOptions.add("" + i);
        }
        // Sent even when parsing failed, in which case message 3 was queued first. The pickers
        // then receive whatever partial or empty lists were built.
        handler.sendEmptyMessage(2);
    }

    /**
     * Parses a JSON array of province objects into JsonBean with Gson, one element at a time. Any
     * failure is printed, queues message 3, and returns the elements parsed before the failure.
     */
    public ArrayList<JsonBean> parseProvinces(String json) {
        ArrayList<JsonBean> list = new ArrayList<>();
        try {
            JSONArray provArray = new JSONArray(json);
            Gson gson = new Gson();
            for (int i = 0; i < provArray.length(); i++) {
                JSONObject obj = provArray.optJSONObject(i);
                JsonBean bean = gson.fromJson(obj.toString(), JsonBean.class);
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(3);
        }
        return list;
    }

    /**
     * Clears every queued handler message and posted runnable, including a pending message 2 or a
     * queued checker result, then closes any open picker or dialog before the superclass stops.
     */
    @Override
    protected void onStop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (loadThread != null) {
            loadThread = null;
        }
        dismissPopups();
        super.onStop();
    }

    private void dismissPopups() {
        if (birthdayPicker != null && birthdayPicker.isShowing()) {
            birthdayPicker.dismiss();
        }
        if (cityPicker != null && cityPicker.isShowing()) {
            cityPicker.dismiss();
        }
        if (heightPicker != null && heightPicker.isShowing()) {
            heightPicker.dismiss();
        }
        if (bustPicker != null && bustPicker.isShowing()) {
            bustPicker.dismiss();
        }
        if (hobbyDialog != null && hobbyDialog.isShowing()) {
            hobbyDialog.dismiss();
        }
        if (sephotoPostageDialog != null && sephotoPostageDialog.isShowing()) {
            sephotoPostageDialog.dismiss();
        }
        if (sevideoPostageDialog != null && sevideoPostageDialog.isShowing()) {
            sevideoPostageDialog.dismiss();
        }
        if (workDialog != null && workDialog.isShowing()) {
            workDialog.dismiss();
        }
        if (signDialog != null && signDialog.isShowing()) {
            signDialog.dismiss();
        }
        if (nicknameDialog != null && nicknameDialog.isShowing()) {
            nicknameDialog.dismiss();
        }
        if (voiceDialog != null && voiceDialog.isShowing()) {
            voiceDialog.dismiss();
        }
    }

    /**
     * Creates a new MediaPlayer for each play and prepares it synchronously, which works for both
     * the local file path and the remote address. On completion it restores the play icon and
     * stops. Failures are only printed.
     */
    private void playVoice(String filePath) {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    voiceStatusIcon.setImageResource(R.drawable.edit_icon_play);
                    stopVoicePlayback();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and resets the current player but keeps the reference; playVoice replaces it on the
     * next play. Errors from a player in the wrong state are ignored.
     */
    private void stopVoicePlayback() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns false instead of throwing when the player is missing or in a state where isPlaying
     * fails.
     */
    private boolean isVoicePlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Results with no data Intent are ignored entirely. Request 188 goes to the avatar dialog's
     * pick handler, 200 is the ability chooser, and 2, 3 and 4 are passed to the avatar dialog's
     * uploader.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 188:
                if (photoDialog != null) {
                    photoDialog.handlePickResult(data);
                }
                break;
            case 200:
                String abText = data.getStringExtra("ability");
                // abilityId is replaced even when the returned name is empty. The name text and
                // the saved ability slot, the sixteenth argument, change only when a name came
                // back.
                abilityId = data.getStringExtra("abilityid");
                if (!CommonUtils.isEmptyString(abText)) {
                    abilityText.setText(abText);
                    ((ProfilePresenter2) presenter).updateProfile(null,
                            null, null, null, null, null, null,
                            null, null, null, null, null, null,
                            null, null, abilityId, null, null);
                }
                break;
            case 2:
            case 3:
            case 4:
                if (photoDialog != null) {
                    photoDialog.imageUploader.handleActivityResult(EditInfoActivity.this, requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * Rechecks the permissions from the request and shows the failure alert when any of them is
     * still missing. A successful grant does not open the avatar dialog on its own.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (!PermissionCheckUtil.checkPermissions(this, permissions)) {
            PermissionCheckUtil.showRequestPermissionFailedAlter(EditInfoActivity.this,
                    "不开启摄像头权限无法正常使用");
        }
    }

    /**
     * After any successful update, the avatar view is reloaded from the "login_aevter" pref, but
     * only once a photo has been chosen on this screen.
     */
    @Override
    public void onUpdateSuccess() {
        ToastUtil.showToast(this, "您的信息资料已更新成功");
        if (photoUri != null) {
            ImageLoader.getInstance().displayImage(Prefs.getString("login_aevter"),
                    headerImage, MyApplication.getAvatarOptions());
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(this);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss(this);
    }

    @Override
    public void showEmpty() {
    }

    /**
     * Builds the ability label by splitting abilityId on commas and looking each id up in the map,
     * adding "/" after every name. For example, "3,7" with names "Sing" and "Dance" gives
     * "Sing/Dance/", and an id missing from the map adds "null/".
     */
    @Override
    public void showParams(Map<String, String> data) {
        StringBuffer sb = new StringBuffer();
        String[] ids = abilityId.split(",");
        for (String id : ids) {
            sb.append(data.get(id));
            sb.append("/");
        }
        abilityText.setText(sb.toString());
    }
}
