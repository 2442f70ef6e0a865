/*
 * Stand-in for the servers the apps call (ECar, data store, user centre, search, ...).
 * A JDK HTTP server on a free loopback port; the apps keep their URLs and reach it through
 * the JVM's standard proxy settings (http.proxyHost / http.proxyPort), which start() sets. https
 * URLs reach the same routes through a CONNECT tunnel (https.proxyHost / https.proxyPort) that ends
 * TLS here with a certificate made at start, which only this JVM's default HTTPS factory trusts.
 * Each part adds a class that registers the routes its jobs call (see ROUTE_CLASSES); they
 * answer from the requests and from the small data files in stubs/server/data.
 */
package com.ellaza.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class StandInServer {

    /** Classes with a static install() that registers a part's routes; absent ones are skipped. */
    private static final String[] ROUTE_CLASSES = {
        "com.ellaza.stubs.server.SearchRoutes",
        "com.ellaza.stubs.server.DataStoreRoutes",
        "com.ellaza.stubs.server.UserRoutes",
        "com.ellaza.stubs.server.EcarRoutes",
        "com.ellaza.stubs.server.CarServiceRoutes",
    };

    /** One route: answers a request for its host and path prefix. */
    public interface Route {
        void handle(Request request) throws IOException;
    }

    /** What a route gets: the absolute URI the app asked for, its form fields and body. */
    public static final class Request {
        public final HttpExchange exchange;
        public final URI uri;
        public final byte[] body;
        public final Map<String, String> params = new LinkedHashMap<>();

        Request(HttpExchange exchange, URI uri, byte[] body) {
            this.exchange = exchange;
            this.uri = uri;
            this.body = body;
            parse(uri.getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String form) {
            if (form == null) {
                return;
            }
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public void reply(int code, String contentType, byte[] data) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }

        public void json(String text) throws IOException {
            reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Map<String, Route> ROUTES = new LinkedHashMap<>();
    private static HttpServer server;
    private static ServerSocket tunnel;

    private StandInServer() {
    }

    /** Registers a route for a host (without port) and a path prefix. */
    public static synchronized void route(String host, String pathPrefix, Route route) {
        ROUTES.put(host + pathPrefix, route);
    }

    /** A data file of stubs/server/data. */
    public static Path data(String name) {
        Path here = Paths.get("").toAbsolutePath();
        for (Path p = here; p != null; p = p.getParent()) {
            Path candidate = p.resolve("stubs/server/data").resolve(name);
            if (Files.exists(candidate)) {
                return candidate;
            }
        }
        return here.resolve("../stubs/server/data").resolve(name).normalize();
    }

    /** Starts the server once, installs every part's routes and points the JVM's proxy at it. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            for (String name : ROUTE_CLASSES) {
                try {
                    Class.forName(name).getMethod("install").invoke(null);
                } catch (ClassNotFoundException e) {
                    // that part is not in this module
                } catch (ReflectiveOperationException e) {
                    throw new IOException(e);
                }
            }
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StandInServer::dispatch);
            server.start();
            startTunnel();
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        String port = String.valueOf(server.getAddress().getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "");
        return server.getAddress().getPort();
    }

    /** The CONNECT tunnel: answers 200, ends TLS and hands the plain requests to the HTTP server. */
    private static void startTunnel() throws IOException {
        SSLContext tls;
        try {
            Path store = Files.createTempDirectory("stand-in").resolve("tls.p12");
            char[] secret = "stand-in".toCharArray();
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=stand-in", "-storetype", "PKCS12", "-keystore", store.toString(),
                    "-storepass", "stand-in", "-keypass", "stand-in").redirectErrorStream(true).start();
            readAll(keytool.getInputStream());
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(store)) {
                keys.load(in, secret);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, secret);
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry("stand-in", keys.getCertificate("stand-in"));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // the stand-in's one certificate answers for every host the apps name
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> "CN=stand-in".equals(peer(session)));
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = tunnel.accept();
                    new Thread(() -> connect(client, tls)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in tunnel");
        accept.setDaemon(true);
        accept.start();
    }

    private static String peer(javax.net.ssl.SSLSession session) {
        try {
            return session.getPeerPrincipal().getName();
        } catch (IOException e) {
            return "";
        }
    }

    private static void connect(Socket client, SSLContext tls) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0) {
                    client.close();
                    return;
                }
                head.append((char) c);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                client.getOutputStream().write("HTTP/1.1 405 Only CONNECT\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            client.getOutputStream().flush();
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
            secure.setUseClientMode(false);
            Socket plain = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
            Thread up = new Thread(() -> pump(secure, plain));
            up.setDaemon(true);
            up.start();
            pump(plain, secure);
        } catch (IOException e) {
            // the app closed the connection
        }
    }

    private static void pump(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side closed
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.contains(":")) {
            host = host.substring(0, host.indexOf(':'));
        }
        byte[] body = readAll(exchange.getRequestBody());
        String key = host + uri.getPath();
        Route best = null;
        int bestLength = -1;
        synchronized (StandInServer.class) {
            for (Map.Entry<String, Route> e : ROUTES.entrySet()) {
                if (key.startsWith(e.getKey()) && e.getKey().length() > bestLength) {
                    best = e.getValue();
                    bestLength = e.getKey().length();
                }
            }
        }
        Request request = new Request(exchange, uri, body);
        try {
            if (best == null) {
                request.reply(404, "text/plain", ("no route for " + key).getBytes(StandardCharsets.UTF_8));
            } else {
                best.handle(request);
            }
        } catch (RuntimeException e) {
            request.reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
