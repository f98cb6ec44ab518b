/*
 * Stand-in for the RongCloud IM library's recall notice (not served by any registry): what a
 * recalled message is replaced by.
 */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:RcNtf", flag = MessageTag.ISPERSISTED)
public class RecallNotificationMessage extends MessageContent {
    private String operatorId;
    private long recallTime;
    private String originalObjectName;

    public RecallNotificationMessage(String operatorId, long recallTime, String originalObjectName) {
        this.operatorId = operatorId;
        this.recallTime = recallTime;
        this.originalObjectName = originalObjectName;
    }

    public RecallNotificationMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            operatorId = json.optString("operatorId", null);
            recallTime = json.optLong("recallTime");
            originalObjectName = json.optString("originalObjectName", null);
        } catch (JSONException e) {
            operatorId = null;
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("operatorId", operatorId);
            json.put("recallTime", recallTime);
            json.putOpt("originalObjectName", originalObjectName);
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
