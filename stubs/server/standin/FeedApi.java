/*
 * Stand-in for the app's backend at m.service.example: the feed, posts and photo albums -
 * posts/list.json (with its filters), posts/list/anonymous.json, posts/photo/add.json,
 * posts/delete.json, posts/like/*, photos/list.json, photos/like.json, photos/delete.json,
 * photos/stick.json.
 *
 * Posts are EPostType 6 (registration), 8 (photo upload) and 1-4 (open date / gift activities made
 * by deal/create.json). A feed post carries its author's open activities in "entries"; an activity
 * post has ref_id = its own id = entries[0].id. Request post_type is EFilterType:
 * 1 dates (1,2), 2 gifts (3,4), 3 photos (8), 4 joins (6), 5 dates and gifts (1-4), 6 photos and joins (6,8).
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FeedApi {

    private static final int PAGE = 20;

    private FeedApi() {
    }

    static void register() {
        Api.add("posts/list.json", true, FeedApi::list);
        Api.add("posts/list/anonymous.json", false, FeedApi::anonymous);
        Api.add("posts/photo/add.json", true, FeedApi::photoAdd);
        Api.add("posts/delete.json", true, FeedApi::delete);
        Api.add("posts/like/add.json", true, FeedApi::likeAdd);
        Api.add("posts/like/detail.json", true, FeedApi::likeDetail);
        Api.add("photos/list.json", true, FeedApi::photosList);
        Api.add("photos/like.json", true, FeedApi::photoLike);
        Api.add("photos/delete.json", true, FeedApi::photoDelete);
        Api.add("photos/stick.json", true, FeedApi::photoStick);
    }

    static boolean typeMatches(Integer filter, int postType) {
        if (filter == null) {
            return true;
        }
        switch (filter) {
            case 1: return postType == 1 || postType == 2;
            case 2: return postType == 3 || postType == 4;
            case 3: return postType == 8;
            case 4: return postType == 6;
            case 5: return postType >= 1 && postType <= 4;
            case 6: return postType == 6 || postType == 8;
            default: throw Api.param("post_type");
        }
    }

    private static boolean inRange(Integer v, int lo, int hi) {
        return v != null && v >= lo && v <= hi;
    }

    private static boolean level(Integer code, Integer v, int[][] ranges, String key) {
        if (code == null) {
            return true;
        }
        if (code < 1 || code > ranges.length) {
            throw Api.param(key);
        }
        int[] rg = ranges[code - 1];
        return inRange(v, rg[0], rg[1]);
    }

    private static final int MAX = Integer.MAX_VALUE;
    private static final int[][] AGES = {{18, 24}, {25, 29}, {30, MAX}};
    private static final int[][] TALLS = {{150, 159}, {160, 169}, {170, 179}, {180, MAX}};
    private static final int[][] WEIGHTS = {{40, 49}, {50, 59}, {60, 69}, {70, MAX}};
    private static final int[][] INCOMES = {{10, 29}, {30, 99}, {100, 499}, {500, 999}, {1000, MAX}};

    private static boolean textFilter(String want, String have) {
        if (want == null || want.trim().isEmpty() || want.trim().equals("不限")) {
            return true;
        }
        return want.trim().equals(have);
    }

    private static boolean flagFilter(Integer want, int have) {
        return want == null || (want != 0) == (have != 0);
    }

    /** The author filters of posts/list.json. */
    private static boolean authorMatches(Api.Req r, State.Account u, State.Post p) {
        if (!level(r.getInt("age"), u.age, AGES, "age")
                || !level(r.getInt("tall"), u.tall, TALLS, "tall")
                || !level(r.getInt("weight"), u.weight, WEIGHTS, "weight")
                || !level(r.getInt("income"), u.income, INCOMES, "income")) {
            return false;
        }
        Integer edu = r.getInt("education");
        if (edu != null && !edu.equals(u.school)) {
            return false;
        }
        Integer intention = r.getInt("date_intention");
        if (intention != null) {
            boolean hit = intention.equals(u.firstdate) || intention.equals(p.dateIntention);
            for (State.Post a : State.openActivities(u.uid)) {
                hit |= intention.equals(a.dateIntention);
            }
            if (!hit) {
                return false;
            }
        }
        Integer hasPhoto = r.getInt("has_photo");
        if (hasPhoto != null && (hasPhoto != 0) != (State.photoCount(u) > 0)) {
            return false;
        }
        Integer idc = r.getInt("idc_verify");
        if (idc != null && (idc != 0) != (u.real > 0 && u.real % 2 == 0)) {
            return false;
        }
        return flagFilter(r.getInt("video"), u.video)
                && flagFilter(r.getInt("vip"), u.vip)
                && flagFilter(r.getInt("married"), u.married)
                && textFilter(r.getStr("location_0"), u.location0)
                && textFilter(r.getStr("location_1"), u.location1);
    }

    private static Map<String, Object> list(Api.Req r) {
        Integer filter = r.getInt("post_type");
        Integer pageId = r.getInt("page_id");
        Long pageTime = r.getLong("page_time");
        Integer onlyUid = r.getInt("uid");
        // The first page (page_id 0) starts from the newest post; later pages are older than page_time.
        long before = (pageId != null && pageId > 0 && pageTime != null && pageTime > 0) ? pageTime : Long.MAX_VALUE;
        List<State.Post> hits = new ArrayList<State.Post>();
        for (State.Post p : State.posts.values()) {
            if (p.deleted || p.mctime >= before || !typeMatches(filter, p.type)) {
                continue;
            }
            if (p.isActivity() && !p.open()) {
                continue;
            }
            if (onlyUid != null && p.uid != onlyUid) {
                continue;
            }
            State.Account u = State.accounts.get(p.uid);
            if (u != null && authorMatches(r, u, p)) {
                hits.add(p);
            }
        }
        return Json.obj("posts", page(hits, r.me));
    }

    private static List<Object> page(List<State.Post> hits, State.Account viewer) {
        hits.sort((a, b) -> Long.compare(b.mctime, a.mctime));
        List<Object> out = new ArrayList<Object>();
        for (State.Post p : hits) {
            if (out.size() >= PAGE) {
                break;
            }
            out.add(State.postJson(p, viewer, true));
        }
        return out;
    }

    private static Map<String, Object> anonymous(Api.Req r) {
        Integer filter = r.getInt("post_type");
        List<State.Post> hits = new ArrayList<State.Post>();
        for (State.Post p : State.posts.values()) {
            if (!p.deleted && typeMatches(filter, p.type) && (!p.isActivity() || p.open())) {
                hits.add(p);
            }
        }
        return Json.obj("posts", page(hits, null));
    }

    static State.Post newPost(int uid, int type, String title) {
        State.Post p = new State.Post();
        p.id = State.nextId();
        p.uid = uid;
        p.type = type;
        p.mctime = State.now();
        p.title = title;
        p.content = "";
        State.posts.put(p.id, p);
        return p;
    }

    private static Map<String, Object> photoAdd(Api.Req r) {
        String key = AccountApi.fileKey(r, "file_key");
        if (key == null) {
            throw Api.param("file_key");
        }
        State.Photo ph = new State.Photo();
        ph.id = State.nextId();
        ph.uid = r.me.uid;
        ph.fname = key;
        ph.mctime = State.now();
        State.photos.put(ph.id, ph);
        State.Post p = newPost(r.me.uid, 8, "上传了新照片");
        p.fname = key;
        p.refId = ph.id;
        return Json.obj("post", State.postJson(p, r.me, true));
    }

    private static Integer idOf(Api.Req r, String key) {
        String s = r.reqStr(key).trim();
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            throw Api.param(key);
        }
    }

    private static Map<String, Object> delete(Api.Req r) {
        State.Post p = State.post(idOf(r, "where_id"));
        if (p.uid != r.me.uid) {
            throw new Api.ApiError(Api.E_REFUSED, "只能删除自己的动态");
        }
        if (p.isActivity()) {
            for (Integer dealId : p.applications.values()) {
                State.Deal d = State.deals.get(dealId);
                if (d != null && d.status == 3) {
                    d.status = 4;
                    State.refund(d.prepaidBy, d.prepaid);
                    State.Rel rel = State.rels.get(d.relId);
                    State.addMessage(rel, p.uid, "【已取消】对方删除了这个活动，报名已取消", 1);
                    State.aboutMe(d.owner, "你报名的活动已被发布者删除", p.uid);
                }
            }
        }
        p.deleted = true;
        return null;
    }

    private static Map<String, Object> likeAdd(Api.Req r) {
        State.Post p = State.post(r.reqInt("post_id"));
        if (Boolean.TRUE.equals(r.getBool("is_cancel"))) {
            p.likes.remove(r.me.uid);
        } else {
            p.likes.add(r.me.uid);
        }
        return null;
    }

    private static Map<String, Object> likeDetail(Api.Req r) {
        State.Post p = State.post(r.reqInt("post_id"));
        List<Object> users = new ArrayList<Object>();
        for (Integer uid : p.likes) {
            State.Account a = State.accounts.get(uid);
            if (a != null) {
                users.add(State.userJson(a, r.me));
            }
        }
        return Json.obj("users", users, "like_count", p.likes.size(), "liked", p.likes.contains(r.me.uid) ? 1 : 0);
    }

    private static Map<String, Object> photosList(Api.Req r) {
        Integer uid = r.getInt("uid");
        State.Account owner = State.user(uid);
        List<State.Photo> album = State.album(owner, r.me);
        String fname = r.getStr("fname");
        int start = 0;
        if (fname != null && !fname.isEmpty()) {
            for (int k = 0; k < album.size(); k++) {
                if (album.get(k).fname.equals(fname)) {
                    start = k;
                    break;
                }
            }
        }
        List<Object> out = new ArrayList<Object>();
        for (int k = 0; k < album.size(); k++) {
            out.add(State.photoJson(album.get((start + k) % album.size()), r.me));
        }
        return Json.obj("photos", out);
    }

    private static State.Photo photo(Integer id) {
        State.Photo p = id == null ? null : State.photos.get(id);
        if (p == null) {
            throw new Api.ApiError(Api.E_NOT_FOUND, "照片不存在或已删除");
        }
        return p;
    }

    private static Map<String, Object> photoLike(Api.Req r) {
        State.Photo p = photo(r.reqInt("photo_id"));
        boolean cancel = Boolean.TRUE.equals(r.getBool("is_cancel"));
        if (!cancel && State.lv(r.me.level) == 0) {
            throw new Api.ApiError(Api.E_LEVEL, "您的会员等级不足，暂时不能点赞");
        }
        if (cancel) {
            p.likes.remove(r.me.uid);
        } else {
            p.likes.add(r.me.uid);
        }
        return null;
    }

    private static State.Photo ownPhoto(Api.Req r, String key) {
        State.Photo p = photo(r.reqInt(key));
        if (p.uid != r.me.uid) {
            throw new Api.ApiError(Api.E_REFUSED, "只能操作自己的照片");
        }
        return p;
    }

    private static Map<String, Object> photoDelete(Api.Req r) {
        State.Photo p = ownPhoto(r, "where_id");
        State.photos.remove(p.id);
        for (State.Post post : State.posts.values()) {
            if (post.type == 8 && post.refId == p.id) {
                post.deleted = true;
            }
        }
        return null;
    }

    private static Map<String, Object> photoStick(Api.Req r) {
        State.Photo p = ownPhoto(r, "photo_id");
        for (State.Photo o : State.photos.values()) {
            if (o.uid == p.uid) {
                o.stick = 0;
            }
        }
        p.stick = 1;
        return null;
    }
}
