package com.torravel.shanduo.db.Dao;

import com.torravel.shanduo.db.Entity.BlackList;
import com.torravel.shanduo.db.Entity.BlackList_;

import io.objectbox.Box;

import java.util.List;

/**
 * Thin wrapper over the injected Box for BlackList entries. It holds no state of its own besides
 * that reference.
 */
public class BlackListDao {

    private Box<BlackList> blackListBox;

    public BlackListDao(Box<BlackList> box) {
        blackListBox = box;
    }


    /**
     * 新增
     *
     * @param blackList 名单
     * @return 新增id
     */
    public long addBlacklist(BlackList blackList) {
        return blackListBox.put(blackList);
    }

    /**
     * 新增 多个
     *
     * @param blacklists 名单集
     */
    public void addBlacklists(List<BlackList> blacklists) {
        blackListBox.put(blacklists);
    }

    /**
     * 删除
     *
     * @param blackList 名单
     */
    public void removeBlacklist(BlackList blackList) {
        blackListBox.remove(blackList);
    }

    /**
     * 根据id删除
     *
     * @param userId the blacklisted user's id
     */
    public void removeBlacklist(String userId) {
        // Matches on userId, so every entry sharing this userId is passed on, not only one.
        List<BlackList> blackList = blackListBox.query().equal(BlackList_.userId, userId).build().find();
        blackListBox.remove(blackList);
    }

    /**
     * 删除
     *
     * @param watchList 名单集
     */
    public void removeBlacklists(BlackList... watchList) {
        blackListBox.remove(watchList);
    }

    /**
     * 删除
     *
     * @param watchList 名单集
     */
    public void removeBlacklists(List<String> watchList) {
        // Runs one match per id. An empty list does nothing, and a null list throws
        // NullPointerException on iteration.
        for (String blackId : watchList) {
            List<BlackList> blackList = blackListBox.query().equal(BlackList_.userId, blackId).build().find();
            blackListBox.remove(blackList);
        }
    }

    /**
     * 根据id查询
     *
     * @param strId id
     * @return 名单
     */
    public BlackList findById(String strId) {
        // If several entries share the userId, only the first is returned. Returns null when
        // nothing matches.
        List<BlackList> blackList = blackListBox.query().equal(BlackList_.userId, strId).build().find();
        if (blackList != null && blackList.size() > 0) {
            return blackList.get(0);
        }
        return null;

    }

    /**
     * 获取所有名单
     *
     * @return 名单集合
     */
    public List<BlackList> loadAll() {
        return blackListBox.query().build().find();
    }

    /**
     * 删除所有
     */
    public void deleteAll() {
        blackListBox.removeAll();
    }


}
