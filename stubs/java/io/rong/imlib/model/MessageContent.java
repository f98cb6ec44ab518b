/*
 * Stand-in for the RongCloud IM library's message content (not served by any registry): a content
 * encodes itself to JSON bytes and is rebuilt from them through its (byte[]) constructor; the
 * sender's user info travels inside as "user".
 */
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;

    public MessageContent() {
    }

    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", userInfo.getUserId());
            json.putOpt("name", userInfo.getName());
            if (userInfo.getPortraitUri() != null) {
                json.put("portrait", userInfo.getPortraitUri().toString());
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public UserInfo parseJsonToUserInfo(JSONObject json) {
        String id = json.optString("id");
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        String portrait = json.optString("portrait");
        return new UserInfo(id, json.optString("name", null), TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
