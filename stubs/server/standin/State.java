/*
 * Stand-in for the app's backend at m.service.example: the in-memory state of the stand-in server
 * (accounts and sessions, SMS codes, photos, posts and open date/gift activities, relations and
 * their deals, messages, notices, verifications, files, orders) and the JSON views the app's
 * parsers read (model/http/parseutils). All access happens under State.LOCK.
 *
 * Flags go out as 0/1 numbers, user ctime and post deadline in seconds, every other time in ms.
 * The customer-service account uid 10000 exists from the start. A new account has 0 coins, level 0,
 * no VIP and no free invitations (bean 0).
 */
package standin;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class State {

    static final Object LOCK = new Object();

    static final int ADMIN_UID = 10000;

    // Prices and store tiers; app/config.json sends the same values.
    static final int[] COINS = {300, 900, 2100};
    static final int[] COINS_MONEY = {298, 698, 1698};
    static final int PRICE_VIP = 598;
    static final int PRICE_REAL = 298;
    static final int[] PRICE_TYRANT = {5998, 16998, 36998};
    static final int PRICE_VIDEO_S = 298;
    static final int PRICE_VIDEO_B = 0;
    /** Price of watching another user's verification video (store/video-verify-asset.json). */
    static final int PRICE_VIDEO_ASSET = 30;
    static final String STORE_TIP = "限时活动: 充值2100金币立即获赠VIP";

    static final String PHOTO_PREFIX = "http://img.media-host.example/photos/";
    static final String VIDEO_PREFIX = "http://cdn.media-host.example/videos/";
    static final String UPLOAD_URL = "http://upload.media-host.example/upload";
    static final String SHARE_URL = "http://m.service.example/standin/invite";

    static final String[] VERIFY_KEYS = {"id_verify", "video_verify", "student_verify", "model_verify",
            "white_collar_verify"};

    static final class Account {
        int uid;
        String username;
        String areacode;
        String mp;
        String pwdHash;
        long ctime;
        long lastlogin;
        String name;
        int gender = 1;
        Integer age;
        Integer tall;
        Integer weight;
        Integer income;
        int married;
        Integer school;
        int level;
        int money;
        int video;
        int vip;
        int real;
        int baiwan;
        int qianwan;
        int yiwan;
        int getmp;
        Integer firstdate;
        String fname;
        int photoLevel;
        Integer dateTarget;
        int userType = 1;
        int receiveSms = 1;
        int bean;
        String bgFname;
        String location0;
        String location1;
        Double lat;
        Double lng;
        int ntAboutMe = 1;
        int ntNearby = 1;
        final Map<String, Verify> verifies = new HashMap<String, Verify>();
        final Map<String, Object> push = new LinkedHashMap<String, Object>();
        final Map<String, Object> social = new LinkedHashMap<String, Object>();

        Verify verify(String key) {
            Verify v = verifies.get(key);
            if (v == null) {
                v = new Verify();
                verifies.put(key, v);
            }
            return v;
        }

        boolean profileComplete() {
            return age != null && location0 != null && !location0.isEmpty();
        }
    }

    static final class Verify {
        int status;
        String fname;
        String fvideo;
        String remark;
        final Set<Integer> paidBy = new LinkedHashSet<Integer>();
    }

    static final class Photo {
        int id;
        int uid;
        String fname;
        int apply = 1;
        int stick;
        long mctime;
        final Set<Integer> likes = new LinkedHashSet<Integer>();
    }

    static final class Post {
        int id;
        int uid;
        /** EPostType code: 1 DATING_PAY, 2 DATING_EARN, 3 GIFT_SEND, 4 GIFT_RECV, 6 REGISTER, 8 UPLOAD_PHOTO. */
        int type;
        long mctime;
        int refId;
        String title;
        String content;
        String fname;
        Integer dateIntention;
        long deadline;
        Integer price;
        String giftName;
        boolean deleted;
        final Set<Integer> likes = new LinkedHashSet<Integer>();
        /** Activities only: applicant uid -> deal id. */
        final Map<Integer, Integer> applications = new LinkedHashMap<Integer, Integer>();

        boolean isActivity() {
            return type >= 1 && type <= 4;
        }

        boolean isDate() {
            return type == 1 || type == 2;
        }

        boolean open() {
            return isActivity() && !deleted && deadline * 1000L > System.currentTimeMillis();
        }
    }

    static final class Deal {
        int id;
        int relId;
        /** EDealType: 11 MP_ORO, 12 DATE_ORO, 13 GIFT_ORO, 31 DATE_ORM, 32 GIFT_ORM. */
        int type;
        /** EDealStatus: 1 OK, 2 FAIL, 3 WAIT, 4 CANCEL. */
        int status;
        int owner;
        int invitee;
        String signStr;
        Integer actId;
        Integer price;
        Integer contentType;
        String giftName;
        int prepaid;
        int prepaidBy;
        int refundOnFail;
        int acceptFee;
        int acceptPayer;
        Integer denyType;
        long ctime;
        boolean read;
    }

    static final class Rel {
        int id;
        int lo;
        int hi;
        Integer dealId;
        boolean chatLock = true;
        String signStr;
        final List<Message> msgs = new ArrayList<Message>();
        final Map<Integer, Integer> lastRead = new HashMap<Integer, Integer>();
        final Set<Integer> mpBought = new LinkedHashSet<Integer>();

        int other(int uid) {
            return uid == lo ? hi : lo;
        }

        Message last() {
            return msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
        }

        int unread(int uid) {
            Integer seen = lastRead.get(uid);
            int n = 0;
            for (Message m : msgs) {
                if (m.sender != uid && (seen == null || m.id > seen)) {
                    n++;
                }
            }
            return n;
        }

        void markRead(int uid) {
            Message m = last();
            if (m != null) {
                lastRead.put(uid, m.id);
            }
        }
    }

    static final class Message {
        int id;
        int relId;
        int sender;
        String content;
        int contentType;
        long mctime;
    }

    static final class Notice {
        int id;
        int uid;
        int pageRef;
        String title;
        String content;
        String url;
        Integer sender;
        long mctime;
        boolean read;
        boolean deleted;
    }

    static final class FileBlob {
        String key;
        byte[] data;
        String contentType;
        int uid;
        int action;
    }

    static final class Order {
        int id;
        int uid;
        String featureId;
        int tier;
        int coins;
        int yuan;
        int gateway;
        String tn;
        boolean paid;
    }

    static final class License {
        String policy;
        String signature;
        int uid;
        int action;
    }

    static final class SmsCode {
        String phone;
        String purpose;
        String code;
        long sent;
    }

    static final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
    static final Map<String, Integer> byUsername = new HashMap<String, Integer>();
    static final Map<String, Integer> sessions = new HashMap<String, Integer>();
    static final Map<String, SmsCode> smsCodes = new LinkedHashMap<String, SmsCode>();
    static final Map<Integer, Photo> photos = new LinkedHashMap<Integer, Photo>();
    static final Map<Integer, Post> posts = new LinkedHashMap<Integer, Post>();
    static final Map<Integer, Deal> deals = new LinkedHashMap<Integer, Deal>();
    static final Map<Integer, Rel> rels = new LinkedHashMap<Integer, Rel>();
    static final Map<String, Rel> relByPair = new HashMap<String, Rel>();
    static final Map<Integer, Message> messages = new HashMap<Integer, Message>();
    static final Map<Integer, Notice> notices = new LinkedHashMap<Integer, Notice>();
    static final Map<String, FileBlob> files = new HashMap<String, FileBlob>();
    static final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
    static final Map<String, License> licenses = new HashMap<String, License>();

    private static int nextUid = ADMIN_UID + 1;
    private static int nextId = 1;
    private static long lastTime;
    static final SecureRandom RANDOM = new SecureRandom();

    static {
        Account admin = new Account();
        admin.uid = ADMIN_UID;
        admin.username = "admin";
        admin.name = "客服";
        admin.userType = 1;
        admin.gender = 1;
        admin.level = 3;
        admin.ctime = System.currentTimeMillis() / 1000;
        admin.lastlogin = System.currentTimeMillis();
        admin.location0 = "";
        admin.location1 = "";
        accounts.put(ADMIN_UID, admin);
    }

    private State() {
    }

    /** Epoch ms, strictly increasing, so ms cursors never skip two items made in the same ms. */
    static long now() {
        long t = System.currentTimeMillis();
        if (t <= lastTime) {
            t = lastTime + 1;
        }
        lastTime = t;
        return t;
    }

    static int nextId() {
        return nextId++;
    }

    static int nextUid() {
        return nextUid++;
    }

    static String token(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    static String fmtTime(long ms, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(ms));
    }

    // ------------------------------------------------------------------ sessions and lookups

    /** The account of a valid authuid + authkey pair in a request body, else null. */
    static Account session(Map<String, Object> body) {
        Object key = body.get("authkey");
        Object uid = body.get("authuid");
        if (!(key instanceof String) || uid == null) {
            return null;
        }
        Integer owner = sessions.get(key);
        if (owner == null || !String.valueOf(owner).equals(String.valueOf(uid).replaceAll("\\.0$", ""))) {
            return null;
        }
        return accounts.get(owner);
    }

    static String newSession(Account a) {
        String t = token(16);
        sessions.put(t, a.uid);
        a.lastlogin = now();
        return t;
    }

    static Account user(Integer uid) {
        Account a = uid == null ? null : accounts.get(uid);
        if (a == null) {
            throw new Api.ApiError(Api.E_NOT_FOUND, "用户不存在");
        }
        return a;
    }

    static Post post(Integer id) {
        Post p = id == null ? null : posts.get(id);
        if (p == null || p.deleted) {
            throw new Api.ApiError(Api.E_NOT_FOUND, "动态不存在或已删除");
        }
        return p;
    }

    static Rel rel(int a, int b) {
        int lo = Math.min(a, b);
        int hi = Math.max(a, b);
        String k = lo + "-" + hi;
        Rel r = relByPair.get(k);
        if (r == null) {
            r = new Rel();
            r.id = nextId();
            r.lo = lo;
            r.hi = hi;
            r.signStr = token(8);
            r.chatLock = !(lo == ADMIN_UID || hi == ADMIN_UID || lo == hi);
            rels.put(r.id, r);
            relByPair.put(k, r);
        }
        return r;
    }

    static Rel existingRel(int a, int b) {
        return relByPair.get(Math.min(a, b) + "-" + Math.max(a, b));
    }

    static Deal deal(Rel r) {
        return r.dealId == null ? null : deals.get(r.dealId);
    }

    static boolean dealOpen(Deal d) {
        return d != null && (d.status == 3 || d.status == 1) && d.type != 11;
    }

    /** Chat is allowed with customer service, after an accepted deal, or when chat_lock is 0. */
    static boolean chatOpen(Rel r) {
        Deal d = deal(r);
        return !r.chatLock || (d != null && d.status == 1);
    }

    static Message addMessage(Rel r, int sender, String content, int contentType) {
        Message m = new Message();
        m.id = nextId();
        m.relId = r.id;
        m.sender = sender;
        m.content = content;
        m.contentType = contentType;
        m.mctime = now();
        r.msgs.add(m);
        r.lastRead.put(sender, m.id);
        messages.put(m.id, m);
        return m;
    }

    static Notice addNotice(int uid, int pageRef, String title, String content, String url, Integer sender) {
        Notice n = new Notice();
        n.id = nextId();
        n.uid = uid;
        n.pageRef = pageRef;
        n.title = title;
        n.content = content;
        n.url = url;
        n.sender = sender;
        n.mctime = now();
        notices.put(n.id, n);
        return n;
    }

    /** A notice about the user's own deals, only when the user keeps nt_about_me on. */
    static void aboutMe(int uid, String title, int sender) {
        Account a = accounts.get(uid);
        if (a != null && a.ntAboutMe == 1) {
            addNotice(uid, 102, title, title, null, sender);
        }
    }

    static void charge(Account a, int coins) {
        if (coins <= 0) {
            return;
        }
        if (a.money < coins) {
            throw new Api.ApiError(Api.E_COINS, "金币余额不足，需要" + coins + "金币，您当前有" + a.money + "金币");
        }
        a.money -= coins;
    }

    static void refund(int uid, int coins) {
        Account a = accounts.get(uid);
        if (a != null && coins > 0) {
            a.money += coins;
        }
    }

    // ------------------------------------------------------------------ fee rules (same as the tip scripts)

    private static final int[] DATE_FEE = {59, 59, 99, 199};
    private static final int[] GIFT_FEE = {128, 128, 199, 299};

    static int lv(int level) {
        return Math.max(0, Math.min(3, level));
    }

    static int feeDate(int price, int level) {
        int base = DATE_FEE[lv(level)];
        return price < 600 ? base : ((price - 600) / 100 + 1) * 10 + base;
    }

    static int feeGift(int level) {
        return GIFT_FEE[lv(level)];
    }

    static int fee(boolean date, Integer price, int level) {
        return date ? feeDate(price == null ? 0 : price, level) : feeGift(level);
    }

    static String datingName(Integer code) {
        if (code == null) {
            return "约会";
        }
        switch (code) {
            case 2: return "旅游";
            case 3: return "看电影";
            case 4: return "逛街";
            case 5: return "美容";
            case 6: return "喝酒";
            case 7: return "吃饭";
            case 8: return "运动";
            default: return "不限";
        }
    }

    static String denyName(Integer code) {
        if (code == null) {
            return "不感兴趣";
        }
        switch (code) {
            case 2: return "照片太少";
            case 3: return "不喜欢约会内容";
            case 4: return "约会金额与预期不符";
            case 5: return "距离太远";
            case 6: return "不喜欢这个礼物";
            default: return "不感兴趣";
        }
    }

    // ------------------------------------------------------------------ albums, activities

    /** The album the viewer may see: own photos all, others' approved ones (VIP-only albums to VIPs). */
    static List<Photo> album(Account owner, Account viewer) {
        List<Photo> out = new ArrayList<Photo>();
        boolean self = viewer != null && viewer.uid == owner.uid;
        if (!self && owner.photoLevel == 1 && (viewer == null || viewer.vip != 1)) {
            return out;
        }
        for (Photo p : photos.values()) {
            if (p.uid == owner.uid && (self || p.apply == 1)) {
                out.add(p);
            }
        }
        out.sort((a, b) -> a.stick != b.stick ? b.stick - a.stick : Long.compare(b.mctime, a.mctime));
        return out;
    }

    static int photoCount(Account owner) {
        int n = 0;
        for (Photo p : photos.values()) {
            if (p.uid == owner.uid && p.apply == 1) {
                n++;
            }
        }
        return n;
    }

    static List<Post> openActivities(int uid) {
        List<Post> out = new ArrayList<Post>();
        for (Post p : posts.values()) {
            if (p.uid == uid && p.open()) {
                out.add(p);
            }
        }
        out.sort((a, b) -> Long.compare(b.mctime, a.mctime));
        return out;
    }

    /** EPostSignStatus of the viewer on an activity: 0 none, 1 signed, 2 accepted, 3 refused. */
    static int signStatus(Post act, Account viewer) {
        if (viewer == null || act == null) {
            return 0;
        }
        Integer dealId = act.applications.get(viewer.uid);
        Deal d = dealId == null ? null : deals.get(dealId);
        if (d == null) {
            return 0;
        }
        switch (d.status) {
            case 3: return 1;
            case 1: return 2;
            case 2: return 3;
            default: return 0;
        }
    }

    // ------------------------------------------------------------------ JSON views

    static Map<String, Object> userJson(Account u, Account viewer) {
        boolean self = viewer != null && viewer.uid == u.uid;
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("uid", u.uid);
        m.put("ctime", u.ctime);
        m.put("name", u.name == null ? "" : u.name);
        m.put("gender", u.gender);
        putIf(m, "age", u.age);
        putIf(m, "tall", u.tall);
        putIf(m, "weight", u.weight);
        putIf(m, "income", u.income);
        m.put("married", u.married);
        putIf(m, "school", u.school);
        m.put("photo_count", photoCount(u));
        if (self) {
            m.put("mp", u.username);
            m.put("money", u.money);
            m.put("bean", u.bean);
            m.put("lastlogin", u.lastlogin);
            m.put("receive_sms", u.receiveSms);
            m.put("nt_about_me", u.ntAboutMe);
            m.put("nt_nearby", u.ntNearby);
        }
        m.put("level", lv(u.level));
        m.put("video", u.video);
        m.put("vip", u.vip);
        m.put("real", u.real);
        m.put("baiwan", u.baiwan);
        m.put("qianwan", u.qianwan);
        m.put("yiwan", u.yiwan);
        m.put("getmp", u.getmp);
        putIf(m, "firstdate", u.firstdate);
        putIf(m, "fname", u.fname);
        m.put("photo_level", u.photoLevel);
        putIf(m, "date_target", u.dateTarget);
        m.put("user_type", u.userType);
        putIf(m, "bg_fname", u.bgFname);
        m.put("location_0", u.location0 == null ? "" : u.location0);
        m.put("location_1", u.location1 == null ? "" : u.location1);
        putIf(m, "lat", u.lat);
        putIf(m, "lng", u.lng);
        int postCount = 0;
        for (Post p : posts.values()) {
            if (p.uid == u.uid && !p.deleted) {
                postCount++;
            }
        }
        m.put("post_count", postCount);
        return m;
    }

    private static void putIf(Map<String, Object> m, String k, Object v) {
        if (v != null) {
            m.put(k, v);
        }
    }

    static Map<String, Object> photoJson(Photo p, Account viewer) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", p.id);
        m.put("fname", p.fname);
        m.put("like_count", p.likes.size());
        m.put("liked", viewer != null && p.likes.contains(viewer.uid) ? 1 : 0);
        m.put("apply", p.apply);
        m.put("stick", p.stick);
        m.put("level", 0);
        return m;
    }

    static Map<String, Object> entryJson(Post act) {
        return Json.obj("type", act.type, "id", act.id, "title", act.title,
                "time", fmtTime(act.mctime, "MM-dd HH:mm"));
    }

    /** A post; with entries = the author's open activities (the post itself first if it is one). */
    static Map<String, Object> postJson(Post p, Account viewer, boolean withEntries) {
        Account author = accounts.get(p.uid);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", p.id);
        m.put("mctime", p.mctime);
        m.put("post_type", p.type);
        m.put("ref_id", p.refId);
        m.put("title", p.title == null ? "" : p.title);
        m.put("content", p.content == null ? "" : p.content);
        putIf(m, "fname", p.fname);
        putIf(m, "date_intention", p.dateIntention);
        if (p.isActivity()) {
            m.put("deadline", p.deadline);
        }
        List<Post> entries = new ArrayList<Post>();
        if (p.isActivity() && p.open()) {
            entries.add(p);
        }
        if (withEntries) {
            for (Post a : openActivities(p.uid)) {
                if (a.id != p.id) {
                    entries.add(a);
                }
            }
        }
        m.put("sign_status", signStatus(p.isActivity() ? p : (entries.isEmpty() ? null : entries.get(0)), viewer));
        if (author != null) {
            m.put("user", userJson(author, viewer));
        }
        List<Object> photoNames = Api.list();
        if (author != null) {
            if (p.type == 8 && p.fname != null) {
                if (author.photoLevel == 0 || (viewer != null && (viewer.uid == author.uid || viewer.vip == 1))) {
                    photoNames.add(p.fname);
                }
            } else {
                for (Photo ph : album(author, viewer)) {
                    if (photoNames.size() < 9) {
                        photoNames.add(ph.fname);
                    }
                }
                if (photoNames.isEmpty() && author.fname != null) {
                    photoNames.add(author.fname);
                }
            }
        }
        m.put("photos", photoNames);
        List<Object> e = Api.list();
        if (withEntries || p.isActivity()) {
            for (Post a : entries) {
                e.add(entryJson(a));
            }
        }
        m.put("entries", e);
        return m;
    }

    static Map<String, Object> relJson(Rel r, Account viewer) {
        Deal d = deal(r);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", r.id);
        m.put("deal_id", d == null ? 0 : d.id);
        m.put("deal_type", d == null ? 0 : d.type);
        m.put("deal_status", d == null ? 0 : d.status);
        m.put("chat_lock", r.chatLock ? 1 : 0);
        m.put("owner_uid", d == null ? 0 : d.owner);
        m.put("deal_sign_str", d == null ? r.signStr : d.signStr);
        return m;
    }

    static Map<String, Object> messageJson(Message msg) {
        return Json.obj("id", msg.id, "content", msg.content, "sender_uid", msg.sender,
                "mctime", msg.mctime, "content_type", msg.contentType);
    }

    static String summaryText(Message msg) {
        if (msg == null) {
            return "";
        }
        switch (msg.contentType) {
            case 2: return "[图片]";
            case 3: return "[语音]";
            case 4: return "[视频]";
            default: return msg.content;
        }
    }

    /** A conversation summary as seen by the viewer (the sender is the other party). */
    static Map<String, Object> summaryJson(Rel r, Account viewer, boolean withRel) {
        Message last = r.last();
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", r.id);
        m.put("content", summaryText(last));
        m.put("unread_count", r.unread(viewer.uid));
        m.put("mctime", last == null ? 0L : last.mctime);
        Account other = accounts.get(r.other(viewer.uid));
        if (other != null) {
            m.put("sender", userJson(other, viewer));
        }
        if (withRel) {
            m.put("rel", relJson(r, viewer));
        }
        return m;
    }

    static Map<String, Object> noticeJson(Notice n, Account viewer) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", n.id);
        m.put("title", n.title == null ? "" : n.title);
        m.put("content", n.content == null ? "" : n.content);
        if (n.url != null) {
            m.put("url", n.url);
        }
        m.put("mctime", n.mctime);
        m.put("page_ref", n.pageRef);
        Account s = n.sender == null ? null : accounts.get(n.sender);
        if (s != null) {
            m.put("sender", userJson(s, viewer));
        }
        return m;
    }
}
