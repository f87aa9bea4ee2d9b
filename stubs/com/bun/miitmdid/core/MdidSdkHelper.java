/*
 * Stand-in for the device-identifier (OAID) SDK's entry point (com.bun.miitmdid.core.MdidSdkHelper),
 * which is not rebuilt here. Like the real SDK it answers asynchronously: InitSdk returns at once with
 * "result delayed" and calls the listener back on a thread of its own. No identifier service exists
 * here, so the supplier reports no support and an empty OAID.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdkHelper {

    private static final String TAG = "MdidSdkHelper";

    /** Init codes as the identifier SDK names them. */
    public static final int INIT_ERROR_RESULT_DELAY = 1008614;
    public static final int INIT_HELPER_CALL_ERROR = 1008615;

    public static int InitSdk(Context context, final boolean isDebug, final IIdentifierListener listener) {
        if (context == null || listener == null) {
            return INIT_HELPER_CALL_ERROR;
        }
        final IdSupplier supplier = new IdSupplier() {
            @Override
            public String getOAID() {
                return "";
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (isDebug) {
                    Log.d(TAG, "OnSupport: no identifier service, OAID empty");
                }
                listener.OnSupport(false, supplier);
            }
        }, "mdid-callback");
        thread.start();
        return INIT_ERROR_RESULT_DELAY;
    }
}
