/*
 * Stand-in for the platform's update file host: serves the update apk that /api/game/init names in
 * upsdk.apk_url (GET /download/game_update.apk), with Range support (206 + Content-Range) for resumed
 * downloads. The file is generated in memory and sent in slow chunks, like a mobile network, so a
 * download can be stopped half way.
 */
package sdkstub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateRoutes {

    public static final String APK_PATH = "/download/game_update.apk";
    /** The address the init answer hands out; HttpConnectionUtil.resolve points it at this server. */
    public static final String APK_URL = "https://api.sdkhost.example" + APK_PATH;
    public static final byte[] APK = new byte[256 * 1024];
    private static final int CHUNK = 8 * 1024;
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** Range header of the latest request for the file, null when it asked for the whole file. */
    public static volatile String lastRange;

    static {
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) (i * 31 + 7);
        }
    }

    static void register(StubServer server) {
        server.rawRoute(APK_PATH, UpdateRoutes::serve);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        lastRange = range;
        int from = 0;
        int to = APK.length - 1;
        int status = 200;
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Integer.parseInt(m.group(2)));
            }
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + APK.length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + APK.length);
        }
        exchange.sendResponseHeaders(status, to - from + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int pos = from; pos <= to; pos += CHUNK) {
                out.write(APK, pos, Math.min(CHUNK, to + 1 - pos));
                out.flush();
                Thread.sleep(30);
            }
        } catch (IOException | InterruptedException e) {
            // the client stopped the download
        } finally {
            exchange.close();
        }
    }
}
