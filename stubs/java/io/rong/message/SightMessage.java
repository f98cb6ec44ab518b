/*
 * Stand-in for the RongCloud IM library's short-video message (not served by any registry): the
 * video, its thumbnail, name and duration in seconds.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:SightMsg", flag = MessageTag.ISCOUNTED)
public class SightMessage extends MessageContent {
    private Uri localPath;
    private Uri mediaUrl;
    private Uri thumbUri;
    private String name;
    private int duration;
    private String extra;

    public SightMessage() {
    }

    public SightMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            mediaUrl = uri(json.optString("sightUrl"));
            thumbUri = uri(json.optString("thumbUri"));
            name = json.optString("name", null);
            duration = json.optInt("duration");
            extra = json.optString("extra", null);
            if (json.has("user")) {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
        } catch (JSONException e) {
            extra = null;
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("sightUrl", mediaUrl != null ? mediaUrl.toString() : localPath != null ? localPath.toString() : null);
            // The thumbnail goes out as a URI under "thumbUri", unlike RongCloud's sight message,
            // which embeds the thumbnail image itself Base64-encoded in "content".
            json.putOpt("thumbUri", thumbUri != null ? thumbUri.toString() : null);
            json.putOpt("name", name);
            json.put("duration", duration);
            json.putOpt("extra", extra);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Uri uri(String text) {
        return TextUtils.isEmpty(text) ? null : Uri.parse(text);
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public Uri getThumbUri() {
        return thumbUri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDuration() {
        return duration;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
