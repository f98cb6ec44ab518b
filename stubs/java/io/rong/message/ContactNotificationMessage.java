/*
 * Stand-in for the RongCloud IM library's contact notification (not served by any registry): a
 * friend request or its answer, with the operation and an extra JSON text.
 */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:ContactNtf", flag = MessageTag.ISPERSISTED)
public class ContactNotificationMessage extends MessageContent {
    private String operation;
    private String sourceUserId;
    private String targetUserId;
    private String message;
    private String extra;

    public ContactNotificationMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            operation = json.optString("operation", null);
            sourceUserId = json.optString("sourceUserId", null);
            targetUserId = json.optString("targetUserId", null);
            message = json.optString("message", null);
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            operation = null;
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("operation", operation);
            json.putOpt("sourceUserId", sourceUserId);
            json.putOpt("targetUserId", targetUserId);
            json.putOpt("message", message);
            json.putOpt("extra", extra);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getOperation() {
        return operation;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
