/*
 * Stand-in for the RongCloud IM library's group notification (not served by any registry).
 */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:GrpNtf", flag = MessageTag.ISPERSISTED)
public class GroupNotificationMessage extends MessageContent {
    private String operation;
    private String message;

    public GroupNotificationMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            operation = json.optString("operation", null);
            message = json.optString("message", null);
        } catch (JSONException e) {
            operation = null;
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("operation", operation);
            json.putOpt("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
