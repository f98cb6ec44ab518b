/*
 * Shows one user's profile, either the signed-in user's own or another user's, and drives the
 * actions offered on it. loadData reads the user id from the launching intent and asks the
 * ProfilePresenter for user info, photos and dynamics. The presenter answers through the
 * PersonDetailView callbacks, which fill the views bound in bindViews. The isSelf flag, set once
 * from the session id, decides between the edit button and the action menu, how empty sections
 * look, and whether the loaded info is copied into the login preferences. Chat, calls and contact
 * cards go through the Rong IM libraries, and a balance below the rate opens a PayDialog.
 */
package com.torravel.shanduo.ui.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.contactcard.message.ContactMessage;

import com.torravel.shanduo.MyApplication;
import com.torravel.shanduo.R;
import com.torravel.shanduo.UserInfoManager;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.common.CacheManager;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.data.response.DynamicBeanResponse;
import com.torravel.shanduo.data.response.DynamicBeanResponse.DynamicBean;
import com.torravel.shanduo.data.response.GiftBean;
import com.torravel.shanduo.data.response.PhotoResponse;
import com.torravel.shanduo.data.response.PhotoResponse.PhotolistBean;
import com.torravel.shanduo.data.response.UserInfoResponse;
import com.torravel.shanduo.data.response.UserInfoResponse.UserinfoBean;
import com.torravel.shanduo.message.CallTipsMessage;
import com.torravel.shanduo.ui.person.adapter.PersonDynamicAdapter;
import com.torravel.shanduo.ui.person.adapter.PersonPhotoAdapter;
import com.torravel.shanduo.ui.person.presenter.ProfilePresenter;
import com.torravel.shanduo.ui.person.view.PersonDetailView;
import com.torravel.shanduo.util.BitmapUtils;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.Dialog.DynamicMoreDialog;
import com.torravel.shanduo.util.Dialog.GiftPicker.GiftDialog;
import com.torravel.shanduo.util.Dialog.PayDialog;
import com.torravel.shanduo.util.Dialog.ReportDialog;
import com.torravel.shanduo.util.Dialog.ShareDialog;
import com.torravel.shanduo.util.LogUtil;
import com.torravel.shanduo.util.ToastUtil;
import com.torravel.shanduo.wdiget.CircleImageView;
import com.torravel.shanduo.wdiget.DinProBoldTextView;
import com.torravel.shanduo.wdiget.ExpandLayout;
import com.torravel.shanduo.wdiget.GiftHorizontalScrollView.GiftHorizontalScrollView;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import io.rong.callkit.RongCallKit;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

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
 * 个人详细资料
 */
public class PersonActivity extends BaseActivity implements View.OnClickListener, PersonDetailView {

    /**
     * Marital codes used only inside showUserInfo to turn the server string into a switchable int.
     * UNKNOWN stands for any value other than "0", "1" or "2", and the display switch has no
     * branch for it, so the marital text keeps whatever it showed before.
     */
    private static final int MARRIAGE_UNKNOWN = -1;
    private static final int MARRIAGE_SINGLE = 0;
    private static final int MARRIAGE_MARRIED = 1;
    private static final int MARRIAGE_DIVORCED = 2;

    /**
     * View references, each looked up once by id in bindViews. Every other method writes to them,
     * so bindViews must run before any of them.
     */
    private ImageView backgroundImage;
    private SmartRefreshLayout refreshLayout;
    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private RelativeLayout allInfoLayout;
    private CircleImageView headImage;
    private TextView nicknameText;
    private LinearLayout sexLayout;
    private ImageView sexIcon;
    private TextView ageText;
    private TextView heightText;
    private TextView bustText;
    private TextView idText;
    private ImageView authIcon;
    private ImageView vipBlueIcon;
    private ImageView vipGoldIcon;
    private ImageView vipVioletIcon;
    private LinearLayout valueLayout;
    private TextView valueTitleText;
    private DinProBoldTextView valueText;
    private TextView rateText;
    private ImageView voiceSignIcon;
    private LinearLayout followLayout;
    private Toolbar toolbar;
    private ImageView backButton;
    private TextView titleView;
    private View titleLine;
    private TextView photoNumView;
    private RecyclerView photoRecycler;
    private ImageView photoArrow;
    private TextView dynamicNumView;
    private RecyclerView dynamicRecycler;
    private ImageView dynamicArrow;
    private ImageView expandToggle;
    private RelativeLayout signRow;
    private TextView signText;
    private RelativeLayout abilityRow;
    private TextView abilityText;
    private RelativeLayout cityRow;
    private TextView cityText;
    private RelativeLayout appointmentRow;
    private TextView appointmentText;
    private RelativeLayout callTimeRow;
    private TextView callTimeText;
    private TextView videoPostageText;
    private TextView voicePostageText;
    private TextView voiceCallTimeText;
    private TextView videoCallTimeText;
    private ExpandLayout expandLayout;
    private RelativeLayout birthdayRow;
    private TextView birthdayText;
    private RelativeLayout hobbyRow;
    private TextView hobbyText;
    private RelativeLayout workRow;
    private TextView workText;
    private RelativeLayout maritalRow;
    private TextView maritalText;
    private TextView giftNumText;
    private GiftHorizontalScrollView giftScrollView;
    private LinearLayout giftIndicator;
    private View bottomLine;
    private TextView editSelfText;
    private LinearLayout menuLayout;
    private TextView sendCardText;
    private TextView chatText;
    private TextView goAudioText;
    private TextView goVideoText;
    private LinearLayout photoEmptyLayout;
    private LinearLayout dynamicEmptyLayout;
    private LinearLayout giftEmptyLayout;
    private LinearLayout photoTitleLayout;
    private LinearLayout photoLayout;
    private LinearLayout dynamicTitleLayout;
    private LinearLayout dynamicLayout;
    private TextView sendGiftText;
    private View photoLine;
    private View dynamicLine;

    /**
     * Id of the profile being shown, read from the "userid" extra. It keys every presenter call
     * and, with the "heihei" prefix, forms the Rong target id for chat, calls and messages.
     */
    private String userId;
    /**
     * Set from the loaded user info and handed to the chat, photo and photo-viewer screens. It
     * stays null until showUserInfo has run once.
     */
    private String nickname;
    /**
     * Voice signature source from the user info, played by playVoice when the voice icon is
     * tapped.
     */
    private String voiceUrl;
    /**
     * Comma-separated ability keys from the user info. showParams splits it and looks each key up
     * in the name map.
     */
    private String abilityKeys;
    /**
     * "1" once the viewed user is followed, "0" otherwise. It is handed to each new
     * DynamicMoreDialog and is updated by showUserInfo, showFollowed and showUnfollowed.
     */
    private String followState = "0";

    /**
     * At most one player is kept. playVoice releases the old one and makes a new one,
     * stopVoicePlayback stops and resets it without releasing, and onDestroy releases it and drops
     * the reference.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Animated background of the voice icon, taken on each tap so the completion handler in
     * playVoice can stop the same animation.
     */
    private AnimationDrawable voiceAnimation;
    private PersonPhotoAdapter photoAdapter;
    private PersonDynamicAdapter dynamicAdapter;
    /**
     * Kept as a field so showDynamic can scroll the dynamics strip back to the item that changed.
     */
    private LinearLayoutManager dynamicLayoutManager;

    /**
     * Mirrors the open state of expandLayout. It starts false to match initExpand(false) and flips
     * on each tap of the toggle.
     */
    private boolean expanded = false;
    /**
     * True when the shown id equals the session user id. Set in loadData before any load starts,
     * so every callback sees the right value.
     */
    private boolean isSelf = false;
    /**
     * Half of the pull-to-refresh header offset, applied as the background's vertical translation.
     */
    private int refreshOffset = 0;

