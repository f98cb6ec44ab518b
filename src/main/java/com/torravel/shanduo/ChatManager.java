/*
 * Connects the app to the RongIM chat SDK. One instance registers itself for conversation,
 * conversation-list, connection-status, location and incoming-message events. It swaps the SDK's
 * default extension module for ChatExtensionModule and turns on read receipts and new and unread
 * message indicators. Incoming contact notifications become local Friend records through
 * UserInfoManager, and user lookups are answered by pushing stored User data into the SDK cache
 * with refreshUserInfoCache. Connection changes lead either to a reconnect with the stored token
 * or to a full logout, which wipes saved preferences, closes UserInfoManager's database, logs out
 * of RongIM and starts LoginActivity in a fresh task.
 */
package com.torravel.shanduo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONException;
import com.torravel.shanduo.common.BroadcastHelper;
import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.data.ContactNotificationMessageData;
import com.torravel.shanduo.db.Entity.Friend;
import com.torravel.shanduo.db.Entity.User;
import com.torravel.shanduo.ui.login.LoginActivity;
import com.torravel.shanduo.ui.news.ChatExtensionModule;
import com.torravel.shanduo.ui.person.PersonActivity;
import com.torravel.shanduo.util.DisplayNameChecker;
import com.torravel.shanduo.util.JsonUtils;
import com.torravel.shanduo.util.LogUtil;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.GroupNotificationMessage;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

/**
 * One object serves all six SDK callback interfaces. The boolean callbacks return true when the
 * event is fully handled here and false to leave the SDK's own handling in place.
 */
