/*
 * Masks names and phone numbers for display, and tests strings for emptiness.
 */
package com.ixtalor.paysdk.utils;

public class TextUtils {

    public static String formatName(String str) {
        // Only space characters are removed, not tabs. "Ann Lee" becomes "AnnLee" and then
        // "A*****". A null argument throws NullPointerException.
        str = str.replaceAll(" +", ""); // 去掉所有空格
        if (str.isEmpty()) {
            return "";
        }
        String fs = str.substring(0, 1);
        StringBuilder sb = new StringBuilder(str.length());
        sb.append(fs);
        for (int i = 1; i < str.length(); i++) {
            sb.append("*");
        }
        return sb.toString();
    }

    public static String formatPhoneNumber(String str) {
        String text = str.replaceAll(" +", ""); // 去掉所有空格
        if (text.isEmpty()) {
            return "";
        }
        // 保留前3位和后2位，中间用*代替
        if (text.length() > 5) {
            int len = text.length();
            StringBuilder sb = new StringBuilder(len);
            String fs = text.substring(0, 3);
            String ls = text.substring(len - 2, len);
            sb.append(fs);
            int starLen = len-fs.length()-ls.length();
            for (int i = 0; i < starLen; i++) {
                sb.append("*");
            }
            sb.append(ls);
            text = sb.toString();
        }
        return text;
    }
    /**
     * 判断一个字符串是否为null、空值或"null"
     *
     * @param str 指定的字符串
     * @return true or false
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }
}
