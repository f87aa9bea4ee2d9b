/*
 * Stand-in for the platform server's ad-report switch: answers LoginService.uploadCheck
 * (POST /api/game/sdkuploadcheck with decryptChannel, unDecryptChannel, androidVersion, manufacturer,
 * phoneModel, oldChannel, uid) with data.upload "true" or "false". On unless a test turns it off.
 */
package sdkstub;

import org.json.JSONObject;

public class ReportRoutes {

    private static volatile boolean upload = true;

    /** Sets what the next upload checks answer. */
    public static void setUpload(boolean on) {
        upload = on;
    }

    static void register(StubServer server) {
        server.route("/api/game/sdkuploadcheck", params -> {
            JSONObject data = new JSONObject();
            data.put("upload", String.valueOf(upload));
            return StubServer.ok(data);
        });
    }
}
