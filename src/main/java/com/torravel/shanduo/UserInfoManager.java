/*
 * Keeps local tables of users, friends and blacklist entries behind one process-wide instance.
 * openDb takes the application BoxStore, starts a background HandlerThread, and builds the three
 * DAOs and an in-memory UserInfo cache; closeDb stops the thread and drops the cache and the store
 * reference. Before the first openDb the DAOs are null, so lookups return null or false and saves
 * are skipped. saveUserInfo copies a server response into a new or existing User. addFriend stores
 * a Friend on the worker thread after filling in a missing portrait, taken from the cache or
 * generated by resolvePortraitUri.
 */
package com.torravel.shanduo;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.data.response.UserInfoResponse;
import com.torravel.shanduo.db.Dao.BlackListDao;
import com.torravel.shanduo.db.Dao.FriendDao;
import com.torravel.shanduo.db.Dao.UserDao;
import com.torravel.shanduo.db.Entity.BlackList;
import com.torravel.shanduo.db.Entity.Friend;
import com.torravel.shanduo.db.Entity.User;
import com.torravel.shanduo.util.LogUtil;
import com.torravel.shanduo.util.portrait.PortraitGenerator;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.rong.imlib.model.UserInfo;

import java.util.LinkedHashMap;

/**
 * 用户信息管理
 */
public class UserInfoManager {
    /**
     * Replaced on every init call.
     */
    private static UserInfoManager instance;   // 单例
    private final Context context;
    private boolean initialized = false;     // 是否初始化标志

    /**
     * A non-null store marks the database as open: openDb builds its state only when this is null,
     * and closeDb sets it back to null.
     */
    private BoxStore boxStore;

    private UserDao userDao;                 // User表管理类
    private FriendDao friendDao;             // Friend表管理类
    private BlackListDao blackListDao;       // BlackList表管理类
    /**
     * Keyed by friend id and filled only by resolvePortraitUri, which runs on the worker thread.
     * It is null before openDb and after closeDb.
     */
    private LinkedHashMap<String, UserInfo> userInfoCache;             // userid对应用户信息映射
    static Handler mainHandler;
    /**
     * Posts work to handlerThread; it is null until openDb and again after closeDb, and addFriend
     * needs it.
     */
    private Handler workHandler;
    private HandlerThread handlerThread;
    /**
     * Copied from the "getAllUserInfoState" preference on every openDb; ChatManager's logout
     * writes 0 to that preference.
     */
    private int getAllUserInfoState;

    public UserInfoManager(Context context){
        this.context=context;
        mainHandler=new Handler(Looper.getMainLooper());
    }

    public static UserInfoManager getInstance() {
        return instance;
    }

    /**
     * Each call replaces the previous instance without closing its database or thread.
     */
    public static void init(Context context) {
        instance = new UserInfoManager(context);
    }

    /**
     * 打开数据库
     */
    public void openDb() {
        // Repeated calls reuse the open state. After closeDb the store is null again, so the next
        // call builds a new thread, new DAOs and an empty cache.
        if (boxStore == null) {
            boxStore = MyApplication.getBoxStore();
            handlerThread = new HandlerThread("sealUserInfoManager");
            handlerThread.start();
            workHandler = new Handler(handlerThread.getLooper());
            userDao = createUserDao();
            friendDao = createFriendDao();
            blackListDao = createBlackListDao();
            userInfoCache = new LinkedHashMap<>();
            registerListener();
        }

        // Runs even when the database is already open, so the state always follows the latest
        // preference value.
        getAllUserInfoState = Prefs.getInt("getAllUserInfoState", 0);
        LogUtil.info("SealUserInfoManager mGetAllUserInfoState = " + getAllUserInfoState);
    }

    /**
     * 关闭数据库
     */
    public void closeDb() {
        LogUtil.info("SealUserInfoManager closeDB");
        if (handlerThread != null) {
            // quit stops the looper and discards queued work, so a friend posted by addFriend but
            // not yet run is never saved.
            handlerThread.quit();
            handlerThread = null;
            workHandler = null;
        }

        if(userInfoCache!=null){
            userInfoCache.clear();
            userInfoCache = null;
        }

        // Removes the listener that registerListener installed.
        ListenerRegistry.getInstance(context).setListener(null);
        boxStore = null;
    }

    public void reset() {
    }

