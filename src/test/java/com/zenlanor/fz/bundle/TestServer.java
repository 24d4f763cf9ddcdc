package com.zenlanor.fz.bundle;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** An HTTP server on 127.0.0.1 for tests: each path answers with the status, headers and body given to it. */
public class TestServer implements AutoCloseable {

    /** One request as the server saw it. */
    public static class Request {
        public String method;
        public String uri;
        public Map<String, List<String>> headers;
        public byte[] body;
    }

    private static class Answer {
        int status;
        Map<String, String> headers;
        byte[] body;
    }

    private final HttpServer server;
    private final Map<String, Answer> answers = new HashMap<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    public TestServer() throws Exception {
        // Port 0 lets the OS pick a free port, which url reads back later. A backlog of 0 uses the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Request r = new Request();
            r.method = exchange.getRequestMethod();
            r.uri = exchange.getRequestURI().toString();
            // The server's Headers object normalizes name case, so tests can look up names such as
            // "If-Modified-Since" as written.
            r.headers = exchange.getRequestHeaders();
            // The body is read before any reply, so POST bodies are recorded even for paths with
            // no answer.
            r.body = readAll(exchange.getRequestBody());
            requests.add(r);
            Answer a;
            synchronized (answers) {
                // Only the path is looked up, so "/ads?appType=7" is answered by serve("/ads",
                // ...). Paths with no registered answer get a 404 with no body.
                a = answers.get(exchange.getRequestURI().getPath());
            }
            if (a == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                a.headers.forEach((k, v) -> exchange.getResponseHeaders().add(k, v));
                // A length of -1 sends no body. This applies to 301, 302 and 304 and to a null
                // body, as with serve("/nm", 304, null); any other answer declares its exact byte
                // length.
                boolean noBody = a.body == null || a.status == 304 || a.status == 301 || a.status == 302;
                exchange.sendResponseHeaders(a.status, noBody ? -1 : a.body.length);
                if (!noBody) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(a.body);
                    }
                }
            }
            // Every branch closes the exchange, including the ones where no response stream was
            // opened.
            exchange.close();
        });
        server.start();
    }

    /** Serves body at path with the given status; headers come as name, value pairs. */
    public TestServer serve(String path, int status, byte[] body, String... headers) {
        Answer a = new Answer();
        a.status = status;
        a.body = body;
        a.headers = new HashMap<>();
        // Headers are taken two at a time. A trailing unpaired name is dropped, and a repeated
        // name keeps its last value.
        for (int i = 0; i + 1 < headers.length; i += 2) {
            a.headers.put(headers[i], headers[i + 1]);
        }
        synchronized (answers) {
            // Serving the same path again replaces its answer; AdRequestTest does this to swap
            // /list.
            answers.put(path, a);
        }
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public List<Request> requestsTo(String path) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests) {
            // Matching is by prefix on the full URI, query included. So "/c?" selects only /c
            // requests that carry a query, and "/a" would also match "/a.apk".
            if (r.uri.startsWith(path)) {
                list.add(r);
            }
        }
        return list;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
