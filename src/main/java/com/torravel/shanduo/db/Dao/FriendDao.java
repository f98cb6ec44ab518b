package com.torravel.shanduo.db.Dao;

import com.torravel.shanduo.db.Entity.Friend;
import com.torravel.shanduo.db.Entity.Friend_;

import io.objectbox.Box;

import java.util.List;

/**
 * Thin wrapper over the injected Box for Friend entries. Lookups by string match on Friend_.id.
 */
public class FriendDao {

    private Box<Friend> friendBox;

    public FriendDao(Box<Friend> box) {
        friendBox = box;
    }


    /**
     * 新增
     *
     * @param friend 好友对象
     * @return 新增id
     */
    public long addFriend(Friend friend) {
        return friendBox.put(friend);
    }

    /**
     * 新增 多个
     *
     * @param friendList 好友集
     */
    public void addFriends(List<Friend> friendList) {
        friendBox.put(friendList);
    }

    /**
     * 删除
     *
     * @param friend 好友
     */
    public void removeFriend(Friend friend) {
        friendBox.remove(friend);
    }

    /**
     * 根据id删除
     *
     * @param friendId friend's id
     */
    public void removeFriend(String friendId) {
        // Every Friend whose id equals friendId is passed on together.
        List<Friend> friendList = friendBox.query().equal(Friend_.id, friendId).build().find();
        friendBox.remove(friendList);
    }

    /**
     * 删除
     *
     * @param watchList 好友集
     */
    public void removeFriends(Friend... watchList) {
        friendBox.remove(watchList);
    }

    /**
     * 删除
     *
     * @param watchList 好友集
     */
    public void removeFriends(List<String> watchList) {
        // Runs one match per id in order. An empty list is a no-op, and a null list throws
        // NullPointerException.
        for (String friendId : watchList) {
            List<Friend> friendList = friendBox.query().equal(Friend_.id, friendId).build().find();
            friendBox.remove(friendList);
        }
    }

    /**
     * 根据id查询
     *
     * @param strId id
     * @return 好友对象
     */
    public Friend findById(String strId) {
        // Returns the first match, or null when the result is null or empty. Any duplicates beyond
        // the first are ignored.
        List<Friend> friendList = friendBox.query().equal(Friend_.id, strId).build().find();
        if (friendList != null && friendList.size() > 0) {
            return friendList.get(0);
        }
        return null;

    }

    /**
     * 获取所有好友
     *
     * @return 好友集合
     */
    public List<Friend> loadAll() {
        return friendBox.query().build().find();
    }

    /**
     * 删除所有
     */
    public void deleteAll() {
        friendBox.removeAll();
    }


}
