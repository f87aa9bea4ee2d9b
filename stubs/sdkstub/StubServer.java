/*
 * Stand-in for the remote servers the SDK talks to: the merge server, the platform's sign-in and billing
 * servers and the update file host. One small HTTP server on 127.0.0.1 (an ephemeral port); start() points
 * the SDK at it through the system property "sdk.server", which HttpConnectionUtil.resolve puts in place
 * of the scheme and host of every address the code names. Routes come from MergeRoutes, AccountRoutes,
 * PayRoutes, ReportRoutes and UpdateRoutes; a path is matched exactly, an unknown path answers 404.
 */
package sdkstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** Answers one JSON route: params are the query string and the POST body merged. */
    public interface Handler {
        String handle(Map<String, String> params) throws Exception;
    }

    public static final String PROPERTY = "sdk.server";

    private static StubServer instance;
    private static String address;

    private interface Route {
        void serve(HttpExchange exchange) throws Exception;
    }

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer server;

    private StubServer() {
    }

    /** Starts the server once, sets the "sdk.server" property and returns "http://127.0.0.1:port". */
    public static synchronized String start() {
        if (instance == null) {
            StubServer stub = new StubServer();
            try {
                stub.listen();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
            MergeRoutes.register(stub);
            AccountRoutes.register(stub);
            PayRoutes.register(stub);
            ReportRoutes.register(stub);
            UpdateRoutes.register(stub);
            instance = stub;
            address = "http://127.0.0.1:" + stub.server.getAddress().getPort();
        }
        System.setProperty(PROPERTY, address);
        return address;
    }

    private void listen() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::dispatch);
        server.start();
    }

    /** A JSON route: the handler's String is the body of a 200 answer. */
    public void route(String path, final Handler h) {
        routes.put(path, exchange -> {
            Map<String, String> params = new LinkedHashMap<>();
            parseUrlEncoded(exchange.getRequestURI().getRawQuery(), params);
            parseBody(exchange, params);
            String body = h.handle(params);
            send(exchange, 200, "application/json; charset=utf-8", body == null ? "" : body);
        });
    }

    /** A route that writes its own answer (files, Range). */
    public void rawRoute(String path, HttpHandler h) {
        routes.put(path, h::handle);
    }

    /** {"state":{"code":1,"msg":""},"data":data} */
    public static String ok(JSONObject data) {
        return answer(1, "", data == null ? new JSONObject() : data);
    }

    /** {"state":{"code":code,"msg":msg},"data":{}} */
    public static String fail(int code, String msg) {
        return answer(code, msg, new JSONObject());
    }

    private static String answer(int code, String msg, JSONObject data) {
        try {
            JSONObject state = new JSONObject();
            state.put("code", code);
            state.put("msg", msg == null ? "" : msg);
            JSONObject json = new JSONObject();
            json.put("state", state);
            json.put("data", data);
            return json.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Route r = routes.get(exchange.getRequestURI().getPath());
            if (r == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found: " + exchange.getRequestURI().getPath());
                return;
            }
            r.serve(exchange);
        } catch (Throwable t) {
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            try {
                send(exchange, 500, "text/plain; charset=utf-8", trace.toString());
            } catch (IOException ignored) {
                // the answer had already begun
            }
        } finally {
            exchange.close();
        }
    }

    private static void parseBody(HttpExchange exchange, Map<String, String> params) throws Exception {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        String body = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        if (body.isEmpty()) {
            return;
        }
        if (body.startsWith("{")) {
            // a JSON body: its top-level fields as params
            JSONObject json = new JSONObject(body);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, String.valueOf(json.opt(key)));
            }
        } else {
            parseUrlEncoded(body, params);
        }
    }

    private static void parseUrlEncoded(String text, Map<String, String> params) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream os = exchange.getResponseBody();
            os.write(bytes);
            os.flush();
        }
    }
}
