/*
 * Stand-in for the app's content server: one request as the server reads it.
 */
package cmsserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The API name (the path after the API or CDN prefix), the module and its version (from the
 * modules value "name:version"), and the params: the query, then the form fields of a form POST.
 * A multipart POST's file parts are kept as uploads, its text parts as params.
 */
public class CmsRequest {

    private final String api;
    private final Map<String, String> query = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, CmsStore.Upload> files = new LinkedHashMap<>();

    private CmsRequest(String api) {
        this.api = api;
    }

    static CmsRequest read(HttpExchange exchange, String api) {
        CmsRequest request = new CmsRequest(api);
        decode(exchange.getRequestURI().getRawQuery(), request.query);
        request.params.putAll(request.query);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(body, StandardCharsets.UTF_8), request.params);
        } else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            request.readParts(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
        return request;
    }

    public String getApi() {
        return api;
    }

    /**
     * The module name, e.g. "cloudlogin" for modules "cloudlogin:1".
     */
    public String getModule() {
        String modules = text("modules");
        return modules.contains(":") ? modules.substring(0, modules.indexOf(':')) : modules;
    }

    /**
     * The module version, e.g. 2 for modules "common:2"; 0 when there is none.
     */
    public int getVersion() {
        String modules = text("modules");
        return modules.contains(":") ? toInt(modules.substring(modules.indexOf(':') + 1), 0) : 0;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * What the app signs: the query with the form fields of a form POST (a multipart body's
     * parts are not signed).
     */
    Map<String, String> getSignedParams() {
        return files.isEmpty() ? params : query;
    }

    public CmsStore.Upload file(String name) {
        return files.get(name);
    }

    /**
     * The param's value, "" when absent.
     */
    public String text(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /**
     * The first of the names that has a non-empty value ("" when none): the app names one thing
     * differently in different requests, e.g. memberid, member_id and memberId.
     */
    public String first(String... names) {
        for (String name : names) {
            if (!text(name).isEmpty()) {
                return text(name);
            }
        }
        return "";
    }

    /**
     * The param's value; an empty one is refused with the server's error text.
     */
    public String required(String name, String error) {
        if (text(name).trim().isEmpty()) {
            throw new CmsError(error);
        }
        return text(name);
    }

    public int number(String name, int fallback) {
        return toInt(text(name), fallback);
    }

    static int toInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void decode(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] parts = pair.split("=", 2);
            try {
                into.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private void readParts(byte[] body, String boundary) {
        byte[] marker = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, marker, 0);
        while (start >= 0) {
            int headerStart = start + marker.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, marker, headerStart);
            if (headerEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = headerValue(headers, "name");
            String filename = headerValue(headers, "filename");
            if (filename != null) {
                files.put(name, new CmsStore.Upload(filename, content));
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int k = 0; k < pattern.length; k++) {
                if (data[i + k] != pattern[k]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