public class ChatManager implements RongIM.ConversationBehaviorListener,
        RongIM.ConversationListBehaviorListener,
        RongIM.LocationProvider,
        RongIM.UserInfoProvider,
        RongIMClient.ConnectionStatusListener,
        RongIMClient.OnReceiveMessageListener {
    /**
     * Used for broadcasts and for starting LoginActivity; logout adds FLAG_ACTIVITY_NEW_TASK, so
     * this context does not need to be an Activity.
     */
    private Context context;
    private static ChatManager instance;

    /**
     * Listeners are registered before the activity list and UserInfoManager exist, so
     * UserInfoManager.getInstance returns null until this constructor has finished.
     */
    public ChatManager(Context context) {
        this.context = context;
        this.registerListeners();
        activities = new ArrayList<>();
        UserInfoManager.init(context);
    }

    /**
     * Builds the instance only once, so the first context passed is kept for the life of the
     * process and any later context is ignored.
     */
    public static void init(Context context) {
        if (null == instance) {
            synchronized (ChatManager.class) {
                if (null == instance) {
                    instance = new ChatManager(context);
                }
            }
        }
    }

    /**
     * 获取 ChatManager 单例
     *
     * @return instance
     */
    public static ChatManager getInstance() {
        // Returns null until init has run.
        return instance;
    }

    /**
     * Sets the SDK-wide listeners and UI options, then listens for the app's "SHANDUO_EXIT"
     * broadcast.
     */
    private void registerListeners() {
        RongIM.setConversationBehaviorListener(this);
        RongIM.setConversationListBehaviorListener(this);
        RongIM.setConnectionStatusListener(this);
        RongIM.setLocationProvider(this);
        registerExtensionModules();
        configureReadReceipts();
        RongIM.getInstance().enableNewComingMessageIcon(true);//显示新消息提醒
        RongIM.getInstance().enableUnreadMessageIcon(true);//显示未读消息数目

        BroadcastHelper.getInstance(context).register("SHANDUO_EXIT", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast exit counts as a voluntary logout, so the "exit" preference is set
                // and the kicked flag is not passed to LoginActivity.
                logout(false);
            }
        });

    }

    private void configureReadReceipts() {
        // Read receipts are turned on for only these four conversation types; other types send
        // none.
        Conversation.ConversationType[] types = {
                Conversation.ConversationType.PRIVATE, Conversation.ConversationType.CUSTOMER_SERVICE,
                Conversation.ConversationType.GROUP, Conversation.ConversationType.DISCUSSION};
        RongIM.getInstance().setReadReceiptConversationTypeList(types);
    }

    private void registerExtensionModules() {

        // The incoming-message listener is set here, so every received message passes through
        // onReceived.
        RongIM.setOnReceiveMessageListener(this);

        IExtensionModule defaultModule = null;
        // Finds the first DefaultExtensionModule and unregisters it before adding
        // ChatExtensionModule. Without this, both modules would add their items to the chat input
        // panel. If the SDK returns no module list, the new module is still registered.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
            }
        }
        RongExtensionManager.getInstance().registerExtensionModule(new ChatExtensionModule());

    }

    /**
     * 会话列表界面 Item 的点击监听事件
     */
    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        // Only ContactNotificationMessage items are consumed: an "AcceptResponse" that carries
        // extra data opens a private chat with the sender.
        MessageContent messageContent = uiConversation.getMessageContent();
        if (messageContent instanceof ContactNotificationMessage) {
            final ContactNotificationMessage contactNotificationMessage = (ContactNotificationMessage) messageContent;
            if (contactNotificationMessage.getOperation().equals("AcceptResponse")
                    && contactNotificationMessage.getExtra() != null) {   //对方接受了我的好友请求

                ContactNotificationMessageData data = null;
                try {
                    // If the extra JSON fails to parse, the chat still opens, with a null title
                    // instead of the nickname.
                    data = JsonUtils.parseObject(contactNotificationMessage.getExtra(), ContactNotificationMessageData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RongIM.getInstance().startPrivateChat(context, uiConversation.getConversationSenderId(),
                        data != null ? data.getSourceUserNickname() : null);
            }
            // Any contact notification returns true, even for other operations that open nothing,
            // so the SDK never opens those conversations itself.
            return true;
        }
        return false;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        // The remaining conversation callbacks return false, so the SDK's default long-click and
        // portrait behaviour stays unchanged.
        return false;
    }

    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId) {
        return false;
    }


    @Override
    public boolean onReceived(Message message, int i) {
        /*
        客服系统处理
         */
        if (message.getSenderUserId().equals("heihei2") || message.getSenderUserId().equals("2")) {

            // Messages from sender "heihei2" or "2" are copied, with the same content, into a
            // CUSTOMER_SERVICE conversation with target "heihei2", stamped with the local time and
            // status value 1. The original message's target id is then cleared.
            message.setConversationType(Conversation.ConversationType.CUSTOMER_SERVICE);

            Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(1);

            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.CUSTOMER_SERVICE,
                    "heihei2", "heihei2", receivedStatus,
                    message.getContent(), System.currentTimeMillis(), new RongIMClient.ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            handleInserted((Message) o);
                        }

                        public void handleInserted(Message inserted) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {

                        }
                    });

            message.setTargetId("");

        }

        MessageContent messageContent = message.getContent();
        LogUtil.debug("messagetype: " + messageContent);
        if (messageContent instanceof ContactNotificationMessage) {
            ContactNotificationMessage contactNotificationMessage = (ContactNotificationMessage) messageContent;

            // A "Request" (incoming friend invitation) needs no local work but still makes the
            // method return true.
            if (contactNotificationMessage.getOperation().equals("Request")) {  //对方发来好友邀请

            } else if (contactNotificationMessage.getOperation().equals("AcceptResponse")) {    //对方同意了我的好友请求
                ContactNotificationMessageData data;
                try {
                    // Only HttpException and JSONException are caught here; any other exception
                    // from parsing leaves this method.
                    data = JsonUtils.parseObject(contactNotificationMessage.getExtra(), ContactNotificationMessageData.class);
                } catch (HttpException e) {
                    e.printStackTrace();
                    return false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }

                if (data != null) {
                    // The sender's id is checked against the local Friend table, so a notification
                    // from a known friend adds no duplicate.
                    if (UserInfoManager.getInstance().isFriend(contactNotificationMessage.getSourceUserId())) {
                        /*相互为好友*/
                        return false;
                    } else {
                        UserInfoManager userInfoManager = UserInfoManager.getInstance();

                        // Only the sender id, the nickname from the extra JSON and the
                        // DisplayNameChecker result are filled in. addFriend fills in a missing
                        // portrait and stores the friend later, on UserInfoManager's worker
                        // thread.
                        Friend friend = new Friend(
                                contactNotificationMessage.getSourceUserId(),
                                data.getSourceUserNickname(),
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                DisplayNameChecker.getInstance().check(data.getSourceUserNickname()),
                                null);
                        userInfoManager.addFriend(friend);
                    }

                }
            }
            return true;
        } else if (messageContent instanceof GroupNotificationMessage) {

            return true;
        }
        return false;
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        User user = UserInfoManager.getInstance().findUser(userId.replace("heihei", ""));
        if (user == null) {
            BroadcastHelper.getInstance(context).send("person", userId);
        } else {
            // The cache key is rebuilt as "heihei" plus the stored user id, so it matches the id
            // format the SDK asked for.
            RongIM.getInstance().refreshUserInfoCache(new UserInfo("heihei" + user.getUserid(), user.getNickname(), Uri.parse(user.getIcon())));
            // The fixed names and portraits for "heihei1" and "heihei2" overwrite the entry
            // written above, but only when a local User was found.
            if (userId.equals("heihei1")) {
                RongIM.getInstance().refreshUserInfoCache(new UserInfo("heihei1", "系统消息", Uri.parse("https://cdn.example/app/resource/custom_sevice.png")));
            }
            if (userId.equals("heihei2")) {
                RongIM.getInstance().refreshUserInfoCache(new UserInfo("heihei2", "人工客服", Uri.parse("https://cdn.example/app/resource/custom_sevice.png")));
            }
        }
        //一定要调用 refreshUserInfoCache(UserInfo userInfo) 刷新用户缓存。
        return null;
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // These three service conversation types return false and keep the SDK's default portrait
        // handling.
        if (conversationType == Conversation.ConversationType.CUSTOMER_SERVICE || conversationType == Conversation.ConversationType.PUBLIC_SERVICE || conversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE) {/* 去除3中回话类型 */
            return false;
        } else if (userInfo != null) {
            // PersonActivity opens only when the user info has both a name and a portrait and the
            // name is neither "heihei1" nor "heihei2". The id passed on has "heihei" removed.
            if (userInfo.getName() != null && userInfo.getPortraitUri() != null && ( !userInfo.getName().equals("heihei1"))&&( !userInfo.getName().equals("heihei2")) ) {
                PersonActivity.start(context, userInfo.getUserId().replace("heihei", ""));
            }
            // A non-service click is reported as handled even when no screen was opened.
            return true;
        } else
        return true;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        LogUtil.info("ConnectionStatus onChanged = " + connectionStatus.getMessage());
        // Being kicked off by another client logs out with the kicked flag. A bad token reconnects
        // with the stored "loginToken". Other status changes are only logged.
        if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
            logout(true);
        } else if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT) {
            String token = Prefs.getString("loginToken");
            if (!TextUtils.isEmpty(token)) {
                RongIM.connect(token, getConnectCallback());
            } else {
                LogUtil.warn("token is empty, can not reconnect");
            }
        }
    }

    /**
     * Static and shared, but reassigned by each constructor run; addActivity accepts the same
     * activity more than once.
     */
    private static ArrayList<Activity> activities;

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    //删除某元素
    public void removeActivity(Activity activity) {
        // Finishes the activity and drops one entry; an activity not in the list is left running.
        if (activities.contains(activity)) {
            activity.finish();
            activities.remove(activity);
        }
    }

    public void finishAllActivities() {
        // Finishes every non-null entry and then empties the list; if a finish throws, the
        // exception is only printed and the clear is skipped.
        try {
            for (Activity activity : activities) {
                if (null != activity) {
                    activity.finish();
                }
            }
            activities.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public RongIMClient.ConnectCallback getConnectCallback() {
        // Each call returns a new callback. A rejected token resets UserInfoManager and logs out
        // as a voluntary exit. On success the login id is stored and the call video profile is set
        // to 480P. Errors are only logged.
        return new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                LogUtil.info("ConnectCallback connect onTokenIncorrect");
                UserInfoManager.getInstance().reset();
                logout(false);
            }

            @Override
            public void onSuccess(String userId) {
                LogUtil.info("ConnectCallback connect onSuccess" + userId);
                // The id RongIM reports is stored under "login_id", which logout removes again.
                saveLoginId(userId);

                RongCallClient.getInstance().setVideoProfile(RongCallCommon.CallVideoProfile.VIDEO_PROFILE_480P);

            }

            public void saveLoginId(String id) {
                Prefs.putString("login_id", id);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                LogUtil.info("ConnectCallback connect onError-ErrorCode=" + e);
            }
        };

    }

    @Override
    public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {

    }


    private void logout(final boolean isKicked) {
        // Order matters here: stored session keys are removed and committed first, then the
        // database is closed, then the SDK session ends, and only then does the login screen
        // start.
        Log.d("MyAppContext", "quit isKicked " + isKicked);

        SharedPreferences.Editor editor = Prefs.getPrefs().edit();

        editor.remove("httpid");
        editor.remove("Token");
        editor.remove("loginToken");
        editor.remove("login_id");
        editor.remove("userid");
        editor.remove("isfull");
        editor.remove("isbind");
        editor.remove("kucool");

        editor.remove("freechat");
        editor.remove("chatrate");
        editor.remove("chattips");
        editor.remove("imchat");
        editor.remove("freechat_msg_id");

        editor.remove("login_openid");
        editor.remove("login_opentype");
        editor.remove("sex");
        editor.remove("login_nickname");
        editor.remove("login_aevter");
        editor.remove("money");
        editor.remove("incom");
        editor.remove("sex");
        editor.remove("Isvip");
        editor.remove("vip_blue");
        editor.remove("vip_violet");
        editor.remove("vip_gold");
        editor.remove("vipexpired");
        editor.remove("Isauth");
        editor.remove("Age");
        editor.remove("Height");
        editor.remove("Secretphoto");
        editor.remove("Vorates");
        editor.remove("Vostatus");
        editor.remove("Virates");
        editor.remove("Vistatus");
        editor.remove("private_location");

        editor.remove("dateid");
        editor.remove("Last_Modified_Follow");
        editor.remove("Last_Modified_Fans");
        editor.remove("Last_Modified_Footprint");
        editor.remove("Last_Modified_Recharge");
        editor.remove("Last_Modified_Vip_b");
        editor.remove("Last_Modified_Vip_v");
        editor.remove("Last_Modified_Vip_g");
        editor.remove("Last_Modified_Map_date");
        editor.remove("Last_Modified_join");

        // commit writes synchronously, so the removed keys are gone from storage before the login
        // screen reads preferences.
        editor.commit();//提交修改
        // Resets the state that UserInfoManager.openDb reads on the next login.
        Prefs.putInt("getAllUserInfoState", 0);
        UserInfoManager.getInstance().closeDb();
        if (!isKicked) {
            // Only a voluntary logout marks "exit"; a kicked session passes "kickedByOtherClient"
            // to LoginActivity instead.
            Prefs.putBoolean("exit", true);
        }
        RongIM.getInstance().logout();
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK removes every activity in the task, so Back cannot return to a
        // logged-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isKicked) {
            intent.putExtra("kickedByOtherClient", true);
        }
        context.startActivity(intent);

    }
}
