/*
 * Process-wide access point for the logged-in user's values. Each getter reads its value again
 * from Prefs and keeps a copy in its field, and each setter writes Prefs first and then the field,
 * so these values survive restarts. lastModified and pendingState live only in memory and start
 * empty or null in each process.
 */
package com.torravel.shanduo.common;

import android.content.Context;

import com.torravel.shanduo.MyApplication;

public class UserSession {

    /**
     * Taken from MyApplication.appContext when the single instance is created.
     */
    public Context context = MyApplication.appContext;
    private String token;
    private String loginToken;
    private String httpId;
    private String loginPhone;
    private String money;
    private String userId;
    private String loginId;
    private String sex;

    private static UserSession instance;

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }

        return instance;
    }

    public String getToken() {
        token = Prefs.getString("Token", "");
        return token;
    }

    public void setLoginToken(String loginToken) {
        Prefs.putString("loginToken", loginToken);
        this.loginToken = loginToken;
    }

    public String getHttpId() {
        httpId = Prefs.getString("httpid", "");
        return httpId;
    }

    public String getLoginPhone() {
        // Prefs.getString without a default gives "" for a missing key.
        loginPhone = Prefs.getString("login_phone");
        return loginPhone;
    }

    public void setLoginPhone(String loginPhone) {
        Prefs.putString("login_phone", loginPhone);
        this.loginPhone = loginPhone;
    }

    public String getUserId() {
        userId = Prefs.getString("userid");
        return userId;
    }

    public String getLoginId() {
        loginId = Prefs.getString("login_id");
        return loginId;
    }

    public String getSex() {
        sex = Prefs.getString("sex");
        return sex;
    }


    public String getMoney() {
        // A missing balance reads as "0" rather than the empty string.
        money = Prefs.getString("money", "0");
        return money;
    }

    public void setMoney(String money) {
        Prefs.putString("money", money);
        this.money = money;
    }
    
    /**
     * The Last-Modified header of the latest response, which requests send back.
     */
    private String lastModified = "";

    public String getLastModified() {
        return lastModified;
    }

    /**
     * Kept only in memory; a new process starts again from the empty string.
     */
    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    private String pendingState;
    /**
     * Starts null and is kept only in memory.
     */
    public String getPendingState() {
		return pendingState;
	}

	public void setPendingState(String pendingState) {
		this.pendingState = pendingState;
	}
}
