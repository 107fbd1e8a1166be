// Stands in for the catalogue host (Staticke.LINK_GLAVNI_JSON and the song stream urls): a static
// file server on 127.0.0.1:18089 over stubs/catalogue/ (run from the project root).
package catalogue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CatalogueServer {

    public static final int PORT = 18089;
    private static final File ROOT = new File("stubs/catalogue");
    private static final Map<String, byte[]> overrides = new ConcurrentHashMap<>();
    private static HttpServer server;

    /** Starts the one server of this JVM; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] body = overrides.get(path);
            File file = new File(ROOT, path);
            if (body == null && file.isFile()) body = Files.readAllBytes(file.toPath());
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        server.start();
    }

    /** Full http URL of a path such as "/catalogue.json". */
    public static String url(String path) {
        return "http://127.0.0.1:" + PORT + path;
    }

    /** Serves body at path instead of the file there (or where there is none). */
    public static void serve(String path, byte[] body) {
        overrides.put(path, body);
    }

    /** Drops every serve() override. */
    public static void clear() {
        overrides.clear();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Serving " + url("/catalogue.json"));
    }
}
