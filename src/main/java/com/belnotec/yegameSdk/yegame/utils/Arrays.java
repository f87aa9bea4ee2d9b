/*
 * Linear string search that returns true at the first element equal to value and false after
 * scanning all of them, including for an empty array.
 */
package com.belnotec.yegameSdk.yegame.utils;

public class Arrays {

    /**
     * 数组中有与value相等的元素时为true
     */
    public static boolean contain(String[] array, String value) {
        for (String item : array) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
