/*
 * Stand-in for the app's backend at m.service.example: the JSON-POST API frame of the stand-in
 * server. Every call under http://m.service.example/api/<path> (or the sandbox host) comes here.
 *
 * Envelope (what model/http/api/sup/BaseAPI reads): always HTTP 200; success is
 * {"result":true, ...reply keys}; failure is {"result":false,"error_code":N,"error":"text"} with a
 * non-zero N every time. Error codes used by this server:
 *   20001 no or bad session (authuid/authkey unknown, or logged out) - not an ErrorTreat code, so
 *         IndexActivity falls through to NotLoginActivity
 *   20002 wrong user name or password        20003 phone number already registered
 *   20004 phone number not registered        20005 wrong SMS code (RegistSecondActivity's own text)
 *   20006 missing or invalid request field   30000 refused by a business rule (ErrorTreat toasts it)
 *   30004 not enough coins (ErrorTreat lack-of-balance dialog)
 *   30010 a date deal with that user is already open (dates/sign dialog)
 *   30015 profile incomplete (ErrorTreat dialog -> RegistThirdActivity)
 *   30017 member level too low (ErrorTreat -> member level page)
 *   40004 the user / post / photo / deal named in the request does not exist
 *   40400 unknown API path
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Api {

    static final int E_SESSION = 20001;
    static final int E_LOGIN = 20002;
    static final int E_PHONE_USED = 20003;
    static final int E_PHONE_UNKNOWN = 20004;
    static final int E_SMS_CODE = 20005;
    static final int E_PARAM = 20006;
    static final int E_REFUSED = 30000;
    static final int E_COINS = 30004;
    static final int E_DEAL_CONFLICT = 30010;
    static final int E_PROFILE = 30015;
    static final int E_LEVEL = 30017;
    static final int E_NOT_FOUND = 40004;
    static final int E_NO_API = 40400;

    /** A refusal that becomes {"result":false,"error_code":code,"error":message}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Handler {
        /** Returns the reply keys besides "result" (null = none). */
        Map<String, Object> handle(Req r);
    }

    private static final class Endpoint {
        final boolean auth;
        final Handler handler;

        Endpoint(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private static final Map<String, Endpoint> ENDPOINTS = new HashMap<String, Endpoint>();

    /** Registers a path such as "account/signin.json"; auth = the call needs a valid session. */
    static void add(String path, boolean auth, Handler handler) {
        ENDPOINTS.put(path, new Endpoint(auth, handler));
    }

    static ApiError param(String key) {
        return new ApiError(E_PARAM, "参数错误：" + key);
    }

    /** One request body, with typed getters that accept what org.json would accept. */
    static final class Req {
        final Map<String, Object> body;
        /** The signed-in caller; null on calls without a session. */
        State.Account me;

        Req(Map<String, Object> body) {
            this.body = body;
        }

        boolean has(String k) {
            return body.containsKey(k) && body.get(k) != null;
        }

        Long getLong(String k) {
            Object v = body.get(k);
            if (v == null) {
                return null;
            }
            if (v instanceof Long) {
                return (Long) v;
            }
            if (v instanceof Double) {
                return (long) ((Double) v).doubleValue();
            }
            if (v instanceof String) {
                String s = ((String) v).trim();
                if (s.isEmpty()) {
                    return null;
                }
                try {
                    return (long) Double.parseDouble(s);
                } catch (NumberFormatException e) {
                    throw param(k);
                }
            }
            throw param(k);
        }

        Integer getInt(String k) {
            Long l = getLong(k);
            return l == null ? null : (int) l.longValue();
        }

        int reqInt(String k) {
            Integer v = getInt(k);
            if (v == null) {
                throw param(k);
            }
            return v;
        }

        Double getDouble(String k) {
            Object v = body.get(k);
            if (v == null) {
                return null;
            }
            if (v instanceof Number) {
                return ((Number) v).doubleValue();
            }
            if (v instanceof String) {
                try {
                    return Double.parseDouble(((String) v).trim());
                } catch (NumberFormatException e) {
                    throw param(k);
                }
            }
            throw param(k);
        }

        String getStr(String k) {
            Object v = body.get(k);
            if (v == null) {
                return null;
            }
            if (v instanceof String) {
                return (String) v;
            }
            if (v instanceof Number || v instanceof Boolean) {
                return String.valueOf(v);
            }
            throw param(k);
        }

        String reqStr(String k) {
            String v = getStr(k);
            if (v == null || v.trim().isEmpty()) {
                throw param(k);
            }
            return v;
        }

        /** JSON true/false, the strings "true"/"false", or a number (non-zero = true). */
        Boolean getBool(String k) {
            return toBool(body.get(k), k);
        }

        static Boolean toBool(Object v, String k) {
            if (v == null) {
                return null;
            }
            if (v instanceof Boolean) {
                return (Boolean) v;
            }
            if (v instanceof Number) {
                return ((Number) v).doubleValue() != 0;
            }
            if (v instanceof String) {
                String s = ((String) v).trim();
                if (s.equalsIgnoreCase("true") || s.equals("1")) {
                    return Boolean.TRUE;
                }
                if (s.equalsIgnoreCase("false") || s.equals("0")) {
                    return Boolean.FALSE;
                }
            }
            throw param(k);
        }

        @SuppressWarnings("unchecked")
        List<Object> getList(String k) {
            Object v = body.get(k);
            if (v == null) {
                return null;
            }
            if (v instanceof List) {
                return (List<Object>) v;
            }
            throw param(k);
        }
    }

    static Map<String, Object> error(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("result", Boolean.FALSE);
        m.put("error_code", code);
        m.put("error", message);
        return m;
    }

    /** Runs one API call and returns the reply text (always a JSON object). */
    @SuppressWarnings("unchecked")
    static String dispatch(String path, String bodyText) {
        Map<String, Object> out;
        String who = "-";
        Endpoint ep = ENDPOINTS.get(path);
        if (ep == null) {
            out = error(E_NO_API, "接口不存在：" + path);
        } else {
            Object parsed = null;
            try {
                parsed = (bodyText == null || bodyText.trim().isEmpty()) ? null : Json.parse(bodyText);
            } catch (IllegalArgumentException e) {
                parsed = null;
            }
            if (!(parsed instanceof Map)) {
                out = error(E_PARAM, "请求格式错误");
            } else {
                Req r = new Req((Map<String, Object>) parsed);
                try {
                    synchronized (State.LOCK) {
                        State.Account me = State.session(r.body);
                        if (ep.auth && me == null) {
                            throw new ApiError(E_SESSION, "登录已失效，请重新登录");
                        }
                        r.me = me;
                        if (me != null) {
                            who = String.valueOf(me.uid);
                        }
                        Integer fail = Admin.takeFail(me, path);
                        if (fail != null) {
                            throw new ApiError(fail, "替身服务器设定的错误");
                        }
                        Map<String, Object> reply = ep.handler.handle(r);
                        out = new LinkedHashMap<String, Object>();
                        out.put("result", Boolean.TRUE);
                        if (reply != null) {
                            out.putAll(reply);
                        }
                    }
                } catch (ApiError e) {
                    out = error(e.code, e.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    out = error(E_REFUSED, "服务器内部错误");
                }
            }
        }
        Object code = out.get("error_code");
        if (code == null && (path.equals("conversations/check.json") || path.equals("account/counter/detail.json"))) {
            // polled in a loop by the app; only failures are logged
            return Json.write(out);
        }
        Server.log("api " + path + " uid=" + who + (code == null ? " ok" : " error " + code + " " + out.get("error")));
        return Json.write(out);
    }

    static List<Object> list() {
        return new ArrayList<Object>();
    }
}
