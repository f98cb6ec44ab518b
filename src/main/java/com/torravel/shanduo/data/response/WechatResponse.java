/*
 * Wraps one ResultBean whose five text fields keep snake_case names, unlike the capitalized names
 * elsewhere in this package. Their accessors follow the same spelling, such as getNonce_str.
 */
package com.torravel.shanduo.data.response;

/**
 * A WeChat Pay prepay result, with the fields a PayReq is built from.
 */
public class WechatResponse {

    /**
     * Null until setResult is called, so callers must check it before reading any field of the
     * result.
     */
    private ResultBean Result;

    public ResultBean getResult() {
        return Result;
    }

    public void setResult(ResultBean result) {
        Result = result;
    }

    public static class ResultBean {
        private String nonce_str;
        private String mch_id;
        private String prepay_id;
        private String timestamp;
        /**
         * sign is stored as given; nothing here recomputes it or checks it against the other
         * fields.
         */
        private String sign;

        public String getNonce_str() {
            return nonce_str;
        }

        public void setNonce_str(String nonce_str) {
            this.nonce_str = nonce_str;
        }

        public String getMch_id() {
            return mch_id;
        }

        public void setMch_id(String mch_id) {
            this.mch_id = mch_id;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public void setPrepay_id(String prepay_id) {
            this.prepay_id = prepay_id;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
