/*
 * Stand-in for the app's backend at m.service.example: accounts - app/config.json, SMS codes,
 * sign-up, sign-in, logout, password reset, own profile and settings, verification status,
 * another user's detail page, share data and push binding.
 *
 * Passwords are stored as the md5 hex the app sends (compared case-insensitively). Sign-in and
 * sign-up hand out a fresh session key as user.password; the app sends it back as authkey with
 * authuid. sms/send-code.json makes a random 6-digit code per phone number and purpose (sign-up
 * when check_exist is set, reset when check_not_exist is set), prints it to the log and serves it at
 * GET /standin/sms-code?phone=... (see Server).
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AccountApi {

    private AccountApi() {
    }

    static void register() {
        Api.add("app/config.json", false, AccountApi::config);
        Api.add("sms/send-code.json", false, AccountApi::sendCode);
        Api.add("account/signup/credential.json", false, AccountApi::signUp);
        Api.add("account/signin.json", false, AccountApi::signIn);
        Api.add("account/set-password.json", false, AccountApi::setPassword);
        Api.add("account/logout.json", true, AccountApi::logout);
        Api.add("account/profile.json", true, AccountApi::profile);
        Api.add("account/profile/update.json", true, AccountApi::profileUpdate);
        Api.add("account/setting/update/single.json", true, AccountApi::settingSingle);
        Api.add("account/feature/get.json", true, AccountApi::featureGet);
        Api.add("users/detail.json", true, AccountApi::userDetail);
        Api.add("sns/action.json", true, AccountApi::snsAction);
        Api.add("app/push/bind.json", true, AccountApi::pushBind);
        Api.add("app/push/receive.json", false, r -> null);
    }

    private static Map<String, Object> config(Api.Req r) {
        Map<String, Object> c = Json.obj(
                "store.coins_l1", String.valueOf(State.COINS[0]),
                "store.coins_l2", String.valueOf(State.COINS[1]),
                "store.coins_l3", String.valueOf(State.COINS[2]),
                "store.coins_money_l1", String.valueOf(State.COINS_MONEY[0]),
                "store.coins_money_l2", String.valueOf(State.COINS_MONEY[1]),
                "store.coins_money_l3", String.valueOf(State.COINS_MONEY[2]),
                "store.vip", String.valueOf(State.PRICE_VIP),
                "store.real", String.valueOf(State.PRICE_REAL),
                "store.tyrant_l1", String.valueOf(State.PRICE_TYRANT[0]),
                "store.tyrant_l2", String.valueOf(State.PRICE_TYRANT[1]),
                "store.tyrant_l3", String.valueOf(State.PRICE_TYRANT[2]),
                "store.video_s", String.valueOf(State.PRICE_VIDEO_S),
                "store.video_b", String.valueOf(State.PRICE_VIDEO_B),
                "store.tip", State.STORE_TIP,
                "photo.prefix", State.PHOTO_PREFIX,
                "photo.suffix_xxs", "!xxs",
                "photo.suffix_xs", "!xs",
                "photo.suffix_s", "!s",
                "photo.suffix_hs", "!hs",
                "photo.suffix_s43", "!s43",
                "photo.suffix_m", "!m",
                "photo.suffix_l", "!l",
                "timer.global_interval", "20",
                "timer.global_chat", "20",
                "timer.chat", "10",
                "video.prefix", State.VIDEO_PREFIX,
                "server_time", String.valueOf(System.currentTimeMillis() / 1000));
        return Json.obj("config", c);
    }

    static String phone(String areacode, String mp) {
        return areacode.trim() + mp.trim();
    }

    /** The account of a sign-in name such as "+8613800138000" (plain digits are taken as +86). */
    static State.Account byPhone(String username) {
        String u = username.trim();
        Integer uid = State.byUsername.get(u);
        if (uid == null && !u.startsWith("+")) {
            uid = State.byUsername.get("+86" + u);
        }
        return uid == null ? null : State.accounts.get(uid);
    }

    private static Map<String, Object> sendCode(Api.Req r) {
        String phone = phone(r.reqStr("areacode"), r.reqStr("mp"));
        if (!phone.matches("\\+\\d{1,4}\\d{5,15}")) {
            throw new Api.ApiError(Api.E_PARAM, "手机号格式不正确");
        }
        boolean registered = State.byUsername.containsKey(phone);
        Boolean checkExist = r.getBool("check_exist");
        Boolean checkNotExist = r.getBool("check_not_exist");
        if (Boolean.TRUE.equals(checkExist) && registered) {
            throw new Api.ApiError(Api.E_PHONE_USED, "该手机号已注册");
        }
        if (Boolean.TRUE.equals(checkNotExist) && !registered) {
            throw new Api.ApiError(Api.E_PHONE_UNKNOWN, "该手机号未注册");
        }
        State.SmsCode c = new State.SmsCode();
        c.phone = phone;
        c.purpose = Boolean.TRUE.equals(checkNotExist) ? "reset" : "signup";
        c.code = String.format("%06d", State.RANDOM.nextInt(1000000));
        c.sent = State.now();
        State.smsCodes.remove(c.purpose + "|" + phone);
        State.smsCodes.put(c.purpose + "|" + phone, c);
        Server.log("sms code for " + phone + " (" + c.purpose + "): " + c.code);
        return null;
    }

    private static void checkCode(String purpose, String phone, String code) {
        State.SmsCode c = State.smsCodes.get(purpose + "|" + phone);
        if (c == null || code == null || !c.code.equals(code.trim())) {
            throw new Api.ApiError(Api.E_SMS_CODE, "验证码错误");
        }
        State.smsCodes.remove(purpose + "|" + phone);
    }

    private static Map<String, Object> signUp(Api.Req r) {
        String areacode = r.reqStr("areacode").trim();
        String mp = r.reqStr("mp").trim();
        String nick = r.reqStr("nick").trim();
        String pwd = r.reqStr("pwd_hash").trim();
        int userType = r.reqInt("user_type");
        if (userType != 1 && userType != 2) {
            throw Api.param("user_type");
        }
        Integer gender = r.getInt("gender");
        String phone = phone(areacode, mp);
        if (State.byUsername.containsKey(phone)) {
            throw new Api.ApiError(Api.E_PHONE_USED, "该手机号已注册");
        }
        checkCode("signup", phone, r.getStr("verify_code"));

        State.Account a = new State.Account();
        a.uid = State.nextUid();
        a.username = phone;
        a.areacode = areacode;
        a.mp = mp;
        a.pwdHash = pwd.toLowerCase();
        a.name = nick;
        a.userType = userType;
        a.gender = gender != null && gender == 2 ? 2 : (gender != null ? 1 : userType);
        a.dateTarget = userType == 1 ? 2 : 1;
        a.ctime = System.currentTimeMillis() / 1000;
        State.accounts.put(a.uid, a);
        State.byUsername.put(phone, a.uid);

        State.Post p = new State.Post();
        p.id = State.nextId();
        p.uid = a.uid;
        p.type = 6;
        p.mctime = State.now();
        p.title = "注册成为新会员";
        p.content = "";
        State.posts.put(p.id, p);
        State.addNotice(a.uid, 100, "欢迎加入", "欢迎加入！完善资料、上传照片后会有更多人关注你。", null, State.ADMIN_UID);

        String token = State.newSession(a);
        Map<String, Object> u = State.userJson(a, a);
        u.put("password", token);
        return Json.obj("user", u);
    }

    private static Map<String, Object> signIn(Api.Req r) {
        String username = r.reqStr("username");
        String password = r.reqStr("password");
        State.Account a = byPhone(username);
        if (a == null || a.pwdHash == null || !a.pwdHash.equalsIgnoreCase(password.trim())) {
            throw new Api.ApiError(Api.E_LOGIN, "用户名或密码错误");
        }
        String token = State.newSession(a);
        Map<String, Object> u = State.userJson(a, a);
        u.put("password", token);
        return Json.obj("user", u);
    }

    private static Map<String, Object> setPassword(Api.Req r) {
        String newHash = r.reqStr("new_password_hash").trim().toLowerCase();
        if (r.me != null && r.has("old_password_hash")) {
            if (r.me.pwdHash == null || !r.me.pwdHash.equalsIgnoreCase(r.reqStr("old_password_hash").trim())) {
                throw new Api.ApiError(Api.E_LOGIN, "原密码错误");
            }
            r.me.pwdHash = newHash;
            return null;
        }
        String mp = r.reqStr("mp");
        State.Account a = byPhone(mp);
        if (a == null) {
            throw new Api.ApiError(Api.E_PHONE_UNKNOWN, "该手机号未注册");
        }
        checkCode("reset", a.username, r.getStr("verify_code"));
        a.pwdHash = newHash;
        return null;
    }

    private static Map<String, Object> logout(Api.Req r) {
        State.sessions.remove(r.getStr("authkey"));
        return null;
    }

    private static Map<String, Object> profile(Api.Req r) {
        Map<String, Object> out = Json.obj("user", State.userJson(r.me, r.me));
        if (!r.me.social.isEmpty()) {
            out.put("social", r.me.social);
        }
        return out;
    }

    static String fileKey(Api.Req r, String key) {
        String k = r.getStr(key);
        if (k == null) {
            return null;
        }
        if (!State.files.containsKey(k)) {
            throw new Api.ApiError(Api.E_PARAM, "文件不存在：" + k);
        }
        return k;
    }

    static void setLocation(State.Account a, String loc) {
        String s = loc.trim();
        int sp = s.indexOf(' ');
        if (sp < 0) {
            a.location0 = s;
            a.location1 = "";
        } else {
            a.location0 = s.substring(0, sp).trim();
            a.location1 = s.substring(sp + 1).trim();
        }
    }

    private static Map<String, Object> profileUpdate(Api.Req r) {
        State.Account a = r.me;
        String fk = fileKey(r, "file_key");
        if (fk != null) {
            a.fname = fk;
        }
        if (r.has("age")) {
            a.age = r.getInt("age");
        }
        if (r.has("tall")) {
            a.tall = r.getInt("tall");
        }
        if (r.has("weight")) {
            a.weight = r.getInt("weight");
        }
        if (r.has("income")) {
            a.income = r.getInt("income");
        }
        if (r.has("school")) {
            a.school = r.getInt("school");
        }
        if (r.has("firstdate")) {
            a.firstdate = r.getInt("firstdate");
        }
        if (r.has("date_target")) {
            a.dateTarget = r.getInt("date_target");
        }
        if (r.has("married")) {
            a.married = r.getBool("married") ? 1 : 0;
        }
        if (r.has("location")) {
            setLocation(a, r.getStr("location"));
        }
        return Json.obj("user", State.userJson(a, a));
    }

    private static int flag(Api.Req r) {
        Boolean b = r.getBool("value");
        if (b == null) {
            throw Api.param("value");
        }
        return b ? 1 : 0;
    }

    private static Map<String, Object> settingSingle(Api.Req r) {
        State.Account a = r.me;
        String key = r.reqStr("key");
        switch (key) {
            case "age": a.age = r.reqInt("value"); break;
            case "tall": a.tall = r.reqInt("value"); break;
            case "weight": a.weight = r.reqInt("value"); break;
            case "income": a.income = r.reqInt("value"); break;
            case "school": a.school = r.reqInt("value"); break;
            case "firstdate": a.firstdate = r.reqInt("value"); break;
            case "date_target": a.dateTarget = r.reqInt("value"); break;
            case "photo_level": a.photoLevel = r.reqInt("value") == 1 ? 1 : 0; break;
            case "location": setLocation(a, r.reqStr("value")); break;
            case "nt_about_me": a.ntAboutMe = flag(r); break;
            case "nt_nearby": a.ntNearby = flag(r); break;
            case "receive_sms": a.receiveSms = flag(r); break;
            case "getmp": a.getmp = flag(r); break;
            case "married": a.married = flag(r); break;
            case "fk_fname":
                a.fname = fileKey(r, "value");
                if (a.fname == null) {
                    throw Api.param("value");
                }
                break;
            case "fk_bg_fname":
                a.bgFname = fileKey(r, "value");
                if (a.bgFname == null) {
                    throw Api.param("value");
                }
                break;
            case "lat_lng": {
                String[] ll = r.reqStr("value").split(",");
                try {
                    a.lat = Double.parseDouble(ll[0].trim());
                    a.lng = Double.parseDouble(ll[1].trim());
                } catch (RuntimeException e) {
                    throw Api.param("value");
                }
                break;
            }
            case "social_qzone":
            case "social_sina_weibo":
            case "social_tencent_weibo":
            case "social_renren": {
                Object v = r.body.get("value");
                if (!(v instanceof Map)) {
                    throw Api.param("value");
                }
                a.social.put(key.substring("social_".length()), Json.obj("status", 1));
                break;
            }
            default:
                throw Api.param("key");
        }
        return Json.obj("user", State.userJson(a, a));
    }

    private static Map<String, Object> featureGet(Api.Req r) {
        String key = r.reqStr("keys").trim();
        for (String k : State.VERIFY_KEYS) {
            if (k.equals(key)) {
                State.Verify v = r.me.verifies.get(k);
                return Json.obj(k, Json.obj("status", v == null ? 0 : v.status));
            }
        }
        throw Api.param("keys");
    }

    private static Map<String, Object> userDetail(Api.Req r) {
        State.Account me = r.me;
        State.Account u = State.user(r.reqInt("uid"));
        boolean self = me.uid == u.uid;
        List<Object> photos = new ArrayList<Object>();
        for (State.Photo p : State.album(u, me)) {
            photos.add(State.photoJson(p, me));
        }
        List<State.Post> own = new ArrayList<State.Post>();
        for (State.Post p : State.posts.values()) {
            if (p.uid == u.uid && !p.deleted) {
                own.add(p);
            }
        }
        own.sort((a, b) -> Long.compare(b.mctime, a.mctime));
        List<Object> dates = new ArrayList<Object>();
        for (State.Post p : own) {
            dates.add(State.postJson(p, me, false));
        }
        List<Object> verifies = new ArrayList<Object>();
        State.Verify v = u.verifies.get("video_verify");
        if (v != null && v.fvideo != null && (self || v.status == 3)) {
            Map<String, Object> m = Json.obj("fvideo", v.fvideo,
                    "paid", self || v.paidBy.contains(me.uid) ? 1 : 0, "has_video", 1);
            if (v.fname != null) {
                m.put("fname", v.fname);
            }
            verifies.add(m);
        }
        return Json.obj("user", State.userJson(u, me), "photos", photos, "dates", dates, "verifies", verifies);
    }

    private static Map<String, Object> snsAction(Api.Req r) {
        State.Account me = r.me;
        String pic = me.fname != null ? State.PHOTO_PREFIX + me.fname + "!xs" : State.SHARE_URL + "/logo.png";
        return Json.obj("content", "快来和我一起约会吧！我的邀请码：" + me.uid,
                "pic_url", pic,
                "src_url", State.SHARE_URL + "?uid=" + me.uid);
    }

    private static Map<String, Object> pushBind(Api.Req r) {
        r.me.push.put("app_id", r.getStr("app_id"));
        r.me.push.put("channel_id", r.getStr("channel_id"));
        r.me.push.put("user_id", r.getStr("user_id"));
        return null;
    }
}
