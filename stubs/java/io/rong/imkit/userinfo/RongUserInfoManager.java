/*
 * Stand-in for the RongCloud IM kit's user info cache (not served by any registry): names and
 * portraits by user id, from refreshUserInfoCache or the app's UserInfoProvider.
 */
package io.rong.imkit.userinfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongUserInfoManager {
    private static RongUserInfoManager instance = new RongUserInfoManager();
    private final Map<String, UserInfo> cache = new ConcurrentHashMap<>();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private RongIM.UserInfoProvider provider;
    private boolean cacheProvided;

    public static RongUserInfoManager getInstance() {
        return instance;
    }

    /** A fresh cache, at each RongIM.init. */
    public static void reset() {
        instance = new RongUserInfoManager();
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean cacheProvided) {
        this.provider = provider;
        this.cacheProvided = cacheProvided;
    }

    /** The cached info, else what the provider answers (it may answer later through refreshUserInfoCache). */
    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        UserInfo info = cache.get(userId);
        if (info == null && provider != null) {
            info = provider.getUserInfo(userId);
            if (info != null && cacheProvided) {
                cache.put(userId, info);
            }
            info = info != null ? info : cache.get(userId);
        }
        return info;
    }

    /** Caches the info; the screens redraw only when the name or portrait changed. */
    public void setUserInfo(UserInfo info) {
        if (info != null && info.getUserId() != null) {
            UserInfo old = cache.put(info.getUserId(), info);
            if (old == null || !String.valueOf(old.getName()).equals(String.valueOf(info.getName()))
                    || !String.valueOf(old.getPortraitUri()).equals(String.valueOf(info.getPortraitUri()))) {
                for (Runnable listener : listeners) {
                    listener.run();
                }
            }
        }
    }

    /** The kit's screens redraw through this when a name or portrait changes. */
    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }
}
