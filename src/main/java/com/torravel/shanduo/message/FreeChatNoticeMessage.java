/*
 * Carries no fields of its own, only the optional sender info, encoded as a UTF-8 JSON object that
 * is empty when no user info is set. Its tag flag ISPERSISTED keeps it in the conversation without
 * counting it as unread, unlike the counted types in this package.
 */
package com.torravel.shanduo.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The notice that the free chats are used up, put into the chat locally.
 */
@MessageTag(value = "app:FreeChatNtf", flag = MessageTag.ISPERSISTED)
public class FreeChatNoticeMessage extends MessageContent {
    public static FreeChatNoticeMessage obtain() {
        return new FreeChatNoticeMessage();
    }

    public FreeChatNoticeMessage() {
    }

    public FreeChatNoticeMessage(byte[] data) {
        // Malformed bytes are only logged, so the result is a notice with no user info.
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (json.has("user")) {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
