/*
 * Stand-in for the app's backend at m.service.example: the small working replacement of the
 * servers the app talks to, run here in place of them (JDK only, com.sun.net.httpserver). One
 * listener (0.0.0.0, port STANDIN_PORT or the first argument, default 80) answers every host name
 * that stubs/hosts maps to 127.0.0.1, routed by path:
 *   POST /api/<path>                          the JSON API (m.service.example, sandbox.m.service.example): Api
 *   POST /upload                              multipart upload (upload.media-host.example): Files
 *   GET  /photos/<name>[!suffix]              images (img.media-host.example = config photo.prefix): Files
 *   GET  /videos/<name>                       videos (cdn.media-host.example = config video.prefix): Files
 *   GET  /api/api_root/api/notices/view.json  notice web page of type 104 (m.app.example)
 *   GET  /views/capp/html/agreement-page.html user agreement page (m.regapp.example)
 *   GET  /standin/...                         stand-in-only test URLs (SMS code, admin setters): Admin
 * All state lives in memory (State) and is lost when the server stops.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Server {

    private Server() {
    }

    public static void main(String[] args) throws IOException {
        String p = args.length > 0 ? args[0] : System.getenv("STANDIN_PORT");
        int port = p == null || p.trim().isEmpty() ? 80 : Integer.parseInt(p.trim());
        AccountApi.register();
        FeedApi.register();
        DealApi.register();
        ChatApi.register();
        StoreApi.register();
        String host = System.getenv().getOrDefault("STANDIN_HOST", "0.0.0.0");
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 64);
        server.createContext("/", Server::handle);
        server.setExecutor(Executors.newFixedThreadPool(16));
        server.start();
        log("stand-in server listening on " + host + ":" + port);
    }

    static synchronized void log(String line) {
        System.out.println(State.fmtTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS") + " " + line);
        System.out.flush();
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : (body.length == 0 ? -1 : body.length));
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void html(HttpExchange ex, int status, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
        send(ex, status, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/api/api_root/")) {
                noticePage(ex);
            } else if (path.startsWith("/api/")) {
                String body = new String(Files.readBody(ex, 4 * 1024 * 1024), StandardCharsets.UTF_8);
                String reply = Api.dispatch(path.substring("/api/".length()), body);
                send(ex, 200, "application/json;charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/upload")) {
                Files.upload(ex);
            } else if (path.startsWith("/photos/")) {
                Files.serve(ex, path.substring("/photos/".length()));
            } else if (path.startsWith("/videos/")) {
                Files.serve(ex, path.substring("/videos/".length()));
            } else if (path.startsWith("/standin/")) {
                Admin.handle(ex, path);
            } else if (path.equals("/views/capp/html/agreement-page.html")) {
                html(ex, 200, "用户协议", "<h3>用户协议</h3><p>本页面由测试用替身服务器提供。</p>");
            } else {
                send(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            log("error on " + ex.getRequestURI() + ": " + t);
            try {
                send(ex, 500, "text/plain;charset=utf-8", "error".getBytes(StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException ignored) {
                // the reply may already be under way
            }
        } finally {
            ex.close();
        }
    }

    /** The type-104 notice page: ?notice_id=&authuid=&authkey=... (MainActivity builds the URL). */
    private static void noticePage(HttpExchange ex) throws IOException {
        Map<String, String> q = Admin.query(ex);
        String title;
        String content;
        int status = 200;
        synchronized (State.LOCK) {
            State.Account me = State.session(new java.util.HashMap<String, Object>(q));
            State.Notice n = null;
            try {
                n = State.notices.get(Integer.valueOf(q.getOrDefault("notice_id", "").trim()));
            } catch (NumberFormatException ignored) {
                n = null;
            }
            if (me == null) {
                status = 403;
                title = "请先登录";
                content = "登录已失效，请重新登录";
            } else if (n == null || n.uid != me.uid || n.deleted) {
                status = 404;
                title = "通知不存在";
                content = "该通知不存在或已删除";
            } else {
                n.read = true;
                title = n.title == null ? "" : n.title;
                content = n.content == null ? "" : n.content;
            }
        }
        html(ex, status, DealApi.esc(title), "<h3>" + DealApi.esc(title) + "</h3><p>" + DealApi.esc(content) + "</p>");
    }
}
