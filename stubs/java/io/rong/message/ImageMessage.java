/*
 * Stand-in for the RongCloud IM library's image message (not served by any registry): the
 * picture and its thumbnail travel as URLs.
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

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;
    private String base64;
    private String extra;

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            remoteUri = uri(json.optString("imageUri"));
            thumUri = uri(json.optString("thumbUri"));
            base64 = json.optString("content", null);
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
            json.putOpt("imageUri", remoteUri != null ? remoteUri.toString() : localUri != null ? localUri.toString() : null);
            json.putOpt("thumbUri", thumUri != null ? thumUri.toString() : null);
            json.putOpt("content", base64);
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

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public String getBase64() {
        return base64;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