    /**
     * 注册监听
     */
    public void registerListener() {
        ListenerRegistry.getInstance(context).setListener(new ListenerRegistry.Listener() {
        });

    }


    /**
     * 创建User表管理类
     *
     * @return
     */
    private UserDao createUserDao() {
        // boxStore is assigned before openDb calls this and the two creators below, so they return
        // null only when called on an unopened instance.
        if (boxStore != null) {
            Box box = boxStore.boxFor(User.class);
            return new UserDao(box);
        }
        return null;
    }

    /**
     * 创建Friend表管理类
     *
     * @return
     */
    private FriendDao createFriendDao() {
        if (boxStore != null) {
            Box box = boxStore.boxFor(Friend.class);
            return new FriendDao(box);
        }
        return null;
    }

    /**
     * 创建BlackList表管理类
     *
     * @return
     */
    private BlackListDao createBlackListDao() {
        if (boxStore != null) {
            Box box = boxStore.boxFor(BlackList.class);
            return new BlackListDao(box);
        }
        return null;
    }

    /**
     * 添加User
     *
     * @param user 用户信息
     */
    public void addUser(User user) {
        // A null user or an unopened database makes this a no-op.
        if (userDao != null && user != null) {
            userDao.addUser(user);
        }
    }

    /**
     * Upsert keyed by user id: an existing record is updated in place and written back; otherwise
     * a new User is built. A null user id finds nothing and takes the new-record path.
     */
    public void saveUserInfo(UserInfoResponse.UserinfoBean data) {
        if (userDao != null && data != null) {
            User user = findUser(data.getUserid());
            if (user != null) {
                user.setUserid(data.getUserid());
                user.setNickname(data.getNickname());
                user.setIcon(data.getIcon());

                // Any exception stops the copy partway: fields set before the failing getter keep
                // their new values, and later ones keep their old or default values. For example,
                // if getHeight throws, age and sex are updated, height and every field after it
                // are not, and the record is still saved below.
                try {
                    user.setAge(data.getAge());
                    user.setSex(data.getSex());
                    user.setHeight(data.getHeight());
                    user.setChest(data.getChest());
                    user.setHobby(data.getHobby());
                    user.setJob(data.getJob());
                    user.setAbility(data.getAbility());
                    user.setTxtsign(data.getTxtsign());
                    user.setVoicesign(data.getVoicesign());
                    user.setCity(data.getCity());
                    user.setBirthday(data.getBirthday());
                    user.setCharm(data.getCharm());
                    user.setIncom(data.getIncom());
                    user.setWealth(data.getWealth());
                    user.setFollow(data.getFollow());
                    user.setFans(data.getFans());
                    user.setVorates(data.getVorates());
                    user.setVostatus(data.getVostatus());
                    user.setVirates(data.getVirates());
                    user.setVistatus(data.getVistatus());
                    user.setVideocalltime(data.getVideocalltime());

                    user.setIsdate(data.getIsdate());
                    user.setIsmarital(data.getIsmarital());
                    user.setIsauth(data.getIsauth());
                    user.setIsfollow(data.getIsfollow());
                    user.setIsvip(data.getIsvip());
                    user.setIspay(data.getIspay());
                    user.setVipexpired(data.getVipexpired());
                    user.setCallsuccesrate(data.getCallsuccesrate());
                    user.setCallpraise(data.getCallpraise());
                    user.setChatforbid(data.getChatforbid());
                    user.setChatstatus(data.getChatstatus());
                    user.setSecretphoto(data.getSecretphoto());
                    user.setSecretvideo(data.getSecretvideo());
                }
                catch (Exception e) {
                    LogUtil.debug("user info could nullpoint ...");
                }

                userDao.addUser(user);
            } else {
                User newUser=new User();
                newUser.setUserid(data.getUserid());
                newUser.setNickname(data.getNickname());
                newUser.setIcon(data.getIcon());

                try {
                    newUser.setAge(data.getAge());
                    newUser.setSex(data.getSex());
                    newUser.setHeight(data.getHeight());
                    newUser.setChest(data.getChest());
                    newUser.setHobby(data.getHobby());
                    newUser.setJob(data.getJob());
                    newUser.setAbility(data.getAbility());
                    newUser.setTxtsign(data.getTxtsign());
                    newUser.setVoicesign(data.getVoicesign());
                    newUser.setCity(data.getCity());
                    newUser.setBirthday(data.getBirthday());
                    newUser.setCharm(data.getCharm());
                    newUser.setIncom(data.getIncom());
                    newUser.setWealth(data.getWealth());
                    newUser.setFollow(data.getFollow());
                    newUser.setFans(data.getFans());
                    newUser.setVorates(data.getVorates());
                    newUser.setVostatus(data.getVostatus());
                    newUser.setVirates(data.getVirates());
                    newUser.setVistatus(data.getVistatus());
                    newUser.setVideocalltime(data.getVideocalltime());

                    newUser.setIsdate(data.getIsdate());
                    newUser.setIsmarital(data.getIsmarital());
                    newUser.setIsauth(data.getIsauth());
                    newUser.setIsfollow(data.getIsfollow());
                    newUser.setIsvip(data.getIsvip());
                    newUser.setIspay(data.getIspay());
                    newUser.setVipexpired(data.getVipexpired());
                    newUser.setCallsuccesrate(data.getCallsuccesrate());
                    newUser.setCallpraise(data.getCallpraise());
                    newUser.setChatforbid(data.getChatforbid());
                    newUser.setChatstatus(data.getChatstatus());
                    newUser.setSecretphoto(data.getSecretphoto());
                    newUser.setSecretvideo(data.getSecretvideo());
                }
                catch (Exception e) {
                    LogUtil.debug("user info could nullpoint ...");
                }

                userDao.addUser(newUser);
            }
        }

    }

