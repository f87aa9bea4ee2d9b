/*
 * Stand-in for the Android support library's ContextCompat (com.android.support:support-compat, served
 * only as an AAR that the main class path cannot take): the member the SDK calls, delegating to the
 * platform's own Context.checkSelfPermission.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkSelfPermission(permission);
    }
}
