/*
 * Runs the HTTP helpers against a loopback server. The server replies with the request's method,
 * Content-Type, userid header and body joined by spaces, so each expected string shows how the
 * request was built. The path /missing answers 404, and stopping the server shows each helper
 * returning null when the connection fails.
 */
package com.rendara.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.collection.ArrayMap;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

/**
 * The HTTP helpers against a local server that echoes each request.
 */
@RunWith(RobolectricTestRunner.class)
public class OKHttpUtilsTest {
    private HttpServer echo;
    private String url;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, which is read back into url after start.
        echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/", ex -> {
            String text = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " "
                    + ex.getRequestHeaders().getFirst("userid") + " "
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        echo.start();
        url = "http://127.0.0.1:" + echo.getAddress().getPort();
    }

    @After
    public void tearDown() {
        echo.stop(0);
    }

    @Test
    public void requestsAreSentAsJsonFormOrGetAndAnswered() throws Exception {
        OKHttpUtils http = OKHttpUtils.getIns();
        // A JSON string is POSTed with the utf-8 JSON content type and no userid header.
        assertEquals("POST application/json; charset=utf-8 null {\"a\":1}", http.getJsonUrlStr(url, "{\"a\":1}"));

        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("userid", "u7");
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("k", "v w");
        // Form params are url-encoded, with the space sent as %20, and the headers are sent too.
        assertEquals("POST application/x-www-form-urlencoded u7 k=v%20w", http.getJsonUrlStr(url, headers, params));
        // Null params make the request a GET with the headers, and the body of a 404 is still
        // returned as text.
        assertEquals("GET null u7 ", http.getJsonUrlStr(url + "/missing", headers, null));
        assertEquals("GET null null ", http.getUrlStr(url));
        // try-with-resources closes the body, which the caller owns once it is returned.
        try (ResponseBody body = http.getUrlBody(url)) {
            assertEquals("GET null null ", new String(body.byteStream().readAllBytes(), StandardCharsets.UTF_8));
        }

        echo.stop(0);
        // With the server stopped, all three helpers return null instead of throwing.
        assertNull(http.getJsonUrlStr(url, "{}"));
        assertNull(http.getUrlStr(url));
        assertNull(http.getUrlBody(url));
    }
}