    /**
     * 查询User
     *
     * @param userId 用户ID
     * @return 查询到的用户信息
     */
    public User findUser(String userId) {
        // An empty or null id returns null without querying the DAO.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        if (userDao != null) {
            return userDao.findById(userId);
        }
        return null;
    }

    /**
     * 添加Friend
     *
     * @param friend 好友信息
     */
    public void addFriend(final Friend friend) {
        // The friend is stored asynchronously on the worker thread, so isFriend called right after
        // this may still return false. Calling this before openDb or after closeDb hits a null
        // workHandler.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (friendDao != null && friend != null) {
                    // Only a missing or empty portrait is replaced; an existing portrait URI is
                    // kept unchanged.
                    if (friend.getPortraitUri() == null || TextUtils.isEmpty(friend.getPortraitUri().toString())) {
                        friend.setPortraitUri(Uri.parse(resolvePortraitUri(friend)));
                    }
                    friendDao.addFriend(friend);
                }
            }
        });
    }

    /**
     * 判断当前用户是否是Friend
     *
     * @param userId 陌生人id
     * @return true : 是好友
     * false: 不是好友
     */
    public boolean isFriend(String userId) {
        // Friendship here means only that a local Friend row exists for this id.
        if (TextUtils.isEmpty(userId)) {
            return false;
        }

        return findFriend(userId) != null;
    }

    /**
     * 查询Friend
     *
     * @param userId 用户ID
     * @return 查询到的好友信息
     */
    public Friend findFriend(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        if (friendDao != null) {
            return friendDao.findById(userId);
        }
        return null;
    }

    private String resolvePortraitUri(Friend friend) {
        // Uses the first source that works: the friend's own portrait, then a cached UserInfo
        // portrait, then a generated one. A cache entry with an empty portrait is removed and
        // replaced. For example, friend "7" with no portrait and no cache entry gets
        // PortraitGenerator.generate(name, "7"), which is cached under "7" with the display name
        // if one exists, so later calls for "7" reuse it. A null friend or empty id returns null.
        if (friend != null) {
            if (friend.getPortraitUri() != null && !TextUtils.isEmpty(friend.getPortraitUri().toString())) {
                return friend.getPortraitUri().toString();
            } else if (!TextUtils.isEmpty(friend.getId())) {
                UserInfo userInfo = userInfoCache.get(friend.getId());
                if (userInfo != null) {
                    if (userInfo.getPortraitUri() != null && !TextUtils.isEmpty(userInfo.getPortraitUri().toString())) {
                        return userInfo.getPortraitUri().toString();
                    } else {
                        userInfoCache.remove(friend.getId());
                    }
                }
                String portraitUri = PortraitGenerator.generate(friend.getName(), friend.getId());
                final String name = friend.getName();
                final String nickname = friend.isExitsDisplayName() ? friend.getDisplayName() : name;
                UserInfo info = new UserInfo(friend.getId(), nickname, Uri.parse(portraitUri));
                userInfoCache.put(friend.getId(), info);
                return portraitUri;
            }
        }
        return null;
    }
}
