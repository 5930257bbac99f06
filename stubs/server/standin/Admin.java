/*
 * Stand-in for the app's backend at m.service.example: the stand-in-only URLs for tests (plain GET,
 * on any host name the hosts file maps here, e.g. http://m.service.example/standin/...). They do
 * not exist on the real backend; the app never calls them.
 *
 *   /standin/ping                          -> "ok" (start.sh waits for it)
 *   /standin/sms-code?phone=P[&purpose=signup|reset]
 *                                          -> the last SMS code sent to P, as plain text (404 if none).
 *                                             P = "%2B8613800138000" or just "13800138000" (+86 assumed,
 *                                             or any area code whose number matches). A raw "+" in a
 *                                             query decodes to a space; a leading space is read as "+".
 *   /standin/admin/user?uid=N&money=&level=&vip=&bean=&video=&real=&getmp=&baiwan=&qianwan=&yiwan=
 *                                          -> sets the given fields of account N (money = coins,
 *                                             level 0..3, flags 0/1), answers the account as JSON
 *   /standin/admin/session?uid=N           -> a fresh session key (authkey) for account N as text, e.g.
 *                                             to act as customer service uid 10000
 *   /standin/admin/verify?uid=N&key=K&status=S
 *                                          -> sets verification K (id_verify, video_verify,
 *                                             student_verify, model_verify, white_collar_verify) to
 *                                             S (0..4); 3 = verified also sets the user's video flag /
 *                                             multiplies "real" by 2, 3, 5 or 7
 *   /standin/admin/photo?id=N&apply=A      -> photo review state (0 reviewing, 1 approved, 2 rejected)
 *   /standin/admin/fail?uid=N&path=P&code=C
 *                                          -> the next call of API path P (e.g. account/profile.json)
 *                                             made by account N answers error C once
 *   /standin/admin/deal-age?uid=N&hours=H -> makes the invitations account N has received H hours older
 *                                             (for conversations/check/wait.json), answers their count
 *   /standin/admin/push?uid=N              -> the push ids app/push/bind.json stored for account N (JSON)
 *   /standin/admin/notice?uid=N&page_ref=R&title=T[&content=C&url=U&sender=S]
 *                                          -> adds a notice (page_ref 100..106), answers its id
 *   /standin/pay/notify?out_trade_no=N     -> the Alipay notify URL of an order string: credits order
 *                                             N once, answers "success" ("fail" if unknown)
 *   /standin/invite?uid=N, /standin/invite/logo.png
 *                                          -> the share link page and picture of sns/action.json
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class Admin {

    private static final byte[] LOGO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** Errors to answer once, by "uid|path" (/standin/admin/fail). */
    private static final Map<String, Integer> FAILS = new HashMap<String, Integer>();

    private Admin() {
    }

    /** The error set by /standin/admin/fail for this caller and path, taken once; null if none. */
    static Integer takeFail(State.Account me, String path) {
        return me == null ? null : FAILS.remove(me.uid + "|" + path);
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) {
            return q;
        }
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            String v = eq < 0 ? "" : kv.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void text(HttpExchange ex, int status, String s) throws IOException {
        Server.send(ex, status, "text/plain;charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static void json(HttpExchange ex, Object o) throws IOException {
        Server.send(ex, 200, "application/json;charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Integer num(Map<String, String> q, String k) {
        String v = q.get(k);
        if (v == null || v.trim().isEmpty()) {
            return null;
        }
        return Integer.valueOf(v.trim());
    }

    static void handle(HttpExchange ex, String path) throws IOException {
        Map<String, String> q = query(ex);
        try {
            synchronized (State.LOCK) {
                switch (path) {
                    case "/standin/ping":
                        text(ex, 200, "ok");
                        return;
                    case "/standin/sms-code":
                        smsCode(ex, q);
                        return;
                    case "/standin/admin/user":
                        user(ex, q);
                        return;
                    case "/standin/admin/session": {
                        State.Account a = State.accounts.get(num(q, "uid"));
                        if (a == null) {
                            text(ex, 404, "no such user");
                        } else {
                            text(ex, 200, State.newSession(a));
                        }
                        return;
                    }
                    case "/standin/admin/verify":
                        verify(ex, q);
                        return;
                    case "/standin/admin/fail": {
                        State.Account a = State.accounts.get(num(q, "uid"));
                        Integer code = num(q, "code");
                        if (a == null || code == null || q.get("path") == null) {
                            text(ex, 404, "need uid, path and code");
                        } else {
                            FAILS.put(a.uid + "|" + q.get("path"), code);
                            text(ex, 200, "ok");
                        }
                        return;
                    }
                    case "/standin/admin/deal-age": {
                        Integer uid = num(q, "uid");
                        Integer hours = num(q, "hours");
                        int n = 0;
                        for (State.Deal d : State.deals.values()) {
                            if (hours != null && uid != null && d.invitee == uid) {
                                d.ctime -= hours * 3600L * 1000L;
                                n++;
                            }
                        }
                        text(ex, 200, String.valueOf(n));
                        return;
                    }
                    case "/standin/admin/push": {
                        State.Account a = State.accounts.get(num(q, "uid"));
                        if (a == null) {
                            text(ex, 404, "no such user");
                        } else {
                            json(ex, a.push);
                        }
                        return;
                    }
                    case "/standin/admin/photo": {
                        State.Photo p = State.photos.get(num(q, "id"));
                        Integer apply = num(q, "apply");
                        if (p == null || apply == null) {
                            text(ex, 404, "no such photo");
                        } else {
                            p.apply = apply;
                            json(ex, State.photoJson(p, null));
                        }
                        return;
                    }
                    case "/standin/admin/notice": {
                        State.Account a = State.accounts.get(num(q, "uid"));
                        Integer ref = num(q, "page_ref");
                        if (a == null || ref == null) {
                            text(ex, 404, "no such user or page_ref missing");
                        } else {
                            State.Notice n = State.addNotice(a.uid, ref, q.getOrDefault("title", ""),
                                    q.getOrDefault("content", q.getOrDefault("title", "")), q.get("url"),
                                    num(q, "sender"));
                            text(ex, 200, String.valueOf(n.id));
                        }
                        return;
                    }
                    case "/standin/pay/notify": {
                        String id = q.get("out_trade_no");
                        boolean ok = false;
                        if (id != null && id.trim().matches("\\d+")) {
                            ok = StoreApi.credit(State.orders.get(Integer.valueOf(id.trim())));
                        }
                        text(ex, ok ? 200 : 404, ok ? "success" : "fail");
                        return;
                    }
                    case "/standin/invite": {
                        State.Account a = State.accounts.get(num(q, "uid"));
                        String name = a == null ? "" : DealApi.esc(a.name == null ? "" : a.name);
                        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>邀请</title></head>"
                                + "<body><h3>" + name + "邀请你一起约会</h3><p>邀请码：" + (a == null ? "" : a.uid)
                                + "</p></body></html>";
                        Server.send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    case "/standin/invite/logo.png":
                        Server.send(ex, 200, "image/png", LOGO);
                        return;
                    default:
                        text(ex, 404, "unknown stand-in URL");
                }
            }
        } catch (NumberFormatException e) {
            text(ex, 400, "bad number: " + e.getMessage());
        }
    }

    private static void smsCode(HttpExchange ex, Map<String, String> q) throws IOException {
        String phone = q.getOrDefault("phone", "").replace(" ", "+").trim();
        String purpose = q.get("purpose");
        State.SmsCode best = null;
        for (State.SmsCode c : State.smsCodes.values()) {
            boolean match = phone.startsWith("+") ? c.phone.equals(phone)
                    : (c.phone.equals("+86" + phone) || c.phone.endsWith(phone) && c.phone.length() - phone.length() <= 5);
            if (match && (purpose == null || purpose.equals(c.purpose)) && (best == null || c.sent > best.sent)) {
                best = c;
            }
        }
        if (best == null) {
            text(ex, 404, "no code");
        } else {
            text(ex, 200, best.code);
        }
    }

    private static void user(HttpExchange ex, Map<String, String> q) throws IOException {
        State.Account a = State.accounts.get(num(q, "uid"));
        if (a == null) {
            text(ex, 404, "no such user");
            return;
        }
        Integer v;
        if ((v = num(q, "money")) != null) {
            a.money = v;
        }
        if ((v = num(q, "level")) != null) {
            a.level = State.lv(v);
        }
        if ((v = num(q, "vip")) != null) {
            a.vip = v != 0 ? 1 : 0;
        }
        if ((v = num(q, "bean")) != null) {
            a.bean = v;
        }
        if ((v = num(q, "video")) != null) {
            a.video = v != 0 ? 1 : 0;
        }
        if ((v = num(q, "real")) != null) {
            a.real = v;
        }
        if ((v = num(q, "getmp")) != null) {
            a.getmp = v != 0 ? 1 : 0;
        }
        if ((v = num(q, "baiwan")) != null) {
            a.baiwan = v != 0 ? 1 : 0;
        }
        if ((v = num(q, "qianwan")) != null) {
            a.qianwan = v != 0 ? 1 : 0;
        }
        if ((v = num(q, "yiwan")) != null) {
            a.yiwan = v != 0 ? 1 : 0;
        }
        Server.log("admin user " + a.uid + " " + q);
        json(ex, State.userJson(a, a));
    }

    private static void verify(HttpExchange ex, Map<String, String> q) throws IOException {
        State.Account a = State.accounts.get(num(q, "uid"));
        String key = q.get("key");
        Integer status = num(q, "status");
        int prime = 0;
        if (key != null) {
            switch (key) {
                case "id_verify": prime = 2; break;
                case "student_verify": prime = 3; break;
                case "model_verify": prime = 5; break;
                case "white_collar_verify": prime = 7; break;
                case "video_verify": prime = 1; break;
                default: prime = 0;
            }
        }
        if (a == null || prime == 0 || status == null || status < 0 || status > 4) {
            text(ex, 404, "need uid, key and status 0..4");
            return;
        }
        a.verify(key).status = status;
        if (status == 3) {
            if (prime == 1) {
                a.video = 1;
            } else if (a.real == 0) {
                a.real = prime;
            } else if (a.real % prime != 0) {
                a.real *= prime;
            }
            State.addNotice(a.uid, 106, "认证已通过", "恭喜，您的认证已通过审核。", null, State.ADMIN_UID);
        } else if (status == 4) {
            State.addNotice(a.uid, 106, "认证未通过", "很抱歉，您的认证未通过审核，请重新提交。", null, State.ADMIN_UID);
        }
        Server.log("admin verify " + a.uid + " " + key + " -> " + status);
        json(ex, Json.obj(key, Json.obj("status", status)));
    }
}
