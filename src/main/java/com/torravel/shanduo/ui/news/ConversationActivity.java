/*
 * Hosts the chat screen for one RongIM conversation, read from the launch intent's data URI: the
 * last path segment gives the conversation type, and the query carries targetId and title.
 * initData builds the views. initConversation then fits the toolbar to the type, creates the
 * Handler that callbacks use to post UI work by code, and installs the typing and receive
 * listeners. handleIntent either shows the conversation fragment at once or connects to RongIM
 * first. As send and receive listener, the activity can block or rewrite outgoing messages based
 * on stored preferences, and collects other senders into an avatar strip. Presenter callbacks from
 * ProfileView update follow state, gifts and profile data.
 */
package com.torravel.shanduo.ui.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.contactcard.message.ContactMessage;

import com.torravel.shanduo.ChatManager;
import com.torravel.shanduo.R;
import com.torravel.shanduo.UserInfoManager;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.common.UserSession;
import com.torravel.shanduo.common.base.BasePresenter;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.data.response.GiftBean;
import com.torravel.shanduo.data.response.UserInfoResponse;
import com.torravel.shanduo.message.CallTipsMessage;
import com.torravel.shanduo.message.EarnMessage;
import com.torravel.shanduo.message.FreeChatNoticeMessage;
import com.torravel.shanduo.message.GiftMessage;
import com.torravel.shanduo.ui.entrance.MainActivity;
import com.torravel.shanduo.ui.login.LoginActivity;
import com.torravel.shanduo.ui.news.adapter.UnreadAdapter;
import com.torravel.shanduo.ui.news.presenter.UserActionPresenter;
import com.torravel.shanduo.ui.news.view.ProfileView;
import com.torravel.shanduo.util.CommonUtils;
import com.torravel.shanduo.util.Dialog.ChatMoreDialog;
import com.torravel.shanduo.util.Dialog.EarnDialog.EarnDialog;
import com.torravel.shanduo.util.Dialog.EarnTipDialog;
import com.torravel.shanduo.util.Dialog.GiftDialog;
import com.torravel.shanduo.util.Dialog.LoadingDialog;
import com.torravel.shanduo.util.Dialog.PayDialog;
import com.torravel.shanduo.util.Dialog.ReportDialog;
import com.torravel.shanduo.util.LogUtil;
import com.torravel.shanduo.util.ToastUtil;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 会话界面。
 */

public class ConversationActivity extends BaseActivity implements View.OnClickListener, ProfileView, RongIM.OnSendMessageListener, RongIMClient.OnReceiveMessageListener {
    /**
     * Peer's wealth from loadUserinfoSuccess, kept as text; the "earn" receiver parses it as a
     * float and does nothing while it is empty.
     */
    private String wealth;
    private ImageView backButton, addButton, moreButton;
    private TextView titleView, clearButton;
    private RelativeLayout announceLayout;
    private TextView announceText;
    private ImageView announceDelete;
    private FrameLayout contentLayout;
    private LoadingDialog loadingDialog;
    private Intent intent;
    private ChatMoreDialog moreDialog;
    private ReportDialog optionsDialog;
    private String title;
    private Conversation.ConversationType conversationType;
    private String targetId;
    /**
     * Created in initConversation and null before then; broadcast receivers, SDK listeners and
     * dialog callbacks post numbered messages to it instead of touching views directly.
     */
    private Handler handler;
    /**
     * Null until showConversation adds a fragment; setAnnounceBarListener, exitConversation and
     * onKeyDown all check for that.
     */
    private ConversationFragmentEx fragment;
    private GiftDialog giftDialog;
    private final String typingHint = "对方正在输入...";
    private final String talkingHint = "对方正在讲话...";
    private PayDialog payDialog;
    private RecyclerView unreadList;
    /**
     * Parallel to unreadUserIds: the same index holds the same sender, and addUnreadUser keeps
     * both at no more than three entries.
     */
    private List<UserInfo> unreadUsers;
    /**
     * Holds only the ids, so addUnreadUser can check for duplicates with contains.
     */
    private List<String> unreadUserIds;
    private UnreadAdapter unreadAdapter;
    private EarnTipDialog earnDialog;
    /**
     * Set only when the intent query has isFromPush=true; exitConversation and onKeyDown then open
     * MainActivity and clear the flag.
     */
    private boolean fromPush = false;
    /**
     * Passed to ChatMoreDialog. It is "0" by default, "1" after a follow, "3" for system and
     * service chats, or otherwise the value the profile response returns.
     */
    private String followStatus = "0";
    private LinearLayoutManager layoutManager;

