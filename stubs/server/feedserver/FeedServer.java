// Stand-in for the app's feed servers (feeds.example, news-feed.example, mobile-feed.example,
// trending.example, www.tvnews.example over http, news.example over https), which can't be had
// here: it serves a folder on this machine, port 80 and, with the build's keystore, port 443.
// stubs/hosts points the servers' names at 127.0.0.1.
//
// The file for a request is <folder>/<host><path>, followed by "?" and the query when any
// parameter other than the cache-busting "cache" and "cacheid" remains; a missing file is a 404.
//
// From the command line, after mvn test-compile:
//   java -cp target/test-classes feedserver.FeedServer stubs/sample
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FeedServer implements HttpHandler {
    public static final String KEYSTORE = "target/test-tls.p12";

    private final File folder;
    private final HttpServer http;
    private final HttpsServer https;
    /** The file name of each request served or refused, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public FeedServer(File folder) throws Exception {
        this.folder = folder;
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
        http.createContext("/", this);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", KEYSTORE));
        keyStore.load(in, "changeit".toCharArray());
        in.close();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this);
        http.start();
        https.start();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    /** The file's name under the folder for a request, as this server maps it. */
    static String fileName(String host, String path, String query) {
        StringBuilder name = new StringBuilder(host.replaceFirst(":\\d+$", "")).append(path);
        String separator = "?";
        if (query != null) {
            for (String parameter : query.split("&")) {
                String key = parameter.split("=", 2)[0];
                if (!key.equals("cache") && !key.equals("cacheid")) {
                    name.append(separator).append(parameter);
                    separator = "&";
                }
            }
        }
        return name.toString();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = fileName(exchange.getRequestHeaders().getFirst("Host"),
                exchange.getRequestURI().getRawPath(), exchange.getRequestURI().getRawQuery());
        File file = new File(folder, name);
        requests.add(name);
        System.out.println("feed server: " + name + (file.isFile() ? "" : " (404)"));
        if (!file.isFile() || name.contains("..")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        String folder = args.length > 0 ? args[0] : "stubs/sample";
        new FeedServer(new File(folder));
        System.out.println("feed server: serving " + folder + " on ports 80 and 443");
    }
}
