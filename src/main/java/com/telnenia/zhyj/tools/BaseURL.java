/*
 * Builds request addresses and parameters for the news server. Each address getter reads a system
 * property with a built-in default, so a change takes effect on the next call. join2URL and
 * getToken both work from the caller's parameter map; getToken sorts it, so the signature doesn't
 * depend on map order. It also derives a local password hash, an OkHttp cache and failure
 * messages.
 */
package com.telnenia.zhyj.tools;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import okhttp3.Cache;

/**
 * 服务器地址与请求参数工具。
 * The server address is read from the system property "zhyj.server" on every call, so tests can
 * point the app at a local server (http://127.0.0.1:PORT) at any time.
 */
public class BaseURL {

    private static final String DEFAULT_SERVER = "http://www.news-server.example";
    private static final String DEFAULT_WEATHER = "https://free-api.heweather.com/v5/forecast/";
    private static final String DEFAULT_WEATHER_ICON = "http://files.heweather.com/cond_icon/";
    /**
     * The byte limit handed to the OkHttp cache below.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private BaseURL() {
    }

    /**
     * 服务器根地址
     */
    public static String getServer() {
        // The property is read on every call and never cached, so setting it between requests
        // redirects the next one.
        return System.getProperty("zhyj.server", DEFAULT_SERVER);
    }

    /**
     * 新闻接口地址
     */
    public static String getActionUrl() {
        return getServer() + "/NewsAction.action";
    }

    /**
     * 天气接口地址
     */
    public static String getWeatherUrl() {
        return System.getProperty("zhyj.weather", DEFAULT_WEATHER);
    }

    /**
     * 天气图标目录(图标为 目录 + code_d + ".png")
     */
    public static String getWeatherIconUrl() {
        return System.getProperty("zhyj.weatherIcon", DEFAULT_WEATHER_ICON);
    }

    /**
     * 拼接请求URL: action地址 + "?" + UTF-8编码的参数
     */
    public static String join2URL(Map<String, String> map) {
        // Pairs follow the map's iteration order, so a HashMap can give different URLs for the
        // same parameters; an empty map leaves a trailing "?".
        StringBuilder sb = new StringBuilder(getActionUrl());
        sb.append('?');
        boolean first = true;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            // Keys and values are URL-encoded, and null ones become empty text.
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * 时间戳(毫秒)
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 签名: 参数按key排序后以 key=value 用 & 连接, 取MD5(小写十六进制)
     */
    public static String getToken(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts by key, so {b=2, a=1} gives "a=1&b=2". Values are not URL-encoded here and
        // a null value appends as "null", unlike join2URL; a null key throws NullPointerException.
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(sb.toString());
    }

    /**
     * 本机保存的密码校验值(不存明文): PBKDF2, 以用户id加盐, 小写十六进制
     */
    public static String hashPassword(String password, int userId) {
        try {
            // The salt is a fixed prefix plus the user id, so user 42 is salted with
            // "zhyj-user-42". 10000 iterations produce a 256-bit key, which prints as 64 hex
            // characters.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(),
                    ("zhyj-user-" + userId).getBytes(Charset.forName("UTF-8")), 10000, 256);
            return hex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded());
        } catch (GeneralSecurityException e) {
            // The checked exception is rethrown unchecked, so callers need no try/catch.
            throw new IllegalStateException(e);
        }
    }

    /**
     * OkHttp缓存: 缓存目录下的 HttpCache, 10 MB
     */
    public static Cache provideCache(Context context) {
        // Files go in an HttpCache folder inside the app's cache directory.
        return new Cache(new File(context.getCacheDir(), "HttpCache"), CACHE_SIZE);
    }

    /**
     * 错误提示文字
     */
    public static String ERROR(String name) {
        // Appends a fixed failure suffix to the name of what was being fetched.
        return name + "获取失败";
    }

    private static String encode(String s) {
        // Null becomes empty text instead of throwing.
        if (s == null) {
            return "";
        }
        try {
            // URLEncoder uses form encoding, so spaces become "+".
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Digests the UTF-8 bytes, and hex turns the 16-byte result into 32 lowercase
            // characters.
            return hex(digest.digest(s.getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask removes the sign extension of negative bytes: 0xff shifts to -1, masks to
            // 15 and prints "f". forDigit gives lowercase letters.
            hex.append(Character.forDigit((b >> 4) & 0xf, 16));
            hex.append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