    @Override
    protected BasePresenter createPresenter() {
        // Other code casts presenter to UserActionPresenter, so newPresenter must keep returning
        // that type.
        return newPresenter();
    }

    @Override
    protected void initData() {

        intent = getIntent();
        // With no data URI the method stops here, so no views, handler or listeners are set up.
        if (intent == null || intent.getData() == null) {
            return;
        }
        // The path segment is upper-cased to an enum name, e.g. ".../conversation/private" gives
        // PRIVATE; a segment that names no constant makes valueOf throw IllegalArgumentException.
        conversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
        // Built before initConversation, because handleIntent may show it while a connection is
        // made.
        loadingDialog = new LoadingDialog(this, false,"加载中");
        initViews();
        initConversation();

        // The "String" extra names the gift recipient; a new dialog is built on every broadcast
        // but shown only while the activity is not finishing.
        BroadcastHelper.getInstance(this).register("show_gift", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String to = intent.getStringExtra("String");
                giftDialog = new GiftDialog(ConversationActivity.this, 1, Gravity.CENTER, to);
                if (!isFinishing()) {
                    giftDialog.show();

                }
            }
        });

        BroadcastHelper.getInstance(this).register("earn", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Nothing happens until the profile has loaded wealth. For example, wealth "12.5"
                // against BROKERAGE 20 opens EarnDialog, while BROKERAGE 10 shows only the toast.
                if (!CommonUtils.isEmptyString(wealth)) {
                    if (Float.parseFloat(wealth) < Prefs.getInt("BROKERAGE", 0)) {
                        String to = intent.getStringExtra("String");
                        EarnDialog dialog = new EarnDialog(ConversationActivity.this, 1, Gravity.CENTER, to);
                        if (!isFinishing()) {
                            dialog.show();
                        }
                    } else {
                        ToastUtil.showToast(ConversationActivity.this, "对方金币足够哟！");
                    }
                }
            }
        });

        BroadcastHelper.getInstance(this).register("hangup", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The peer id goes to handler code 500 with a 2500 ms delay, and that code sends
                // the peer a CallTipsMessage.
                String peerId = intent.getStringExtra("String");
                android.os.Message message = new android.os.Message();
                message.what = 500;
                message.obj = peerId;
                handler.sendMessageDelayed(message, 2500);

            }
        });
    }

    /**
     * Must run after initViews, since it writes to the toolbar views, and after conversationType
     * is set.
     */
    private void initConversation() {

        if (conversationType == null) {
            return;
        }
        Uri uri = intent.getData();
        // targetId keeps any prefix it has in the URI; calls to the presenter strip "heihei" at
        // each use, while RongIM calls use it as it stands.
        targetId = uri.getQueryParameter("targetId").toString();
        title = uri.getQueryParameter("title").toString();
        // The stored "chattips" banner is shown only when a title came in the URI.
        if (!CommonUtils.isEmptyString(title)) {
            titleView.setText(title+"");

            String tipInfo = Prefs.getString("chattips");
            if (!CommonUtils.isEmptyString(tipInfo)) {
                announceLayout.setVisibility(View.VISIBLE);
                announceText.setText(tipInfo);
                announceLayout.setClickable(false);
                announceText.setSelected(true);
            }
        }

        // This id becomes a customer-service chat whatever type the URI gave.
        if (targetId.equals("heihei2")) {
            conversationType = Conversation.ConversationType.CUSTOMER_SERVICE;
        }

        if (conversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
            title = "在线客服";
            titleView.setText(title+"");
            addButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
            setAnnounceBarListener();
            announceLayout.setVisibility(View.VISIBLE);
            announceText.setText("工作时间：上午9:00到下午18:00，其它时间请留言");
        } else if (conversationType.equals(Conversation.ConversationType.SYSTEM)) {
            title = "系统消息";
            titleView.setText(title+"");
            addButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
            followStatus = "3";
        } else if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            // Only PRIVATE chats with other ids fetch a profile. For example, "heihei123" loads
            // "123"; replace removes every "heihei", not only a leading one.
            if (!targetId.equals("heihei2") && !targetId.equals("heihei1")) {
                ((UserActionPresenter) presenter).loadUserInfo(targetId.replace("heihei", ""));
                clearButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.VISIBLE);

            } else {
                title = "在线客服";
                titleView.setText(title+"");
                addButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
                followStatus = "3";
                // From here on, exit and back handling treat this chat as customer service.
                conversationType = Conversation.ConversationType.CUSTOMER_SERVICE;
            }
        }

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(android.os.Message msg) {
                // Codes: 0 restores the title, 1 and 2 show typing hints, 3 toasts msg.obj, 200
                // opens the earn tip dialog, 300 adds an unread sender, 400 deletes a message and
                // 500 sends a call tip.
                switch (msg.what) {
                    case 0:
                        titleView.setText(title+"");
                        break;
                    case 1:
                        titleView.setText(typingHint);
                        break;
                    case 2:
                        titleView.setText(talkingHint);
                        break;
                    case 3:
                        String errorInfo = (String) msg.obj;

                        ToastUtil.showToast(ConversationActivity.this, errorInfo);
                        break;
                    case 200:
                        EarnMessage emessage = (EarnMessage) msg.obj;
                        earnDialog = new EarnTipDialog(ConversationActivity.this, 1, Gravity.CENTER, emessage);
                        earnDialog.setEarnTipListener(new EarnTipDialog.EarnTipListener() {
                            @Override
                            public void onEarnSuccess() {
                                BroadcastHelper.getInstance(ConversationActivity.this).send("update_money");
                            }

                            @Override
                            public void onEarnError(String error) {
                                // Errors from the dialog go back through code 3, so the toast is
                                // shown from the handler.
                                android.os.Message message = new android.os.Message();
                                message.what = 3;
                                message.obj = error;
                                handler.sendMessage(message);
                            }
                        });
                        earnDialog.show();
                        break;
                    case 300:
                        Message receivedmsg = (Message) msg.obj;
                        addUnreadUser(receivedmsg);
                        break;
                    case 400:
                        Message deletemessage = (Message) msg.obj;
                        // Removes the message whose id is carried in msg.obj; success and failure
                        // are both ignored.
                        RongIM.getInstance().deleteMessages(new int[]{deletemessage.getMessageId()}, new RongIMClient.ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                        break;

                    case 500:

                        String peerId = (String) msg.obj;
                        // An empty peer id sends nothing; otherwise a CallTipsMessage built with
                        // "3" goes to that peer as a PRIVATE message, with no push text.
                        if (!CommonUtils.isEmptyString(peerId)) {
                            CallTipsMessage message = CallTipsMessage.obtain("3");
                            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, peerId,
                                    message, null, null, new IRongCallback.ISendMessageCallback() {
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
                        }
                        break;


                    default:
                        break;

                }
                // Returning true tells Handler the message was handled, so its own handleMessage
                // is not called.
                return true;
            }
        });

        // The typing listener is static and process-wide, which is why onDestroy sets it back to
        // null.
        RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
            @Override
            public void onTypingStatusChanged(Conversation.ConversationType type, String id, Collection<TypingStatus> collection) {
                //当输入状态的会话类型和targetID与当前会话一致时，才需要显示
                if (type.equals(conversationType) && id.equals(targetId)) {
                    // An empty collection means the peer has stopped typing, so code 0 puts the
                    // title back.
                    int count = collection.size();
                    if (count > 0) {
                        // Only the first status is read. Its content type is compared with the
                        // object names in the MessageTag annotations of TextMessage and
                        // VoiceMessage, and any other type leaves the title unchanged.
                        Iterator iterator = collection.iterator();
                        TypingStatus status = (TypingStatus) iterator.next();
                        String objectName = status.getTypingContentType();

                        MessageTag text = TextMessage.class.getAnnotation(MessageTag.class);
                        MessageTag voice = VoiceMessage.class.getAnnotation(MessageTag.class);
                        //匹配对方正在输入的是文本消息还是语音消息
                        if (objectName.equals(text.value())) {
                            //显示“对方正在输入”
                            handler.sendEmptyMessage(1);
                        } else if (objectName.equals(voice.value())) {
                            //显示“对方正在讲话”
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        });

        // Runs after the handler exists, because the connect path can lead to showConversation and
        // callbacks that post to it.
        handleIntent(intent);
        ChatManager.getInstance().addActivity(this);
        // Replaces the process-wide receive listener; onDestroy hands it back to ChatManager.
        RongIM.setOnReceiveMessageListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // The ids are "#"-separated, with new ids put in front by onSend. For example,
            // "57#42#" splits into 57 and 42, since split drops the trailing empty piece.
            String freeChatmsgIds = Prefs.getString("freechat_msg_id", "");
            if (!CommonUtils.isEmptyString(freeChatmsgIds)) {
                // Deletion happens only for VIP users; the stored id string is left as it is
                // either way.
                if (Prefs.getBoolean("Isvip", false)) {
                    String[] idsList = freeChatmsgIds.split("#");
                    int[] array = new int[idsList.length];
                    for (int j = 0; j < idsList.length; j++) {
                        array[j] = Integer.parseInt(idsList[j]);
                    }

                    RongIM.getInstance().deleteMessages(array, new RongIMClient.ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
                }
            }

        } catch (Exception e) {
            // Any parse or SDK failure is only logged, so resuming never throws from here.
            LogUtil.i("nothing to do");
        }

    }

    private void setAnnounceBarListener() {
        // Does nothing while no fragment has been created yet.
        if (fragment != null) {
            fragment.setOnShowAnnounceBarListener(new ConversationFragmentEx.OnShowAnnounceBarListener() {
                @Override
                public void onShowAnnounceBar(String text, String extra) {
                    announceLayout.setVisibility(View.VISIBLE);
                    announceText.setText(text);
                    announceLayout.setClickable(false);

                }
            });
        }
    }

    private void handleIntent(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        // A "rong" URI with an isFromPush query follows the push branches; any other intent goes
        // to the plain connect-or-show branch below.
        if (intent.getData().getScheme().equals("rong") && intent.getData().getQueryParameter("isFromPush") != null) {
            //push
            if (intent.getData().getQueryParameter("isFromPush").equals("true")) {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                // Push launches always reconnect and mark fromPush, whatever the current
                // connection state.
                fromPush = true;
                reconnectOrLogin();

            } else {
                if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    // System conversations are not shown here: MainActivity opens with the
                    // "systemconversation" extra, and every activity tracked by ChatManager is
                    // finished.
                    if (intent.getData().getPath().contains("conversation/system")) {
                        Intent mainIntent = new Intent(this, MainActivity.class);
                        mainIntent.putExtra("systemconversation", true);
                        startActivity(mainIntent);
                        ChatManager.getInstance().finishAllActivities();
                    } else {
                        reconnectOrLogin();
                    }
                } else {
                    if (intent.getData().getPath().contains("conversation/system")) {
                        Intent mainIntent = new Intent(this, MainActivity.class);
                        mainIntent.putExtra("systemconversation", true);
                        startActivity(mainIntent);
                        ChatManager.getInstance().finishAllActivities();
                    } else {
                        showConversation(conversationType, targetId);
                    }
                }
            }
        } else {
            if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                // When disconnected, reconnectOrLogin is delayed by 300 ms while the loading
                // dialog stays up.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reconnectOrLogin();
                    }
                }, 300);
            } else {
                showConversation(conversationType, targetId);
            }
        }
    }

    private void reconnectOrLogin() {
        String rongToken = Prefs.getString("loginToken", "default");
        // "default" is the fallback when no loginToken is stored, so the user is sent to
        // LoginActivity and tracked activities are finished.
        if (rongToken.equals("default")) {

            LogUtil.d("ConversationActivity push push2");
            startActivity(new Intent(this, LoginActivity.class));
            ChatManager.getInstance().finishAllActivities();
        } else {
            LogUtil.d("ConversationActivity push push3");
            connectRong(rongToken);
        }
    }

    private void connectRong(String token) {

        // Logs a fixed mask instead of the token.
        LogUtil.d("---token ： ***");
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {

                LogUtil.i("---onSuccess--" + userId);
                LogUtil.d("ConversationActivity push push4");
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The conversation is shown after both success and error, so the fragment appears
                // even if the connection failed; only success also sets the 480P call video
                // profile.
                showConversation(conversationType, targetId);
                RongCallClient.getInstance().setVideoProfile(RongCallCommon.CallVideoProfile.VIDEO_PROFILE_480P);

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                LogUtil.d("---onError--" + e);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showConversation(conversationType, targetId);
            }

            @Override
            public void onTokenIncorrect() {
                LogUtil.d("---onTokenIncorrect--");
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // An incorrect token never shows the conversation; the event goes to ChatManager's
                // shared connect callback.
                ChatManager.getInstance().getConnectCallback().onTokenIncorrect();
            }
        });
    }

    private void showConversation(Conversation.ConversationType type, String id) {

        // Registers this activity before the fragment exists, so onSend sees every message sent
        // from it.
        RongIM.getInstance().setSendMessageListener(this);
        fragment = new ConversationFragmentEx();
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", id)
                .appendQueryParameter("conversationType", type.getName()).build();

        fragment.setUri(uri);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rong_content, fragment);
        // commitAllowingStateLoss lets the add go through even after state was saved, for example
        // when a connect callback arrives in the background; the add can then be lost if the state
        // is restored.
        transaction.commitAllowingStateLoss();
        // System mode is set on the fragment after the add has been committed.
        if (type.equals(Conversation.ConversationType.SYSTEM)) {
            fragment.setSystemMode();
        }
    }

    private void initViews() {

        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        addButton = (ImageView) findViewById(R.id.iv_add);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        clearButton = (TextView) findViewById(R.id.tv_clear);
        unreadList = (RecyclerView) findViewById(R.id.recyclerview_unread);
        // The strip scrolls sideways, and the adapter is built once around the same unreadUsers
        // list that addUnreadUser changes.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        unreadList.setLayoutManager(layoutManager);
        unreadUsers = new ArrayList<>();
        unreadUserIds = new ArrayList<>();
        if (unreadAdapter == null) {
            unreadAdapter = new UnreadAdapter(unreadUsers);
        }

        unreadList.setAdapter(unreadAdapter);

        contentLayout = (FrameLayout) findViewById(R.id.rong_content);
        announceLayout = (RelativeLayout) findViewById(R.id.ll_annouce);
        announceText = (TextView) findViewById(R.id.tv_announce_msg);
        announceDelete = (ImageView) findViewById(R.id.iv_announce_delete);

        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        announceDelete.setOnClickListener(this);
    }

    protected UserActionPresenter newPresenter() {
        return new UserActionPresenter();
    }

    @Override
    public void onClick(View view) {

        // Every action that targets the peer sends the presenter the id with "heihei" removed.
        switch (view.getId()) {
            case R.id.iv_back:
                exitConversation();
                break;
            case R.id.iv_add:
                ((UserActionPresenter) presenter).follow(targetId.replace("heihei", ""));
                break;
            case R.id.iv_more:
                // The current followStatus is passed so the dialog can show the matching follow or
                // unfollow action.
                moreDialog = new ChatMoreDialog(this, 1, Gravity.BOTTOM, followStatus, targetId.replace("heihei", ""));
                moreDialog.setItemClickListener(new ChatMoreDialog.ChatMoreListener() {
                    @Override
                    public void onClear() {
                        RongIM.getInstance().clearMessages(conversationType, targetId, new RongIMClient.ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                ToastUtil.showToast(ConversationActivity.this, "清除成功");
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                ToastUtil.showToast(ConversationActivity.this, "清除失败" + errorCode);
                            }
                        });
                    }

                    @Override
                    public void onFollow() {
                        ((UserActionPresenter) presenter).follow(targetId.replace("heihei", ""));
                    }

                    @Override
                    public void onReport() {
                        optionsDialog = new ReportDialog(ConversationActivity.this, 1, Gravity.BOTTOM);
                        optionsDialog.setItemClickListener(new ReportDialog.ReportListener() {
                            @Override
                            public void onItemSelected(int key) {
                                // A key of -1 sends no report; any other key is sent as its
                                // decimal string.
                                if (key != -1) {
                                    ((UserActionPresenter) presenter).report(targetId.replace("heihei", ""), (key) + "");
                                }
                            }
                        });
                        optionsDialog.show();
                    }

                    @Override
                    public void onUnfollow() {
                        ((UserActionPresenter) presenter).cancelFollow(targetId.replace("heihei", ""));
                    }
                });
                moreDialog.show();
                break;
            case R.id.tv_clear:
                // Clears only the local history of this conversation and toasts the result, with
                // the error code on failure.
                RongIM.getInstance().clearMessages(conversationType, targetId, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        ToastUtil.showToast(ConversationActivity.this, "清除成功");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        ToastUtil.showToast(ConversationActivity.this, "清除失败" + errorCode);

                    }
                });
                break;
            case R.id.iv_announce_delete:
                announceLayout.setVisibility(View.GONE);
                break;

            default:
                break;

        }
    }

    private void exitConversation() {
        // The first branch runs only when a fragment exists and did not consume back; with no
        // fragment, or a consumed back, the activity finishes through the else branch.
        if (fragment != null && !fragment.onBackPressed()) {
            if (fragment.isLocationSharing()) {
                fragment.showQuitLocationSharingDialog(this);
            } else {

                hideKeyboard();
                if (fromPush) {
                    fromPush = false;
                    startActivity(new Intent(this, MainActivity.class));
                }
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }

                // Chatroom and customer-service chats only leave ChatManager's list; every other
                // type finishes all tracked activities.
                if (conversationType.equals(Conversation.ConversationType.CHATROOM)
                        || conversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
                    ChatManager.getInstance().removeActivity(this);
                } else {
                    ChatManager.getInstance().finishAllActivities();
                }
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Pending handler work, such as a delayed hangup message, is dropped before the
            // activity finishes.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {

        // Each dialog is dismissed if it is showing, and its field is cleared so the destroyed
        // activity is no longer referenced.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;

        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
        }
        moreDialog = null;

        if (earnDialog != null && earnDialog.isShowing()) {
            earnDialog.dismiss();
        }
        earnDialog = null;

        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }

        giftDialog = null;

        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
        }
        optionsDialog = null;

        // The same three names registered in initData are removed here.
        BroadcastHelper.getInstance(this).unregister("show_gift");
        BroadcastHelper.getInstance(this).unregister("earn");
        BroadcastHelper.getInstance(this).unregister("hangup");

        // These listeners are process-wide, so the receive listener goes back to ChatManager and the
        // others are cleared, to stop callbacks into a destroyed activity.
        RongIM.setOnReceiveMessageListener(ChatManager.getInstance());
        RongIMClient.setTypingStatusListener(null);
        RongIM.getInstance().setSendMessageListener(null);
        ChatManager.getInstance().removeActivity(this);

        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
            payDialog = null;
        }
        // Removes any pending code 500 message, so no call tip is sent after the screen has
        // closed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_conversation;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only when the fragment does not consume back. A push-launched chat goes to
        // MainActivity and finishes all tracked activities; otherwise location sharing gets a
        // prompt, or the activity leaves ChatManager's list.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (fragment != null && !fragment.onBackPressed()) {
                if (fromPush) {
                    fromPush = false;
                    startActivity(new Intent(this, MainActivity.class));
                    ChatManager.getInstance().finishAllActivities();
                } else {

                    if (fragment.isLocationSharing()) {
                        fragment.showQuitLocationSharingDialog(this);
                        return true;
                    }
                    ChatManager.getInstance().removeActivity(this);
                }
            }
        }
        // Only the location-sharing prompt consumes the key; every other case returns false.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 501 from a child screen closes every activity tracked by ChatManager.
        if (resultCode == 501) {
            ChatManager.getInstance().finishAllActivities();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active and the focused view still has a
        // window token.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        // Returns false for every sent message without inspecting it.
        return false;
    }

    @Override
    public boolean onReceived(Message message, int i) {
        LogUtil.i("messagetype2: " + message + "type:" + conversationType);
        // Messages from "heihei2" or "2" are copied into the CUSTOMER_SERVICE conversation
        // "heihei2" as incoming, stamped with the current time; the original then has its target
        // id cleared.
        if (message.getSenderUserId().equals("heihei2") || message.getSenderUserId().equals("2")) {
            message.setConversationType(Conversation.ConversationType.CUSTOMER_SERVICE);
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.CUSTOMER_SERVICE, "heihei2", "heihei2",
                    new Message.ReceivedStatus(1), message.getContent(), System.currentTimeMillis(), new RongIMClient.ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
            message.setTargetId("");
        }
        // Senders without attached user info get fixed profiles if they are "heihei1" or
        // "heihei2"; anyone else returns early, skipping the notice and unread handling below.
        if (message.getContent().getUserInfo() == null) {
            if (message.getSenderUserId().equals("heihei1")) {
                message.getContent().setUserInfo(new UserInfo("heihei1", "系统消息", Uri.parse("https://resource.cdn.example/heihei/resource/custom_sevice.png")));
            } else if ((message.getSenderUserId().equals("heihei2"))) {
                message.getContent().setUserInfo(new UserInfo("heihei2", "人工客服", Uri.parse("https://resource.cdn.example/heihei/resource/custom_sevice.png")));
            } else {
                return false;
            }
        }

        // Free-chat notices are deleted through handler code 400, so they do not stay in the
        // history.
        if (message.getContent() instanceof FreeChatNoticeMessage) {
            android.os.Message msg = new android.os.Message();
            msg.what = 400;
            msg.obj = message;
            handler.sendMessage(msg);
        }
        if (message.getContent().getUserInfo() != null) {
            // A message whose sender is not the open conversation's target goes to the unread
            // strip through code 300.
            if (!message.getContent().getUserInfo().getUserId().equals(targetId)) {
                android.os.Message msg = new android.os.Message();
                msg.what = 300;
                msg.obj = message;
                handler.sendMessage(msg);
            }
        }

        // Every path returns false.
        return false;
    }

    private void addUnreadUser(Message message) {
        UserInfo senderInfo = message.getContent().getUserInfo();
        // A repeat sender only refreshes the adapter. A new one is appended, and once there are
        // four the oldest is dropped, so A,B,C followed by D leaves B,C,D.
        if (!unreadUserIds.contains(senderInfo.getUserId())) {
            unreadUsers.add(senderInfo);
            unreadUserIds.add(senderInfo.getUserId());
            if(unreadUsers.size()>3){
                unreadUsers.remove(0);
                unreadUserIds.remove(0);
            }
        }
        // Called even when nothing changed, so the strip always shows the current list.
        unreadAdapter.setItems(unreadUsers);
    }

    /**
     * The result comes back through sendGiftSuccess or sendGiftError.
     */
    public void sendGift(GiftBean bean, String extra) {

        ((UserActionPresenter) presenter).sendGift(targetId.replace("heihei", ""), bean, extra);
    }

    @Override
    public void showError(String msg) {

        ToastUtil.showToast(ConversationActivity.this, msg);
    }

    @Override
    public void sendGiftSuccess(GiftBean bean, String extra) {
        // The GiftMessage carries the gift fields, extra, and the send time in milliseconds as
        // text.
        GiftMessage gift = GiftMessage.obtain(bean.getGiftid(), bean.getTitle(), bean.getPrice(), extra, bean.getPicurl(), System.currentTimeMillis() + "");
        // Sent to the raw targetId as a PRIVATE message, with push text built from the gift title;
        // only failure is reported, as a toast.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, gift, "收到礼物" + bean.getTitle(), null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                ToastUtil.showToast(ConversationActivity.this, "发送失败:" + errorCode);
            }
        });

        // Broadcast right after the send is queued, without waiting for its callback.
        BroadcastHelper.getInstance(this).send("update_banner");

    }

    @Override
    public void sendGiftError(String code, GiftBean bean, String count) {

        // Price times count, truncated to an int: price "9.9" with count "3" gives 29.7, shown as
        // 29.
        int diamonds = (int) (Float.parseFloat(bean.getPrice()) * (Integer.parseInt(count)));
        payDialog = new PayDialog(this, 1, Gravity.CENTER, diamonds, "聊币不足哦，无法送礼");
        payDialog.setPayListener(new PayDialog.PayListener() {
            @Override
            public void paySuccess() {
                BroadcastHelper.getInstance(ConversationActivity.this).send("update_money");
            }

            @Override
            public void payFail(String msg) {
                android.os.Message message = new android.os.Message();
                message.what = 3;
                message.obj = msg;
                // Payment errors go through handler code 3 so they are toasted there.
                handler.sendMessage(message);
            }

            @Override
            public void more() {

            }
        });
        payDialog.show();
    }

    @Override
    public void followSuccess() {
        BroadcastHelper.getInstance(this).send("update_follow_list");
        ToastUtil.showToast(ConversationActivity.this, "关注成功");
        // The local state changes with the server result, so the next ChatMoreDialog shows the new
        // follow state.
        followStatus = "1";
        addButton.setVisibility(View.GONE);
    }

    @Override
    public void cancelfollowSuccess() {
        BroadcastHelper.getInstance(this).send("update_follow_list");
        ToastUtil.showToast(ConversationActivity.this, "取消关注成功");
        followStatus = "0";
        addButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadUserinfoSuccess(UserInfoResponse response) {
        if (response != null) {

            // A status of "1" shows a toast and closes the chat instead of loading the profile.
            if (response.getUserinfo().getStatus().equals("1")) {
                ToastUtil.showToast(this, "该用户已被系统封停");
                finish();
            } else {
                UserInfoManager.getInstance().saveUserInfo(response.getUserinfo());
                // The cache is keyed by "heihei" plus the server user id, the same form as
                // targetId, so avatars and names resolve in the conversation.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo("heihei" + response.getUserinfo().getUserid(), response.getUserinfo().getNickname(), Uri.parse(response.getUserinfo().getIcon())));

                wealth = response.getUserinfo().getWealth();

                titleView.setText(response.getUserinfo().getNickname());
                // The add button is shown unless the response reports "1".
                followStatus = response.getUserinfo().getIsfollow();
                if (response.getUserinfo().getIsfollow().equals("1")) {
                    addButton.setVisibility(View.GONE);
                } else {
                    addButton.setVisibility(View.VISIBLE);
                }

                // The peer's audio and video rates and statuses are written with commit, which
                // writes synchronously before the method returns.
                SharedPreferences.Editor editor = Prefs.getPrefs().edit();
                editor.putString("chatuser_audio_rate", response.getUserinfo().getVorates());
                editor.putString("chatuser_audio_status", response.getUserinfo().getVostatus());
                editor.putString("chatuser_video_rate", response.getUserinfo().getVirates());
                editor.putString("chatuser_video_status", response.getUserinfo().getVistatus());
                editor.commit();
            }
        }
    }

    @Override
    public void reportSuccess() {
        // Toasts and dismisses only while an options dialog exists.
        if (optionsDialog != null) {
            ToastUtil.showToast(this, "举报成功");
            optionsDialog.dismiss();
        }
    }

    @Override
    public void reportError(String msg) {
        if (optionsDialog != null) {
            ToastUtil.showToast(this, "" + msg);
            optionsDialog.dismiss();
        }
    }


    @Override
    public Message onSend(Message message) {

        LogUtil.i("onSend is running !!!");
        // The first check applies only when neither the target nor the current user is "heihei2"
        // (the user may also be "2"). If "chatstatus" is "1", the stored "chatforbid" text is
        // toasted, the message is stored locally as FAILED, and it is returned straight away with
        // its target id cleared.
        if (!targetId.equals("heihei2") && !(UserSession.getInstance().getUserId().equals("heihei2")) && !(UserSession.getInstance().getUserId().equals("2"))) {
            if (Prefs.getString("chatstatus").equals("1")) {

                android.os.Message msg = new android.os.Message();
                msg.what = 3;
                msg.obj = "" + Prefs.getString("chatforbid");
                handler.sendMessage(msg);
                message.setTargetId("");
                RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.FAILED, message.getContent(), System.currentTimeMillis(), new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
                return message;
            }
        } else {
            // Chats with the service account are retagged as CUSTOMER_SERVICE.
            message.setConversationType(Conversation.ConversationType.CUSTOMER_SERVICE);
        }

        // Non-VIP users are limited by stored counters. With freechat "5", sends pass while imchat
        // is 0 through 5, raising it to 6; the next send is held back.
        if (!targetId.equals("heihei2") && !Prefs.getBoolean("Isvip", false)) {

            int freechats = Integer.parseInt(Prefs.getString("freechat", "0"));
            int payChats = Integer.parseInt(Prefs.getString("imchat", "0"));

            if (freechats < payChats) {
                // A held-back message has its target cleared. A local FreeChatNoticeMessage is
                // inserted as incoming from "heihei" plus the user's own id, and the content is
                // stored as a FAILED outgoing message.
                message.setTargetId("");
                final FreeChatNoticeMessage freechat = FreeChatNoticeMessage.obtain();
                String charterid = Prefs.getString("userid");
                RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, "heihei" + charterid,
                        new Message.ReceivedStatus(1), freechat, System.currentTimeMillis(), new RongIMClient.ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                Message message = (Message) o;
                                String msgIds = Prefs.getString("freechat_msg_id", "");
                                // The notice id is put in front of the stored list, giving
                                // "57#42#", which onResume deletes once the user is VIP.
                                Prefs.putString("freechat_msg_id", message.getMessageId() + "#" + msgIds);

                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });

                RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.FAILED, message.getContent(), System.currentTimeMillis(), new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });

            } else {
                Prefs.putString("imchat", (payChats + 1) + "");
            }
        }

        // Extras are added even after the free-chat check held the message back.
        if (message.getContent() instanceof ContactMessage) {
            String sex = Prefs.getString("sex", "0");
            String age = Prefs.getString("Age", "0");
            String height = Prefs.getString("Height", "0");
            // Contact cards carry the sender's sex, age and height joined by "#", e.g. "1#25#170",
            // with "0" for any missing value.
            LogUtil.i("extra2", sex + "#" + age + "#" + height);
            ((ContactMessage) message.getContent()).setExtra(sex + "#" + age + "#" + height);
        } else if (message.getContent() instanceof ImageMessage) {
            String photoStatus = Prefs.getString("Secretphoto", "0");
            LogUtil.i("img add extra: " + photoStatus);
            ((ImageMessage) message.getContent()).setExtra(photoStatus);

        } else if (message.getContent() instanceof SightMessage) {
            String videoStatus = Prefs.getString("Secretvideo", "0");
            ((SightMessage) message.getContent()).setExtra(videoStatus);
            // The video flag is added to the file name: "clip.mp4" with flag "1" becomes
            // "clip#1.mp4"; every ".mp4" in the name is replaced.
            String videoUrl = ((SightMessage) message.getContent()).getName().replace(".mp4", "#") + videoStatus + ".mp4";
            ((SightMessage) message.getContent()).setName(videoUrl);
        }

        return message;
    }


}
