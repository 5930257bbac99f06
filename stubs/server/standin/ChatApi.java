/*
 * Stand-in for the app's backend at m.service.example: conversations, notices, contacts and
 * counters - conversations/list.json, conversations/chat/list.json, conversations/chat/send.json,
 * conversations/check.json, conversations/check/wait.json, notices/list.json, notices/delete.json,
 * notices/detail.json, contacts/search.json, account/counter/detail.json.
 *
 * One conversation per pair of users (its id is the relation id). A message sent shows in the chat
 * list of both sides; reading a chat page clears its unread count. Sending is allowed with customer
 * service (uid 10000), after an accepted deal, or once the pair's chat is unlocked; otherwise 30000.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ChatApi {

    private static final int PAGE = 20;
    private static final int CONTACTS_PAGE = 50;

    private ChatApi() {
    }

    static void register() {
        Api.add("conversations/list.json", true, ChatApi::conversations);
        Api.add("conversations/chat/list.json", true, ChatApi::chatList);
        Api.add("conversations/chat/send.json", true, ChatApi::chatSend);
        Api.add("conversations/check.json", true, ChatApi::check);
        Api.add("conversations/check/wait.json", true, ChatApi::checkWait);
        Api.add("notices/list.json", true, ChatApi::noticesList);
        Api.add("notices/delete.json", true, ChatApi::noticesDelete);
        Api.add("notices/detail.json", true, ChatApi::noticeDetail);
        Api.add("contacts/search.json", true, ChatApi::contacts);
        Api.add("account/counter/detail.json", true, ChatApi::counter);
    }

    /** The viewer's relations, newest activity first; withMessages = only those with messages. */
    private static List<State.Rel> myRels(State.Account me, boolean withMessages) {
        List<State.Rel> out = new ArrayList<State.Rel>();
        for (State.Rel r : State.rels.values()) {
            if ((r.lo == me.uid || r.hi == me.uid) && r.lo != r.hi
                    && (!r.msgs.isEmpty() || (!withMessages && r.dealId != null))) {
                out.add(r);
            }
        }
        out.sort((a, b) -> Long.compare(lastTime(b), lastTime(a)));
        return out;
    }

    private static long lastTime(State.Rel r) {
        State.Message m = r.last();
        return m == null ? 0 : m.mctime;
    }

    private static Map<String, Object> conversations(Api.Req r) {
        Integer pageId = r.getInt("page_id");
        Long pageTime = r.getLong("page_time");
        Integer type = r.getInt("type");
        long before = (pageId != null && pageId > 0 && pageTime != null && pageTime > 0) ? pageTime : Long.MAX_VALUE;
        List<Object> out = new ArrayList<Object>();
        for (State.Rel rel : myRels(r.me, true)) {
            if (out.size() >= PAGE) {
                break;
            }
            if (lastTime(rel) >= before || (type != null && type == 2 && rel.unread(r.me.uid) == 0)) {
                continue;
            }
            out.add(State.summaryJson(rel, r.me, true));
        }
        return Json.obj("conversations", out);
    }

    private static State.Rel relWith(Api.Req r) {
        State.Account other = State.user(r.reqInt("uid"));
        if (other.uid == r.me.uid) {
            throw Api.param("uid");
        }
        return State.rel(r.me.uid, other.uid);
    }

    private static Map<String, Object> chatList(Api.Req r) {
        State.Rel rel = relWith(r);
        Integer pageId = r.getInt("page_id");
        Long pageTime = r.getLong("page_time");
        // Page 0 is the newest messages; a later page holds the messages older than page_time.
        long before = (pageId != null && pageId > 0 && pageTime != null && pageTime > 0) ? pageTime : Long.MAX_VALUE;
        List<State.Message> older = new ArrayList<State.Message>();
        for (State.Message m : rel.msgs) {
            if (m.mctime < before) {
                older.add(m);
            }
        }
        List<Object> out = new ArrayList<Object>();
        for (State.Message m : older.subList(Math.max(0, older.size() - PAGE), older.size())) {
            out.add(State.messageJson(m));
        }
        rel.markRead(r.me.uid);
        return Json.obj("conversations", out);
    }

    private static Map<String, Object> chatSend(Api.Req r) {
        State.Rel rel = relWith(r);
        Integer type = r.getInt("type");
        int ct = type == null ? 1 : type;
        if (ct < 1 || ct > 4) {
            throw Api.param("type");
        }
        String content = r.reqStr("content");
        if (ct == 2 && !State.files.containsKey(content.trim())) {
            throw new Api.ApiError(Api.E_PARAM, "图片不存在");
        }
        if (!State.chatOpen(rel)) {
            throw new Api.ApiError(Api.E_REFUSED, "对方接受邀请后才能互发消息");
        }
        State.addMessage(rel, r.me.uid, ct == 2 ? content.trim() : content, ct);
        return Json.obj("conversation", State.summaryJson(rel, r.me, false));
    }

    private static Map<String, Object> check(Api.Req r) {
        State.Rel rel = relWith(r);
        Integer pageId = r.getInt("page_id");
        Long pageTime = r.getLong("page_time");
        boolean hasNew = false;
        for (State.Message m : rel.msgs) {
            if (m.sender == r.me.uid) {
                continue;
            }
            if (pageId != null ? m.id > pageId : (pageTime == null || m.mctime > pageTime)) {
                hasNew = true;
            }
        }
        return Json.obj("has_new", hasNew);
    }

    private static Map<String, Object> checkWait(Api.Req r) {
        long dayAgo = System.currentTimeMillis() - 24L * 3600 * 1000;
        int n = 0;
        for (State.Deal d : State.deals.values()) {
            if (d.invitee == r.me.uid && d.status == 3 && d.ctime < dayAgo) {
                n++;
            }
        }
        return Json.obj("count", n);
    }

    private static List<State.Notice> myNotices(State.Account me) {
        List<State.Notice> out = new ArrayList<State.Notice>();
        for (State.Notice n : State.notices.values()) {
            if (n.uid == me.uid && !n.deleted) {
                out.add(n);
            }
        }
        out.sort((a, b) -> Long.compare(b.mctime, a.mctime));
        return out;
    }

    private static Map<String, Object> noticesList(Api.Req r) {
        Integer pageId = r.getInt("page_id");
        Long pageTime = r.getLong("page_time");
        long before = (pageId != null && pageId > 0 && pageTime != null && pageTime > 0) ? pageTime : Long.MAX_VALUE;
        List<Object> out = new ArrayList<Object>();
        for (State.Notice n : myNotices(r.me)) {
            if (out.size() >= PAGE) {
                break;
            }
            if (n.mctime < before) {
                out.add(State.noticeJson(n, r.me));
                n.read = true;
            }
        }
        return Json.obj("notices", out);
    }

    private static Map<String, Object> noticesDelete(Api.Req r) {
        String id = r.getStr("where_id");
        String le = r.getStr("where_mctime_le");
        if (id == null && le == null) {
            throw Api.param("where_id");
        }
        try {
            if (id != null) {
                State.Notice n = State.notices.get(Integer.valueOf(id.trim()));
                if (n == null || n.uid != r.me.uid || n.deleted) {
                    throw new Api.ApiError(Api.E_NOT_FOUND, "通知不存在");
                }
                n.deleted = true;
            } else {
                long t = Long.parseLong(le.trim());
                for (State.Notice n : myNotices(r.me)) {
                    if (n.mctime <= t) {
                        n.deleted = true;
                    }
                }
            }
        } catch (NumberFormatException e) {
            throw Api.param(id != null ? "where_id" : "where_mctime_le");
        }
        return null;
    }

    private static Map<String, Object> noticeDetail(Api.Req r) {
        State.Notice n = State.notices.get(r.reqInt("notice_id"));
        if (n == null || n.uid != r.me.uid || n.deleted) {
            throw new Api.ApiError(Api.E_NOT_FOUND, "通知不存在");
        }
        n.read = true;
        return Json.obj("notice", State.noticeJson(n, r.me),
                "policy", Json.obj("alert", 3, "cache", 1, "delta_time", 0,
                        "nt_about_me", r.me.ntAboutMe, "nt_nearby", r.me.ntNearby));
    }

    private static Map<String, Object> contacts(Api.Req r) {
        String kw = r.getStr("kw");
        kw = kw == null ? "" : kw.trim();
        int offset = 0;
        String next = r.getStr("next_page_key");
        if (next != null && !next.trim().isEmpty()) {
            try {
                offset = Math.max(0, Integer.parseInt(next.trim()));
            } catch (NumberFormatException e) {
                throw Api.param("next_page_key");
            }
        }
        List<State.Account> hits = new ArrayList<State.Account>();
        for (State.Rel rel : myRels(r.me, false)) {
            State.Account o = State.accounts.get(rel.other(r.me.uid));
            if (o != null && (kw.isEmpty() || (o.name != null && o.name.contains(kw)) || String.valueOf(o.uid).equals(kw))) {
                hits.add(o);
            }
        }
        List<Object> users = new ArrayList<Object>();
        for (int k = offset; k < hits.size() && users.size() < CONTACTS_PAGE; k++) {
            users.add(State.userJson(hits.get(k), r.me));
        }
        Map<String, Object> out = Json.obj("users", users);
        if (offset + users.size() < hits.size()) {
            out.put("next_page_key", String.valueOf(offset + users.size()));
        }
        return out;
    }

    private static Map<String, Object> counter(Api.Req r) {
        int conv = 0;
        for (State.Rel rel : myRels(r.me, true)) {
            if (rel.unread(r.me.uid) > 0) {
                conv++;
            }
        }
        int notes = 0;
        for (State.Notice n : myNotices(r.me)) {
            if (!n.read) {
                notes++;
            }
        }
        return Json.obj("counter", Json.obj("new_conversation", conv, "new_notice", notes));
    }
}
