/*
 * Checks how CTMediaCloudRequest builds, signs and sends requests, and how it turns answers into
 * callbacks. Before each test, an in-process HttpServer on a free port records the raw path, raw
 * query and body of every request in `received`, and it answers with the current `answer` and
 * `status`. The request singleton is re-initialised to point at that server, with a fixed site id
 * and secret. Answers arrive on the main looper, so Result and await pump Robolectric's main
 * looper until a callback sets a flag. The tests then compare the recorded parameters with
 * expectedSign, which recomputes the signature independently.
 */
package com.drabetro.ctmediacloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.drabetro.cloud.entities.AgreementEntity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.ctmediacloud.config.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Requests against a small HTTP server on 127.0.0.1 that records what arrives and answers with
 * the text a test sets.
 */
@RunWith(RobolectricTestRunner.class)
public class CTMediaCloudRequestTest {

    /**
     * Passed to the config and reused by expectedSign; both must use the same value for the sign
     * checks to hold.
     */
    private static final String SECRET = "test-secret";
    /**
     * One entry per request in arrival order: raw path, raw query, body. Copy-on-write, because
     * the server thread adds entries while the test thread reads them.
     */
    private final List<String[]> received = new CopyOnWriteArrayList<>();
    /**
     * Volatile, like answer, because the server thread reads what a test sets; by default the
     * server answers success with empty data.
     */
    private volatile int status = 200;
    private volatile String answer = "{\"state\":true,\"data\":{}}";
    private HttpServer server;
    private Context context;
    private String baseUrl;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID makes the device_id parameter predictable.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        // Port 0 lets the system pick a free port, which is read back to build baseUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(new String[]{exchange.getRequestURI().getRawPath(), exchange.getRequestURI().getRawQuery(),
                    read(exchange.getRequestBody())});
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 answer, not its character count.
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/m.api/v2/";
        // Re-initialised for each test; the CDN is a path on the same server, so CDN requests are
        // told apart by their path.
        CTMediaCloudRequest.getInstance().init(new CTMediaCloudConfig.Builder(context).baseUrl(baseUrl)
                .cdn(baseUrl + "cdn/").siteId("10001").secretSign(SECRET).build());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void signedRequestsSignEveryParameterButSignAndTime() {
        Result<String> get = new Result<>();
        CTMediaCloudRequest.getInstance().getMember("42", String.class, get.subscriber(context));
        get.await();
        // Index 0 is this test's first request, because JUnit creates a new instance, and so a new
        // empty list, for each test.
        Map<String, String> query = decode(received.get(0)[1]);
        assertEquals("/m.api/v2/member", received.get(0)[0]);
        assertEquals("42", query.get("memberid"));
        assertEquals("getmember:2", query.get("modules"));
        assertEquals("1", query.get("clientid"));
        assertEquals("10001", query.get("siteid"));
        assertEquals("device-7", query.get("device_id"));
        // The sign covers every parameter except sign and time, including siteid and device_id.
        assertEquals(expectedSign(query), query.get("sign"));

        // A POST signs its URL params together with the form fields, which stay out of the URL.
        Result<String> post = new Result<>();
        CTMediaCloudRequest.getInstance().memberLogin("alice", "pw 1", String.class, post.subscriber(context));
        post.await();
        Map<String, String> url = decode(received.get(1)[1]);
        // Index 2 is the body; the form fields are decoded in the same way as a query.
        Map<String, String> form = decode(received.get(1)[2]);
        assertEquals("cloudlogin:1", url.get("modules"));
        assertNull(url.get("password"));
        assertEquals("pw 1", form.get("password"));
        // The URL and form parameters are merged into one sorted map, since the sign covers both.
        Map<String, String> signed = new TreeMap<>(url);
        signed.putAll(form);
        assertEquals(expectedSign(signed), url.get("sign"));
    }

    @Test
    public void cdnRequestsGoUnsignedToTheCdnHostUnlessItIsTheBaseUrl() {
        Result<String> detail = new Result<>();
        // Article detail goes to the CDN path with no sign, time or device_id.
        CTMediaCloudRequest.getInstance().requestArticleContentData("9", null, "", String.class, detail.subscriber(context));
        detail.await();
        assertEquals("/m.api/v2/cdn/article", received.get(0)[0]);
        Map<String, String> query = decode(received.get(0)[1]);
        assertEquals("9", query.get("contentid"));
        assertEquals("common:2", query.get("modules"));
        assertEquals("10001", query.get("siteid"));
        assertFalse(query.containsKey("sign") || query.containsKey("time") || query.containsKey("device_id"));

        // Once the CDN equals baseUrl, the same request goes to the API path and is signed.
        CTMediaCloudRequest.getInstance().setCdn(baseUrl);
        Result<String> same = new Result<>();
        CTMediaCloudRequest.getInstance().requestArticleContentData("9", null, "", String.class, same.subscriber(context));
        same.await();
        assertEquals("/m.api/v2/article", received.get(1)[0]);
        Map<String, String> signed = decode(received.get(1)[1]);
        assertEquals(expectedSign(signed), signed.get("sign"));
    }

    @Test
    public void answersBecomeEntitiesAndFailuresBecomeMessages() {
        // The agreement object nested under data.agreement is mapped onto AgreementEntity's
        // fields.
        answer = "{\"state\":true,\"data\":{\"agreement\":{\"agreement\":\"a.html\",\"agreement_version\":3,\"agree\":true}}}";
        Result<AgreementEntity> ok = new Result<>();
        CTMediaCloudRequest.getInstance().getIsAgreePrivacy(AgreementEntity.class, ok.subscriber(context));
        ok.await();
        assertEquals("a.html", ok.value.getAgreement());
        assertEquals(3, ok.value.getAgreement_version());
        assertTrue(ok.value.isAgree());

        // A false state passes the server's error text to onFailure.
        answer = "{\"state\":false,\"error\":\"wrong password\"}";
        assertEquals("wrong password", failureOf());
        // Truncated JSON fails with the parsefail string.
        answer = "{\"state\":true,\"data\":";
        assertEquals(context.getString(R.string.parsefail), failureOf());
        // An HTTP 500 fails with requestfail, even though the body parses.
        status = 500;
        answer = "{}";
        assertEquals(context.getString(R.string.requestfail), failureOf());
    }

    @Test
    public void startDataKeepsTheServersCacheTimeUntilAnAnswerFailsToParse() {
        // The first start-data request sends cachetime 0, then stores the server's 1700 for site
        // 10001.
        answer = "{\"state\":true,\"data\":{\"common\":{\"cachetime\":\"1700\",\"localdata\":false}}}";
        Result<String> first = new Result<>();
        CTMediaCloudRequest.getInstance().appStartData("", String.class, first.subscriber(context));
        first.await();
        assertEquals("0", decode(received.get(0)[1]).get("cachetime"));
        assertEquals("1700", AppConfig.getStartCachetime(context, "10001"));

        // The next request sends the stored 1700; the unparsable answer fails with parsefail and
        // resets the stored value to "0".
        answer = "not json";
        Result<String> second = new Result<>();
        CTMediaCloudRequest.getInstance().appStartData("", String.class, second.subscriber(context));
        second.await();
        assertEquals("1700", decode(received.get(1)[1]).get("cachetime"));
        assertEquals(context.getString(R.string.parsefail), second.failure);
        assertEquals("0", AppConfig.getStartCachetime(context, "10001"));
    }

    @Test
    public void uploadsReportProgressAsSentBytesOfTotal() throws Exception {
        // A 5000-byte temporary file, so that both progress values can be checked against a known
        // size.
        File file = File.createTempFile("upload", ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[5000]);
        }
        // progress keeps the last current and total values; either callback sets done.
        final long[] progress = new long[2];
        final boolean[] done = new boolean[1];
        CTMediaCloudRequest.getInstance().uploadFile("image", file.getPath(), 1, String.class, new UploadSubscriber<String>() {
            @Override
            public void onLoading(long current, long total) {
                progress[0] = current;
                progress[1] = total;
            }

            @Override
            public void onFailure(Throwable e) {
                done[0] = true;
            }

            @Override
            public void onSuccess(String s) {
                done[0] = true;
            }
        });
        await(done);
        // Runs any progress callbacks still queued on the main looper after completion, before the
        // progress is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/m.api/v2/upload", received.get(0)[0]);
        // The multipart body must carry the file under its own file name.
        assertTrue(received.get(0)[2].contains("filename=\"" + file.getName() + "\""));
        assertEquals(5000, progress[0]);
        assertEquals(5000, progress[1]);
        Map<String, String> query = decode(received.get(0)[1]);
        // Only the URL parameters are used here to check the upload's sign.
        assertEquals(expectedSign(query), query.get("sign"));
    }

    /**
     * Sends the privacy request and returns its failure message, or null if it succeeded.
     */
    private String failureOf() {
        Result<AgreementEntity> result = new Result<>();
        CTMediaCloudRequest.getInstance().getIsAgreePrivacy(AgreementEntity.class, result.subscriber(context));
        result.await();
        return result.failure;
    }

    /**
     * The rule the server checks: md5 of the params other than sign and time, sorted by key and
     * joined as k=v&k=v, followed by the secret and the time.
     */
    private static String expectedSign(Map<String, String> params) {
        // Example: {b=2, a=1, sign=x, time=5} gives "a=1&b=2", then the secret, then "5", and the
        // MD5 of that text in hex.
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("sign") && !entry.getKey().equals("time")) {
                text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        text.append(SECRET).append(params.get("time"));
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the digest positive, and %032x pads it with leading zeros to 32 hex
            // digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Splits on '&' and on the first '='; a key with no '=' maps to "". The map is a TreeMap, so
     * its keys come out sorted.
     */
    private static Map<String, String> decode(String query) {
        Map<String, String> map = new TreeMap<>();
        for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            try {
                map.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts.length > 1 ? parts[1] : "", "UTF-8"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return map;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // Bodies are decoded as UTF-8, matching how the form and multipart text are compared.
        return out.toString("UTF-8");
    }

    /**
     * Runs the main looper, where answers are delivered, until flag[0] is set.
     */
    private static void await(boolean[] flag) {
        // 20-second deadline; each pass runs the queued main-looper tasks, then sleeps so the
        // server and network threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!flag[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Fails the test with a message if no callback came before the deadline.
        assertTrue("no answer in time", flag[0]);
    }

    /**
     * One per request; done is an array so that the anonymous subscriber can set it.
     */
    private static class Result<T> {
        final boolean[] done = new boolean[1];
        T value;
        String failure;

        /**
         * Either callback records its result and sets done, which ends await.
         */
        CmsSubscriber<T> subscriber(Context context) {
            return new CmsSubscriber<T>(context) {
                @Override
                public void onSuccess(T t) {
                    value = t;
                    done[0] = true;
                }

                @Override
                public void onFailure(String msg) {
                    failure = msg;
                    done[0] = true;
                }
            };
        }

        void await() {
            CTMediaCloudRequestTest.await(done);
        }
    }
}
