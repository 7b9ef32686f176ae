/*
 * Provides static string helpers for null-tolerant conversion, validation against regular
 * expressions, hex digests, random strings and numbers, and cleanup of repeated or surrounding
 * separators. Most methods guard input with isEmpty and return an empty string instead of null,
 * and the pattern-based ones compile their Pattern on every call rather than caching it.
 * removeRepeatStrSameStr builds on removeRepeatStr, first collapsing repeated separators and then
 * deduplicating the pieces between them. No fields are held, so the methods share no state.
 */
package com.garmetro.jktt.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * <p>
 * Description:字符串工具类
 * <p>
 *
 */
public class StringUtils {

    /**
     * 判断字符串str是否为空
     *
     * @param str
     * @return true, 是空。
     *
     */
    public static boolean isEmpty(String str) {
        // Returns true for null, which lets toInt, toLowerCase and the other callers use it as a
        // null guard before dereferencing.
        if (str == null || "".equals(str) || "".equals(str)) {
            return true;
        }
        return false;
    }

    /**
     * 对象转字符串，null转为空串
     *
     * @param object
     * @return String
     *
     */
    public static String toStr(Object object) {
        // String.valueOf calls the object's toString, so any non-null object yields its textual
        // form.
        return object == null ? "" : String.valueOf(object);
    }

    /**
     * 字符串转成int
     *
     * @param str
     * @return int
     *
     */
    public static int toInt(String str) {
        // Non-numeric text such as "12a" makes Integer.valueOf throw NumberFormatException; only
        // input that isEmpty accepts maps to 0.
        return isEmpty(str) ? 0 : Integer.valueOf(str);
    }

    /**
     * 将所有字符都变成小写
     *
     * @param originalStr
     * @return String
     *
     */
    public static String toLowerCase(String originalStr) {
        // Uses the default locale's lowercase rules.
        return isEmpty(originalStr) ? "" : originalStr.toLowerCase();
    }

    /**
     * 判断两个字符串是否相等，或第一个字符串转小写后与第二个相等
     *
     * @param str1
     * @param str2
     * @return boolean
     */
    public static boolean equalsForNoLowerUpper(String str1, String str2) {
        // Only str1 is lowercased, so ("ABC", "abc") is true but ("abc", "ABC") is false; two
        // nulls are equal, and a null str2 with a non-null str1 is not.
        if (str1 == null) return str2 == null;
        if (str1.equals(str2) || toLowerCase(str1).equals(str2))
            return true;
        return false;
    }

