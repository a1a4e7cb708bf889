// Stand-in for the BCR SDK vendor's licence server (an outside service that can't be had here): an
// HTTP or HTTPS server on this machine that refuses every authorisation request, in the old form
// (text "app_id:..\ndevice_id:..\napp_key:..") and the new one (JSON), with
// {"error":102,"msg":"AppKEY错误"} (102 is the SDK's own "wrong app key" code). start() points the
// SDK at it through the system property AppkeySdkNew.PROP_LICENCE_SERVER; stop() points it back.
package com.pelrofen.standin;

import com.pelrofen.sdk.newkey.AppkeySdkNew;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

public class LicenceServer {
    public static final int REFUSAL_CODE = 102;

    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<String>();

    /**
     * @param sslContext the server's TLS context for HTTPS (the SDK's old request needs HTTPS),
     *                   or null for plain HTTP
     */
    public static LicenceServer start(SSLContext sslContext) throws IOException {
        return new LicenceServer(sslContext);
    }

    private LicenceServer(SSLContext sslContext) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
        if (sslContext != null) {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
            server = https;
        } else {
            server = HttpServer.create(address, 0);
        }
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                requests.add(exchange.getRequestURI() + "\n"
                        + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            byte[] body = ("{\"error\":" + REFUSAL_CODE + ",\"msg\":\"AppKEY错误\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(AppkeySdkNew.PROP_LICENCE_SERVER, (sslContext != null ? "https" : "http")
                + "://localhost:" + server.getAddress().getPort());
    }

    /**
     * @return the requests received so far, each as its path and query, a line break and its body
     */
    public List<String> getRequests() {
        return requests;
    }

    public void stop() {
        System.clearProperty(AppkeySdkNew.PROP_LICENCE_SERVER);
        server.stop(0);
    }
}
