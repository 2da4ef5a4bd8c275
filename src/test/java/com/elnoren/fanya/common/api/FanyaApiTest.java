/*
 * Checks how FanyaApi behaves when the network is not the plain default. Offline, requests must
 * come back as null or as an unsuccessful result instead of throwing. Through a local HttpServer
 * acting as proxy, the test can see where the login request puts the password. Both tests replace
 * the JVM-wide default ProxySelector, so each restores it before returning.
 */
package com.elnoren.fanya.common.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnoren.fanya.common.CoursesTestSupport;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FanyaApiTest {

    /** Offline, a simple request answers null and a renaming reports failure, instead of throwing. */
    @Test
    public void requestsWithoutAnswerFail() throws Exception {
        // Starts the backend with a signed-in user, uid 1001, so the requests have a current
        // account; offline() then sends every connection to port 1 on loopback.
        Application app = CoursesTestSupport.signedIn("1001", "zhangsan");
        CoursesTestSupport.offline(() -> {
            assertNull(FanyaApi.doSimpleRequest(app, "id", "1", "http://learn.example/fanya/api/lessonDelete"));
            assertFalse(FanyaApi.updateName(app, "教案1", "教案2").success);
        });
    }

    /** The course server's login sends the password in the form body, not in the address (seen through a proxy). */
    @Test
    public void loginSendsThePasswordInTheBody() throws Exception {
        // The server's handler thread writes to this list and the test thread reads it afterwards,
        // so it has to be thread-safe.
        List<String> requests = new CopyOnWriteArrayList<>();
        // Port 0 lets the OS choose a free port, and proxy.getAddress() reports the one it bound.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            // A proxied request carries the absolute URL, so each entry is the full URI, a space,
            // then the form body; this is the exact shape the assertion below expects.
            requests.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A 404 with length -1 sends no body, which is enough because only what the client
            // sent is checked.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        proxy.start();
        ProxySelector online = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(proxy.getAddress()));
        try {
            FanyaApi.login(RuntimeEnvironment.getApplication(), "zhangsan", "123456", "100", "");
        } finally {
            // The selector is restored before the proxy stops, so later tests in the same JVM
            // never route to a dead port.
            ProxySelector.setDefault(online);
            proxy.stop(0);
        }
        assertTrue(requests.toString(),
                requests.contains("http://learn.example/fanya/api/login?schoolid=100&uname=zhangsan&view=json password=123456"));
    }
}
