package com.torravel.shanduo.data.response;

/**
 * An Alipay order: the signed order string handed to PayTask.
 */
public class AliResponse {

    /**
     * Handed to PayTask unchanged. The field name matches the server's key.
     */
    private String Sign;

    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        Sign = sign;
    }
}