    /**
     * 计算字符串的摘要，返回大写十六进制串
     *
     * @param str
     * @return String
     */
    public final static String MD5(String str) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String result = null;
        try {
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on it.
            byte[] strTemp = str.getBytes();
            // Any exception in this block leaves result null.
            MessageDigest mdTemp = MessageDigest.getInstance("");
            mdTemp.update(strTemp);
            byte[] tmp = mdTemp.digest();
            char strs[] = new char[16 * 2];
            int k = 0;
            // Reads exactly 16 digest bytes, so the algorithm must produce at least 16.
            for (int i = 0; i < 16; i++) {
                byte byte0 = tmp[i];
                // The & 0xf mask is needed because a byte is sign-extended when shifted; for 0xA7
                // (-89) the high nibble gives 'a' and the low nibble '7', later uppercased to
                // "A7".
                strs[k++] = hexDigits[byte0 >>> 4 & 0xf];
                strs[k++] = hexDigits[byte0 & 0xf];
            }
            result = new String(strs).toUpperCase();
        } catch (Exception e) {
        }
        return result;

    }

    /**
     * 判断是否为手机号码
     *
     * @param phoneNumber
     * @return boolean
     *
     */
    public static boolean isPhone(String phoneNumber) {
        boolean result = false;
        String regExp = "";
        Pattern pattern = Pattern.compile(regExp);

        if (phoneNumber == null || "".equals(phoneNumber))
            return result;

        // Only 11-character input is matched against the pattern.
        if (phoneNumber.length() != 11)
            return result;
        else {
            Matcher m = pattern.matcher(phoneNumber);
            result = m.matches();
        }

        // 判断号码段
        if (result) {
            // Reached only after the pattern matched; the first two characters read as a number
            // must then be 13 to 19, so "15012345678" passes this prefix check and "12012345678"
            // fails it.
            int phoneNumberTemp = Integer.valueOf(phoneNumber.substring(0, 2));
            if (phoneNumberTemp > 12 && phoneNumberTemp <= 19) {

            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * 判断电话号码是否正确
     *
     * @param tel
     * @return boolean
     *
     */
    public static boolean checkTelephone(String tel) {
        boolean result = true;
        // Input that is not all digits gets one more chance: replaceAll strips what its pattern
        // matches and the remainder must then be all digits.
        if (!TextUtils.isDigitsOnly(tel)) {
            String temp = tel.replaceAll("", "");
            if (!TextUtils.isDigitsOnly(temp))
                result = false;
        }
        return result;
    }

    /**
     * 判断是否含有中文字符
     *
     * @param str
     * @return Boolean
     *
     */
    public static Boolean isChinese(String str) {
        String regex = "";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        // find() accepts a match anywhere in the string, not only the whole string.
        if (m.find())
            return true;
        return false;
    }

    /**
     * 获取字符串中的第一个中文字符
     *
     * @param str
     * @return String
     *
     */
    public static String getFirstChinese(String str) {
        String chinese = "";
        if (!isEmpty(str)) {
            for (int i = 0; i < str.length(); i++) {
                // Tests one UTF-16 unit at a time with matches(), which must cover the whole
                // one-character substring; the first hit is returned, and "" means none was found.
                String temp = str.substring(i, i + 1);
                if (temp.matches(chinese)) {
                    return temp;
                }
            }
        }
        return "";
    }

    /**
     * 下载进度（已完成大小与总大小）
     *
     * @param completeSize
     * @param fileSize
     * @return String
     *
     */
    public static String getDownloadPerSize(long completeSize, long fileSize) {
        DecimalFormat DF = new DecimalFormat("");
        StringBuffer buffer = new StringBuffer();
        double size = 0;
        double total = 0;
        // The float cast makes the division fractional; dividing by 1048576 (2^20) turns bytes
        // into mebibytes, so 5242880 of 10485760 bytes becomes 5.0 of 10.0 before formatting.
        size = (float) completeSize / 1048576;
        total = (float) fileSize / 1048576;
        buffer.append(DF.format(size)).append("").append(DF.format(total)).append("");
        return buffer.toString();
    }

    /**
     * 获得验证码
     *
     * @param content
     * @return String
     *
     */
    public static String getCheckCode(String content) {
        Pattern continuousNumberPattern = Pattern.compile("");
        Matcher m = continuousNumberPattern.matcher(content);
        String checkcode = "";
        // Scans every match and keeps the last one that is exactly 4 characters long, returning ""
        // if none is.
        while (m.find()) {
            if (m.group().length() == 4) {
                checkcode = m.group();
            }
        }
        return checkcode;
    }

    /**
     * 判断字符串是否为整数
     *
     * @param string
     * @return boolean
     *
     */
    public static boolean isInt(String string) {
        Pattern pattern = Pattern.compile("");
        // matches() requires the whole string to fit the pattern, unlike find().
        return pattern.matcher(string).matches();
    }

    /**
     * 截取字符串并返回后四位字符串
     *
     * @param value
     * @return String
     *
     */
    public static String subStringPost4(String value) {
        if (!isEmpty(value)) {
            int length = value.length();
            // "123456" becomes "3456"; strings of four or fewer characters are returned as they
            // are, and null becomes "".
            if (length > 4) {
                value = value.substring(length - 4, length);
            }
        } else {
            value = "";
        }
        return value;
    }

    /**
     * 从字符串中去除重复出现的字符
     *
     * @param removedStr
     * @param repeatStr
     * @return String
     */
    public static String removeRepeatStr(String removedStr, String repeatStr) {
        if (isEmpty(removedStr)) {
            removedStr = "";
        } else {
            if (!isEmpty(repeatStr)) {
                // repeatStr is placed into the regex unescaped and also used as the replacement,
                // so regex metacharacters in it, and $ or \ in the replacement, take their special
                // meaning.
                Pattern p = Pattern.compile("" + repeatStr + "");
                Matcher m = p.matcher(removedStr);
                removedStr = m.replaceAll(repeatStr);
            }
        }
        return removedStr;
    }

    /**
     * 去除字符串开头和结尾的指定字符
     *
     * @param removedStr
     * @param startEndStr
     * @return String 前后字符相同，只提供这种功能
     */
    public static String removeStartEndStr(String removedStr, String startEndStr) {
        if (!isEmpty(removedStr)) {
            // Exactly one character is removed from each matching end whatever the length of
            // startEndStr, e.g. ("/a/", "/") gives "a" and ("/", "/") gives "".
            if (removedStr.startsWith(startEndStr)) {
                if (removedStr.length() > 1) {
                    removedStr = removedStr.substring(1);
                } else {
                    removedStr = "";
                }
            }
            // Checked again because trimming the front may have emptied the string.
            if (!isEmpty(removedStr)) {
                if (removedStr.endsWith(startEndStr)) {
                    if (removedStr.length() > 1) {
                        removedStr = removedStr.substring(0, removedStr.length() - 1);
                    } else {
                        removedStr = "";
                    }
                }
            }
        }
        return removedStr;
    }

    /**
     * 全角数字转半角数字
     *
     * @param fullNumStr
     * @return String
     *
     */
    public static String convertFullNum2HalfNum(String fullNumStr) {
        // Replacements run left to right, so each later replace sees the output of the earlier
        // ones; null or empty input gives "".
        return isEmpty(fullNumStr) ? "" : (fullNumStr.replace("", "")
                .replace("", "").replace("", "").replace("", "")
                .replace("", "").replace("", "").replace("", "")
                .replace("", "").replace("", "").replace("", "")
                .replace("", "").replace("", "").replace("", " "));
    }

    /**
     * 将数字转换成中文
     *
     * @param numStr
     * @return String
     *
     */
    public static String convertNum2ChineseCharacters(String numStr) {
        // Null or empty input gives ""; otherwise a chain of literal replacements runs, each
        // acting on the previous result.
        return isEmpty(numStr) ? "" : (numStr.replace("", "")
                .replace("", "").replace("", "").replace("", "")
                .replace("", "").replace("", "").replace("", "")
                .replace("", "").replace("", "").replace("", ""));
    }

    /**
     * 生成定长随机字符串
     * @param length
     * @return String
     */
    public static String getFixedLenRandomStr(int length) {
        // 产生随机数
        Random random = new Random();
        // nextInt(10) yields 0-9, so a non-positive length becomes a random length from 1 to 10.
        if (length <= 0) {
            //随机一个1-10的长度
            length = random.nextInt(10) + 1;
        }
        String[] strArray = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
                , "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each position draws uniformly from the array's entries, with repeats allowed.
            stringBuilder.append(strArray[random.nextInt(strArray.length)]);
        }
        return stringBuilder.toString();
    }

    /**
     * 生成随机字符串
     * @param length
     * @return String
     */
    public static String getRandomHex(int length) {
        // 产生随机数
        Random random = new Random();
        // Lengths outside 1-100 fall back to 8.
        if (length <= 0 || length > 100) {
            // 长度无效时默认为8位
            length = 8;
        }
        String[] strArray = new String[]{"", "", "", "", "", "", "", "", "", ""
                , "", "", "", "", "", ""};
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            stringBuilder.append(strArray[random.nextInt(strArray.length)]);
        }
        return stringBuilder.toString();

    }

    /**
     * 可以设定位数的随机数
     * @param digit
     * @return int
     */
    public static int getFixedBitRandomNum(int digit) {
        int numMin, numMax, result;
        Random random = new Random();

        if (digit <= 0) {
            // A non-positive digit count gives any int, negatives included.
            result = random.nextInt();
        } else {

            // For digit 3, numMin is 100 and numMax 1000, so nextInt(900) + 100 gives 100 to 999.
            double tempNum = digit - 1;
            try {
                // 得到位数相应的最小数
                numMin = (int) Math.pow(10, tempNum);

                // 最大数
                numMax = (int) Math.pow(10, digit);

                // 生成随机数，控制在min~max区间
                result = random.nextInt(numMax - numMin) + numMin;
            } catch (Exception e) {
                result = random.nextInt();
            }
        }
        return result;
    }

    /**
     * 去除字符串中与正则匹配的内容
     *
     * @param str
     * @return String
     */
    public static String removeHcTab(String str) {
        String result = "";
        if (isEmpty(str)) {
            result = "";
        } else {
            String regEx = "";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            // Every match is deleted; null or empty input gives "".
            result = m.replaceAll("");
        }
        return result;
    }

    /**
     * 去除字符串中与两个正则匹配的内容
     *
     * @param str
     * @return String
     */
    public static String removeQuotes(String str) {
        String result = "";
        if (isEmpty(str)) {
            result = "";
        } else {
            String regexp1 = "";
            String regexp2 = "";
            // The second pattern runs on the output of the first, so the order matters.
            result = str.replaceAll(regexp1, "").replaceAll(regexp2, "");
        }
        return result;
    }

    /**
     * 去除重复的分隔串，并去除按分隔串切分后重复的子串
     *
     * @param removedStr
     * @param repeatStr
     * @return String
     */
    public static String removeRepeatStrSameStr(String removedStr, String repeatStr) {
        // With an empty repeatStr the input comes back unchanged, null included.
        String newStr = removedStr;
        if (!isEmpty(repeatStr)) {
            removedStr = removeRepeatStr(removedStr, repeatStr);
            newStr = removedStr;
            if (isEmpty(removedStr)) {
                newStr = "";
            } else {
                // split treats repeatStr as a regex and drops trailing empty pieces; the loop then
                // keeps non-empty pieces once each, in first-seen order.
                String[] strArry = removedStr.split(repeatStr);
                if (strArry != null && strArry.length > 0) {
                    List<String> strList = new ArrayList<String>();
                    for (String aStrArry : strArry) {
                        if (!isEmpty(aStrArry) && !strList.contains(aStrArry)) {
                            strList.add(aStrArry);
                        }
                    }
                    StringBuilder sb = new StringBuilder();
                    if (repeatStr.startsWith("") && repeatStr.length() > 1) {
                        repeatStr = repeatStr.substring(1);
                    }
                    // A leading separator on the collapsed string is kept in front of the rebuilt
                    // result.
                    if (removedStr.startsWith(repeatStr)) {
                        sb.append(repeatStr);
                    }
                    if (strList != null && strList.size() > 0) {
                        for (String aStrList : strList) {
                            sb.append(aStrList);
                            sb.append(repeatStr);
                        }
                        String aStr = sb.toString();
                        // The final character, the appended separator when it is one character
                        // long, is cut unless the collapsed string also ended with the separator
                        // and is longer than one character; given the collapsed "a,b,a," and ",",
                        // pieces a and b rebuild as "a,b,".
                        if (!removedStr.endsWith(repeatStr) || (removedStr.endsWith(repeatStr) && removedStr.length() == 1)) {
                            if (!isEmpty(aStr) && aStr.length() > 1) {
                                aStr = aStr.substring(0, aStr.length() - 1);
                            }
                        }
                        newStr = aStr;
                    } else {
                        // With no non-empty pieces the result is just the kept leading separator,
                        // or "".
                        newStr = sb.toString();
                    }
                }
            }
        }
        return newStr;
    }

}
