/*
 * Thin read-only view over the loaded properties; it keeps the same Properties object, and
 * getString returns null for an absent key.
 */
package com.belnotec.yegameSdk.yegame.param;

import java.util.Properties;

/**
 * assets中SDK配置文件的键值
 */
public class SDKParams {
    private final Properties configs;

    public SDKParams(Properties configs) {
        this.configs = configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public String getString(String key) {
        return configs.getProperty(key);
    }
}
