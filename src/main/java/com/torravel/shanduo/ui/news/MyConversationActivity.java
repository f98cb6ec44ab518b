/*
 * Runs one chat screen on the Rong IM SDK. It reads the conversation type and peer id from the
 * launching intent, sets up the toolbar for private, system or customer-service chats, connects to
 * IM when needed, and then adds a ConversationFragment into the container. Outgoing messages pass
 * through interceptOnSendMessage and onSend, which use values from PreferenceUtils to apply
 * same-sex, digit-only, forbidden-word, chat-ban and free-quota rules and to stamp media extras.
 * Incoming messages pass through the receive listener, which can reset the API host, copy
 * customer-service messages into their own conversation and feed a strip of recent other senders.
 * Presenter results come back through the ConversationView callbacks, and UI work from callbacks
 * goes through one Handler keyed by the MSG_ constants.
 */
package com.torravel.shanduo.ui.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torravel.shanduo.DataCache;
import com.torravel.shanduo.ImManager;
import com.torravel.shanduo.R;
import com.torravel.shanduo.common.base.BaseActivity;
import com.torravel.shanduo.data.response.GiftBean;
import com.torravel.shanduo.data.response.UserInfoResponse;
import com.torravel.shanduo.manager.LocalBroadcastHelper;
import com.torravel.shanduo.manager.PreferenceUtils;
import com.torravel.shanduo.manager.UserManager;
import com.torravel.shanduo.message.CallTipsMessage;
import com.torravel.shanduo.message.EarnMessage;
import com.torravel.shanduo.message.FreeChatNoticeMessage;
import com.torravel.shanduo.message.GiftMessage;
import com.torravel.shanduo.message.TestMessage;
import com.torravel.shanduo.network.ApiConfig;
import com.torravel.shanduo.ui.entrance.MainActivity;
import com.torravel.shanduo.ui.login.LoginActivity;
import com.torravel.shanduo.ui.news.adapter.UnreadUserAdapter;
import com.torravel.shanduo.ui.news.presenter.ConversationPresenter;
import com.torravel.shanduo.ui.news.view.ConversationView;
import com.torravel.shanduo.util.Logger;
import com.torravel.shanduo.util.StringUtils;
import com.torravel.shanduo.util.ToastHelper;
import com.torravel.shanduo.util.dialog.ActionDialog;
import com.torravel.shanduo.util.dialog.EarnDialog;
import com.torravel.shanduo.util.dialog.GiftDialog;
import com.torravel.shanduo.util.dialog.LoadingDialog;
import com.torravel.shanduo.util.dialog.MoreDialog;
import com.torravel.shanduo.util.dialog.PayDialog;
import com.torravel.shanduo.util.dialog.brokerage.BrokerageDialog;

import io.rong.calllib.message.CallAcceptMessage;
import io.rong.calllib.message.CallHangupMessage;
import io.rong.calllib.message.CallInviteMessage;
import io.rong.calllib.message.CallModifyMediaMessage;
import io.rong.calllib.message.CallModifyMemberMessage;
import io.rong.calllib.message.CallRingingMessage;
import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.calllib.message.CallSummaryMessage;
import io.rong.calllib.message.MultiCallEndMessage;
import io.rong.imkit.MessageInterceptor;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.OnSendMessageListener;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.listener.OnReceiveMessageWrapperListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.ReceivedProfile;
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

/**
 * 聊天
 */
public class MyConversationActivity extends BaseActivity<ConversationPresenter> implements View.OnClickListener, RongIMClient.OnReceiveMessageListener, ConversationView, OnSendMessageListener, MessageInterceptor {
    /**
     * The launching intent is kept so that initData and handlePushIntent can read its extras and
     * data URI after init has returned.
     */
    private Intent intent;
    private Handler handler;
    private FrameLayout container;
    private TextView title;
    private TextView qinmiTextView;
    private ImageView back;
    private ImageView add;
    private ImageView more;
    private TextView clear;

    /**
     * Set to true only when a push URI carries isFromPush=true. exitConversation and onKeyDown
     * then open MainActivity before closing and reset the flag, so it acts once.
     */
    private boolean returnToMain = false;

    /**
     * Starts as the enum parsed from the "ConversationType" extra. initData may rewrite it to
     * CUSTOMER_SERVICE for the heihei1 and heihei2 targets, and later checks in the typing filter,
     * exit and onResume compare against the rewritten value.
     */
    private Conversation.ConversationType conversationType;
    /**
     * The peer id exactly as the intent gives it, prefix included. Presenter calls use
     * targetId.replace("heihei", ""), which removes every occurrence, so "heihei42" becomes "42".
     */
    private String targetId;
    /**
     * The text the toolbar goes back to when the typing hint clears. It starts from the intent
     * title, is fixed for system and service chats, and becomes the peer's nickname once user info
     * loads.
     */
    private String title2;
    /**
     * Stays null until enterFragment runs. exitConversation and onKeyDown use null to tell that
     * the chat UI was never shown.
     */
    private ConversationFragment conversationFragment;
    private LoadingDialog loadingDialog;
    private ActionDialog actionDialog;
    private MoreDialog moreDialog;

    private RelativeLayout llAnnouce;
    private TextView tvAnnounceMsg;
    private ImageView btDelete;

    /**
     * Handler message codes. The handler built in initData has a case for each one, and any other
     * value falls to the default branch and is ignored.
     */
    public static final int MSG_RESET_TITLE = 0;
    public static final int MSG_TYPING = 1;
    public static final int MSG_TALKING = 2;
    public static final int MSG_TOAST = 3;
    /**
     * The title is swapped to these hints while the typing listener reports text or voice input,
     * and reset to title2 when the status list empties.
     */
    private final String typing_hint = "对方正在输入...";
    private final String talking_hint = "对方正在讲话...";

    private PayDialog payDialog;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private UnreadUserAdapter adapter;
    /**
     * usersList and userIds are kept in step: the same index holds a UserInfo and its id, so
     * addRecentUser must add and remove from both together.
     */
    private List<UserInfo> usersList;
    public static final int MSG_EARN = 200;
    private EarnDialog earnDialog;
    public static final int MSG_RECENT_USER = 300;
    /**
     * The peer's wealth string from loadUserinfoSuccess. The "earn" receiver does nothing while
     * this is still empty.
     */
    private String wealth;
    /**
     * The peer's sex from loadUserinfoSuccess. It stays null until info loads, and in that window
     * the same-sex check in both send hooks is skipped.
     */
    private String sex;
    public static final int MSG_FREE_CHAT_NOTICE = 400;
    public static final int MSG_HANGUP = 500;
    public static final int MSG_BROKERAGE_TOAST = 600;
    private GiftDialog giftDialog;
    private List<String> userIds;
    /**
     * Follow state passed to ActionDialog. The code writes "1" after a follow, "0" after an
     * unfollow, "3" for system and service chats, and otherwise the server's value.
     */
    private String isfollow = "0";
    /**
     * The peer's text-status flag, "1" by default. Only "0", together with a balance below 5,
     * makes the send hooks show the pay dialog.
     */
    private String txtstatus = "1";
    /**
     * Kept in a field so release can remove the same instance it registered.
     */
    private ReceivedMessageListener receivedMessageListener;

    @Override
    public int getLayoutId() {
        return R.layout.activity_conversation;
    }

    @Override
    protected ConversationPresenter createPresenter() {
        return new ConversationPresenter();
    }

