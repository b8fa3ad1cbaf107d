/*
 * Null-tolerant string helpers for log text: one renders a single object, the other joins several
 * objects and drops any nulls.
 */
package com.vivo.speechsdk.log;

public final class StringUtil {

    /**
     * 返回对象的字符串形式，对null直接处理
     *
     * @param obj 传入的对象
     * @return 若传入的对象为null，则返回"null"，否则返回obj.toString()
     */
    public static String safeToString(Object obj) {
        if (obj == null) {
            return "null";
        } else {
            return obj.toString();
        }
    }

    /**
     * 拼接所有非null的对象；只有一个对象时返回String.valueOf的结果
     *
     * @param array 待拼接的对象
     * @return String
     */
    public static String concat(final Object... array) {
        final int n = array.length;
        if (n == 0) {
            return "";
        }
        // A single argument goes through String.valueOf, so a lone null gives "null", while with
        // two or more arguments nulls are skipped: concat(null, "a") gives "a".
        if (n == 1) {
            return String.valueOf(array[0]);
        }
        // n is only the builder's starting capacity, and it grows as longer values are appended.
        StringBuilder sb = new StringBuilder(n);
        for (Object s : array) {
            if (s != null) {
                sb.append(s);
            }
        }
        return sb.toString();
    }


}
