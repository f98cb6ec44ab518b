/*
 * Sends text, or a batch of images, to a remote checking service and reports the verdict through
 * CheckCallback. Each call reads credentials and business ids from Prefs, signs the parameters
 * with SignatureUtil, then posts the same values as a form to HOST through OkHttp's asynchronous
 * enqueue. Verdicts therefore arrive on an OkHttp worker thread. A Prefs switch bypasses the
 * service with an immediate pass, and a separate timestamp for each kind of check drops calls made
 * within a second of the previous one. Failures and non-200 codes are only logged, so the callback
 * may never fire.
 */
package com.torravel.shanduo.util.check;

import com.torravel.shanduo.common.Prefs;
import com.torravel.shanduo.util.LogUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ContentChecker {
    /** The checking service; the start and the tests point it at the stand-in. */
    public static String HOST = "https://as.dun.163yun.com/";

    /**
     * Set two seconds in the past so the first call after class loading clears the one-second
     * gate; text and image keep separate marks so one kind never blocks the other.
     */
    private static long lastTextCheck = System.currentTimeMillis() - 2000;
    private static long lastImageCheck = System.currentTimeMillis() - 2000;

    /**
     * 检测文本内容
     * @param dataId  对应本次请求的id
     * @param content 被检测的文本内容
     */
    public static void checkText(final String dataId, final String content, final CheckCallback callback) {
        // With "ischeck" off (it defaults to on), onPass runs synchronously on the calling thread
        // and no network work happens.
        if (!Prefs.getBoolean("ischeck", true)){
            if (callback != null) {
                callback.onPass();
            }
            return;
        }

        Map<String, String> params = new HashMap<>();
        final String version = "v3.2";
        // timestamp and nonce are captured once so the form posted below carries exactly the
        // values that were signed.
        final String timestamp = String.valueOf(System.currentTimeMillis());
        final String nonce = String.valueOf(new Random().nextInt());
        params.put("secretId", Prefs.getString("secretid", ""));
        params.put("businessId", Prefs.getString("businessid_text",""));
        params.put("version", version);
        params.put("timestamp", timestamp);
        params.put("nonce", nonce);
        params.put("dataId", dataId + "");
        params.put("content", content);

        String signature = null;
        try {
            // The signature covers every entry in params, so any field added to the form must also
            // be put into params before this call.
            signature = SignatureUtil.sign(Prefs.getString("secretkey", ""), params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("signature", signature);

        // A call 1000 ms or less after the last accepted one returns here with no callback. For
        // example, if a call is accepted at t=5000, a call at t=5800 (gap 800) is dropped, while
        // one at t=6001 goes through and resets the mark.
        if (System.currentTimeMillis() - lastTextCheck > 1000){
            lastTextCheck = System.currentTimeMillis();
        } else {
            return;
        }

        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("secretId", Prefs.getString("secretid", ""))
                .add("businessId", Prefs.getString("businessid_text",""))
                .add("version", version)
                .add("timestamp", timestamp)
                .add("nonce", nonce)
                .add("dataId", dataId + "")
                .add("content", content)
                .add("signature", signature)
                .build();
        Request request = new Request.Builder()
                .url(HOST + "v3/text/check")
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged, and the callback is not told.
                LogUtil.log("ERROR: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                JsonParser parser = new JsonParser();
                JsonObject object = parser.parse(body).getAsJsonObject();
                // code and msg are read before code is tested, so both fields must be present even
                // in an error reply.
                int code = object.get("code").getAsInt();
                String msg = object.get("msg").getAsString();
                if (code == 200){
                    JsonObject result = object.getAsJsonObject("result");
                    int action = result.get("action").getAsInt();
                    JsonArray labels = result.getAsJsonArray("labels");
                    // Only action 0 calls onPass and action 2 calls onReject; any other action,
                    // such as 1, gets neither a callback nor a log line.
                    if(action == 0) {

                        LogUtil.log("文本查询结果：通过");
                        if (callback != null) {
                            callback.onPass();
                        }
                    } else if(action == 2) {
                        LogUtil.log("文本查询结果：不通过，分类信息如下" + labels.toString());
                        if (callback != null) {
                            callback.onReject();
                        }
                    }
                } else {
                    LogUtil.log("ERROR: code=" + code + ", msg=" + msg);
                }
            }
        });
    }

    /**
     * 检测图片内容
     * @param dataId  对应本次请求的id
     * @param contents 被检测的图片内容
     */
    public static void checkImages(final String dataId, List<String> contents, final CheckCallback callback){
        if (!Prefs.getBoolean("ischeck",true)){
            if (callback != null) {
                callback.onPass();
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("secretId", Prefs.getString("secretid", ""));
        params.put("businessId", Prefs.getString("businessid_image", ""));
        params.put("version", "v3.2");
        final String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("timestamp", timestamp);
        final String nonce = String.valueOf(new Random().nextInt());
        params.put("nonce", nonce);
        // Every image entry uses the same dataId as its name and a fixed type of 2. The array is
        // serialized once and used in both the signed params and the form.
        JsonArray imageArray = new JsonArray();
        for(String content : contents) {
            JsonObject image = new JsonObject();
            image.addProperty("name", dataId + "");
            image.addProperty("type", 2);
            image.addProperty("data", content);
            imageArray.add(image);
        }
        params.put("images", imageArray.toString());
        String signature = null;
        try {
            signature = SignatureUtil.sign(Prefs.getString("secretkey", ""), params);
        } catch (UnsupportedEncodingException e) {
            // Unlike checkText, an encoding failure here ends the call silently, with no request
            // and no callback.
            return;
        }
        params.put("signature", signature);

        if (System.currentTimeMillis() - lastImageCheck > 1000){
            lastImageCheck = System.currentTimeMillis();
        } else {
            return;
        }

        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("secretId", Prefs.getString("secretid", ""))
                .add("businessId", Prefs.getString("businessid_image", ""))
                .add("version", "v3.2")
                .add("timestamp", timestamp)
                .add("nonce", nonce)
                .add("images", imageArray.toString())
                .add("signature", signature)
                .build();
        Request request = new Request.Builder()
                .url(HOST + "v3/image/check")
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.log("ERROR: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                JsonParser parser = new JsonParser();
                JsonObject object = parser.parse(body).getAsJsonObject();
                int code = object.get("code").getAsInt();
                String msg = object.get("msg").getAsString();
                if (code == 200){
                    // result holds one entry per checked image, and the callback runs once per
                    // entry, so a batch of three images can produce three verdict calls.
                    JsonArray resultArray = object.getAsJsonArray("result");
                    Iterator<JsonElement> iterator = resultArray.iterator();
                    while (iterator.hasNext()) { // 轮询结果
                        JsonObject result = iterator.next().getAsJsonObject();
                        String name = result.get("name").getAsString();
                        int status = result.get("status").getAsInt();
                        String taskId = result.get("taskId").getAsString();
                        JsonArray labels = result.get("labels").getAsJsonArray();

                        // maxLevel keeps the highest label level. For example, levels 1, 2, 0 give
                        // 2 and onReject, while an entry with no labels stays at -1.
                        int maxLevel = -1;
                        Iterator<JsonElement> labelIterator = labels.iterator();
                        while (labelIterator.hasNext()) {
                            JsonObject labelObject = labelIterator.next().getAsJsonObject();
                            int label = labelObject.get("label").getAsInt();
                            int level = labelObject.get("level").getAsInt();
                            double rate = labelObject.get("rate").getAsDouble();
                            if(level > maxLevel) {
                                maxLevel = level;
                            }
                        }
                        // Levels 0 and 1 both pass and only 2 rejects. Any other value, including
                        // -1, falls to default and passes.
                        switch (maxLevel) {
                            case 0:
                                LogUtil.log("#图片机器检测结果：最高等级为\"正常\"\n");
                                if (callback != null) {
                                    callback.onPass();
                                }
                                break;
                            case 1:
                                LogUtil.log("#图片机器检测结果：最高等级为\"嫌疑\"\n");
                                if (callback != null) {
                                    callback.onPass();
                                }
                                break;
                            case 2:
                                LogUtil.log("#图片机器检测结果：最高等级为\"确定\"\n");
                                if (callback != null) {
                                    callback.onReject();
                                }
                                break;
                            default:
                                if (callback != null) {
                                    callback.onPass();
                                }
                                break;
                        }
                    }
                } else {
                    LogUtil.log("ERROR: code=" + code + ", msg=" + msg);
                }
            }
        });
    }

    /**
     * When the service is reached, these run on OkHttp's background thread, so Android UI updates
     * need to be posted to the main thread.
     */
    public interface CheckCallback {
        void onPass();
        void onReject();
    }
}
