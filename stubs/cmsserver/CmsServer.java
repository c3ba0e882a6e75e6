/*
 * Stand-in for the app's content server (the server that CTMediaCloudRequest talks to), which
 * can't be had here. It listens on 127.0.0.1, keeps its data in memory (seeded from a JSON file)
 * and answers each API name in the JSON envelope that the app's parse functions read.
 */
package cmsserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The core: HTTP, the data store, the answer envelope, the sign check and the dispatch by API
 * name and module. Each area's route class registers its own API names through route().
 * <p>
 * Paths: API_PATH + api (signed requests), CDN_PATH + api (the CDN: unsigned GETs of public
 * content), TJ_PATH (statistics pixel), FILE_PATH + name (uploaded and seeded files) and MAP_PATH
 * (the report editor's location page).
 */
public class CmsServer {

    /**
     * The fixed loopback port the app's settings point at: base URL
     * http://127.0.0.1:18301/m.api/v2/ and CDN http://127.0.0.1:18301/cdn/v2/.
     */
    public static final int DEFAULT_PORT = 18301;
    public static final String API_PATH = "/m.api/v2/";
    public static final String CDN_PATH = "/cdn/v2/";
    public static final String TJ_PATH = "/tj/tj.gif";
    public static final String FILE_PATH = "/files/";
    public static final String MAP_PATH = "/map/index/index";
    /**
     * Written in the seed file where its data names the server itself (image and page URLs); it is
     * replaced by http://127.0.0.1:port when the data is loaded.
     */
    public static final String SERVER_TOKEN = "${server}";

    private final HttpServer http;
    private final CmsStore store;
    private final Map<String, CmsRoute> routes = new ConcurrentHashMap<>();

    private CmsServer(HttpServer http, String seedJson) {
        this.http = http;
        this.store = new CmsStore(JSON.parseObject(seedJson.replace(SERVER_TOKEN, getServerUrl())));
        new LaunchRoutes().register(this);
        new NewsRoutes().register(this);
        new MediaRoutes().register(this);
        new MemberRoutes().register(this);
        new ReportRoutes().register(this);
        new ServiceRoutes().register(this);
        http.createContext("/", this::handle);
    }

    /**
     * Starts a server on 127.0.0.1:port (0 picks a free port) with the data of the JSON seed file.
     */
    public static CmsServer start(int port, File seed) throws IOException {
        String seedJson = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
        CmsServer server = new CmsServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), seedJson);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getServerUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * The app's base URL for this server.
     */
    public String getBaseUrl() {
        return getServerUrl() + API_PATH;
    }

    public CmsStore getStore() {
        return store;
    }

    /**
     * Registers the answer for one API name (as in the app's APIConfig) and one module (the name
     * before ':' in the request's modules value). A later registration of the same pair replaces
     * the earlier one.
     */
    public void route(String api, String module, CmsRoute route) {
        routes.put(api + "|" + module, route);
    }

    /**
     * The answer registered for the pair, or null: for a route that answers some requests itself
     * and hands the others on.
     */
    CmsRoute routeOf(String api, String module) {
        return routes.get(api + "|" + module);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (path.startsWith(FILE_PATH)) {
                CmsStore.Upload file = store.file(path.substring(FILE_PATH.length()));
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file.bytes);
            } else if (path.equals(TJ_PATH)) {
                store.add("tj", new JSONObject(new TreeMap<String, Object>(CmsRequest.read(exchange, "tj").getParams())));
                send(exchange, 200, new byte[0]);
            } else if (path.equals(MAP_PATH)) {
                send(exchange, 200, ReportRoutes.mapPage(store));
            } else if (path.startsWith(API_PATH) || path.startsWith(CDN_PATH) && "GET".equals(exchange.getRequestMethod())) {
                boolean signed = path.startsWith(API_PATH);
                CmsRequest request = CmsRequest.read(exchange, path.substring(signed ? API_PATH.length() : CDN_PATH.length()));
                send(exchange, 200, JSON.toJSONString(answer(request, signed), SerializerFeature.DisableCircularReferenceDetect)
                        .getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The envelope: {"state":true,"data":{module: answer}} or {"state":false,"error":"...","info":...}.
     */
    JSONObject answer(CmsRequest request, boolean signed) {
        JSONObject envelope = new JSONObject(true);
        try {
            JSONObject site = store.site(request.text("siteid"));
            if (site == null) {
                throw new CmsError("站点不存在");
            }
            if (signed && !sign(request.getSignedParams(), site.getString("secret"), request.text("time")).equals(request.text("sign"))) {
                throw new CmsError("签名错误");
            }
            CmsRoute route = routes.get(request.getApi() + "|" + request.getModule());
            if (route == null) {
                throw new CmsError("接口不存在: " + request.getApi() + " " + request.getModule());
            }
            Object data = route.answer(request);
            JSONObject wrapped = new JSONObject(true);
            if (data instanceof Keyed) {
                wrapped.put(((Keyed) data).key, ((Keyed) data).value);
            } else {
                wrapped.put(request.getModule(), data);
            }
            envelope.put("state", true);
            envelope.put("data", wrapped);
        } catch (CmsError e) {
            envelope.put("state", false);
            envelope.put("error", e.getMessage());
            if (e.info != null) {
                envelope.put("info", e.info);
            }
        }
        return envelope;
    }

    /**
     * An answer that goes under another key than the module's name (the app parses some modules,
     * e.g. destroy, under the name of the request it shares an action with).
     */
    public static final class Keyed {
        final String key;
        final Object value;

        public Keyed(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * The server's signing rule: md5 of the params other than sign and time sorted by key and
     * joined as k1=v1&k2=v2, followed by the site's secret and the time.
     */
    static String sign(Map<String, String> params, String secret, String time) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("sign") && !entry.getKey().equals("time")) {
                text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        text.append(secret).append(time);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", body.length > 0 && body[0] == '{'
                ? "application/json; charset=utf-8" : body.length > 0 && body[0] == '<' ? "text/html; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
