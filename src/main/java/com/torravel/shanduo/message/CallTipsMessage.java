/*
 * A Rong IM message type that carries one status text and the optional sender info through a UTF-8
 * JSON object. The byte[] constructor reads back what encode writes, and writeToParcel writes the
 * same encoded bytes.
 */
package com.torravel.shanduo.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A tip in a chat about a call or an album reward: status "1" voice call, "2" video call, "3" hung up, "4#N" N coins rewarded.
 */
@MessageTag(value = "app:CallTipsMsg", flag = MessageTag.ISCOUNTED)
public class CallTipsMessage extends MessageContent {
    private String status;

    public static CallTipsMessage obtain(String status) {
        CallTipsMessage message = new CallTipsMessage();
        message.status = status;
        return message;
    }

    public CallTipsMessage() {
    }

    public CallTipsMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // optString with a null fallback keeps a missing status as null instead of an empty
            // string. A bad payload is only logged, leaving the fields null.
            status = json.optString("status", null);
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
            json.putOpt("status", status);
            // putOpt skips null values, so a message with no status or user info is encoded
            // without that key.
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getStatus() {
        return status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
