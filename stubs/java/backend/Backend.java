/*
 * Stand-in backend: the app's servers cannot be had, so this small HTTP server (the JDK's
 * com.sun.net.httpserver) answers for them on 127.0.0.1:80. stubs/hosts maps every host name the
 * app uses to 127.0.0.1. Each part answers its own paths in a handler of its own (backend.<Part>Handler),
 * keeping what the app sends in memory (Store) so that what one call creates the next call lists.
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public final class Backend {

    /** Parts whose handler (backend.<Part>Handler) joins the server when it is in the build. */
    private static final String[] PARTS = {"Image", "Core", "Start", "Im", "Chat", "Group", "Notes", "Notices",
            "Resources", "Contacts", "Courses", "Webapp"};

    private static HttpServer server;
    private static final List<Handler> handlers = new ArrayList<>();

    private Backend() {
    }

    /**
     * Starts the server once per JVM. Robolectric loads the test's classes again in each of its sandboxes,
     * so a copy loaded there hands on to the one the JVM's own class loader holds.
     */
    public static synchronized void start() {
        ClassLoader own = ClassLoader.getSystemClassLoader();
        if (Backend.class.getClassLoader() != own) {
            try {
                Class.forName(Backend.class.getName(), true, own).getMethod("start").invoke(null);
                return;
            } catch (ClassNotFoundException e) {
                // not on the JVM's class path: serve from this copy
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (server != null) {
            return;
        }
        for (String part : PARTS) {
            try {
                handlers.add((Handler) Class.forName("backend." + part + "Handler").getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException e) {
                // that part has no paths yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 64);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:80", e);
        }
        server.createContext("/", exchange -> {
            Call call = new Call(exchange);
            String answer = null;
            try {
                for (Handler h : handlers) {
                    answer = h.handle(call);
                    if (answer != null) {
                        break;
                    }
                }
                if (answer == null) {
                    call.status = 404;
                    answer = "{\"result\":0,\"errorMsg\":\"no such path: " + call.host + call.path + "\"}";
                }
            } catch (Exception e) {
                call.status = 500;
                answer = "{\"result\":0,\"errorMsg\":\"" + e + "\"}";
            }
            call.reply(answer);
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) {
        start();
        System.out.println("stand-in backend on 127.0.0.1:80");
    }
}
