package com.taldato.bailingvideo.engine.binstack.util;

import android.text.TextUtils;

import com.taldato.bailingvideo.BailingVideo;

public class TransportUtil {
    /**
     * stripProtocol takes the prefix length from these constants, so a change here changes how
     * much is cut.
     */
    private static final String QUIC_PROTOCOL = "quic://";
    private static final String TCP_PROTOCOL = "tcp://";


    public static String stripProtocol(String source) {
        if (TextUtils.isEmpty(source) || null == source) {
            return "";
        }

        String endpoint = source;

        if (endpoint.indexOf(TCP_PROTOCOL) != -1) {

            // Every call sets the global QUIC flag, so the last address parsed decides it.
            BailingVideo.getInstance().setQuicEnabled(false);
            endpoint = endpoint.substring(TCP_PROTOCOL.length(), endpoint.length());

        } else if (endpoint.indexOf(QUIC_PROTOCOL) != -1) {

            BailingVideo.getInstance().setQuicEnabled(true);
            endpoint = endpoint.substring(QUIC_PROTOCOL.length(), endpoint.length());
        }else{
            // An address with neither prefix is returned unchanged and turns QUIC off.
            BailingVideo.getInstance().setQuicEnabled(false);
        }


        return endpoint;
    }

}
