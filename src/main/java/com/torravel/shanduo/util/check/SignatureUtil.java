/*
 * Signs a parameter map. Names are sorted, each is followed by its value (null counts as empty),
 * the secret key goes last, and the UTF-8 bytes are hashed by CryptoUtils.md5Encode; {b=2, a=1}
 * with key k hashes "a1b2k".
 */
package com.torravel.shanduo.util.check;

import com.torravel.shanduo.util.CryptoUtils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Map;

public class SignatureUtil {
    public static String sign(String secretKey, Map<String, String> params) throws UnsupportedEncodingException {
        String[] keys = params.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuffer stringBuffer = new StringBuffer();
        for (String key : keys) {
            stringBuffer.append(key).append(params.get(key) == null ? "" : params.get(key));
        }
        stringBuffer.append(secretKey);
        return CryptoUtils.md5Encode(stringBuffer.toString().getBytes("UTF-8"));
    }
}
