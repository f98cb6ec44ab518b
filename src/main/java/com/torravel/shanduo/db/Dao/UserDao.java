package com.torravel.shanduo.db.Dao;

import com.torravel.shanduo.db.Entity.User;
import com.torravel.shanduo.db.Entity.User_;

import io.objectbox.Box;

import java.util.List;

/**
 * Thin wrapper over the injected Box for User entries. String lookups match on User_.userid.
 */
public class UserDao {

    private Box<User> userBox;

    public UserDao(Box<User> box) {
        userBox = box;
    }


    /**
     * 新增
     *
     * @param user 用户
     * @return 新增id
     */
    public long addUser(User user) {
        return userBox.put(user);
    }

    /**
     * 新增 多个
     *
     * @param userList 用户集
     */
    public void addUsers(List<User> userList) {
        userBox.put(userList);
    }

    /**
     * 删除
     *
     * @param user 用户
     */
    public void removeUser(User user) {
        userBox.remove(user);
    }

    /**
     * 根据id删除
     *
     * @param userId user's id
     */
    public void removeUser(String userId) {
        // All users with this userid are passed on, so duplicates are handled together.
        List<User> userList = userBox.query().equal(User_.userid, userId).build().find();
        userBox.remove(userList);
    }

    /**
     * 删除
     *
     * @param watchList 用户集
     */
    public void removeUsers(User... watchList) {
        userBox.remove(watchList);
    }

    /**
     * 删除
     *
     * @param watchList 用户集
     */
    public void removeUsers(List<String> watchList) {
        // Runs one match per id. An empty list does nothing, and a null list throws
        // NullPointerException.
        for (String userId : watchList) {
            List<User> userList = userBox.query().equal(User_.userid, userId).build().find();
            userBox.remove(userList);
        }
    }

    /**
     * 根据id查询
     *
     * @param userId id
     * @return 用户
     */
    public User findById(String userId) {
        // Only the first user with this userid is returned, or null if none is found.
        List<User> userList = userBox.query().equal(User_.userid, userId).build().find();
        if (userList != null && userList.size() > 0) {
            return userList.get(0);
        }
        return null;

    }

    /**
     * 获取所有用户
     *
     * @return 用户集合
     */
    public List<User> loadAll() {
        return userBox.query().build().find();
    }

    /**
     * 删除所有
     */
    public void deleteAll() {
        userBox.removeAll();
    }


}
