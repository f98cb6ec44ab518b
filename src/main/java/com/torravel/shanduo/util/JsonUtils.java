/*
 * Parses JSON text into a given class with fastjson; the static block enables JavaBean-compatible
 * type handling once, when the class loads.
 */
package com.torravel.shanduo.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;

import retrofit2.HttpException;

public class JsonUtils {
    private static final String TAG = "l";

    static {
        TypeUtils.compatibleWithJavaBean = true;


    }

    /**
     * json字符串转为Java对象
     */
    public static <T> T parseObject(String json, Class<T> pojoClass) throws HttpException {
        return (JSON.parseObject(json, pojoClass));
    }


}
