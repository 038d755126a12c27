// Stand-in for the app's backend servers (not available): an HTTP proxy on loopback that answers
// every host the app calls from Backend's in-memory state. HTTPS arrives as CONNECT and is spoken
// with a certificate made by keytool when the first server starts.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StubServer {
    private static final String PASSWORD = "stubserver";
    private static File keyStore;

    public final Backend backend;
    private final ServerSocket serverSocket;
    private final SSLContext ssl;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    /** One parsed request: method, host, path, query and form parameters merged; secure when it came over TLS. */
    public static class Request {
        public String method, host, path;
        public boolean secure;
        public final Map<String, String> params = new HashMap<>();
        public byte[] body = new byte[0];

        public String get(String name) {
            return params.get(name);
        }
    }

    /** One answer: status, content type and body. */
    public static class Response {
        final int status;
        final String type;
        final byte[] body;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public StubServer(int port, Backend backend) throws Exception {
        this.backend = backend;
        ssl = sslContext();
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "stubserver");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts a server on a free port, seeded from stubs/server/seed.json. */
    public static StubServer start() throws Exception {
        return new StubServer(0, Backend.fromSeed(new File("stubs/server/seed.json")));
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Points this JVM's HTTP and HTTPS traffic at the server and trusts its certificate. */
    public void pointThisJvmHere() {
        String port = String.valueOf(port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("javax.net.ssl.trustStore", keyStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public void stop() throws IOException {
        serverSocket.close();
        pool.shutdownNow();
    }

    private static synchronized SSLContext sslContext() throws Exception {
        if (keyStore == null && System.getProperty("stubserver.keystore") != null) {
            keyStore = new File(System.getProperty("stubserver.keystore"));
        }
        if (keyStore == null) {
            File file = File.createTempFile("stubserver", ".p12");
            file.delete();
            file.deleteOnExit();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD,
                    "-keypass", PASSWORD, "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=stubserver", "-ext", "SAN=dns:cloud.streamapp.example,dns:cloud.streamhost.example,dns:cloud.app.example,dns:api.twitter.com")
                    .redirectErrorStream(true).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            keyStore = file;
            // One certificate per JVM: the JDK's default trust manager reads the trust store once.
            System.setProperty("stubserver.keystore", file.getPath());
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String line = readLine(in);
            if (line == null) {
                return;
            }
            String[] parts = line.split(" ");
            Map<String, String> headers = readHeaders(in);
            if ("CONNECT".equals(parts[0])) {
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                String host = parts[1].split(":")[0];
                SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(socket, host, socket.getPort(), true);
                tls.setUseClientMode(false);
                InputStream tlsIn = tls.getInputStream();
                String inner = readLine(tlsIn);
                if (inner != null) {
                    String[] innerParts = inner.split(" ");
                    answer(tls.getOutputStream(), innerParts[0], "https://" + host + innerParts[1],
                            readHeaders(tlsIn), tlsIn);
                }
                tls.close();
            } else {
                answer(socket.getOutputStream(), parts[0], parts[1], headers, in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void answer(OutputStream out, String method, String target, Map<String, String> headers, InputStream in)
            throws Exception {
        Request request = new Request();
        request.method = method;
        request.secure = target.startsWith("https://");
        URI uri = new URI(target);
        request.host = uri.getHost() != null ? uri.getHost() : headers.get("host");
        request.path = uri.getRawPath();
        readParams(uri.getRawQuery(), request.params);
        String length = headers.get("content-length");
        if (length != null) {
            request.body = new byte[Integer.parseInt(length.trim())];
            int read = 0;
            while (read < request.body.length) {
                int n = in.read(request.body, read, request.body.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String type = headers.get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                readParams(new String(request.body, StandardCharsets.UTF_8), request.params);
            }
        }
        Response response;
        try {
            response = backend.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        String head = "HTTP/1.1 " + response.status + (response.status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + response.type + "\r\nContent-Length: " + response.body.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(response.body);
        out.flush();
    }

    private static void readParams(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = java.net.URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : line.toString("UTF-8");
    }

    /** Runs the server alone: java -cp ... stubserver.StubServer [port] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer server = new StubServer(port, Backend.fromSeed(new File("stubs/server/seed.json")));
        System.out.println("stub server on 127.0.0.1:" + server.port() + ", trust store " + keyStore);
        Thread.currentThread().join();
    }
}
