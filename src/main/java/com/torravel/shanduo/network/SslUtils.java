/*
 * Builds the SSLSocketFactory and X509TrustManager pair that ApiClient hands to OkHttp.
 * createDefaultConfig delegates to createSslConfig with no trust manager, no key store and no
 * certificate streams. createSslConfig loads optional client keys and given certificates, falls
 * back to the platform trust store when none are given, and initialises a TLS SSLContext from the
 * result. The returned SslConfig carries both the factory and the trust manager it was built from.
 */
package com.torravel.shanduo.network;

import com.torravel.shanduo.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL/TLS配置工具类
 */
public class SslUtils {

    /**
     * 信任所有证书的TrustManager
     */
    public static X509TrustManager trustAllManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    /**
     * 允许所有主机名（跳过主机名验证）
     */
    public static HostnameVerifier allowAllVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    /**
     * 默认配置：使用系统信任的证书
     *
     * @return SslConfig包含SSLSocketFactory和TrustManager
     */
    public static SslConfig createDefaultConfig() {
        // With three arguments the varargs certFiles is an empty array, so loadTrustManagers
        // returns null and loadKeyManagers returns null for the null stream; the result uses the
        // system trust manager and no client key managers.
        return createSslConfig(null, null, null);
    }

    /**
     * 核心SSL配置创建方法
     */
    private static SslConfig createSslConfig(X509TrustManager trustManager, InputStream keyStoreStream,
                                             String keyStorePass, InputStream... certFiles) {
        SslConfig config = new SslConfig();
        try {
            KeyManager[] keyManagers = loadKeyManagers(keyStoreStream, keyStorePass);
            TrustManager[] trustManagers = loadTrustManagers(certFiles);

            // An explicit trustManager wins; otherwise the first X509TrustManager built from
            // certFiles is used, and when certificate loading produced nothing, including a failed
            // load that returned null, it falls back to the platform default.
            if (trustManager == null) {
                if (trustManagers != null) {
                    trustManager = findX509TrustManager(trustManagers);
                } else {
                    // 未提供证书时使用系统默认信任
                    trustManager = systemTrustManager();
                }
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null keyManagers array means no client certificate is offered; the null
            // SecureRandom lets the provider pick its default source.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            config.socketFactory = sslContext.getSocketFactory();
            config.trustManager = trustManager;

        } catch (NoSuchAlgorithmException e) {
            // Rethrown as the unchecked AssertionError, so callers such as createHttpClient
            // declare no checked exceptions.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        }
        return config;
    }

    /**
     * 获取系统默认的X509TrustManager
     */
    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory use the platform's installed CA
            // certificates.
            factory.init((KeyStore) null);
            return findX509TrustManager(factory.getTrustManagers());
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 加载客户端密钥库
     */
    private static KeyManager[] loadKeyManagers(InputStream keyStoreStream, String passwd) {
        // Both the stream and the password are needed; without either, or when loading fails and
        // is only logged, null is returned and no client certificate is used.
        if (keyStoreStream == null || passwd == null) return null;
        try {
            // The key store must be in BKS format, and the same password unlocks both the store
            // and its keys.
            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(keyStoreStream, passwd.toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore, passwd.toCharArray());
            return factory.getKeyManagers();
        } catch (Exception e) {
            LogUtil.logError(e.toString());
        }
        return null;
    }

    /**
     * 加载信任证书
     */
    private static TrustManager[] loadTrustManagers(InputStream... certFiles) {
        // Null or empty input returns null, which createSslConfig treats as a request for the
        // system trust store.
        if (certFiles == null || certFiles.length <= 0) return null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) initialises an empty in-memory key store that will hold only the given
            // certificates.
            ks.load(null);
            int index = 0;
            for (InputStream cert : certFiles) {
                // Each certificate gets its position as its alias, so three streams become entries
                // 0, 1 and 2; each stream is closed after parsing.
                ks.setCertificateEntry(Integer.toString(index++), cf.generateCertificate(cert));
                if (cert != null) {
                    try {
                        cert.close();
                    } catch (IOException e) {
                        LogUtil.logError(e.toString());
                    }
                }
            }
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(ks);
            return factory.getTrustManagers();
        } catch (Exception e) {
            LogUtil.logError(e.toString());
        }
        return null;
    }

    /**
     * 从TrustManager数组中提取X509TrustManager
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        // Returns the first X509TrustManager in array order, or null if the array holds none.
        for (TrustManager tm : trustManagers) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        return null;
    }

    /**
     * SSL配置封装类
     */
    public static class SslConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }
}
