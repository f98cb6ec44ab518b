/*
 * Plain holder pairing a base URL string with a map of string parameters.
 */
package com.torravel.shanduo.data;

import java.util.Map;

public class UrlEntity {
    public String baseUrl;
    public Map<String,String> params;
}
