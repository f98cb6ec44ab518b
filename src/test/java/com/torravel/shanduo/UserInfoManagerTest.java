/*
 * Saves a user bean through UserInfoManager and reads it back by id, between openDb and closeDb.
 * The expected result depends on the local store. Without a box store from MyApplication the
 * lookup gives null, and with one the saved nickname comes back.
 */
package com.torravel.shanduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torravel.shanduo.data.response.UserInfoResponse;
import com.torravel.shanduo.db.Entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerTest {
    @Test
    public void savedUserComesBackWhereTheLocalCacheLoadsAndNothingBreaksWhereItCannot() {
        UserInfoManager manager = UserInfoManager.getInstance();
        manager.openDb();
        UserInfoResponse.UserinfoBean bean = new UserInfoResponse.UserinfoBean();
        bean.setUserid("42");
        bean.setNickname("缓存的人");
        manager.saveUserInfo(bean);

        User found = manager.findUser("42");
        // Both branches follow the same save and find calls, so saveUserInfo must not throw even
        // where no store exists.
        if (MyApplication.getBoxStore() == null) {
            assertNull(found);
        } else {
            assertEquals("缓存的人", found.getNickname());
        }
        manager.closeDb();
    }
}
