/*
 * Tests NetUtil's synchronous and asynchronous HTTP calls against a local JDK HttpServer, plus its
 * network checks through Robolectric's ConnectivityManager shadow. The server echoes each request
 * back as JSON holding the method, the raw query and the body. Requests to /fail get status 500
 * with the same body, so the tests can tell a bad status, which must give null or onError, from a
 * parse failure. params() always sends name="x y" with a JsonResponseParser, so a successful reply
 * is expected as a JSONObject.
 */
package com.sdk.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and base is built from the real one after
        // start. The backlog of 0 means the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject reply = new JSONObject();
            try {
                reply.put("method", exchange.getRequestMethod());
                // getRawQuery gives null when there is no query. String.valueOf turns that into
                // "null", so the key is still present.
                reply.put("query", String.valueOf(exchange.getRequestURI().getRawQuery()));
                reply.put("body", body);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            // Only the path decides the status. The echo body is written for both 200 and 500.
            int status = exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200;
            // The length is the UTF-8 byte count, not the character count, so non-ASCII text is
            // not cut short.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private RequestParams params(String path) {
        HashMap<String, Object> map = new HashMap<>();
        // The space checks encoding: the expected "name=x+y" is form encoding, with + for a space,
        // in both the POST body and the GET query.
        map.put("name", "x y");
        return new RequestParams(base + path, context, map, new JsonResponseParser());
    }

    @Test
    public void syncRequestsSendFieldsAndParseJson() throws Exception {
        JSONObject post = (JSONObject) NetUtil.postSync(params("/p"));
        assertEquals("POST", post.getString("method"));
        assertEquals("name=x+y", post.getString("body"));
        JSONObject get = (JSONObject) NetUtil.getSync(params("/g"));
        assertEquals("GET", get.getString("method"));
        assertEquals("name=x+y", get.getString("query"));
        // With an empty map, buildUrl is expected to return the URL as given, with no "?" added.
        assertEquals("/g", NetUtil.buildUrl(new HashMap<>(), "/g"));
    }

    @Test
    public void syncRequestsGiveNullForEmptyParamsAndBadStatus() {
        RequestParams empty = params("/p");
        // Replacing the map with an empty one is expected to make both calls give null.
        empty.setParams(new HashMap<>());
        assertNull(NetUtil.postSync(empty));
        assertNull(NetUtil.getSync(empty));
        assertNull(NetUtil.postSync(params("/fail")));
        assertNull(NetUtil.getSync(params("/fail")));
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s in all), running queued main-looper tasks each
     * round so that a callback posted to the main thread can run. It stops early once result[0] is
     * set; on timeout it returns the array with null, so the caller's assertion fails.
     */
    private static Object[] await(Object[] result) throws InterruptedException {
        for (int i = 0; i < 100 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return result;
    }

    private static NetUtil.Callback<Object> into(Object[] result) {
        return new NetUtil.Callback<Object>() {
            @Override
            public void onSuccess(Object responseData) {
                // Stores "off main" instead of the data when onSuccess runs on another thread, so
                // the instanceof checks also prove delivery on the main looper.
                result[0] = Looper.myLooper() == Looper.getMainLooper() ? responseData : "off main";
            }

            @Override
            public void onError(String err) {
                result[0] = "error";
            }
        };
    }

    @Test
    public void asyncRequestsAnswerOnMainLooper() throws Exception {
        Object[] withContext = new Object[1];
        // Covers both overloads: this one with a Context, and the one below without.
        NetUtil.requestAsync(context, params("/p"), into(withContext));
        assertTrue(await(withContext)[0] instanceof JSONObject);
        Object[] failed = new Object[1];
        NetUtil.requestAsync(params("/fail"), into(failed));
        assertEquals("error", await(failed)[0]);
        Object[] plain = new Object[1];
        NetUtil.requestAsync(params("/p"), into(plain));
        assertTrue(await(plain)[0] instanceof JSONObject);
    }

    @Test
    public void networkStateFollowsActiveNetwork() {
        assertTrue(NetUtil.isNetworkAvailable(context));
        // Robolectric's default active network is a connected mobile one, hence TYPE_MOBILE.
        assertEquals(Integer.valueOf(ConnectivityManager.TYPE_MOBILE), NetUtil.getNetworkType(context));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, availability is expected to be false and the type null
        // rather than a default.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetUtil.isNetworkAvailable(context));
        assertNull(NetUtil.getNetworkType(context));
    }
}
