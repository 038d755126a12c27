// Stand-in for the BQMM emoji SDK's base library (not served by any registry): string helpers.
package com.melink.baseframe.utils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
