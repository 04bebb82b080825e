/*
 * Working replacement of the remote settings server (the script that GDriveParser.SERVICE_URL
 * names), for runs and tests: it answers a GET with the settings file, settings.json beside this
 * file unless pointed at another. It listens on 127.0.0.1 as the https proxy: a CONNECT gets 200,
 * then it speaks TLS with the key and certificate for the URL's host that the build makes into the
 * JVM's javax.net.ssl.trustStore. start() points https at it through https.proxyHost and
 * https.proxyPort; call it before the app is created.
 */
package com.google.script;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class SettingsServerStandIn {
    /** The file served. */
    public volatile Path settings = Paths.get("stubs/com/google/script/settings.json");
    /** How many GETs came. */
    public final AtomicInteger fetches = new AtomicInteger();

    private final ServerSocket proxy;
    private final SSLContext tls;

    private SettingsServerStandIn() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve, "settings server");
        t.setDaemon(true);
        t.start();
    }

    public static SettingsServerStandIn start() throws Exception {
        SettingsServerStandIn server = new SettingsServerStandIn();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.proxy.getLocalPort()));
        return server;
    }

    private void serve() {
        while (true) {
            try (Socket client = proxy.accept()) {
                client.setSoTimeout(5000);
                if (!head(client.getInputStream()).startsWith("CONNECT ")) continue;
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                try (SSLSocket s = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), false)) {
                    s.setUseClientMode(false);
                    if (!head(s.getInputStream()).startsWith("GET ")) continue;
                    fetches.incrementAndGet();
                    byte[] body = Files.readAllBytes(settings);
                    OutputStream out = s.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + body.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.write(body);
                    out.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Reads a request's head up to the blank line, byte by byte so that nothing after it is taken. */
    private static String head(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1; ) {
            b.write(c);
            if (b.size() >= 4 && new String(b.toByteArray(), b.size() - 4, 4, StandardCharsets.US_ASCII).equals("\r\n\r\n")) break;
        }
        return b.toString(StandardCharsets.US_ASCII);
    }
}