    /**
     * Last user info received. It is null until the first successful showUserInfo, and the card,
     * audio and video actions do nothing while it is null.
     */
    private UserinfoBean userInfo;
    /**
     * Dialogs are held in fields so later callbacks can dismiss them and onDestroy can close any
     * that are still showing.
     */
    private PayDialog payDialog;
    private ShareDialog shareDialog;
    private GiftDialog giftDialog;
    private ReportDialog reportDialog;
    private DynamicMoreDialog moreDialog;

    /**
     * Entry point for opening a profile. The extra key "userid" must match the key loadData reads
     * back.
     */
    public static void start(Context context, String userId){
        Intent intent = new Intent(context, PersonActivity.class);
        intent.putExtra("userid", userId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // Layout that holds every id bound in bindViews.
        return R.layout.activity_person;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Every later use casts the inherited presenter back to ProfilePresenter, so this must
        // hand over the object from createProfilePresenter.
        return createProfilePresenter();
    }

    @Override
    protected void initData() {
        // Views are bound first because loadData immediately writes to the background, the menu
        // and the refresh layout.
        bindViews();
        loadData();
    }

    /**
     * Puts the screen into its loading state and picks a background. It then fixes the self or
     * other mode, wires pull-to-refresh to the same three loads, and starts them. The three loads
     * answer independently through showUserInfo, showPhotoList and showDynamicList.
     */
    private void loadData(){
        stateView.showLoading();

        Random random = new Random();
        // nextInt(6) yields 0 to 5, so randomId is 1 to 6 and each value has its own case. A draw
        // of 0 becomes 1 and selects person_bg. The default case cannot be reached with this
        // range.
        int randomId = random.nextInt(6) + 1;
        switch (randomId){
            case 1:
                backgroundImage.setImageResource(R.drawable.person_bg);
                break;
            case 2:
                backgroundImage.setImageResource(R.drawable.date_bj_1);
                break;
            case 3:
                backgroundImage.setImageResource(R.drawable.date_bj_2);
                break;
            case 4:
                backgroundImage.setImageResource(R.drawable.date_bj_3);
                break;
            case 5:
                backgroundImage.setImageResource(R.drawable.date_bj_4);
                break;
            case 6:
                backgroundImage.setImageResource(R.drawable.date_bj_5);
                break;
            default:
                backgroundImage.setImageResource(R.drawable.date_bj_1);
                break;
        }

        // Must be read before the self check and the loads below, which all use it.
        userId = getIntent().getStringExtra("userid");

        // Own profile: the chat, call and card menu is hidden and the edit entry is shown. Any
        // other id gets the reverse.
        if(userId.equals(UserSession.getInstance().getUserId())){
            isSelf = true;
            menuLayout.setVisibility(View.GONE);
            editSelfText.setVisibility(View.VISIBLE);
        } else {
            isSelf = false;
            menuLayout.setVisibility(View.VISIBLE);
            editSelfText.setVisibility(View.GONE);
        }

        // Only pull-to-refresh is used. A refresh repeats the same three loads as the first open.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                ((ProfilePresenter) presenter).loadUserInfo(userId);
                ((ProfilePresenter) presenter).loadPhotos(userId);
                ((ProfilePresenter) presenter).loadDynamics(userId);
            }
        });

        ((ProfilePresenter) presenter).loadUserInfo(userId);
        ((ProfilePresenter) presenter).loadPhotos(userId);
        ((ProfilePresenter) presenter).loadDynamics(userId);
    }

    /**
     * Binds every view field. It then sets up the toolbar, the scroll and broadcast listeners, the
     * collapsed info panel, the click handlers and the two horizontal strips.
     */
    private void bindViews() {
        backgroundImage = (ImageView) findViewById(R.id.iv_parallax);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        allInfoLayout = (RelativeLayout) findViewById(R.id.rl_allinfo);
        headImage = (CircleImageView) findViewById(R.id.iv_head);
        nicknameText = (TextView) findViewById(R.id.nickname);
        sexLayout = (LinearLayout) findViewById(R.id.ll_sex);
        sexIcon = (ImageView) findViewById(R.id.iv_sex);
        ageText = (TextView) findViewById(R.id.tv_age);
        heightText = (TextView) findViewById(R.id.ll_height);
        bustText = (TextView) findViewById(R.id.ll_bust);
        idText = (TextView) findViewById(R.id.ll_id);
        authIcon = (ImageView) findViewById(R.id.iv_auth);
        vipBlueIcon = (ImageView) findViewById(R.id.iv_vip_blue);
        vipGoldIcon = (ImageView) findViewById(R.id.iv_vip_gold);
        vipVioletIcon = (ImageView) findViewById(R.id.iv_vip_violet);
        valueLayout = (LinearLayout) findViewById(R.id.ll_value);
        valueTitleText = (TextView) findViewById(R.id.tv_value_title);
        valueText = (DinProBoldTextView) findViewById(R.id.tv_value);
        rateText = (TextView) findViewById(R.id.tv_rate);
        voiceSignIcon = (ImageView) findViewById(R.id.iv_voice_sign);
        followLayout = (LinearLayout) findViewById(R.id.ll_follow);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleLine = findViewById(R.id.title_line);
        photoNumView = (TextView) findViewById(R.id.tv_photo_num);
        photoRecycler = (RecyclerView) findViewById(R.id.recyclerview_photo);
        photoArrow = (ImageView) findViewById(R.id.iv_arrow_photo);
        dynamicNumView = (TextView) findViewById(R.id.tv_dynamic_num);
        dynamicRecycler = (RecyclerView) findViewById(R.id.recyclerview_dynamic);
        dynamicArrow = (ImageView) findViewById(R.id.iv_arrow_dynamic);
        expandToggle = (ImageView) findViewById(R.id.iv_expand_toggle);
        signRow = (RelativeLayout) findViewById(R.id.rl_sign);
        signText = (TextView) findViewById(R.id.tv_sign);
        abilityRow = (RelativeLayout) findViewById(R.id.rl_ability);
        abilityText = (TextView) findViewById(R.id.tv_ability);
        cityRow = (RelativeLayout) findViewById(R.id.rl_city);
        cityText = (TextView) findViewById(R.id.tv_city);
        appointmentRow = (RelativeLayout) findViewById(R.id.rl_appointment);
        appointmentText = (TextView) findViewById(R.id.tv_appointment);
        callTimeRow = (RelativeLayout) findViewById(R.id.rl_calltime);
        callTimeText = (TextView) findViewById(R.id.tv_calltime);
        videoPostageText = (TextView) findViewById(R.id.tv_video_postage);
        voicePostageText = (TextView) findViewById(R.id.tv_voice_postage);
        voiceCallTimeText = (TextView) findViewById(R.id.tv_voice_calltime);
        videoCallTimeText = (TextView) findViewById(R.id.tv_video_calltime);
        expandLayout = (ExpandLayout) findViewById(R.id.expand_info);
        birthdayRow = (RelativeLayout) findViewById(R.id.rl_birthday);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        hobbyRow = (RelativeLayout) findViewById(R.id.rl_hobby);
        hobbyText = (TextView) findViewById(R.id.tv_hobby);
        workRow = (RelativeLayout) findViewById(R.id.rl_work);
        workText = (TextView) findViewById(R.id.tv_work);
        maritalRow = (RelativeLayout) findViewById(R.id.rl_marital);
        maritalText = (TextView) findViewById(R.id.tv_marital);
        giftNumText = (TextView) findViewById(R.id.tv_gift_num);
        giftScrollView = (GiftHorizontalScrollView) findViewById(R.id.giftflowlayout);
        giftIndicator = (LinearLayout) findViewById(R.id.ll_gift_ind);
        bottomLine = findViewById(R.id.bottom_line);
        editSelfText = (TextView) findViewById(R.id.tv_edit_self);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        sendCardText = (TextView) findViewById(R.id.tv_send_card);
        chatText = (TextView) findViewById(R.id.tv_chat);
        goAudioText = (TextView) findViewById(R.id.tv_go_audio);
        goVideoText = (TextView) findViewById(R.id.tv_go_video);
        photoEmptyLayout = (LinearLayout) findViewById(R.id.photo_empty);
        dynamicEmptyLayout = (LinearLayout) findViewById(R.id.dynamic_empty);
        giftEmptyLayout = (LinearLayout) findViewById(R.id.gift_empty);
        photoTitleLayout = (LinearLayout) findViewById(R.id.ll_photo_title);
        photoLayout = (LinearLayout) findViewById(R.id.ll_photo);
        dynamicTitleLayout = (LinearLayout) findViewById(R.id.ll_dynamic_title);
        dynamicLayout = (LinearLayout) findViewById(R.id.ll_dynamic);
        sendGiftText = (TextView) findViewById(R.id.tv_sendgift);
        photoLine = findViewById(R.id.line_photo);
        dynamicLine = findViewById(R.id.line_dynamic);

        // Runs before any offset callback can fire, so the toolbar is already the support action
        // bar when the menu is looked up there.
        setupToolbar();

        // 监听
        setupListeners();

        // 展开
        expandLayout.initExpand(false);

        // All of these clicks route into onClick, which switches on the view id.
        backButton.setOnClickListener(this);
        voiceSignIcon.setOnClickListener(this);
        photoArrow.setOnClickListener(this);
        dynamicArrow.setOnClickListener(this);
        expandToggle.setOnClickListener(this);
        sendCardText.setOnClickListener(this);
        chatText.setOnClickListener(this);
        goAudioText.setOnClickListener(this);
        goVideoText.setOnClickListener(this);
        editSelfText.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        sendGiftText.setOnClickListener(this);

        // 管理器
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Both strips scroll horizontally. Only the dynamics manager is kept, because showDynamic
        // needs it for scrolling.
        photoRecycler.setLayoutManager(manager);
        dynamicLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        dynamicRecycler.setLayoutManager(dynamicLayoutManager);
    }

    private void setupToolbar(){
        // Both built-in titles are blanked. When the bar collapses, titleView is shown in their
        // place.
        toolbar.setTitle("");
        collapsingToolbar.setTitle("");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // No up arrow or built-in title. Back navigation comes from the backButton image instead.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * 弹出扩展菜单
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_more is handled here, and it returns true. Any other item goes to the
        // superclass.
        switch (item.getItemId()){
            case R.id.action_more:
                // A new dialog is built on each tap so it receives the current followState.
                moreDialog = new DynamicMoreDialog(PersonActivity.this, 1.0f, Gravity.BOTTOM, followState);
                moreDialog.setItemClickListener(new DynamicMoreDialog.DynamicMoreListener() {
                    @Override
                    public void onUnfollow() {
                        ((ProfilePresenter) presenter).unfollowUser(userId);
                        // The dialog closes as soon as the request is sent. The outcome arrives
                        // later through showFollowed, showUnfollowed or a message.
                        moreDialog.dismiss();
                    }

                    @Override
                    public void onFollow() {
                        ((ProfilePresenter) presenter).followUser(userId);
                        // Same pattern as unfollow. The presenter's answer updates followState and
                        // the follow button.
                        moreDialog.dismiss();
                    }

                    @Override
                    public void onBlacklist() {
                        ((ProfilePresenter) presenter).addToBlacklist(userId);
                        // Blacklisting is sent as is. showBlockSuccess or showBlockFailure reports
                        // the result.
                        moreDialog.dismiss();
                    }

                    @Override
                    public void onReport() {
                        // The report choice opens a second dialog on top. The more dialog stays
                        // open until showReportSuccess or showReportFailure dismisses it.
                        reportDialog = new ReportDialog(PersonActivity.this, 1.0f, Gravity.BOTTOM);
                        reportDialog.setItemClickListener(new ReportDialog.ReportListener() {
                            @Override
                            public void onItemSelected(int position) {
                                // A position of -1 sends nothing. Any other position goes to the
                                // presenter as its decimal string, so position 2 sends "2".
                                if(position != -1){
                                    ((ProfilePresenter) presenter).reportUser(userId, position + "");
                                }
                            }
                        });
                        reportDialog.show();
                    }

                    @Override
                    public void onShare() {
                        ((ProfilePresenter) presenter).loadShareUrl(userId);
                    }
                });
                // Shown only from this branch. The share choice leaves it open, and the share
                // dialog comes later through showShareDialog.
                moreDialog.show();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * 创建扩展菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The overflow menu is inflated only for other users. On the own profile the toolbar menu
        // stays empty, so the action_more lookups elsewhere return null.
        if(!userId.equals(UserSession.getInstance().getUserId())){
            getMenuInflater().inflate(R.menu.toolbar_menu, menu);
            // The white icon matches the expanded header. The offset listener swaps icons as the
            // bar collapses and expands.
            menu.findItem(R.id.action_more).setIcon(R.drawable.nav_icon_more_white);
        }
        return true;
    }

    /**
     * Couples the pull-to-refresh header and the collapsing bar to the background image, and
     * registers the "show_gift" broadcast that opens the gift picker.
     */
    private void setupListeners(){
        // 刷新
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight);
                // Integer division halves the pull, so the background moves at half the header's
                // speed. A 120 px pull moves it 60 px, and 101 px moves it 50 px.
                refreshOffset = offset / 2;
                backgroundImage.setTranslationY(refreshOffset);
            }
        });

        // 监听偏移改变
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 when the bar is fully open and negative as it scrolls up, so the
                // background moves one to one with the bar. This and the refresh listener both
                // write the same translation, and the latest call wins.
                backgroundImage.setTranslationY(verticalOffset);
                // Null on the own profile because no menu was inflated there. The icon updates
                // below check for that.
                final MenuItem menuItem = toolbar.getMenu().findItem(R.id.action_more);
                // Collapsed only when the offset exactly equals the 300 dp header height minus the
                // toolbar height. For example, if dpToPx gives 900 and the toolbar is 168 px, only
                // -732 counts as collapsed, and -731 still counts as open.
                boolean collapsed = Math.abs(verticalOffset) == BitmapUtils.dpToPx(300.0f) - toolbar.getHeight();
                // The look is set only when it changes: setting the icons lays the bar out again,
                // which reports the offset again.
                if (collapsed == (titleView.getVisibility() == View.VISIBLE)) {
                    return;
                }
                if(collapsed){
                    // Collapsed look: the background hides behind a white scrim, the back and more
                    // icons turn gray, and the title text and its divider line appear.
                    backgroundImage.setVisibility(View.INVISIBLE);
                    collapsingToolbar.setContentScrimResource(R.color.white);
                    backButton.setImageResource(R.drawable.nav_icon_back_gray);
                    titleView.setVisibility(View.VISIBLE);
                    titleLine.setVisibility(View.VISIBLE);
                    if(menuItem != null){
                        menuItem.setIcon(R.drawable.icon_more);
                    }
                } else {
                    // Open look: the reverse of the branch above, with a transparent scrim and
                    // white icons, and no title.
                    backgroundImage.setVisibility(View.VISIBLE);
                    collapsingToolbar.setContentScrimResource(R.color.transparent);
                    backButton.setImageResource(R.drawable.nav_icon_back_white);
                    titleView.setVisibility(View.GONE);
                    titleLine.setVisibility(View.GONE);
                    if(menuItem != null){
                        menuItem.setIcon(R.drawable.nav_icon_more_white);
                    }
                }
            }
        });

        // 显示礼物
        BroadcastHelper.getInstance(this).register("show_gift", new BroadcastReceiver() {
            // A "show_gift" broadcast opens the gift picker unless the screen is already
            // finishing. onDestroy unregisters the receiver under the same name.
            @Override
            public void onReceive(Context context, Intent intent) {
                if(!isFinishing()){
                    showGiftDialog();
                }
            }
        });
    }

    protected ProfilePresenter createProfilePresenter(){
        // Protected factory for the presenter. createPresenter relies on it for the object that is
        // later cast at each use.
        return new ProfilePresenter();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Dispatches every click registered in bindViews by view id. Ids without a case do
        // nothing.
        switch (v.getId()){
            // 返回
            case R.id.iv_back:
                finish();
                break;
            // 播放或暂停语音签名
            case R.id.iv_voice_sign:
                // The animation is re-read from the icon background on each tap and stored so the
                // completion handler can stop it.
                voiceAnimation = (AnimationDrawable) voiceSignIcon.getBackground();
                // While a new source is still preparing, isPlaying is false. A second tap in that
                // window takes the play branch and starts over with a fresh player.
                if(isVoicePlaying()){
                    stopVoicePlayback();
                    if(voiceAnimation != null && voiceAnimation.isRunning()){
                        voiceAnimation.stop();
                    }
                } else {
                    playVoice(voiceUrl);
                    if(voiceAnimation != null && !voiceAnimation.isRunning()){
                        voiceAnimation.start();
                    }
                }
                break;
            // 产看动态
            case R.id.iv_arrow_dynamic:
                // Opens the full dynamics list for the same user id.
                DynamicActivity.start(PersonActivity.this, userId);
                break;
            // 查看相册
            case R.id.iv_arrow_photo:
                // The own album opens its own screen. Another user's album also receives the
                // nickname, which is null until user info has arrived.
                if(userId.equals(UserSession.getInstance().getUserId())){
                    startActivity(new Intent(PersonActivity.this, MyPhotoActivity.class));
                } else {
                    OtherPhotoActivity.start(PersonActivity.this, userId, nickname);
                }
                break;
            // 收缩或伸展
            case R.id.iv_expand_toggle:
                // The flag flips before the layout toggles, so the icon set below matches the new
                // state.
                expanded = !expanded;
                expandLayout.toggleExpand();
                if(expanded){
                    expandToggle.setImageResource(R.drawable.data_icon_collect);
                } else {
                    expandToggle.setImageResource(R.drawable.data_icon_exhibition);
                }
                break;
            // 关注
            case R.id.ll_follow:
                ((ProfilePresenter) presenter).followUser(userId);
                // Sends the follow request only. showFollowed hides the button and records the
                // state once the presenter reports success.
                break;
            // 发送名片
            case R.id.tv_send_card:
                // Sends the signed-in user's own contact card to the viewed user, and only after
                // user info has loaded. The card text joins session sex, "Age" and "Height" with
                // "#", for example "1#22#165". showUserInfo writes those two keys when the own
                // profile is loaded.
                if(userInfo != null){
                    String cardInfo = UserSession.getInstance().getSex() + "#"
                            + Prefs.getString("Age", "") + "#"
                            + Prefs.getString("Height", "");
                    ContactMessage contactMessage = ContactMessage.obtain(Prefs.getString("userid"), Prefs.getString("login_nickname"), Prefs.getString("login_aevter"), Prefs.getString("userid"), Prefs.getString("login_nickname"), cardInfo);
                    // The sender info uses the same "heihei" plus id form as the Rong target ids
                    // in this class.
                    contactMessage.setUserInfo(new UserInfo("heihei" + Prefs.getString("userid"), Prefs.getString("login_nickname"), Uri.parse(Prefs.getString("login_aevter"))));
                    // Sent as a private message to the viewed user. The only feedback is a toast
                    // on success or on error with its code.
                    RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "heihei" + userId, contactMessage, null, null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onSuccess(Message message) {
                            ToastUtil.showToast(PersonActivity.this, "发送成功");
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            ToastUtil.showToast(PersonActivity.this, "发送失败:" + errorCode);
                        }

                        @Override
                        public void onAttached(Message message) {

                        }
                    });
                }
                break;
            // 聊天
            case R.id.tv_chat:
                // A "chatstatus" preference of "1" blocks chat and shows the stored "chatforbid"
                // text instead. showUserInfo stores both values when the own profile loads.
                if (Prefs.getString("chatstatus").equals("1")) {
                    ToastUtil.showToast(PersonActivity.this, "" + Prefs.getString("chatforbid"));
                } else {
                    // Opens the private conversation with the "heihei" prefixed id and the loaded
                    // nickname as its title.
                    RongIM.getInstance().startPrivateChat(PersonActivity.this, "heihei" + userId, nickname);
                }
                break;
            // 编辑资料
            case R.id.tv_edit_self:
                // Shown only on the own profile, so only the own user reaches the editor.
                Intent intent = new Intent(PersonActivity.this, EditInfoActivity.class);
                startActivity(intent);
                break;
            // 语音
            case R.id.tv_go_audio:
                // Same chat block as above. After it come the user info check, the balance check
                // and the callee's audio switch, in that order.
                if (Prefs.getString("chatstatus").equals("1")) {
                    ToastUtil.showToast(PersonActivity.this, "" + Prefs.getString("chatforbid"));
                } else {
                    if(userInfo == null){
                        return;
                    }
                    // The balance must be strictly greater than the per-minute rate. A balance of
                    // "10" against a rate of "10" takes the payment branch, while "10.5" against
                    // "10" may start the call.
                    String money = UserSession.getInstance().getMoney();
                    String moneyPerMinute = userInfo.getVorates();
                    if (Float.parseFloat(money) > Float.parseFloat(moneyPerMinute)) {
                        String status = userInfo.getVostatus();
                        // Only a status of exactly "0" starts the audio call. Empty, null or any
                        // other status shows a toast instead.
                        if (!CommonUtils.isEmptyString(status) && status.equals("0")) {
                            RongCallKit.startSingleCall(PersonActivity.this, "heihei" + userId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
                        } else {
                            ToastUtil.showToast(PersonActivity.this, "对方暂未开启语音聊天");
                        }
                    } else {
                        // With too little balance, a call tip carrying "1" is sent to the callee
                        // with all callbacks ignored, and a pay dialog follows. The video branch
                        // sends "2".
                        CallTipsMessage callTipsMessage = CallTipsMessage.obtain("1");
                        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "heihei" + userId, callTipsMessage, null, null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {

                            }

                            @Override
                            public void onSuccess(Message message) {

                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                            }
                        });
                        // The rate is truncated for the pay dialog, so "12.9" becomes 12.
                        int value = (int) Float.parseFloat(moneyPerMinute);

                        // Any pay dialog still showing is closed before the field is replaced, so
                        // only one is on screen.
                        if(payDialog != null && payDialog.isShowing()){
                            payDialog.dismiss();
                        }
                        payDialog = new PayDialog(PersonActivity.this, 1.0f, Gravity.CENTER, value, "聊币不足哦，无法语音");
                        payDialog.setPayListener(new PayDialog.PayListener() {
                            @Override
                            public void paySuccess() {
                                // A successful top-up only broadcasts "update_money". The balance
                                // here is read from the session again on the next tap.
                                BroadcastHelper.getInstance(PersonActivity.this).send("update_money");
                            }

                            @Override
                            public void more() {

                            }

                            @Override
                            public void payFail(String error) {

                            }
                        });
                        payDialog.show();
                    }
                }
                break;
            // 视频
            case R.id.tv_go_video:
                // Mirrors the audio branch, but uses the video rate and status and sends tip "2"
                // when the balance is short.
                if (Prefs.getString("chatstatus").equals("1")) {
                    ToastUtil.showToast(PersonActivity.this, "" + Prefs.getString("chatforbid"));
                } else {
                    if(userInfo == null){
                        return;
                    }
                    String money = UserSession.getInstance().getMoney();
                    String moneyPerMinute = userInfo.getVirates();
                    if (Float.parseFloat(money) > Float.parseFloat(moneyPerMinute)) {
                        String status = userInfo.getVistatus();
                        if (!CommonUtils.isEmptyString(status) && status.equals("0")) {
                            RongCallKit.startSingleCall(PersonActivity.this, "heihei" + userId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
                        } else {
                            ToastUtil.showToast(PersonActivity.this, "对方暂未开启视频聊天");
                        }
                    } else {
                        CallTipsMessage callTipsMessage = CallTipsMessage.obtain("2");
                        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "heihei" + userId, callTipsMessage, null, null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {

                            }

                            @Override
                            public void onSuccess(Message message) {

                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                            }
                        });
                        int value = (int) Float.parseFloat(moneyPerMinute);

                        if(payDialog != null && payDialog.isShowing()){
                            payDialog.dismiss();
                        }
                        payDialog = new PayDialog(PersonActivity.this, 1.0f, Gravity.CENTER, value, "聊币不足哦，无法视频");
                        payDialog.setPayListener(new PayDialog.PayListener() {
                            @Override
                            public void paySuccess() {
                                BroadcastHelper.getInstance(PersonActivity.this).send("update_money");
                            }

                            @Override
                            public void more() {

                            }

                            @Override
                            public void payFail(String error) {

                            }
                        });
                        payDialog.show();
                    }
                }
                break;
            // 送礼
            case R.id.tv_sendgift:
                // Same picker the "show_gift" broadcast opens.
                showGiftDialog();
                break;
        }
    }

    /**
     * Refuses gifts to oneself. Otherwise it builds the picker from the cached gift list in random
     * order. With no cached list it only broadcasts "update_gift_list", and nothing opens until
     * the next request.
     */
    private void showGiftDialog(){
        if(userId.equals(UserSession.getInstance().getUserId())){
            ToastUtil.showToast(PersonActivity.this, "不能给自己送礼哦");
        } else {
            // The TypeToken carries the generic element type so the cached list is read back as
            // GiftBean objects.
            List<GiftBean> giftList = CacheManager.get(this).getList("cache_giftlist", new TypeToken<List<GiftBean>>(){}.getType());
            if(giftList != null && giftList.size() > 0){
                // 随机排序
                Collections.shuffle(giftList);

                // The list was shuffled in place just before, so each opening shows a new order. A
                // new dialog replaces the field on each call.
                giftDialog = new GiftDialog(PersonActivity.this, 1.0f, Gravity.BOTTOM, giftList);
                // The balance shown is the session value at the time the picker opens.
                giftDialog.setBalance(UserSession.getInstance().getMoney());
                giftDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if(giftDialog != null && giftDialog.isShowing()){
                            giftDialog.dismiss();
                        }
                    }
                });
                // The picked gift and count go to the presenter, and the picker closes. showGift
                // or showGiftFailure reports the outcome.
                giftDialog.setSendListener(new GiftDialog.OnGiftSendListener() {
                    @Override
                    public void onSend(GiftBean gift, String num) {
                        ((ProfilePresenter) presenter).sendGift(userId, gift, num);
                        if(giftDialog != null && giftDialog.isShowing()){
                            giftDialog.dismiss();
                        }
                    }
                });
                // Shown only while the activity is not finishing and the new dialog is not already
                // up.
                if(this != null && !isFinishing() && giftDialog != null && !giftDialog.isShowing()){
                    giftDialog.show();
                }
            } else {
                // Asks for the gift list to be refreshed, presumably into the same cache. No
                // picker opens on this call.
                BroadcastHelper.getInstance(PersonActivity.this).send("update_gift_list");
            }
        }
    }

    /**
     * 开始播放语音
     */
    private void playVoice(String url){
        try {
            LogUtil.debug("voiceSign: " + url);
            // A new player is created on every play after the previous one is released; the source
            // is prepared in the background and playback starts once ready, and any failure is only
            // logged, so the animation started by the caller keeps running.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            // setDataSource can throw for a bad source. That lands in the catch below, and the old
            // player has already been released by then.
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
            // When playback ends, the player is stopped and reset and the icon animation stops, so
            // the next tap plays from the start with a new player.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopVoicePlayback();
                    if(voiceAnimation != null && voiceAnimation.isRunning()){
                        voiceAnimation.stop();
                    }
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 停止播放语音
     */
    private void stopVoicePlayback() {
        // Stop then reset returns the player to its idle state, and the player is kept for
        // playVoice to release. Errors, such as stopping a player that never prepared, are
        // ignored.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 正在播放语音
     */
    private boolean isVoicePlaying() {
        // Reports false when there is no player or when querying it throws, so callers never see
        // an exception from it.
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 展示用户信息
     * @param result 数据
     */
    @Override
    public void showUserInfo(UserInfoResponse result) {
        // The refresh spinner is finished first, whatever the result holds.
        refreshLayout.finishRefresh();
        if(result != null){
            userInfo = result.getUserinfo();
            if(userInfo == null){
                // Missing user info switches the state view to its empty state and skips all
                // rendering.
                stateView.showEmpty(7);
                return;
            }


            // A status of "1" shows a toast and closes the screen before anything is drawn or
            // cached.
            if(userInfo.getStatus().equals("1")){
                ToastUtil.showToast(PersonActivity.this, "该用户已被系统封停");
                finish();
                return;
            }

            nickname = userInfo.getNickname();
            nicknameText.setText(nickname + "");

            // The avatar loads through the shared image loader with the app's avatar display
            // options.
            ImageLoader.getInstance().displayImage(userInfo.getIcon(), headImage, MyApplication.getAvatarOptions());

            // 保存至本地
            UserInfoManager.getInstance().saveUserInfo(userInfo);

            // 保存登录用户信息
            if(isSelf){
                // On the own profile, the loaded fields are copied into the shared preferences.
                // This class reads several of them back, such as "Age", "Height",
                // "login_nickname", "login_aevter", "chatstatus" and "chatforbid".
                SharedPreferences.Editor editor = Prefs.getPrefs().edit();
                editor.putString("login_nickname", userInfo.getNickname());
                editor.putString("login_aevter", userInfo.getIcon());
                editor.putString("sex", userInfo.getSex());
                editor.putString("Isauth", userInfo.getIsauth());
                // A whole value of "0" clears the VIP flag. Otherwise each comma-separated level
                // sets its flag, and a "0" element clears all three. For "1,3", Isvip, vip_blue
                // and vip_gold become true, while vip_violet keeps any earlier value.
                if(userInfo.getIsvip().equals("0")){
                    editor.putBoolean("Isvip", false);
                } else {
                    editor.putBoolean("Isvip", true);
                    String[] vipLevels = userInfo.getIsvip().split(",");
                    for (String vipLevel :  vipLevels) {
                        switch (vipLevel){
                            case "1":
                                editor.putBoolean("Isvip", true);
                                editor.putBoolean("vip_blue", true);
                                break;
                            case "2":
                                editor.putBoolean("Isvip", true);
                                editor.putBoolean("vip_violet", true);
                                break;
                            case "3":
                                editor.putBoolean("Isvip", true);
                                editor.putBoolean("vip_gold", true);
                                break;
                            case "0":
                                editor.putBoolean("Isvip", false);
                                editor.remove("vip_blue");
                                editor.remove("vip_violet");
                                editor.remove("vip_gold");
                                break;
                        }
                    }
                }
                editor.putString("vipexpired", userInfo.getVipexpired());
                editor.putString("Ispay", userInfo.getIspay());
                editor.putString("Age", userInfo.getAge());
                editor.putString("Height", userInfo.getHeight());
                editor.putString("Secretphoto", userInfo.getSecretphoto());
                editor.putString("Secretvideo", userInfo.getSecretvideo());
                editor.putString("Vorates", userInfo.getVorates());
                editor.putString("Vostatus", userInfo.getVostatus());
                editor.putString("Virates", userInfo.getVirates());
                editor.putString("Vistatus", userInfo.getVistatus());
                editor.putString("money", userInfo.getWealth());
                editor.putString("incom", userInfo.getIncom());
                editor.putString("point", userInfo.getPoint());
                editor.putString("chatstatus", userInfo.getChatstatus());
                editor.putString("chatforbid", userInfo.getChatforbid());
                // commit writes synchronously, so the keys can be read as soon as this returns.
                editor.commit();
            }

            // 更新融云的用户信息缓存
            RongIM.getInstance().refreshUserInfoCache(new UserInfo("heihei" + userInfo.getUserid(), userInfo.getNickname(), Uri.parse(userInfo.getIcon())));

            // 关注
            String isFollow = userInfo.getIsfollow();
            // Stored for the more dialog. The follow button hides when already following or on the
            // own profile.
            followState = isFollow;
            if(isFollow.equals("1") || isSelf){
                followLayout.setVisibility(View.GONE);
            } else {
                followLayout.setVisibility(View.VISIBLE);
            }

            // 语音签名
            voiceUrl = userInfo.getVoicesign();
            // The voice icon hides when the signature is empty or equals one fixed string. Any
            // other value shows the icon and can be played.
            if(CommonUtils.isEmptyString(voiceUrl) || voiceUrl.equals("https://resource.example/heihei/")){
                voiceSignIcon.setVisibility(View.GONE);
            } else {
                voiceSignIcon.setVisibility(View.VISIBLE);
            }

            // 性别
            if(userInfo.getSex().equals("1")){
                // The "1" sex branch shows chest, charm value, connect rate, both per-minute
                // prices and abilities. The other branch shows the wealth value and hides those
                // rows.
                sexLayout.setBackgroundResource(R.drawable.tag_gender_girl);
                sexIcon.setImageResource(R.drawable.icon_girl);

                // 胸围
                String chest = userInfo.getChest();
                // A chest value that is empty or "0" hides the row. Otherwise it shows with a cm
                // suffix.
                if(CommonUtils.isEmptyString(chest) || chest.equals("0")){
                    bustText.setVisibility(View.GONE);
                } else {
                    bustText.setText("胸围:" + chest + "cm");
                }

                valueTitleText.setText("魅力值:");
                valueText.setText(userInfo.getCharm() + "");
                // The connect rate hides when the server sends its fixed no-calls text.
                if(userInfo.getCallsuccesrate().equals("暂无通话")){
                    rateText.setVisibility(View.GONE);
                } else {
                    rateText.setText("接通率:" + userInfo.getCallsuccesrate());
                }
                // Prices come straight from the rate strings, the same values the call buttons
                // compare with the balance.
                voicePostageText.setText("语音聊:" + userInfo.getVorates() + "币/分钟");
                videoPostageText.setText("视频聊:" + userInfo.getVirates() + "币/分钟");
                voicePostageText.setVisibility(View.VISIBLE);
                videoPostageText.setVisibility(View.VISIBLE);
                callTimeText.setText("接通时长");

                // 标签
                if (!CommonUtils.isEmptyString(userInfo.getAbility())) {
                    // The ability names come from the cached "cache_ability" JSON. When that cache
                    // is empty or "{}", the presenter is asked to load it instead of showing names
                    // now.
                    abilityRow.setVisibility(View.VISIBLE);
                    abilityKeys = userInfo.getAbility();
                    String names = CacheManager.get(this).getString("cache_ability");
                    if (CommonUtils.isEmptyString(names) || names.equals("{}")) {
                        ((ProfilePresenter) presenter).loadAbility();
                    } else {
                        // The cached JSON object is flattened into a key-to-name map. For
                        // {"3":"A","5":"B"} with abilityKeys "5,3", showParams prints "B/A/". A
                        // parse error is only logged and leaves the ability text as it was.
                        Map<String, String> paramsMap = new HashMap<>();
                        try {
                            JSONObject object = new JSONObject(names);
                            Iterator<String> iterator = object.keys();
                            while (iterator.hasNext()) {
                                String tempKey = iterator.next();
                                String value = object.getString(tempKey);
                                paramsMap.put(tempKey, value);
                            }
                            showParams(paramsMap);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    abilityRow.setVisibility(View.GONE);
                }
            } else {
                sexLayout.setBackgroundResource(R.drawable.tag_gender_boy);
                sexIcon.setImageResource(R.drawable.icon_boy);

                bustText.setVisibility(View.GONE);
                valueTitleText.setText("富豪值:");
                valueText.setText(userInfo.getWealth() + "");
                // INVISIBLE rather than GONE keeps the rate's space in the row.
                rateText.setVisibility(View.INVISIBLE);
                voicePostageText.setVisibility(View.GONE);
                videoPostageText.setVisibility(View.GONE);
                callTimeText.setText("拨通时长");

                abilityRow.setVisibility(View.GONE);
            }

            // 通话时长
            String voiceCallTimeStr = userInfo.getVoicecalltime() + "";
            // Both times are compared as strings. When both are "0" the whole row hides. Otherwise
            // each non-zero time shows with a minute suffix, so voice 0 and video 15 hide the
            // voice text and show 15 for video.
            String videoCallTimeStr = userInfo.getVideocalltime() + "";
            if (voiceCallTimeStr.equals("0") && videoCallTimeStr.equals("0")) {
                callTimeRow.setVisibility(View.GONE);
            } else {
                if (!voiceCallTimeStr.equals("0")) {
                    voiceCallTimeText.setText(voiceCallTimeStr + "分钟");
                } else {
                    voiceCallTimeText.setVisibility(View.GONE);
                }
                if (!videoCallTimeStr.equals("0")) {
                    videoCallTimeText.setText(videoCallTimeStr + "分钟");
                } else {
                    videoCallTimeText.setVisibility(View.GONE);
                }
            }

            // Age is shown as sent. Concatenating with "" turns a null into the text "null".
            ageText.setText(userInfo.getAge() + "");

            // 身高
            String height = userInfo.getHeight();
            // A height that is empty or "0" hides the row. Otherwise it shows with a cm suffix.
            if(CommonUtils.isEmptyString(height) || height.equals("0")){
                heightText.setVisibility(View.GONE);
            } else {
                heightText.setText("身高:" + height + "cm");
            }

            // The ID label uses the id from the intent, not the one inside the user info.
            idText.setText("ID:" + userId);
            // The verified badge shows only for an auth value of exactly "1".
            if(userInfo.getIsauth().equals("1")){
                authIcon.setVisibility(View.VISIBLE);
            } else {
                authIcon.setVisibility(View.GONE);
            }
            // Each listed level reveals its own VIP icon, and "0" or an unlisted value shows
            // nothing. For "2,3" the violet and gold icons appear, and nothing here hides an icon
            // again.
            String[] vipLevels = userInfo.getIsvip().split(",");
            for (String vipLevel :  vipLevels) {
                switch (vipLevel){
                    case "0":
                        break;
                    case "1":
                        vipBlueIcon.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        vipVioletIcon.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        vipGoldIcon.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // 签名
            String sign = userInfo.getTxtsign();
            // An empty signature hides the row. Otherwise the text is set.
            if(CommonUtils.isEmptyString(sign)){
                signRow.setVisibility(View.GONE);
            } else {
                signText.setText(sign);
            }

            // 城市
            String city = userInfo.getCity();
            // City, hobby and job follow the same rule: empty hides the row, anything else is
            // shown.
            if(CommonUtils.isEmptyString(city)){
                cityRow.setVisibility(View.GONE);
            } else {
                cityText.setText(city);
            }

            // 约会
            if(userInfo.getIsdate().equals("0")){
                // An isdate of "0" shows one label, and any other value shows the other.
                appointmentText.setText("可约");
            } else {
                appointmentText.setText("不约");
            }

            // 生日
            birthdayText.setText("" + userInfo.getBirthday());

            // 爱好
            String hobby = userInfo.getHobby();
            // Hobby row, same empty rule as city.
            if(CommonUtils.isEmptyString(hobby)){
                hobbyRow.setVisibility(View.GONE);
            } else {
                hobbyText.setText(hobby);
            }

            // 工作
            String job = userInfo.getJob();
            // Job row, same empty rule as city.
            if(CommonUtils.isEmptyString(job)){
                workRow.setVisibility(View.GONE);
            } else {
                workText.setText(job);
            }

            // 婚恋
            String marriage = userInfo.getIsmarital();
            int marriageState;
            // The server string is mapped to one of the codes first. An unexpected value becomes
            // UNKNOWN, and the second switch then leaves the text unchanged.
            switch (marriage){
                case "0":
                    marriageState = MARRIAGE_SINGLE;
                    break;
                case "1":
                    marriageState = MARRIAGE_MARRIED;
                    break;
                case "2":
                    marriageState = MARRIAGE_DIVORCED;
                    break;
                default:
                    marriageState = MARRIAGE_UNKNOWN;
                    break;
            }
            switch (marriageState){
                case MARRIAGE_SINGLE:
                    maritalText.setText("未婚");
                    break;
                case MARRIAGE_MARRIED:
                    maritalText.setText("已婚");
                    break;
                case MARRIAGE_DIVORCED:
                    maritalText.setText("离异");
                    break;
            }

            // 礼物
            List<UserInfoResponse.GiftinfoBean> giftInfo = result.getGiftinfo();
            // The count is the received list size, so four gifts show "(4)". An empty or missing
            // list swaps the strip and indicator for the empty layout.
            if(giftInfo != null && giftInfo.size() > 0){
                giftScrollView.setVisibility(View.VISIBLE);
                giftIndicator.setVisibility(View.VISIBLE);
                giftEmptyLayout.setVisibility(View.GONE);
                int giftNum = giftInfo.size();
                giftNumText.setText("(" + giftNum + ")");
                setupGiftList(giftInfo);
            } else {
                giftScrollView.setVisibility(View.GONE);
                giftIndicator.setVisibility(View.GONE);
                giftEmptyLayout.setVisibility(View.VISIBLE);
            }

            // A rate of exactly "1" hides the matching call button. Audio and video are checked
            // separately.
            if(userInfo.getVorates().equals("1")){
                goAudioText.setVisibility(View.GONE);
            }
            if(userInfo.getVirates().equals("1")){
                goVideoText.setVisibility(View.GONE);
            }
            // A "kucool" preference of "1" hides audio only on two named app channels. The same
            // preference alone hides video, both prices and the call-time row. These checks come
            // last, so they override the visibility set above.
            if(Prefs.getString("kucool").equals("1") && (MyApplication.channel.equals("samsung") || MyApplication.channel.equals("chuizi"))){
                goAudioText.setVisibility(View.GONE);
            }
            if(Prefs.getString("kucool").equals("1")){
                goVideoText.setVisibility(View.GONE);
                videoPostageText.setVisibility(View.GONE);
                voicePostageText.setVisibility(View.GONE);
                callTimeRow.setVisibility(View.GONE);
            }

            // The content is revealed only after every field above has been filled.
            stateView.showContent();
        }
    }

    private void setupGiftList(List<UserInfoResponse.GiftinfoBean> list){
        // The scroll view reports a total when laid out and an index as it scrolls. The indicator
        // keeps one radio per unit of total, with exactly one checked.
        giftScrollView.setData(list, new GiftHorizontalScrollView.OnCompleteCallback() {
            @Override
            public void onComplete(int total) {
                // Old radios are removed first, so a refresh does not stack a second set.
                giftIndicator.removeAllViews();
                for (int i = 0; i < total; i++) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    RadioButton radioButton = new RadioButton(PersonActivity.this);
                    // A 20 px left margin separates the dots. The radios ignore taps because only
                    // scrolling moves the selection.
                    layoutParams.leftMargin = 20;
                    radioButton.setButtonDrawable(R.drawable.radiobutton_selector);
                    radioButton.setLayoutParams(layoutParams);
                    radioButton.setClickable(false);
                    if (i == 0) {
                        radioButton.setChecked(true);
                    }
                    giftIndicator.addView(radioButton);
                }
            }

            @Override
            public void onScroll(int index) {
                // Checks only the radio at index. An index outside the range leaves every radio
                // unchecked.
                for (int i = 0; i < giftIndicator.getChildCount(); i++) {
                    RadioButton radio = (RadioButton) giftIndicator.getChildAt(i);
                    if (i == index) {
                        radio.setChecked(true);
                    } else {
                        radio.setChecked(false);
                    }
                }
            }
        });
    }

    /**
     * 展示消息
     * @param message 消息
     */
    @Override
    public void showMessage(String message) {
        // Any message from the presenter also ends a running refresh.
        refreshLayout.finishRefresh();
        ToastUtil.showToast(PersonActivity.this, message);
    }

    /**
     * 展示相册数据
     * @param result 数据
     */
    @Override
    public void showPhotoList(PhotoResponse result) {
        // Three outcomes. A non-empty list sets the count and a new adapter. An empty or missing
        // list hides the whole photo section for other users, but gives the own profile an empty
        // adapter with the strip visible.
        refreshLayout.finishRefresh();
        if (result != null) {
            List<PhotolistBean> photolist = result.getPhotolist();
            if (photolist != null && photolist.size() > 0) {
                int photoNum = photolist.size();
                photoNumView.setText("(" + photoNum + ")");

                photoAdapter = new PersonPhotoAdapter(PersonActivity.this, photolist, userId, nickname);
                photoRecycler.setAdapter(photoAdapter);
                photoEmptyLayout.setVisibility(View.GONE);
            } else {
                if (!isSelf) {
                    photoTitleLayout.setVisibility(View.GONE);
                    photoLayout.setVisibility(View.GONE);
                    photoLine.setVisibility(View.GONE);
                } else {
                    List<PhotolistBean> list = new ArrayList<>();
                    photoAdapter = new PersonPhotoAdapter(PersonActivity.this, list, userId, nickname);
                    photoRecycler.setAdapter(photoAdapter);
                    photoRecycler.setVisibility(View.VISIBLE);
                    photoEmptyLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if (!isSelf) {
                photoTitleLayout.setVisibility(View.GONE);
                photoLayout.setVisibility(View.GONE);
                photoLine.setVisibility(View.GONE);
            } else {
                List<PhotolistBean> list = new ArrayList<>();
                photoAdapter = new PersonPhotoAdapter(PersonActivity.this, list, userId, nickname);
                photoRecycler.setAdapter(photoAdapter);
                photoRecycler.setVisibility(View.VISIBLE);
                photoEmptyLayout.setVisibility(View.GONE);
            }
        }

        // The click handler goes on whichever adapter is current, which may be one from an earlier
        // load when this call hid the section. A tap hands the photo and its scene id to
        // payForPhoto.
        if (photoAdapter != null) {
            photoAdapter.setOnItemClickListener(new PersonPhotoAdapter.OnPhotoItemClickListener() {
                @Override
                public void onItemClick(PhotolistBean photoBean, int pos, String sceneId) {
                    ((ProfilePresenter) presenter).payForPhoto(userId, photoBean, sceneId);
                }
            });
        }
    }

    @Override
    public void showFollowed() {
        // The follow-list broadcast lets other screens reload. The button hides, and followState
        // becomes "1" for the next more dialog.
        BroadcastHelper.getInstance(this).send("update_follow_list");
        ToastUtil.showToast(PersonActivity.this, "关注成功");
        followLayout.setVisibility(View.GONE);
        followState = "1";
    }

    @Override
    public void showUnfollowed() {
        // The reverse of showFollowed: state "0", and the follow button shows again.
        BroadcastHelper.getInstance(this).send("update_follow_list");
        ToastUtil.showToast(PersonActivity.this, "取消关注成功");
        followState = "0";
        followLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        // Unlike showPhotoList, other users keep the photo section here but see its empty layout
        // in place of the strip. The own profile gets the empty adapter.
        refreshLayout.finishRefresh();
        if (!isSelf) {
            photoRecycler.setVisibility(View.GONE);
            photoEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            List<PhotolistBean> list = new ArrayList<>();
            photoAdapter = new PersonPhotoAdapter(PersonActivity.this, list, userId, nickname);
            photoRecycler.setAdapter(photoAdapter);
            photoRecycler.setVisibility(View.VISIBLE);
            photoEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBlockSuccess() {
        // Only a toast. The screen stays open after blacklisting.
        ToastUtil.showToast(PersonActivity.this, "加入黑名单成功");
    }

    @Override
    public void showBlockFailure(String error) {
        // Concatenating with "" shows a null error as the text "null".
        ToastUtil.showToast(PersonActivity.this, "" + error);
    }

    @Override
    public void showReportSuccess() {
        // The toast and dismiss happen only while a more dialog exists, and this covers the case
        // where the report started from it.
        if(moreDialog != null){
            ToastUtil.showToast(PersonActivity.this, "举报成功");
            moreDialog.dismiss();
        }
    }

    @Override
    public void showReportFailure(String message) {
        // Same guard as for success, showing the presenter's message.
        if(moreDialog != null){
            ToastUtil.showToast(PersonActivity.this, "" + message);
            moreDialog.dismiss();
        }
    }

    @Override
    public void showShareDialog(String shareUrl) {
        // A new share dialog is built for each URL. Appending "" turns a null URL into the text
        // "null".
        shareDialog = new ShareDialog(PersonActivity.this, 1.0f, Gravity.BOTTOM);
        shareDialog.setShareUrl(shareUrl + "");
        shareDialog.show();
    }

    /**
     * 展示动态数据
     * @param result 数据
     */
    @Override
    public void showDynamicList(DynamicBeanResponse result) {
        // Same three outcomes as showPhotoList, applied to the dynamics section. This callback
        // does not end the refresh.
        if (result != null) {
            List<DynamicBean> dynamicList = result.getList();
            if (dynamicList != null && dynamicList.size() > 0) {
                int dynamicNum = dynamicList.size();
                dynamicNumView.setText("(" + dynamicNum + ")");

                dynamicAdapter = new PersonDynamicAdapter(PersonActivity.this, dynamicList, userId);
                dynamicRecycler.setAdapter(dynamicAdapter);
                dynamicEmptyLayout.setVisibility(View.GONE);
            } else {
                if (!isSelf) {
                    dynamicTitleLayout.setVisibility(View.GONE);
                    dynamicLayout.setVisibility(View.GONE);
                    dynamicLine.setVisibility(View.GONE);
                } else {
                    List<DynamicBean> list = new ArrayList<>();
                    dynamicAdapter = new PersonDynamicAdapter(PersonActivity.this, list, userId);
                    dynamicRecycler.setAdapter(dynamicAdapter);
                    dynamicRecycler.setVisibility(View.VISIBLE);
                    dynamicEmptyLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if (!isSelf) {
                dynamicTitleLayout.setVisibility(View.GONE);
                dynamicLayout.setVisibility(View.GONE);
                dynamicLine.setVisibility(View.GONE);
            } else {
                List<DynamicBean> list = new ArrayList<>();
                dynamicAdapter = new PersonDynamicAdapter(PersonActivity.this, list, userId);
                dynamicRecycler.setAdapter(dynamicAdapter);
                dynamicRecycler.setVisibility(View.VISIBLE);
                dynamicEmptyLayout.setVisibility(View.GONE);
            }
        }

        // Dynamic taps go to rewardDynamic with their position. showDynamic receives that position
        // back.
        if (dynamicAdapter != null) {
            dynamicAdapter.setOnItemClickListener(new PersonDynamicAdapter.OnDynamicClickListener() {
                @Override
                public void onItemClick(DynamicBean dynamicBean, int pos, String sceneId) {
                    ((ProfilePresenter) presenter).rewardDynamic(dynamicBean, sceneId, pos);
                }
            });
        }
    }

    @Override
    public void showDynamic(DynamicBean dynamicBean, int pos) {
        // Marks the dynamic in preferences under "Dynamic" plus its id, for example "Dynamic42".
        // The strip is then redrawn and scrolled so that item sits at the left edge.
        Prefs.putBoolean("Dynamic" + dynamicBean.getId(), true);
        dynamicAdapter.notifyDataSetChanged();
        dynamicLayoutManager.scrollToPositionWithOffset(pos, 0);
    }

    @Override
    public void showPhoto(PhotolistBean photo) {
        // Marks the photo in preferences under its picid. It is also posted as a sticky event so
        // the viewer can read it after it starts.
        Prefs.putBoolean(photo.getPicid(), true);
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(photo);

        // The viewer also receives the user id and nickname as extras.
        Intent intent = new Intent(PersonActivity.this, ShowPhotoActivity.class);
        intent.putExtra("userid", userId);
        intent.putExtra("nickname", nickname);
        startActivity(intent);
    }

    /**
     * 礼物发送完成
     * @param gift 礼物
     * @param num 数量
     */
    @Override
    public void showGift(GiftBean gift, String num) {
        ((ProfilePresenter) presenter).loadUserInfo(userId);
        // The user info was just reloaded so the received-gift list updates. The broadcast tells
        // other screens to refresh their banner.
        BroadcastHelper.getInstance(PersonActivity.this).send("update_banner");
    }

    @Override
    public void showGiftFailure(String tip, GiftBean gift, String num) {
        // The needed amount is unit price times count, truncated to int. A price of "9.9" times 3
        // gives 29.7, so 29 is shown.
        int price = (int) (Float.parseFloat(gift.getPrice()) * Integer.parseInt(num));
        payDialog = new PayDialog(PersonActivity.this, 1.0f, Gravity.CENTER, price, "聊币不足哦，无法送礼");
        payDialog.setPayListener(new PayDialog.PayListener() {
            @Override
            public void paySuccess() {
                BroadcastHelper.getInstance(PersonActivity.this).send("update_money");
            }

            @Override
            public void more() {

            }

            @Override
            public void payFail(String error) {

            }
        });
        // Unlike the call branches, an existing pay dialog is replaced here without being
        // dismissed first.
        payDialog.show();
    }

    @Override
    public void showParams(Map<String, String> paramsMap) {
        // Each ability key is looked up in the name map, and every name is followed by "/". Keys
        // "2,5" with names x and y give "x/y/", keeping the trailing slash.
        StringBuffer buffer = new StringBuffer();
        String[] abilities = abilityKeys.split(",");
        for (String ability : abilities) {
            buffer.append(paramsMap.get(ability));
            buffer.append("/");
        }
        abilityText.setText(buffer.toString());
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in setupListeners, under the same name.
        BroadcastHelper.getInstance(this).unregister("show_gift");

        // Stops playback, releases the player and drops it, then dismisses and clears each dialog
        // before handing over to the superclass.
        if(isVoicePlaying()){
            stopVoicePlayback();
        }
        // The player is released and dropped after stopping.
        if(mediaPlayer != null){
            mediaPlayer.release();
        }
        mediaPlayer = null;

        // Each dialog is dismissed only while showing, then its field is cleared. The same pattern
        // repeats for the gift, report, share and pay dialogs.
        if(moreDialog != null && moreDialog.isShowing()){
            moreDialog.dismiss();
        }
        moreDialog = null;

        if(giftDialog != null && giftDialog.isShowing()){
            giftDialog.dismiss();
        }
        giftDialog = null;

        if(reportDialog != null && reportDialog.isShowing()){
            reportDialog.dismiss();
        }
        reportDialog = null;

        if(shareDialog != null && shareDialog.isShowing()){
            shareDialog.dismiss();
        }
        shareDialog = null;

        if(payDialog != null && payDialog.isShowing()){
            payDialog.dismiss();
        }
        payDialog = null;

        // The superclass teardown runs last, after this class has released its own player,
        // receiver and dialogs.
        super.onDestroy();
    }
}
