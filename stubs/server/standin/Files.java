/*
 * Stand-in for the app's backend at m.service.example: the file side of the former UpYun service
 * and the image / video hosts.
 *  - POST http://upload.media-host.example/upload: the multipart form of
 *    RemoteConnHelper.sendPostForMultipart (fields "policy" and "signature" from
 *    upload/service/license.json, then the file under the licence's file_key field name "file").
 *    The file is kept in memory; the reply is {"file_key":"<stored name>"} (tiny: the app reads at
 *    most 1024 bytes), or {"result":false,...} without file_key on failure.
 *  - GET http://img.media-host.example/photos/<name>[!suffix] serves an uploaded file (the "!xs"
 *    style suffix is ignored), GET http://cdn.media-host.example/videos/<name> likewise.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Files {

    private static final int MAX_BODY = 30 * 1024 * 1024;

    private Files() {
    }

    static byte[] readBody(HttpExchange ex, int max) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            if (out.size() > max) {
                throw new IOException("body too large");
            }
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String attr(String header, String name) {
        String key = name + "=\"";
        int i = header.indexOf(key);
        if (i < 0) {
            return null;
        }
        int j = header.indexOf('"', i + key.length());
        return j < 0 ? null : header.substring(i + key.length(), j);
    }

    private static final class Part {
        String name;
        String filename;
        byte[] data;
    }

    private static Map<String, Part> parseMultipart(byte[] body, String boundary) {
        Map<String, Part> parts = new LinkedHashMap<String, Part>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
                start += 2;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd >= 0 && headerEnd <= end) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                Part p = new Part();
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-disposition:")) {
                        p.name = attr(line, "name");
                        p.filename = attr(line, "filename");
                    }
                }
                int dataStart = headerEnd + 4;
                p.data = new byte[Math.max(0, end - dataStart)];
                System.arraycopy(body, dataStart, p.data, 0, p.data.length);
                if (p.name != null) {
                    parts.put(p.name, p);
                }
            }
            pos = next;
        }
        return parts;
    }

    private static String uploadReply(String key) {
        return Json.write(Json.obj("file_key", key));
    }

    static void upload(HttpExchange ex) throws IOException {
        String reply;
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = null;
        if (ct != null) {
            for (String piece : ct.split(";")) {
                String t = piece.trim();
                if (t.toLowerCase().startsWith("boundary=")) {
                    boundary = t.substring("boundary=".length()).replace("\"", "");
                }
            }
        }
        if (boundary == null || !"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            reply = Json.write(Api.error(Api.E_PARAM, "需要multipart/form-data上传"));
        } else {
            Map<String, Part> parts = parseMultipart(readBody(ex, MAX_BODY), boundary);
            synchronized (State.LOCK) {
                reply = store(parts);
            }
        }
        Server.send(ex, 200, "application/json;charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static String store(Map<String, Part> parts) {
        Part policy = parts.get("policy");
        Part signature = parts.get("signature");
        State.License l = policy == null ? null
                : State.licenses.get(new String(policy.data, StandardCharsets.UTF_8).trim());
        if (l == null || signature == null
                || !l.signature.equals(new String(signature.data, StandardCharsets.UTF_8).trim())) {
            Server.log("upload refused: bad policy/signature");
            return Json.write(Api.error(Api.E_PARAM, "上传凭证无效"));
        }
        Part file = parts.get("file");
        if (file == null || file.filename == null || file.data.length == 0) {
            Server.log("upload refused: no file part");
            return Json.write(Api.error(Api.E_PARAM, "没有文件"));
        }
        State.licenses.remove(l.policy);
        byte[] d = file.data;
        String ext;
        String type;
        if (l.action == 41) {
            ext = ".mp4";
            type = "video/mp4";
        } else if (d.length > 4 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            ext = ".png";
            type = "image/png";
        } else if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') {
            ext = ".gif";
            type = "image/gif";
        } else {
            ext = ".jpg";
            type = "image/jpeg";
        }
        State.FileBlob b = new State.FileBlob();
        b.key = l.uid + "_" + State.nextId() + "_" + State.token(3) + ext;
        b.data = d;
        b.contentType = type;
        b.uid = l.uid;
        b.action = l.action;
        State.files.put(b.key, b);
        Server.log("upload " + b.key + " (" + d.length + " bytes, action " + l.action + ", uid " + l.uid + ")");
        return uploadReply(b.key);
    }

    /** Serves /photos/<name>[!suffix] or /videos/<name>. */
    static void serve(HttpExchange ex, String rawName) throws IOException {
        String name = URLDecoder.decode(rawName, StandardCharsets.UTF_8);
        int bang = name.indexOf('!');
        if (bang >= 0) {
            name = name.substring(0, bang);
        }
        State.FileBlob b;
        synchronized (State.LOCK) {
            b = State.files.get(name);
        }
        if (b == null) {
            Server.send(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            Server.send(ex, 200, b.contentType, b.data);
        }
    }
}
