// Part of the seal server stand-in (SealServer): the https:// side of the .example hosts. A proxy
// on loopback takes the app's CONNECT requests and tunnels those for .example hosts to an
// HttpsServer on loopback holding example.p12's certificate (made once with keytool for *.example),
// whose requests the stand-in routes by their Host header; other hosts get 502, as offline.
package server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class HttpsTunnel {
    static final String PASSWORD = "example-stand-in";
    private final HttpsServer https;
    private final ServerSocket proxy;
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "https-tunnel");
        t.setDaemon(true);
        return t;
    });

    HttpsTunnel(HttpHandler handler) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", handler);
        https.start();
        proxy = new ServerSocket(0, 50, loopback);
        threads.execute(this::accept);
    }

    int port() {
        return proxy.getLocalPort();
    }

    /** The certificate's key store as a file, for the JVM's trust store setting. */
    static File keyStoreFile() throws IOException {
        File file = new File(System.getProperty("java.io.tmpdir"), "seal-server-example.p12");
        try (InputStream in = HttpsTunnel.class.getResourceAsStream("/server/example.p12")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    void stop() {
        https.stop(0);
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
        threads.shutdownNow();
    }

    /** The JVM's default TLS provider's context (under Robolectric Conscrypt's), with the certificate's key. */
    private static SSLContext sslContext() throws IOException {
        try (InputStream in = HttpsTunnel.class.getResourceAsStream("/server/example.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void accept() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                threads.execute(() -> connect(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One CONNECT request: a .example host is joined to the HttpsServer, another refused. */
    private void connect(Socket client) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) throw new IOException("closed");
                head.write(b);
            }
            String[] request = head.toString("ISO-8859-1").split("\r\n")[0].split(" ");
            String host = request.length > 1 ? request[1].replaceFirst(":\\d+$", "") : "";
            OutputStream out = client.getOutputStream();
            if (!"CONNECT".equals(request[0]) || !host.endsWith(".example")) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client.close();
                return;
            }
            Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            threads.execute(() -> pipe(server, client));
            pipe(client, server);
        } catch (IOException e) {
            close(client);
        }
    }

    /** Copies from one socket to the other until either ends, then closes both. */
    private static void pipe(Socket from, Socket to) {
        byte[] chunk = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        }
        close(from);
        close(to);
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
