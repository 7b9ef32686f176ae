/*
 * Gives the MD5 of a string's UTF-8 bytes as 32 lowercase hex digits, or null on any failure.
 */
package com.garmetro.jktt.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * <p>Title: AbMd5</p>
 * <p>Description: MD5摘要，返回小写十六进制串</p>
 */
public class AbMd5 {

    public static String MD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask makes a negative byte positive before formatting: -1 becomes 255,
                // written ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
