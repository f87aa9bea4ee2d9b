/*
 * Stand-in for the UC (gism) attribution SDK's GismConfig (not shipped here): the settings GismSDK.init
 * is given, made with newBuilder(context).appID(..).appName(..).appChannel(..).build().
 */
package com.gism.sdk;

import android.content.Context;

public class GismConfig {

    String appId;
    String appName;
    String appChannel;

    private GismConfig() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    @Override
    public String toString() {
        return "appID=" + appId + " appName=" + appName + " appChannel=" + appChannel;
    }

    public static class Builder {

        private final GismConfig config = new GismConfig();

        public Builder appID(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return config;
        }
    }
}
