/*
 * Base class giving loaders a request-parameter map and an MD5 hex helper.
 */
package com.cylario.ytxhy.base;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class BaseLoader {
    /**
     * TreeMap keeps parameter names in sorted key order.
     */
    protected Map<String, String> mParams = new TreeMap<>();

    /**
     * 密码签名：UTF-8 字节的 MD5，32 位小写十六进制
     */
    public static String commonSignString(String plain) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
            // %032x restores the leading zeros that BigInteger drops, e.g. a digest starting with
            // byte 0x0a still yields 32 characters.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
