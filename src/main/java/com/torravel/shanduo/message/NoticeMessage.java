/*
 * Holds a type text and a data text, encoded with the optional sender info into one UTF-8 JSON
 * object and decoded from the same keys. data travels as a string inside that object, not as a
 * nested object, so readers must parse it a second time.
 */
package com.torravel.shanduo.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A notice from the system account: type "txt" or "imagetxt", data a JSON text.
 */
@MessageTag(value = "app:NoticeMsg", flag = MessageTag.ISCOUNTED)
public class NoticeMessage extends MessageContent {
    private String type;
    private String data;

    public static NoticeMessage obtain(String type, String data) {
        NoticeMessage message = new NoticeMessage();
        message.type = type;
        message.data = data;
        return message;
    }

    public NoticeMessage() {
    }

    public NoticeMessage(byte[] bytes) {
        try {
            JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            type = json.optString("type", null);
            // A missing key yields null. If data arrives as a nested object instead of a string,
            // it comes back as that object's JSON text, since optString converts non-string
            // values.
            this.data = json.optString("data", null);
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
            json.putOpt("type", type);
            // Because data is put as a String, any JSON text in it is escaped into a string value;
            // getData returns that text unparsed.
            json.putOpt("data", data);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