    @Override
    protected void init() {
        // If there is no intent, init stops before any view, dialog or listener is set up.
        intent = getIntent();
        if (intent == null) {
            return;
        }
        // valueOf throws when the extra is missing or is not a constant name. Upper-casing lets a
        // value such as "private" match PRIVATE.
        conversationType = Conversation.ConversationType.valueOf(intent.getStringExtra("ConversationType").toUpperCase());
        if (intent == null) {
            return;
        }
        // Created before handlePushIntent runs, because that path may show it while IM connects.
        loadingDialog = new LoadingDialog(this, false, "加载中");

        // initViews must come first: initData writes into title, add, more, clear and the announce
        // bar, which initViews looks up.
        initViews();
        initData();

        // Each receiver is registered under an action name, and release unregisters all four by
        // the same names. This one builds a GiftDialog from the "String" extra and skips showing
        // it if the activity is finishing.
        LocalBroadcastHelper.getInstance(this).register("show_gift", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String urljsonobject = intent.getStringExtra("String");
                giftDialog = new GiftDialog(MyConversationActivity.this, 1f, Gravity.CENTER, urljsonobject);
                if (!MyConversationActivity.this.isFinishing()) {
                    giftDialog.show();
                }
            }
        });

        // Compares the peer's wealth with the int stored under "BROKERAGE" (default 0). For
        // example, wealth "3.5" with BROKERAGE 10 gives 3.5 < 10 and opens BrokerageDialog with
        // the broadcast text. Wealth "20" shows the "peer has enough coins" toast instead.
        LocalBroadcastHelper.getInstance(this).register("earn", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!StringUtils.isEmpty(wealth)) {
                    // parseFloat throws if the server sent a wealth string that is not numeric.
                    if (Float.parseFloat(wealth) < PreferenceUtils.getInt("BROKERAGE", 0)) {
                        String message = intent.getStringExtra("String");
                        BrokerageDialog brokerageDialog = new BrokerageDialog(MyConversationActivity.this, 1f, Gravity.CENTER, message);
                        if (!MyConversationActivity.this.isFinishing()) {
                            brokerageDialog.show();
                        }
                    } else {
                        ToastHelper.show(MyConversationActivity.this, "对方聊币足够哟！");
                    }
                }
            }
        });

        // Waits 2500 ms through the field handler before sending the call tip. Because the delay
        // goes through handler, removeCallbacksAndMessages on exit or release drops a tip that has
        // not gone out yet.
        LocalBroadcastHelper.getInstance(this).register("hangup", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String targetid = intent.getStringExtra("String");
                android.os.Message msg = new android.os.Message();
                msg.what = MSG_HANGUP;
                msg.obj = targetid;
                handler.sendMessageDelayed(msg, 2500);
            }
        });
        LocalBroadcastHelper.getInstance(this).register("show_recharge", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String urljsonobject = intent.getStringExtra("String");
                // The amount is parsed as a float and cut to an int, so "12.8" becomes 12 before
                // it is passed to PayDialog.
                payDialog = new PayDialog(MyConversationActivity.this, 1f, Gravity.CENTER, (int) Float.parseFloat(urljsonobject), "聊币不足哦，无法拨打");
                payDialog.setPayListener(new PayDialog.PayListener() {
                    @Override
                    public void paySuccess() {
                    }

                    @Override
                    public void payFail(String message) {
                        // A payment failure is shown as a toast by posting MSG_TOAST with the
                        // failure text.
                        android.os.Message msg = new android.os.Message();
                        msg.what = MSG_TOAST;
                        msg.obj = message;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void more() {
                    }
                });
                payDialog.show();
            }
        });
    }

    /**
     * Registers the receive listener, fills targetId and the title from the intent, sets up the
     * toolbar for the conversation type, builds the handler and the typing listener, and lastly
     * routes through handlePushIntent. The handler is assigned before the typing listener is set
     * and before connecting, so callbacks that fire later find it set.
     */
    private void initData() {
        //监听接收消息
        receivedMessageListener = new ReceivedMessageListener();
        // Added before the null check so release always has a registered instance to remove.
        RongCoreClient.addOnReceiveMessageListener(receivedMessageListener);

        if (conversationType == null) {
            return;
        }
        intent.getData();
        // targetId is required. The equals calls below dereference it and throw if the extra is
        // missing.
        targetId = intent.getStringExtra("targetId");
        title2 = intent.getStringExtra("title");

        if (!StringUtils.isEmpty(title2)) {
            title.setText("" + title2);

            // When a title was given, the "chattips" preference, if not empty, is shown in the
            // announce bar. The bar is made non-clickable so taps on it do nothing.
            String notice = PreferenceUtils.getString("chattips");
            if (!StringUtils.isEmpty(notice)) {
                llAnnouce.setVisibility(View.VISIBLE);
                tvAnnounceMsg.setText(notice);
                llAnnouce.setClickable(false);
                // Selecting the TextView is what lets a marquee-ellipsized line scroll, if the
                // layout declares one.
                tvAnnounceMsg.setSelected(true);
            }
        }
        // Whatever type the intent named, the heihei2 target is always shown as customer service.
        if (targetId.equals("heihei2")) {
            conversationType = Conversation.ConversationType.CUSTOMER_SERVICE;
        }

        // Customer service has a fixed title and a working-hours notice, hides follow and more,
        // and shows clear. setAnnounceListener only attaches when conversationFragment already
        // exists.
        if (conversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
            title2 = "在线客服";
            title.setText("" + title2);
            add.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            clear.setVisibility(View.VISIBLE);
            setAnnounceListener();
            llAnnouce.setVisibility(View.VISIBLE);
            tvAnnounceMsg.setText("工作时间：上午9:00到下午18:00，其它时间请留言");
        } else if (conversationType.equals(Conversation.ConversationType.SYSTEM)) {
            title2 = "系统消息";
            title.setText("" + title2);
            add.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            clear.setVisibility(View.VISIBLE);
            llAnnouce.setVisibility(View.GONE);
            isfollow = "3";
        } else if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            // A PRIVATE intent aimed at heihei1 or heihei2 is treated as customer service and its
            // type is rewritten, so onResume will not reload user info for it.
            if (targetId.equals("heihei2") || targetId.equals("heihei1")) {
                title2 = "在线客服";
                title.setText("" + title2);
                add.setVisibility(View.GONE);
                more.setVisibility(View.GONE);
                isfollow = "3";
                conversationType = Conversation.ConversationType.CUSTOMER_SERVICE;
            } else {
                // Other private peers have their profile fetched with the prefix removed. The
                // result comes back in loadUserinfoSuccess, which replaces the title and follow
                // state.
                presenter.loadUserInfo(targetId.replace("heihei", ""));
                clear.setVisibility(View.GONE);
                more.setVisibility(View.VISIBLE);
            }
        }

        // The Handler binds to the looper of the thread running init, the main thread for an
        // activity callback. IM and dialog callbacks therefore reach the views through here.
        // handleMessage returns true for every code, marking it handled.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case MSG_RESET_TITLE:
                        title.setText("" + title2);
                        break;
                    case MSG_TYPING:
                        title.setText(typing_hint);
                        break;
                    case MSG_TALKING:
                        title.setText(talking_hint);
                        break;
                    // Toast text travels in msg.obj as a String. This is shared by payment
                    // failures and the chat-ban message from the send hooks.
                    case MSG_TOAST:
                        String msg_toast = (String) msg.obj;
                        ToastHelper.show(MyConversationActivity.this, msg_toast);
                        break;
                    case MSG_EARN:
                        // msg.obj must be an EarnMessage. Its earnDialog replaces any earlier one,
                        // and release dismisses only the latest.
                        EarnMessage earnMessage = (EarnMessage) msg.obj;
                        earnDialog = new EarnDialog(MyConversationActivity.this, 1f, Gravity.CENTER, earnMessage);
                        earnDialog.setEarnDialogListener(new EarnDialog.EarnDialogListener() {
                            @Override
                            public void paySuccess() {

                            }

                            @Override
                            public void payFail(String message) {
                                android.os.Message msg = new android.os.Message();
                                msg.what = MSG_TOAST;
                                msg.obj = message;
                                handler.sendMessage(msg);
                            }
                        });
                        earnDialog.show();
                        break;
                    case MSG_RECENT_USER:
                        // msg.obj must be the received Message, and its content must carry a
                        // UserInfo, since addRecentUser dereferences it.
                        Message message1 = (Message) msg.obj;
                        addRecentUser(message1);
                        break;
                    case MSG_FREE_CHAT_NOTICE:
                        Message message2 = (Message) msg.obj;
                        // Removes the received free-chat notice from the local store by its
                        // message id. Success and failure callbacks are both ignored.
                        RongIM.getInstance().deleteMessages(message2.getConversationType(), message2.getTargetId(), new int[]{message2.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {

                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {
                            }
                        });
                        break;
                    case MSG_HANGUP:
                        // The target comes from the hangup broadcast, not from targetId, and an
                        // empty id sends nothing. The tip is always sent into a PRIVATE
                        // conversation.
                        String targetid = (String) msg.obj;
                        if (!StringUtils.isEmpty(targetid)) {
                            CallTipsMessage rongMessage = CallTipsMessage.obtain("3");
                            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetid, rongMessage, null, null, new IRongCallback.ISendMessageCallback() {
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
                    case MSG_BROKERAGE_TOAST:
                        ToastHelper.show(MyConversationActivity.this, "该用户聊天资费为0.1元/条");
                        break;
                    default:
                        break;
                }
                return true;
            }

        });

        // Typing events only count when both type and id match this screen, with the rewritten
        // type used, so events from other chats never change the title.
        RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
            @Override
            public void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> collection) {
                //当输入状态的会话类型和targetID与当前会话一致时，才需要显示
                if (type.equals(conversationType) && targetId.equals(MyConversationActivity.this.targetId)) {
                    int count = collection.size();
                    if (count > 0) {
                        Iterator iterator = collection.iterator();
                        // Only the first status in the collection is read. A content type that
                        // matches neither tag leaves the title as it is.
                        TypingStatus status = (TypingStatus) iterator.next();
                        String objectName = status.getTypingContentType();

                        // The object name compared is each message class's MessageTag value, so
                        // the match follows the SDK's registered names for text and voice.
                        MessageTag textTag = TextMessage.class.getAnnotation(MessageTag.class);
                        MessageTag voiceTag = VoiceMessage.class.getAnnotation(MessageTag.class);
                        //匹配对方正在输入的是文本消息还是语音消息
                        if (objectName.equals(textTag.value())) {
                            //显示“对方正在输入”
                            handler.sendEmptyMessage(MSG_TYPING);
                        } else if (objectName.equals(voiceTag.value())) {
                            //显示“对方正在讲话”
                            handler.sendEmptyMessage(MSG_TALKING);
                        }
                    } else {
                        // An empty status collection means typing stopped, so the title goes back
                        // to title2.
                        handler.sendEmptyMessage(MSG_RESET_TITLE);
                    }
                }
            }
        });

        // Routing runs last, after the views, handler and listeners are ready, because it may add
        // the fragment at once.
        handlePushIntent(intent);

        // ImManager tracks this activity so its finishCurrentActivity and finishActivity calls can
        // close it later.
        ImManager.getInstance().addActivity(this);
    }

    /**
     * Connects with the stored token. Success and error both dismiss the loader and add the
     * conversation fragment, so the chat UI opens even when the connection fails.
     */
    private void connectWithToken(String token) {
        Logger.debug("---connect with token");
        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            @Override
            public void onSuccess(String s) {
                Logger.info("---onSuccess--" + s);
                Logger.debug("MyConversationActivity push push4");
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                enterFragment(conversationType, targetId);
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                Logger.debug("---onError--" + errorCode);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                enterFragment(conversationType, targetId);
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

            }
        });
    }

    /**
     * Has two exit paths. With a fragment, it hides the keyboard, optionally opens MainActivity,
     * clears pending handler work and closes through ImManager. Without one, as while still
     * connecting, it dismisses the loader, clears the handler and calls finish() directly.
     */
    private void exitConversation() {
        if (conversationFragment != null) {
            hideKeyboard();
            if (returnToMain) {
                returnToMain = false;
                Intent intent = new Intent(MyConversationActivity.this, MainActivity.class);
                startActivity(intent);
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            // CHATROOM and CUSTOMER_SERVICE close this exact instance with finishActivity(this).
            // Every other type goes through finishCurrentActivity.
            if (!conversationType.equals(Conversation.ConversationType.CHATROOM) && !conversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
                ImManager.getInstance().finishCurrentActivity();
            } else {
                ImManager.getInstance().finishActivity(this);
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                exitConversation();
                break;
            case R.id.iv_add:
                // Follow uses the peer id without its prefix. followSuccess later hides this
                // button and sets isfollow to "1".
                presenter.follow(targetId.replace("heihei", ""));
                break;
            case R.id.tv_clear:
                // Clearing applies to the current type and id, so for customer service it uses the
                // rewritten type, and the result is shown as a toast.
                RongIM.getInstance().clearMessages(conversationType, targetId, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        ToastHelper.show(MyConversationActivity.this, "清除成功");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        ToastHelper.show(MyConversationActivity.this, "清除失败" + errorCode);
                    }
                });
                break;
            case R.id.iv_announce_delete:
                llAnnouce.setVisibility(View.GONE);
                break;
            case R.id.iv_more:
                // The dialog is rebuilt on every tap, so it always gets the current isfollow value
                // after follow or unfollow callbacks.
                actionDialog = new ActionDialog(MyConversationActivity.this, 1f, Gravity.BOTTOM, isfollow, targetId.replace("heihei", ""));
                actionDialog.setupView();
                actionDialog.setItemClickListener(new ActionDialog.ActionListener() {
                    @Override
                    public void onFollow() {
                        presenter.follow(targetId.replace("heihei", ""));
                    }

                    @Override
                    public void onReport() {
                        moreDialog = new MoreDialog(MyConversationActivity.this, 1f, Gravity.BOTTOM);
                        moreDialog.setupView();
                        moreDialog.setItemClickListener(new MoreDialog.MoreItemListener() {
                            @Override
                            public void onItemClick(int title) {
                                // -1 is skipped. Any other index is sent to report as its decimal
                                // string, for example 2 becomes "2".
                                if (title != -1) {
                                    presenter.report(targetId.replace("heihei", ""), title + "");
                                }
                            }
                        });
                        moreDialog.show();
                    }

                    @Override
                    public void onCancelFollow() {
                        presenter.cancelFollow(targetId.replace("heihei", ""));
                    }

                    @Override
                    public void onClearMessages() {
                        RongIM.getInstance().clearMessages(conversationType, targetId, new RongIMClient.ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                ToastHelper.show(MyConversationActivity.this, "清除成功");
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                ToastHelper.show(MyConversationActivity.this, "清除失败" + errorCode);
                            }
                        });
                    }
                });
                actionDialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 501 closes this screen, and other results are ignored.
        if (resultCode == 501) {
            ImManager.getInstance().finishCurrentActivity();
        }
    }

    private void initViews() {
        back = (ImageView) findViewById(R.id.iv_back);
        title = (TextView) findViewById(R.id.tv_title);
        qinmiTextView = (TextView) findViewById(R.id.tv_qinmi);
        add = (ImageView) findViewById(R.id.iv_add);
        more = (ImageView) findViewById(R.id.iv_more);
        clear = (TextView) findViewById(R.id.tv_clear);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_unread);
        // A horizontal strip for recent senders from other conversations, filled by addRecentUser.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        usersList = new ArrayList<>();
        userIds = new ArrayList<>();
        // The adapter is created once around usersList. Later changes reach it through setData in
        // addRecentUser.
        if (adapter == null) {
            adapter = new UnreadUserAdapter(usersList);
        }
        recyclerView.setAdapter(adapter);
        container = (FrameLayout) findViewById(R.id.container);

        llAnnouce = (RelativeLayout) findViewById(R.id.ll_annouce);
        tvAnnounceMsg = (TextView) findViewById(R.id.tv_announce_msg);
        btDelete = (ImageView) findViewById(R.id.iv_announce_delete);
        // Every toolbar control routes to onClick, which switches on the view id.
        back.setOnClickListener(this);
        add.setOnClickListener(this);
        more.setOnClickListener(this);
        clear.setOnClickListener(this);
        btDelete.setOnClickListener(this);
    }

    /**
     * Installs this activity as the IMKit message interceptor before adding the fragment, so sends
     * from the fragment pass through interceptOnSendMessage. commit() is asynchronous, but
     * setSystemConversation is called on the instance, which exists already.
     */
    private void enterFragment(Conversation.ConversationType conversationType, String mTargetId) {
        Log.e("enterFragment", "enterFragment");
        RongIM.getInstance().setMessageInterceptor(this);
        conversationFragment = new ConversationFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, conversationFragment);
        transaction.commit();

        if (conversationType.equals(Conversation.ConversationType.SYSTEM)) {
            conversationFragment.setSystemConversation();
        }
    }

    /**
     * Routes based on the intent's data URI. A "rong" URI from a push connects first. A
     * system-conversation path is handed to MainActivity. An already connected client opens the
     * fragment at once. With no URI, the app connects after 300 ms if unconnected.
     */
    private void handlePushIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Log.e("isPushMessage", "isPushMessage1");
        Uri intentData = intent.getData();
        if (intentData != null) {
            // Only a "rong" scheme with an isFromPush parameter is handled. Any other URI leaves
            // the screen with no fragment and no connection attempt.
            if (intentData.getScheme().equals("rong") && intentData.getQueryParameter("isFromPush") != null) {
                if (intentData.getQueryParameter("isFromPush").equals("true")) {
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    // Marks that leaving should return to MainActivity, because there may be no
                    // screen under this one.
                    returnToMain = true;
                    connectWithLoginToken();
                } else if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED)) {
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    // While unconnected, a system-conversation link is sent to MainActivity with
                    // "systemconversation" set, and this screen closes instead of connecting.
                    if (intent.getData().getPath().contains("conversation/system")) {
                        Intent intent2 = new Intent(this, MainActivity.class);
                        intent2.putExtra("systemconversation", true);
                        startActivity(intent2);
                        ImManager.getInstance().finishCurrentActivity();
                    } else {
                        connectWithLoginToken();
                    }
                } else {
                    if (intent.getData().getPath().contains("conversation/system")) {
                        Intent intent2 = new Intent(this, MainActivity.class);
                        intent2.putExtra("systemconversation", true);
                        startActivity(intent2);
                        ImManager.getInstance().finishCurrentActivity();
                    } else {
                        enterFragment(conversationType, targetId);
                    }
                }
            }
        } else {
            if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED)) {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }

                // Uses a new local Handler, not the field, so removeCallbacksAndMessages on exit
                // does not cancel this 300 ms delayed connect.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectWithLoginToken();
                    }
                }, 300);
            } else {
                enterFragment(conversationType, targetId);
            }
        }
    }

    /**
     * A stored token equal to "default" is taken as not logged in, so the login screen opens and
     * this one closes. Any other value is used to connect.
     */
    private void connectWithLoginToken() {
        String userToken = PreferenceUtils.getString("loginToken");
        if (userToken.equals("default")) {
            Logger.debug("MyConversationActivity push push2");
            startActivity(new Intent(this, LoginActivity.class));
            ImManager.getInstance().finishCurrentActivity();
        } else {
            Logger.debug("MyConversationActivity push push3");
            connectWithToken(userToken);
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // Hides the keyboard only when the input method is active and a focused view has a window
        // token. With no focus, nothing happens.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * On the back key, this mirrors exitConversation only when the fragment exists. Then it opens
     * MainActivity if returnToMain is set, or else closes this instance through ImManager.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (conversationFragment != null) {
                if (returnToMain) {
                    returnToMain = false;
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    ImManager.getInstance().finishCurrentActivity();
                } else {
                    ImManager.getInstance().finishActivity(this);
                }
            }
        }
        // Always returns false, reporting the key event as not consumed.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The id list is only re-read when "freechat_msg_id" is not empty and the user is a VIP or
        // has sex "1" with Isauth "1".
        if (!StringUtils.isEmpty(PreferenceUtils.getString("freechat_msg_id", ""))) {
            if (PreferenceUtils.getBoolean("Isvip", false) || (PreferenceUtils.getString("sex").equals("1") && PreferenceUtils.getString("Isauth").equals("1"))) {
                loadFreeChatMsgIds();
            }
        }
        // Private peers are reloaded on every resume, so nickname, follow state, wealth and
        // txtstatus stay current. Service chats were rewritten to CUSTOMER_SERVICE and are
        // skipped.
        if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            presenter.loadUserInfo(targetId.replace("heihei", ""));
        }
    }

    /**
     * Dismisses and drops each dialog, unregisters the four broadcasts by name, clears the typing
     * listener, the receive listener and the interceptor, and removes the activity from ImManager
     * before the base release.
     */
    @Override
    public void release() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }
        actionDialog = null;
        if (earnDialog != null && earnDialog.isShowing()) {
            earnDialog.dismiss();
        }
        earnDialog = null;
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        giftDialog = null;
        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
        }
        moreDialog = null;
        LocalBroadcastHelper.getInstance(this).unregister("show_gift");
        LocalBroadcastHelper.getInstance(this).unregister("earn");
        LocalBroadcastHelper.getInstance(this).unregister("hangup");
        LocalBroadcastHelper.getInstance(this).unregister("show_recharge");
        RongIMClient.setTypingStatusListener(null);
        if (receivedMessageListener != null) {
            RongCoreClient.removeOnReceiveMessageListener(receivedMessageListener);
            receivedMessageListener = null;
        }
        RongIM.getInstance().setMessageInterceptor(null);
        ImManager.getInstance().finishActivity(this);

        // payDialog is dismissed and nulled only while it is showing. A hidden instance keeps its
        // reference.
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
            payDialog = null;
        }

        // Drops delayed hangup tips and any queued UI messages so none run after release.
        handler.removeCallbacksAndMessages(null);
        super.release();
    }

    /**
     * IMKit's pre-send hook: true means the message is handled here and not sent. Non-service
     * chats apply, in order, a same-sex block, a digit or identifier check, a forbidden-word scan
     * and a chat-ban check. Service chats drop call signaling. Then the free-quota rules run, and
     * surviving images and videos get the secret extras.
     */
    @Override
    public boolean interceptOnSendMessage(Message message) {
        Logger.info("onSend is running !!!");
        MessageContent content = message.getContent();

        // Both the target and the current user must be outside the customer-service ids heihei2
        // and "2" for the user-facing rules to apply.
        if (!targetId.equals("heihei2") && !UserManager.getInstance().getUserId().equals("heihei2") && !UserManager.getInstance().getUserId().equals("2")) {
            // Compares the peer's sex with the user's own stored sex. A match stores a failed
            // local copy, blanks the target, inserts an incoming notice saying same-sex chat is
            // not allowed, and blocks the send.
            if (sex != null && PreferenceUtils.getString("sex").equals(sex)) {
                message.setTargetId("");
                RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.FAILED, content, System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message integer) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                TestMessage rongMessage = TestMessage.obtain("抱歉，同性别之间不允许聊天");
                RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, new Message.ReceivedStatus(1), rongMessage, System.currentTimeMillis(), null);
                return true;
            }
            // Skipped when "kucool" is "1". "12345678" matches the first pattern and "abc_12" the
            // second, while "hi there" has a space and a 20-digit string is too long, so neither
            // matches. A match blanks the target and stores a failed copy, but does not return, so
            // checking goes on.
            if (message.getContent() instanceof TextMessage && !PreferenceUtils.getString("kucool").equals("1")) {
                String textMessage = ((TextMessage) message.getContent()).getContent();
                if (textMessage.matches("[0-9]{1,19}")) {
                    //纯数字
                    message.setTargetId("");
                    RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.FAILED, content, System.currentTimeMillis(), null);
                } else if (textMessage.matches("[a-zA-Z0-9_-]{1,19}")) {
                    //字母,数字等和数字的组合
                    message.setTargetId("");
                    RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.FAILED, content, System.currentTimeMillis(), null);
                }
            }

            // Checks every cached forbidden word. Each word found stores another failed copy, so a
            // text with two matches produces two copies. This does not return either.
            List<String> forbiddenWords = DataCache.getInstance().getForbiddenWords();
            if (forbiddenWords != null && forbiddenWords.size() > 0 && content instanceof TextMessage) {
                String textMessage = ((TextMessage) content).getContent();
                if (textMessage != null) {
                    for (String s : forbiddenWords) {
                        if (textMessage.contains(s)) {
                            message.setTargetId("");
                            RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.FAILED, content, System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                                @Override
                                public void onSuccess(Message integer) {

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }
                    }
                }
            }

            // When "chatstatus" is "1", the stored ban text is shown as a toast through the
            // handler, a failed copy is stored, and the send is blocked.
            if (PreferenceUtils.getString("chatstatus").equals("1")) {
                android.os.Message msg = new android.os.Message();
                msg.what = MSG_TOAST;
                msg.obj = "" + PreferenceUtils.getString("chatforbid");
                handler.sendMessage(msg);
                message.setTargetId("");
                RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.FAILED, content, System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message integer) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                return true;
            }
        } else {
            //通话相关消息直接拦截
            if (content instanceof CallAcceptMessage || content instanceof CallHangupMessage || content instanceof CallInviteMessage || content instanceof CallModifyMediaMessage || content instanceof CallModifyMemberMessage || content instanceof CallRingingMessage || content instanceof CallSTerminateMessage || content instanceof CallSummaryMessage || content instanceof MultiCallEndMessage) {
                return true;
            }
            // In service chats, non-call content is re-typed as CUSTOMER_SERVICE before the quota
            // check.
            message.setConversationType(Conversation.ConversationType.CUSTOMER_SERVICE);
        }

        // && binds before ||, so the condition reads: not heihei2 and not VIP and ((sex "1" and
        // Isauth not "1") or sex not "1"). Only users with sex "1" and Isauth "1", VIPs, and the
        // heihei2 target skip the quota.
        if (!targetId.equals("heihei2") && !PreferenceUtils.getBoolean("Isvip", false) && (PreferenceUtils.getString("sex").equals("1") && !PreferenceUtils.getString("Isauth").equals("1") || !PreferenceUtils.getString("sex").equals("1"))) {
            // Both counters are stored as strings and parsed. A value that is not numeric throws
            // here.
            int freechat = Integer.parseInt(PreferenceUtils.getString("freechat", "0"));
            int imchat = Integer.parseInt(PreferenceUtils.getString("imchat", "0"));
            // The quota is used up when the allowance is no more than the count sent. With
            // freechat 5 and imchat 5 this branch runs, while freechat 5 and imchat 3 skips it and
            // imchat becomes 4.
            if (freechat <= imchat) {
                loadFreeChatMsgIds();
                //免费聊天次数已经用完
                FreeChatNoticeMessage rongIMClient = FreeChatNoticeMessage.obtain();
                // Inserts a free-chat notice locally as an incoming message from "heihei" plus the
                // user's id. On success its id is put in front of the stored list, so an existing
                // "12#" with new id 15 becomes "15#12#".
                RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, "heihei" + PreferenceUtils.getString("userid"), new Message.ReceivedStatus(1), rongIMClient, System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message integer) {
                        String temp = PreferenceUtils.getString("freechat_msg_id", "");
                        PreferenceUtils.putString("freechat_msg_id", integer.getMessageId() + "#" + temp);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                Log.e("sdfkjlh", PreferenceUtils.getString("sex"));
                // With sex "1", an exhausted quota blocks the send and stores a failed copy.
                if (PreferenceUtils.getString("sex").equals("1")) {
                    message.setTargetId("");
                    RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.FAILED, content, System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                        @Override
                        public void onSuccess(Message integer) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                    return true;
                }
                // Reads the count, stores count + 1, and when the old value was 10 or more resets
                // it to 0 and broadcasts "update_money". Starting from 0, the 11th message
                // triggers the broadcast.
                int msg_count = PreferenceUtils.getInt("msg_count", 0);
                PreferenceUtils.putInt("msg_count", msg_count + 1);
                if (msg_count >= 10) {
                    PreferenceUtils.putInt("msg_count", 0);
                    LocalBroadcastHelper.getInstance(this).send("update_money");
                }
                // A balance below 5 with peer txtstatus "0" stores a failed copy, opens PayDialog
                // with amount 10, and blocks. getBalance must parse as a float.
                if (Float.parseFloat(UserManager.getInstance().getBalance()) < 5 && txtstatus.equals("0")) {
                    message.setTargetId("");
                    RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.FAILED, content, System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                        @Override
                        public void onSuccess(Message integer) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                    payDialog = new PayDialog(MyConversationActivity.this, 1f, Gravity.CENTER, 10,
                            "聊币不足哦，无法聊天");
                    payDialog.setPayListener(new PayDialog.PayListener() {
                        @Override
                        public void paySuccess() {

                        }

                        @Override
                        public void payFail(String message) {
                            android.os.Message msg = new android.os.Message();
                            msg.what = MSG_TOAST;
                            msg.obj = message;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void more() {
                        }
                    });
                    payDialog.show();
                    return true;
                }
                Log.e("sdfkjlh", PreferenceUtils.getString("sex"));
                // Otherwise, here, an exhausted quota still stores a failed copy and blocks the
                // send, with the target left as it is.
                RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.FAILED, content, System.currentTimeMillis(), null);
                return true;
            }
            // Quota left: the sent count goes up by one and is stored back as a string before the
            // message goes out.
            imchat++;
            PreferenceUtils.putString("imchat", "" + imchat);
        }

        // Images carry the "Secretphoto" preference, default "0", in their extra field.
        if (content instanceof ImageMessage) {
            String extra = PreferenceUtils.getString("Secretphoto", "0");
            Logger.info("img add extra: " + extra);
            ((ImageMessage) content).setExtra(extra);
        } else if (content instanceof SightMessage) {
            String extra = PreferenceUtils.getString("Secretvideo", "0");
            SightMessage sightMessage = (SightMessage) content;
            sightMessage.setExtra(extra);
            // Video names get the extra put before the extension. "clip.mp4" with extra "1"
            // becomes "clip#1.mp4". replace changes every ".mp4" in the name.
            String filename = sightMessage.getName().replace(".mp4", "#") + extra + ".mp4";
            sightMessage.setName(filename);
        }

        // false lets IMKit send the message, carrying any target or type changes made above.
        return false;
    }

    /**
     * The listener form of the same send rules. It always returns the message object and never
     * null, blocking by blanking its target. It differs from interceptOnSendMessage in two ways:
     * text messages return right after the digit check, and an exhausted quota with enough balance
     * lets the message through.
     */
    @Override
    public Message onSend(Message message) {
        Logger.info("onSend is running !!!");
        MessageContent content = message.getContent();

        if (!targetId.equals("heihei2") && !UserManager.getInstance().getUserId().equals("heihei2") && !UserManager.getInstance().getUserId().equals("2")) {
            if (sex != null && PreferenceUtils.getString("sex").equals(sex)) {
                message.setTargetId("");
                RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.FAILED, content, System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message integer) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                TestMessage rongMessage = TestMessage.obtain("抱歉，同性别之间不允许聊天");
                RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, new Message.ReceivedStatus(1), rongMessage, System.currentTimeMillis(), null);
                // Returned after the same-sex notice is inserted, with the target already blanked.
                return message;
            }
            if (message.getContent() instanceof TextMessage) {
                if (!PreferenceUtils.getString("kucool").equals("1")) {
                    String textMessage = ((TextMessage) message.getContent()).getContent();
                    if (textMessage.matches("[0-9]{1,19}")) {
                        //纯数字
                        message.setTargetId("");
                        RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.FAILED, content, System.currentTimeMillis(), null);
                    } else if (textMessage.matches("[a-zA-Z0-9_-]{1,19}")) {
                        //字母,数字等和数字的组合
                        message.setTargetId("");
                        RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.FAILED, content, System.currentTimeMillis(), null);
                    }
                }
                // Text content always returns here, after the optional digit check, so the steps
                // below apply only to non-text content.
                return message;
            }

            List<String> forbiddenWords = DataCache.getInstance().getForbiddenWords();
            if (forbiddenWords != null && forbiddenWords.size() > 0 && content instanceof TextMessage) {
                String textMessage = ((TextMessage) content).getContent();
                if (textMessage != null) {
                    for (String s : forbiddenWords) {
                        if (textMessage.contains(s)) {
                            message.setTargetId("");
                            RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.FAILED, content, System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                                @Override
                                public void onSuccess(Message integer) {

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }
                    }
                }
            }

            if (PreferenceUtils.getString("chatstatus").equals("1")) {
                android.os.Message msg = new android.os.Message();
                msg.what = MSG_TOAST;
                msg.obj = "" + PreferenceUtils.getString("chatforbid");
                handler.sendMessage(msg);
                message.setTargetId("");
                RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.FAILED, content, System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message integer) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                // On a chat ban the message is returned with a blank target after the toast is
                // queued.
                return message;
            }
        } else {
            //通话相关消息直接返回
            if (content instanceof CallAcceptMessage || content instanceof CallHangupMessage || content instanceof CallInviteMessage || content instanceof CallModifyMediaMessage || content instanceof CallModifyMemberMessage || content instanceof CallRingingMessage || content instanceof CallSTerminateMessage || content instanceof CallSummaryMessage || content instanceof MultiCallEndMessage) {
                // Call signaling in service chats is returned unchanged, with no quota or media
                // handling.
                return message;
            } else {
                message.setConversationType(Conversation.ConversationType.CUSTOMER_SERVICE);
            }
        }

        // Uses the same quota condition as interceptOnSendMessage: VIPs, users with sex "1" and
        // Isauth "1", and the heihei2 target are exempt.
        if (!targetId.equals("heihei2") && !PreferenceUtils.getBoolean("Isvip", false) && (PreferenceUtils.getString("sex").equals("1") && !PreferenceUtils.getString("Isauth").equals("1") || !PreferenceUtils.getString("sex").equals("1"))) {
            int freechat = Integer.parseInt(PreferenceUtils.getString("freechat", "0"));

            int imchat = Integer.parseInt(PreferenceUtils.getString("imchat", "0"));
            if (freechat <= imchat) {
                loadFreeChatMsgIds();
                //免费聊天次数已经用完
                FreeChatNoticeMessage rongIMClient = FreeChatNoticeMessage.obtain();
                RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, "heihei" + PreferenceUtils.getString("userid"), new Message.ReceivedStatus(1), rongIMClient, System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message integer) {
                        String temp = PreferenceUtils.getString("freechat_msg_id", "");
                        PreferenceUtils.putString("freechat_msg_id", integer.getMessageId() + "#" + temp);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                if (PreferenceUtils.getString("sex").equals("1")) {
                    message.setTargetId("");
                    RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.FAILED, content, System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                        @Override
                        public void onSuccess(Message integer) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                    // With sex "1" and no quota left, the message is returned blanked after the
                    // failed copy and the notice are stored.
                    return message;
                } else {
                    // Same counter as the intercept hook: a stored value of 10 or more resets to 0
                    // and triggers an "update_money" broadcast.
                    int msg_count = PreferenceUtils.getInt("msg_count", 0);
                    PreferenceUtils.putInt("msg_count", msg_count + 1);
                    if (msg_count >= 10) {
                        PreferenceUtils.putInt("msg_count", 0);
                        LocalBroadcastHelper.getInstance(this).send("update_money");
                    }
                    if (Float.parseFloat(UserManager.getInstance().getBalance()) < 5 && txtstatus.equals("0")) {
                        message.setTargetId("");
                        RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.FAILED, content, System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                            @Override
                            public void onSuccess(Message integer) {

                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                        payDialog = new PayDialog(MyConversationActivity.this, 1f, Gravity.CENTER, 10,
                                "聊币不足哦，无法聊天");
                        payDialog.setPayListener(new PayDialog.PayListener() {
                            @Override
                            public void paySuccess() {

                            }

                            @Override
                            public void payFail(String message) {
                                android.os.Message msg = new android.os.Message();
                                msg.what = MSG_TOAST;
                                msg.obj = message;
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void more() {
                            }
                        });
                        payDialog.show();
                        // Low balance with txtstatus "0" returns the blanked message after opening
                        // the pay dialog. Otherwise the message falls through to the media step
                        // and is returned as is.
                        return message;
                    }
                }
            } else {
                // Quota left: the sent count is stored as imchat + 1, so "3" becomes "4".
                PreferenceUtils.putString("imchat", "" + (imchat + 1));
            }
        }

        if (content instanceof ImageMessage) {
            String extra = PreferenceUtils.getString("Secretphoto", "0");
            Logger.info("img add extra: " + extra);
            ((ImageMessage) content).setExtra(extra);
        } else if (content instanceof SightMessage) {
            SightMessage sightMessage = (SightMessage) content;
            String extra = PreferenceUtils.getString("Secretvideo", "0");
            sightMessage.setExtra(extra);
            // Same rename as the intercept hook: the "Secretvideo" extra goes between "#" and
            // ".mp4".
            String filename = sightMessage.getName().replace(".mp4", "#") + extra + ".mp4";
            sightMessage.setName(filename);
        }

        return message;
    }

    @Override
    public boolean onSent(Message message, RongIMClient.ErrorCode errorCode) {
        // false adds no handling after sending.
        return false;
    }

    /**
     * 消息接收的监听器
     */
    public class ReceivedMessageListener extends OnReceiveMessageWrapperListener {
        /**
         * Runs for every received message after initData registers it. The steps go in order: host
         * update from heihei3, copying of service messages, a default profile for heihei1 or
         * heihei2, removal of free-chat notices, and recording of senders from other chats.
         */
        @Override
        public void onReceivedMessage(Message obj, ReceivedProfile profile) {
            Logger.info("messagetype2: " + obj + "type:" + conversationType);

            // A heihei3 text starting with "http" is stored as the API "host" and reloaded, and
            // the target is blanked. Processing ends there.
            if (obj.getTargetId().equals("heihei3")) {
                MessageContent content = obj.getContent();
                if (content != null) {
                    if (content instanceof TextMessage) {
                        String host = ((TextMessage) (obj.getContent())).getContent();
                        if (!StringUtils.isNullOrEmpty(host) && host.startsWith("http")) {
                            // A value without a trailing "/" gets one added, so later path joins
                            // see exactly one separator.
                            PreferenceUtils.putString("host", host.endsWith("/") ? host : host + "/");
                            ApiConfig.reloadHost();
                            obj.setTargetId("");
                            return;
                        }
                    }
                }
            }

            // Messages from heihei2 or "2" are copied into the heihei2 customer-service
            // conversation with the current time, and the original's target is blanked.
            if (obj.getSenderUserId().equals("heihei2") || obj.getSenderUserId().equals("2")) {
                //客服消息特殊处理，插入本地
                obj.setConversationType(Conversation.ConversationType.CUSTOMER_SERVICE);
                RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.CUSTOMER_SERVICE, "heihei2", "heihei2", new Message.ReceivedStatus(1), obj.getContent(), System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message integer) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                obj.setTargetId("");
            }

            // Messages with no sender profile get a default one for heihei1 and heihei2. Any other
            // sender without a profile stops here, so it never reaches the notice or recent-user
            // steps.
            if (obj.getContent().getUserInfo() == null) {
                if (obj.getSenderUserId().equals("heihei1")) {
                    obj.getContent().setUserInfo(new UserInfo("heihei1", "系统消息", null));
                } else if (obj.getSenderUserId().equals("heihei2")) {
                    Resources r = getResources();
                    // Builds an android.resource URI from the drawable's package, type and entry
                    // names, so the portrait resolves from the app's own resources.
                    Uri uri = Uri.parse("android.resource://" + r.getResourcePackageName(R.drawable.news_icon_sevice) + "/"
                            + r.getResourceTypeName(R.drawable.news_icon_sevice) + "/"
                            + r.getResourceEntryName(R.drawable.news_icon_sevice));
                    obj.getContent().setUserInfo(new UserInfo("heihei2", "人工客服", uri));
                } else {
                    return;
                }
            }

            // Free-chat notices are queued for deletion on the handler thread. The recent-user
            // step below can still run for the same message.
            if (obj.getContent() instanceof FreeChatNoticeMessage) {
                android.os.Message msg = new android.os.Message();
                msg.what = MSG_FREE_CHAT_NOTICE;
                msg.obj = obj;
                handler.sendMessage(msg);
            }

            // Only senders whose profile id differs from targetId go to the recent strip, so
            // messages from the open peer are left out.
            if (obj.getContent().getUserInfo() != null && !obj.getContent().getUserInfo().getUserId().equals(targetId)) {
                android.os.Message msg = new android.os.Message();
                msg.what = MSG_RECENT_USER;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * The RongIMClient listener form of onReceivedMessage, with the same steps in the same order.
     * It returns false on every path.
     */
    @Override
    public boolean onReceived(Message obj, int i) {
        Logger.info("messagetype2: " + obj + "type:" + conversationType);

        if (obj.getTargetId().equals("heihei3")) {
            MessageContent content = obj.getContent();
            if (content != null) {
                if (content instanceof TextMessage) {
                    String host = ((TextMessage) (obj.getContent())).getContent();
                    if (!StringUtils.isNullOrEmpty(host) && host.startsWith("http")) {
                        PreferenceUtils.putString("host", host.endsWith("/") ? host : host + "/");
                        ApiConfig.reloadHost();
                        obj.setTargetId("");
                        return false;
                    }
                }
            }
        }

        if (obj.getSenderUserId().equals("heihei2") || obj.getSenderUserId().equals("2")) {
            //客服消息特殊处理，插入本地
            obj.setConversationType(Conversation.ConversationType.CUSTOMER_SERVICE);
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.CUSTOMER_SERVICE, "heihei2", "heihei2", new Message.ReceivedStatus(1), obj.getContent(), System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message integer) {

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
            obj.setTargetId("");
        }
        if (obj.getContent().getUserInfo() == null) {
            if (obj.getSenderUserId().equals("heihei1")) {
                obj.getContent().setUserInfo(new UserInfo("heihei1", "系统消息", null));
            } else if (obj.getSenderUserId().equals("heihei2")) {
                Resources r = getResources();
                Uri uri = Uri.parse("android.resource://" + r.getResourcePackageName(R.drawable.news_icon_sevice) + "/"
                        + r.getResourceTypeName(R.drawable.news_icon_sevice) + "/"
                        + r.getResourceEntryName(R.drawable.news_icon_sevice));
                obj.getContent().setUserInfo(new UserInfo("heihei2", "人工客服", uri));
            } else {
                return false;
            }
        }

        if (obj.getContent() instanceof FreeChatNoticeMessage) {
            android.os.Message msg = new android.os.Message();
            msg.what = MSG_FREE_CHAT_NOTICE;
            msg.obj = obj;
            handler.sendMessage(msg);
        }

        if (obj.getContent().getUserInfo() != null && !obj.getContent().getUserInfo().getUserId().equals(targetId)) {
            android.os.Message msg = new android.os.Message();
            msg.what = MSG_RECENT_USER;
            msg.obj = obj;
            handler.sendMessage(msg);
        }

        // false marks the message as not consumed by this listener.
        return false;
    }

    /**
     * Sends a gift to the peer without its prefix. The presenter answers with sendGiftSuccess or
     * sendGiftError.
     */
    public void sendGift(GiftBean bean, String num) {
        presenter.sendGift(targetId.replace("heihei", ""), bean, num);
    }

    @Override
    public void sendGiftSuccess(GiftBean bean, String num, float sum) {
        // The gift message carries the gift id, title, price, the count, the picture URL and the
        // current time in milliseconds as a string.
        GiftMessage rongMessage = GiftMessage.obtain(bean.getGiftid(), bean.getTitle(), bean.getPrice(), num, bean.getPicurl(), System.currentTimeMillis() + "");
        // Sent as a PRIVATE message with the push text "gift received" plus the title. Only a
        // failure shows a toast.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, rongMessage, "收到礼物" + bean.getTitle(), null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                ToastHelper.show(MyConversationActivity.this, "发送失败:" + errorCode);
            }
        });
        // The banner update is broadcast right after the send is queued, without waiting for the
        // send result.
        LocalBroadcastHelper.getInstance(this).send("update_banner");
    }

    @Override
    public void sendGiftError(String message, GiftBean bean, String num) {
        // The top-up amount is price times count, cut to an int: price "9.9" and count "3" give
        // 29.7, which becomes 29. Both strings must parse or this throws.
        int payMoney = (int) (Float.parseFloat(bean.getPrice()) * Integer.parseInt(num));
        payDialog = new PayDialog(MyConversationActivity.this, 1f, Gravity.CENTER, payMoney,
                "聊币不足哦，无法送礼");
        payDialog.setPayListener(new PayDialog.PayListener() {
            @Override
            public void paySuccess() {
                // After a successful top-up, "update_money" is broadcast so other screens can
                // refresh the balance.
                LocalBroadcastHelper.getInstance(MyConversationActivity.this).send("update_money");
            }

            @Override
            public void payFail(String message) {
                android.os.Message msg = new android.os.Message();
                msg.what = MSG_TOAST;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void more() {
            }
        });
        payDialog.show();
    }

    @Override
    public void loadUserinfoSuccess(UserInfoResponse info) {
        if (info != null) {
            // A status of "1" shows the "account suspended" toast and closes the screen before any
            // field is updated.
            if (info.getUserinfo().getStatus().equals("1")) {
                ToastHelper.show(this, "该用户已被系统封停");
                finish();
                return;
            }
            // sex, wealth and txtstatus are read by the send hooks and the earn receiver, so the
            // rules use these values from here on.
            sex = info.getUserinfo().getSex();
            DataCache.getInstance().setUserInfo(info.getUserinfo());
            // Refreshes the IM profile cache under the prefixed id, so messages from this peer
            // show the new nickname and icon.
            RongIM.getInstance().refreshUserInfoCache(new UserInfo("heihei" + info.getUserinfo().getUserid(), info.getUserinfo().getNickname(), Uri.parse(info.getUserinfo().getIcon())));
            wealth = info.getUserinfo().getWealth();
            title2 = info.getUserinfo().getNickname();
            title.setText(info.getUserinfo().getNickname());
            if (info.getUserinfo().getQinmivalue() != null) {
                qinmiTextView.setText(info.getUserinfo().getQinmivalue());
            }
            isfollow = info.getUserinfo().getIsfollow();
            if (info.getUserinfo().getIsfollow().equals("1")) {
                add.setVisibility(View.GONE);
            } else {
                add.setVisibility(View.VISIBLE);
            }
            // A null txtstatus keeps the previous value, starting at "1".
            if (info.getUserinfo().getTxtstatus() != null) {
                txtstatus = info.getUserinfo().getTxtstatus();
            }
            // Saves the peer's sex, wealth and voice and video rate and status under "chatuser_"
            // keys. commit() writes them synchronously.
            SharedPreferences.Editor editor = PreferenceUtils.getPreferences().edit();
            editor.putString("chatuser_sex", info.getUserinfo().getSex());
            editor.putString("chatuser_money", info.getUserinfo().getWealth());
            editor.putString("chatuser_audio_rate", info.getUserinfo().getVorates());
            editor.putString("chatuser_audio_status", info.getUserinfo().getVostatus());
            editor.putString("chatuser_video_rate", info.getUserinfo().getVirates());
            editor.putString("chatuser_video_status", info.getUserinfo().getVistatus());
            editor.commit();
        }
    }

    @Override
    public void reportSuccess() {
        // The toast and dismissal happen only when an ActionDialog was created, that is when the
        // report came from the more menu.
        if (actionDialog != null) {
            ToastHelper.show(this, "举报成功");
            actionDialog.dismiss();
        }
    }

    @Override
    public void reportError(String errorMessage) {
        if (actionDialog != null) {
            ToastHelper.show(this, errorMessage + "");
            actionDialog.dismiss();
        }
    }

    @Override
    public void followSuccess() {
        // Broadcasts a follow-list refresh, then records "1" so the next ActionDialog shows the
        // followed state, and hides the follow button.
        LocalBroadcastHelper.getInstance(this).send("update_follow_list");
        ToastHelper.show(this, "关注成功");
        isfollow = "1";
        add.setVisibility(View.GONE);
    }

    @Override
    public void cancelfollowSuccess() {
        LocalBroadcastHelper.getInstance(this).send("update_follow_list");
        ToastHelper.show(this, "取消关注成功");
        // Unfollowing stores "0" and shows the follow button again.
        isfollow = "0";
        add.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String message) {
        ToastHelper.show(this, message);
    }

    private void setAnnounceListener() {
        // Attaches only if the fragment already exists. The listener shows the given text in the
        // announce bar and ignores the hyperlink argument.
        if (conversationFragment != null) {
            conversationFragment.setOnShowAnnounceBarListener(new ConversationFragment.AnnounceBarListener() {
                @Override
                public void onShowAnnounceBar(String msg, String msgHyperLink) {
                    llAnnouce.setVisibility(View.VISIBLE);
                    tvAnnounceMsg.setText(msg);
                    llAnnouce.setClickable(false);
                }
            });
        }
    }

    /**
     * Parses the "#"-separated notice ids saved by the send hooks into an int array.
     */
    private void loadFreeChatMsgIds() {
        try {
            String temp = PreferenceUtils.getString("freechat_msg_id", "");
            // The last character, the trailing "#", is dropped before splitting, so "15#12#"
            // becomes "15#12" and then [15, 12]. An empty preference makes substring throw.
            String[] temp1 = temp.substring(0, temp.length() - 1).split("#");
            int[] messageIds = new int[temp1.length];
            for (int i = 0; i < temp1.length; i++) {
                messageIds[i] = Integer.parseInt(temp1[i]);
            }
        } catch (Exception e) {
            // A parse failure or an empty list is only logged.
            Logger.info("nothing to do");
        }
    }

    /**
     * The remaining interceptor hooks return false and leave sent, received and inserted messages
     * unchanged.
     */
    @Override
    public boolean interceptOnSentMessage(Message message) {
        return false;
    }

    @Override
    public boolean interceptReceivedMessage(Message message, int i, boolean b, boolean b3) {
        return false;
    }

    @Override
    public boolean interceptOnInsertOutgoingMessage(Conversation.ConversationType conversationType, String s, Message.SentStatus sentStatus, MessageContent messageContent, long l) {
        return false;
    }

    @Override
    public boolean interceptOnInsertIncomingMessage(Conversation.ConversationType conversationType, String s, String s2, Message.ReceivedStatus receivedStatus, MessageContent messageContent, long l) {
        return false;
    }

    /**
     * Keeps up to three distinct senders from other conversations. The heihei1, heihei2 and
     * heihei3 ids are skipped.
     */
    private void addRecentUser(Message message) {
        UserInfo user = message.getContent().getUserInfo();
        if (user.getUserId().equals("heihei1") || user.getUserId().equals("heihei2") || user.getUserId().equals("heihei3")) {

        } else {
            // Duplicates are ignored by id. A fourth new sender evicts the oldest from both lists,
            // so A, B, C plus D leaves B, C, D.
            if (!userIds.contains(user.getUserId())) {
                usersList.add(user);
                userIds.add(user.getUserId());
                if (usersList.size() > 3) {
                    usersList.remove(0);
                    userIds.remove(0);
                }
            }
            // The list is handed to the adapter on every non-skipped call, even when nothing was
            // added.
            adapter.setData(usersList);
        }

    }
}
