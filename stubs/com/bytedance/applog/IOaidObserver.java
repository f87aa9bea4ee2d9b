/*
 * Stand-in for the Juliang (applog) attribution SDK's IOaidObserver (not shipped here): told the device's
 * OAID once it is known (see AppLog.setOaidObserver).
 */
package com.bytedance.applog;

public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    class Oaid {

        public final String id;

        public Oaid(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "Oaid{" + id + "}";
        }
    }
}
