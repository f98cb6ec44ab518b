/*
 * Sends six text values for a gift plus the optional sender info as one UTF-8 JSON object, under
 * keys named like the fields. obtain builds a message to send, and the byte[] constructor rebuilds
 * one from received bytes. writeToParcel writes encode's bytes, so both paths share that format.
 * Only giftName, giftNum and giftUrl have getters.
 */
package com.torravel.shanduo.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A gift sent in a chat.
 */
@MessageTag(value = "app:GiftMsg", flag = MessageTag.ISCOUNTED)
public class GiftMessage extends MessageContent {
    private String giftId;
    private String giftName;
    private String price;
    private String giftNum;
    private String giftUrl;
    /**
     * time is text as given; no format is checked or parsed here.
     */
    private String time;

    /**
     * All six values are text, so callers must parse giftNum and price. A null argument is dropped
     * from the encoded JSON.
     */
    public static GiftMessage obtain(String giftId, String giftName, String price, String giftNum, String giftUrl, String time) {
        GiftMessage message = new GiftMessage();
        message.giftId = giftId;
        message.giftName = giftName;
        message.price = price;
        message.giftNum = giftNum;
        message.giftUrl = giftUrl;
        message.time = time;
        return message;
    }

    public GiftMessage() {
    }

    public GiftMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            giftId = json.optString("giftId", null);
            giftName = json.optString("giftName", null);
            price = json.optString("price", null);
            giftNum = json.optString("giftNum", null);
            giftUrl = json.optString("giftUrl", null);
            time = json.optString("time", null);
            // The gift fields are set before user info is read, so if the "user" value is bad they
            // are still filled when the exception is logged.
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
            json.putOpt("giftId", giftId);
            json.putOpt("giftName", giftName);
            json.putOpt("price", price);
            json.putOpt("giftNum", giftNum);
            json.putOpt("giftUrl", giftUrl);
            json.putOpt("time", time);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
