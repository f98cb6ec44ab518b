/*
 * Carries ten text fields plus the optional sender info as one UTF-8 JSON object. obtain fills the
 * fields, and encode writes them under keys equal to the field names. The byte[] constructor reads
 * the same keys back. writeToParcel writes the encoded bytes, so parcelling and sending share one
 * format.
 */
package com.torravel.shanduo.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A recharge invitation: a product the partner can pay for.
 */
@MessageTag(value = "app:EarnMsg", flag = MessageTag.ISCOUNTED)
public class EarnMessage extends MessageContent {
    private String paymark;
    private String porid;
    private String appid;
    private String title;
    private String subtitle;
    private String label;
    private String describe;
    private String paytype;
    private String money;
    private String cash;

    /**
     * Parameters come in the same order as the fields and are all text. Swapping two string
     * arguments, such as money and cash, still compiles and goes unnoticed, so keep the order when
     * calling.
     */
    public static EarnMessage obtain(String paymark, String porid, String appid, String title, String subtitle, String label, String describe, String paytype, String money, String cash) {
        EarnMessage message = new EarnMessage();
        message.paymark = paymark;
        message.porid = porid;
        message.appid = appid;
        message.title = title;
        message.subtitle = subtitle;
        message.label = label;
        message.describe = describe;
        message.paytype = paytype;
        message.money = money;
        message.cash = cash;
        return message;
    }

    public EarnMessage() {
    }

    /**
     * If the bytes are not valid JSON, the exception is logged and every field stays null. A
     * single missing key leaves only that field null, because optString falls back to null.
     */
    public EarnMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            paymark = json.optString("paymark", null);
            porid = json.optString("porid", null);
            appid = json.optString("appid", null);
            title = json.optString("title", null);
            subtitle = json.optString("subtitle", null);
            label = json.optString("label", null);
            describe = json.optString("describe", null);
            paytype = json.optString("paytype", null);
            money = json.optString("money", null);
            cash = json.optString("cash", null);
            // User info is read only when a "user" key exists. getJSONObject throws if that value
            // is not an object; this also lands in the catch, after the fields before it have been
            // set.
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
            json.putOpt("paymark", paymark);
            json.putOpt("porid", porid);
            json.putOpt("appid", appid);
            json.putOpt("title", title);
            json.putOpt("subtitle", subtitle);
            json.putOpt("label", label);
            json.putOpt("describe", describe);
            json.putOpt("paytype", paytype);
            json.putOpt("money", money);
            json.putOpt("cash", cash);
            // putOpt leaves out a key whose value is null, so a decoded message gives null for it
            // again.
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getPorid() {
        return porid;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLabel() {
        return label;
    }

    public String getDescribe() {
        return describe;
    }

    public String getMoney() {
        return money;
    }

    public String getCash() {
        return cash;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
