/*
 * Carries one content text and the optional sender info as a UTF-8 JSON object. Unlike the other
 * message types here, it also has a Parcel constructor and a CREATOR, so Android can rebuild it
 * from the bytes that writeToParcel writes.
 */
package com.torravel.shanduo.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A plain text notice shown in the middle of a chat.
 */
@MessageTag(value = "app:TestMsg", flag = MessageTag.ISCOUNTED)
public class TestMessage extends MessageContent {
    private String content;

    public static TestMessage obtain(String content) {
        TestMessage message = new TestMessage();
        message.content = content;
        return message;
    }

    public TestMessage() {
    }

    public TestMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // A missing content key gives null, not an empty string.
            content = json.optString("content", null);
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
            json.putOpt("content", content);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getContent() {
        return content;
    }

    public TestMessage(Parcel in) {
        // Reads the byte array that writeToParcel wrote and decodes it through the byte[]
        // constructor, so parcel and network share one format and the two must stay in step.
        this(in.createByteArray());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public static final Parcelable.Creator<TestMessage> CREATOR = new Parcelable.Creator<TestMessage>() {
        @Override
        public TestMessage createFromParcel(Parcel source) {
            return new TestMessage(source);
        }

        @Override
        public TestMessage[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
            return new TestMessage[size];
        }
    };
}
