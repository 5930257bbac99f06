/*
 * Stand-in for the app's backend at m.service.example: relations and deals - deal/create.json
 * (publish an open date / gift activity, or invite one user), dates/sign.json (and the deprecated
 * posts/date/sign.json, posts/gift/sign.json), deal/action.json (accept / refuse / cancel),
 * deals/set-read.json, rel/detail.json, store/getmp.json and app/tip.json.
 *
 * Fees follow the app's built-in tip scripts (ConfigPreference): a date costs [59,59,99,199][level]
 * coins below price 600, plus 10 per started 100 above 600; a gift or a phone number costs
 * [128,128,199,299][level]. One-to-one invites: the inviter prepays the fee by the invitee's level
 * (refund fee-1 on refusal or cancel), unless the inviter is not user_type 1 and has free invitations
 * (bean) left - then the invitee pays the fee by the inviter's level on accepting. Sign-ups to an
 * activity: for a woman's activity the applicant prepays the fee by her level (full refund on refusal
 * or cancel); for a man's activity he pays the fee by the applicant's level on accepting. Short of
 * coins -> 30004. An open (waiting or accepted) deal between the two -> 30010. No age or city yet ->
 * 30015. Accepting unlocks the chat (chat_lock 0) for good. Every deal step also posts a chat message
 * and an about-me notice.
 */
package standin;

import java.util.List;
import java.util.Map;

final class DealApi {

    private DealApi() {
    }

