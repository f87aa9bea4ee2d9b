/*
 * Holds the result of EmulatorDetectUtil.a(), evaluated once when this class is first initialized
 * and never refreshed.
 */
package com.selvaren.inner.utils;

import com.snail.antifake.jni.EmulatorDetectUtil;

/**
 * 模拟器检测结果，取自 EmulatorDetectUtil
 */
public class SimulatorUtils {
    public static boolean isEmulator = EmulatorDetectUtil.a();
}
