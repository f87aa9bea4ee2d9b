/*
 * Stand-in for the UC (gism) attribution SDK's GismEventBuilder (not shipped here): the register, upgrade,
 * role and pay events the SDK's reporters send. Each setter keeps its value and returns the builder;
 * build() hands the builder itself to GismSDK.onEvent.
 */
package com.gism.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class GismEventBuilder {

    final String name;
    final Map<String, Object> fields = new LinkedHashMap<>();

    private GismEventBuilder(String name) {
        this.name = name;
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onUpgradeEvent() {
        return new GismEventBuilder("upgrade");
    }

    public static GismEventBuilder onRoleEVent() {
        return new GismEventBuilder("role");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        fields.put("registerSuccess", success);
        return this;
    }

    public GismEventBuilder registerType(String type) {
        fields.put("registerType", type);
        return this;
    }

    public GismEventBuilder level(int level) {
        fields.put("level", level);
        return this;
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        fields.put("paySuccess", success);
        return this;
    }

    public GismEventBuilder payAmount(double amount) {
        fields.put("payAmount", amount);
        return this;
    }

    public GismEventBuilder contentName(String contentName) {
        fields.put("contentName", contentName);
        return this;
    }

    public GismEventBuilder build() {
        return this;
    }

    @Override
    public String toString() {
        return name + " " + fields;
    }
}