    static void register() {
        Api.add("deal/create.json", true, DealApi::create);
        Api.add("deal/action.json", true, DealApi::action);
        Api.add("deals/set-read.json", true, DealApi::setRead);
        Api.add("dates/sign.json", true, r -> sign(r.me, r.reqInt("act_id"), r.getBool("is_cancel")));
        Api.add("posts/date/sign.json", true, DealApi::oldSign);
        Api.add("posts/gift/sign.json", true, DealApi::oldSign);
        Api.add("rel/detail.json", true, DealApi::relDetail);
        Api.add("store/getmp.json", true, DealApi::getMp);
        Api.add("app/tip.json", true, DealApi::tip);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String plain(String html) {
        return html == null ? "" : html.replaceAll("<[^>]+>", "").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&amp;", "&");
    }

    private static String activityName(Integer code) {
        return code == null || code == 10 ? "约会" : State.datingName(code);
    }

    private static Map<String, Object> shareData(State.Account me, String text) {
        String pic = me.fname != null ? State.PHOTO_PREFIX + me.fname + "!xs" : State.SHARE_URL + "/logo.png";
        return Json.obj("content", text, "pic_url", pic, "src_url", State.SHARE_URL + "?uid=" + me.uid);
    }

    private static void needProfile(State.Account me) {
        if (!me.profileComplete()) {
            throw new Api.ApiError(Api.E_PROFILE, "请先完善个人资料");
        }
    }

    private static Map<String, Object> create(Api.Req r) {
        State.Account me = r.me;
        int action = r.reqInt("action_type");
        if (action != 1 && action != 7 && action != 12 && action != 13) {
            throw Api.param("action_type");
        }
        boolean date = action == 1 || action == 12;
        Integer price = date ? Integer.valueOf(r.reqInt("date_price")) : null;
        String gift = date ? null : r.reqStr("gift_name").trim();
        int ct = r.reqInt("date_content_type");
        String name = activityName(ct);

        if (action == 12 || action == 13) {
            needProfile(me);
            boolean man = me.userType == 1;
            String title;
            if (date) {
                title = (man ? "想约你一起" + name + "，愿付约会礼金<b>" : "想找人一起" + name + "，期望约会礼金<b>")
                        + price + "</b>元";
            } else {
                title = (man ? "想约你一起" + name + "，送你礼物：<b>" : "想找人一起" + name + "，希望收到礼物：<b>")
                        + esc(gift) + "</b>";
            }
            State.Post p = FeedApi.newPost(me.uid, date ? (man ? 1 : 2) : (man ? 3 : 4), title);
            p.refId = p.id;
            p.dateIntention = ct;
            p.price = price;
            p.giftName = gift;
            p.content = plain(title);
            p.deadline = System.currentTimeMillis() / 1000 + 7 * 86400;
            return Json.obj("user", State.userJson(me, me), "share_data", shareData(me, p.content), "ref_id", p.id);
        }

        State.Account other = State.user(r.reqInt("uid"));
        if (other.uid == me.uid || other.uid == State.ADMIN_UID) {
            throw new Api.ApiError(Api.E_REFUSED, "不能向该用户发出邀请");
        }
        needProfile(me);
        State.Rel rel = State.rel(me.uid, other.uid);
        if (State.dealOpen(State.deal(rel))) {
            throw new Api.ApiError(Api.E_DEAL_CONFLICT, "你们之间已有进行中的约会，请先处理");
        }
        State.Deal d = newDeal(rel, date ? 12 : 13, me.uid, other.uid);
        d.price = price;
        d.contentType = ct;
        d.giftName = gift;
        if (me.userType == 1 || me.bean <= 0) {
            int fee = State.fee(date, price, other.level);
            State.charge(me, fee);
            d.prepaid = fee;
            d.prepaidBy = me.uid;
            d.refundOnFail = Math.max(0, fee - 1);
        } else {
            me.bean--;
            d.acceptFee = State.fee(date, price, me.level);
            d.acceptPayer = other.uid;
        }
        store(rel, d);
        String text = date ? "【约会邀请】想约你一起" + name + "，约会礼金" + price + "元"
                : "【礼物邀请】想约你一起" + name + "，礼物：" + gift;
        State.addMessage(rel, me.uid, text, 1);
        State.aboutMe(other.uid, me.name + (date ? "邀请你约会" : "向你发出了礼物邀请"), me.uid);
        return Json.obj("user", State.userJson(me, me), "rel", State.relJson(rel, me),
                "share_data", shareData(me, text), "ref_id", d.id);
    }

    private static State.Deal newDeal(State.Rel rel, int type, int owner, int invitee) {
        State.Deal d = new State.Deal();
        d.id = State.nextId();
        d.relId = rel.id;
        d.type = type;
        d.status = 3;
        d.owner = owner;
        d.invitee = invitee;
        d.signStr = State.token(8);
        d.ctime = State.now();
        return d;
    }

    private static void store(State.Rel rel, State.Deal d) {
        State.deals.put(d.id, d);
        rel.dealId = d.id;
    }

    private static Map<String, Object> action(Api.Req r) {
        State.Account me = r.me;
        int action = r.reqInt("action_type");
        State.Rel rel = State.rels.get(r.reqInt("rel_id"));
        if (rel == null || (rel.lo != me.uid && rel.hi != me.uid)) {
            throw new Api.ApiError(Api.E_NOT_FOUND, "邀请不存在");
        }
        int other = rel.other(me.uid);
        Integer uid = r.getInt("uid");
        if (uid != null && uid != other) {
            throw Api.param("uid");
        }
        State.Deal d = State.deal(rel);
        if (d == null || d.status != 3) {
            throw new Api.ApiError(Api.E_REFUSED, "该邀请已处理或不存在");
        }
        String sign = r.getStr("deal_sign_str");
        if (sign != null && !sign.equals(d.signStr)) {
            throw new Api.ApiError(Api.E_REFUSED, "邀请状态已变化，请刷新后再试");
        }
        boolean orm = d.type == 31 || d.type == 32;
        switch (action) {
            case 1:
                if (me.uid != d.invitee) {
                    throw new Api.ApiError(Api.E_REFUSED, "只有被邀请的一方可以接受");
                }
                if (d.acceptFee > 0) {
                    State.charge(State.user(d.acceptPayer), d.acceptFee);
                }
                d.status = 1;
                rel.chatLock = false;
                State.addMessage(rel, me.uid, "【已接受】我接受了你的" + (orm ? "报名" : "邀请") + "，现在可以互发消息了", 1);
                State.aboutMe(other, me.name + "接受了你的" + (orm ? "报名" : "邀请"), me.uid);
                break;
            case 2: {
                if (me.uid != d.invitee) {
                    throw new Api.ApiError(Api.E_REFUSED, "只有被邀请的一方可以拒绝");
                }
                Integer deny = r.getInt("deny_type");
                d.denyType = deny == null ? 1 : deny;
                d.status = 2;
                State.refund(d.prepaidBy, d.refundOnFail);
                State.addMessage(rel, me.uid, "【已拒绝】" + State.denyName(d.denyType), 1);
                State.aboutMe(other, me.name + "拒绝了你的" + (orm ? "报名" : "邀请"), me.uid);
                break;
            }
            case 4:
                if (me.uid != d.owner) {
                    throw new Api.ApiError(Api.E_REFUSED, "只有发起的一方可以取消");
                }
                d.status = 4;
                State.refund(d.prepaidBy, d.refundOnFail);
                State.addMessage(rel, me.uid, "【已取消】我取消了" + (orm ? "报名" : "邀请"), 1);
                State.aboutMe(other, me.name + "取消了" + (orm ? "报名" : "邀请"), me.uid);
                break;
            default:
                throw Api.param("action_type");
        }
        return null;
    }

    private static Map<String, Object> setRead(Api.Req r) {
        List<Object> ids = r.getList("deal_ids");
        if (ids == null) {
            throw Api.param("deal_ids");
        }
        for (Object o : ids) {
            if (!(o instanceof Number)) {
                throw Api.param("deal_ids");
            }
            State.Deal d = State.deals.get(((Number) o).intValue());
            if (d != null && (d.owner == r.me.uid || d.invitee == r.me.uid)) {
                d.read = true;
            }
        }
        return null;
    }

    static State.Post activity(Integer id) {
        State.Post act = State.post(id);
        if (!act.isActivity()) {
            throw new Api.ApiError(Api.E_NOT_FOUND, "活动不存在");
        }
        return act;
    }

    static Map<String, Object> sign(State.Account me, int actId, Boolean isCancel) {
        State.Post act = activity(actId);
        if (act.uid == me.uid) {
            throw new Api.ApiError(Api.E_REFUSED, "不能报名自己发布的活动");
        }
        State.Account owner = State.user(act.uid);
        State.Rel rel = State.rel(me.uid, owner.uid);
        if (Boolean.TRUE.equals(isCancel)) {
            Integer dealId = act.applications.get(me.uid);
            State.Deal d = dealId == null ? null : State.deals.get(dealId);
            if (d == null || d.status != 3) {
                throw new Api.ApiError(Api.E_REFUSED, "你还没有报名该活动");
            }
            d.status = 4;
            State.refund(d.prepaidBy, d.refundOnFail);
            State.addMessage(rel, me.uid, "【已取消】我取消了报名", 1);
            State.aboutMe(owner.uid, me.name + "取消了报名", me.uid);
            return null;
        }
        if (!act.open()) {
            throw new Api.ApiError(Api.E_REFUSED, "该活动已结束");
        }
        needProfile(me);
        if (State.dealOpen(State.deal(rel))) {
            throw new Api.ApiError(Api.E_DEAL_CONFLICT, "你们之间已有进行中的约会，请先处理");
        }
        State.Deal d = newDeal(rel, act.isDate() ? 31 : 32, me.uid, owner.uid);
        d.actId = act.id;
        d.price = act.price;
        d.contentType = act.dateIntention;
        d.giftName = act.giftName;
        if (owner.userType == 2) {
            int fee = State.fee(act.isDate(), act.price, owner.level);
            State.charge(me, fee);
            d.prepaid = fee;
            d.prepaidBy = me.uid;
            d.refundOnFail = fee;
        } else {
            d.acceptFee = State.fee(act.isDate(), act.price, me.level);
            d.acceptPayer = owner.uid;
        }
        store(rel, d);
        act.applications.put(me.uid, d.id);
        State.addMessage(rel, me.uid, "【报名】我报名了你发布的活动：" + plain(act.title), 1);
        State.aboutMe(owner.uid, me.name + "报名了你发布的活动", me.uid);
        return null;
    }

    private static Map<String, Object> oldSign(Api.Req r) {
        Integer ref = r.getInt("ref_id");
        return sign(r.me, ref != null ? ref : r.reqInt("post_id"), r.getBool("is_cancel"));
    }

    private static Map<String, Object> relDetail(Api.Req r) {
        State.Account other = State.user(r.reqInt("uid"));
        State.Rel rel = State.rel(r.me.uid, other.uid);
        Map<String, Object> out = Json.obj("user", State.userJson(other, r.me), "rel", State.relJson(rel, r.me));
        if (rel.mpBought.contains(r.me.uid)) {
            out.put("asset", Json.obj("mp", other.username));
        }
        return out;
    }

    private static Map<String, Object> getMp(Api.Req r) {
        State.Account me = r.me;
        State.Account other = State.user(r.reqInt("uid"));
        if (other.uid == me.uid) {
            throw Api.param("uid");
        }
        State.Rel rel = State.rel(me.uid, other.uid);
        if (!rel.mpBought.contains(me.uid)) {
            if (other.getmp != 1 || other.username == null || !other.username.startsWith("+")) {
                throw new Api.ApiError(Api.E_REFUSED, "对方未开放手机号查看");
            }
            State.charge(me, State.feeGift(other.level));
            rel.mpBought.add(me.uid);
            State.aboutMe(other.uid, me.name + "查看了你的手机号", me.uid);
        }
        return Json.obj("user", State.userJson(other, me), "rel", State.relJson(rel, me),
                "asset", Json.obj("mp", other.username), "ref_id", rel.id);
    }

    // ------------------------------------------------------------------ app/tip.json

    private static String n(int v, boolean html) {
        return html ? "<font color='#f42ea4'><b>" + v + "</b></font>" : String.valueOf(v);
    }

    private static State.Deal dealOf(Integer id, State.Account me) {
        State.Deal d = id == null ? null : State.deals.get(id);
        if (d == null || (d.owner != me.uid && d.invitee != me.uid)) {
            throw new Api.ApiError(Api.E_NOT_FOUND, "邀请不存在");
        }
        return d;
    }

    private static Map<String, Object> tip(Api.Req r) {
        State.Account me = r.me;
        int type = r.reqInt("type");
        Integer refId = r.getInt("ref_id");
        Integer priceIn = r.getInt("price");
        int price = priceIn == null ? 0 : priceIn;
        Integer useHtml = r.getInt("use_html");
        boolean html = useHtml != null && useHtml == 1;
        String tip;
        int use = 0;
        int refund = 0;
        int fee = 0;
        switch (type) {
            case 1:
            case 2: {
                boolean date = type == 1;
                State.Account other = State.user(refId);
                if (me.userType == 1 || me.bean <= 0) {
                    fee = State.fee(date, price, other.level);
                    use = fee;
                    refund = Math.max(0, fee - 1);
                    tip = "您需预付" + n(fee, html) + "金币，" + (date ? "邀请" : "赠送请求") + "被接受后可互发消息，被拒绝或取消将返还"
                            + n(refund, html) + "金币。";
                } else {
                    fee = State.fee(date, price, me.level);
                    tip = "您本月剩余" + n(me.bean, html) + "次免费邀约，对方需支付" + n(fee, html) + "金币接受您的"
                            + (date ? "邀请" : "礼物赠送请求") + "，接受后可互发消息。";
                }
                break;
            }
            case 3:
            case 4: {
                boolean date = type == 3;
                if (me.userType == 1) {
                    int min = State.fee(date, price, 0);
                    int max = State.fee(date, price, 3);
                    fee = min;
                    tip = "您每接受一位女士报名需支付" + n(min, html) + "~" + n(max, html) + "金币(取决于对方会员等级)，"
                            + (date ? "约会礼金" : "礼物价值") + "越高代表您的约会诚意越高同时报名人数也越多。";
                } else {
                    fee = State.fee(date, price, me.level);
                    tip = "每位成功男士需支付" + n(fee, html) + "金币报名，请根据自身条件"
                            + (date ? "给出合理约会礼金。" : "发布价值合理的礼物。");
                }
                break;
            }
            case 5: {
                State.Post act = activity(refId);
                State.Account owner = State.user(act.uid);
                if (owner.userType == 2) {
                    fee = State.fee(act.isDate(), act.price, owner.level);
                    use = fee;
                    refund = fee;
                    tip = "报名需预付" + n(fee, html) + "金币，被拒绝或取消报名将全额返还。确定报名吗？";
                } else {
                    fee = State.fee(act.isDate(), act.price, me.level);
                    tip = "报名免费，对方接受后可互发消息。确定报名吗？";
                }
                break;
            }
            case 6: {
                State.Account other = State.user(refId);
                State.Rel rel = State.existingRel(me.uid, other.uid);
                if (rel != null && rel.mpBought.contains(me.uid)) {
                    tip = "您已购买过对方的手机号，无需再次支付。";
                } else {
                    fee = State.feeGift(other.level);
                    use = fee;
                    tip = "您需支付" + n(fee, html) + "金币查看对方手机号";
                }
                break;
            }
            case 7: {
                State.Post act = activity(refId);
                Integer dealId = act.applications.get(me.uid);
                State.Deal d = dealId == null ? null : State.deals.get(dealId);
                refund = d != null && d.status == 3 ? d.refundOnFail : 0;
                tip = "确定取消报名吗？" + (refund > 0 ? "将返还" + n(refund, html) + "金币。" : "");
                break;
            }
            case 8: {
                State.Deal d = dealOf(refId, me);
                refund = d.status == 3 && d.prepaidBy == me.uid ? d.refundOnFail : 0;
                tip = "确定取消邀请吗？" + (refund > 0 ? "将返还" + n(refund, html) + "金币。" : "");
                break;
            }
            case 9: {
                State.Deal d = dealOf(refId, me);
                fee = d.acceptPayer == me.uid ? d.acceptFee : 0;
                use = fee;
                tip = fee > 0 ? "接受邀请需支付" + n(fee, html) + "金币，接受后可互发消息。确定接受吗？"
                        : "接受邀请后可互发消息。确定接受吗？";
                break;
            }
            case 10: {
                State.user(refId);
                fee = State.PRICE_VIDEO_ASSET;
                use = fee;
                tip = "观看对方的认证视频需支付" + n(fee, html) + "金币。";
                break;
            }
            case 11: {
                State.Post p = State.post(refId);
                int pending = 0;
                for (Integer dealId : p.applications.values()) {
                    State.Deal d = State.deals.get(dealId);
                    if (d != null && d.status == 3) {
                        pending++;
                    }
                }
                tip = "确定删除这条动态吗？" + (pending > 0 ? "已有" + n(pending, html) + "位用户报名，删除后报名将被取消，预付的金币将退还。" : "");
                break;
            }
            default:
                throw Api.param("type");
        }
        return Json.obj("tip", tip, "use_coins", use, "refund_coins", refund, "fee_coins", fee,
                "user_coins_1", me.money);
    }
}
