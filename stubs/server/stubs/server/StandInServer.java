package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's content and service servers, which can't be had here. On localhost it
 * serves the files of its content folders (JSON feeds, their ${base-url} made its own address,
 * and images), waits ?delay= milliseconds first when asked, answers 404 for a missing file, and
 * keeps every request, so that what the app sent (Miner events, among others) can be read back.
 * A handler given for a path answers its POSTs.
 * <p>
 * Run: java stubs.server.StandInServer &lt;port&gt; &lt;content folder&gt;...
 */
public class StandInServer {

    /**
     * Answers a POST from its body; returns the JSON answer.
     */
    public interface Handler {
        String answer(String body) throws IOException;
    }

    /**
     * A request as it arrived.
     */
    public static class Received {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;

        Received(final String method, final String path, final Map<String, String> query, final Map<String, String> headers, final String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    private final List<File> mContentFolders = new ArrayList<>();
    private final List<Received> mReceived = new CopyOnWriteArrayList<>();
    private final Map<String, Handler> mHandlers = new HashMap<>();
    private final PushRegistry mPushRegistry = new PushRegistry();
    private HttpServer mServer;

    public StandInServer(final File... contentFolders) {
        Collections.addAll(mContentFolders, contentFolders);
        setHandler(PushRegistry.PATH, mPushRegistry);
    }

    public static void main(final String[] args) throws IOException {
        final File[] folders = new File[args.length - 1];
        for (int i = 1; i < args.length; i++) {
            folders[i - 1] = new File(args[i]);
        }
        final StandInServer server = new StandInServer(folders);
        server.start(Integer.parseInt(args[0]));
        System.out.println("Servidor substituto em " + server.getBaseUrl());
    }

    public void start(final int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public String getBaseUrl() {
        return "http://localhost:" + mServer.getAddress().getPort();
    }

    public PushRegistry getPushRegistry() {
        return mPushRegistry;
    }

    public void setHandler(final String path, final Handler handler) {
        mHandlers.put(path, handler);
    }

    /**
     * @return the requests received for that path, oldest first
     */
    public List<Received> getReceived(final String path) {
        final List<Received> received = new ArrayList<>();
        for (final Received request : mReceived) {
            if (request.path.equals(path)) {
                received.add(request);
            }
        }
        return received;
    }

    private void handle(final HttpExchange exchange) throws IOException {
        try {
            final String path = exchange.getRequestURI().getPath();
            final Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            final Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
            final String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            mReceived.add(new Received(exchange.getRequestMethod(), path, query, headers, body));
            if (query.containsKey("delay")) {
                Thread.sleep(Long.parseLong(query.get("delay")));
            }
            if (!"GET".equals(exchange.getRequestMethod())) {
                final Handler handler = mHandlers.get(path);
                send(exchange, 200, "application/json", (handler != null ? handler.answer(body) : "{}").getBytes(StandardCharsets.UTF_8));
                return;
            }
            final File file = findFile(path);
            if (file == null) {
                send(exchange, 404, "text/plain", "Não encontrado".getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] content = Files.readAllBytes(file.toPath());
                if (file.getName().endsWith(".json")) {
                    content = new String(content, StandardCharsets.UTF_8).replace("${base-url}", getBaseUrl()).getBytes(StandardCharsets.UTF_8);
                }
                send(exchange, 200, contentType(file.getName()), content);
            }
        } catch (InterruptedException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private File findFile(final String path) throws IOException {
        for (final File folder : mContentFolders) {
            final File file = new File(folder, path).getCanonicalFile();
            if (file.isFile() && file.getPath().startsWith(folder.getCanonicalPath())) {
                return file;
            }
        }
        return null;
    }

    private static Map<String, String> parseQuery(final String rawQuery) {
        final Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (final String pair : rawQuery.split("&")) {
                final String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static String contentType(final String name) {
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg")) {
            return "image/jpeg";
        }
        return name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
    }

    private static byte[] readAll(final InputStream input) throws IOException {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        input.transferTo(output);
        return output.toByteArray();
    }

    private static void send(final HttpExchange exchange, final int status, final String contentType, final byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }
}
