/*
 * Stand-in for the app's backend at m.service.example: the store, payments, verifications and the
 * upload licence - store/vip.json, store/tyrant.json, store/identify.json, store/identify/upload.json,
 * store/video.json, store/video/upload.json, store/video-verify-asset.json, store/order.json,
 * pay/union/return.json, upload/service/license.json.
 *
 * Purchases are paid from the account's coins (30004 when short): VIP 598, wealth badges
 * 5998 / 16998 / 36998, ID verification 298 (type 2), video verification 298 for men and free for
 * women, a verification video of another user 30 (VIP members only). Verification status per key:
 * 0 none, 1 paid, 2 under review (after the upload call), 3 verified, 4 failed; 2 -> 3/4 is set by
 * GET /standin/admin/verify (see Server). Coin orders: store/order.json makes an order; UnionPay
 * orders are credited by pay/union/return.json with their TN, Alipay orders by the notify URL inside
 * the order string, GET/POST http://m.service.example/standin/pay/notify?out_trade_no=<order id>.
 * A credited order also lifts a man's level to the tier bought (1..3); the 2100-coin tier gives VIP.
 */
package standin;

import java.util.Base64;
import java.util.Map;

final class StoreApi {

    private StoreApi() {
    }

    static void register() {
        Api.add("store/vip.json", true, StoreApi::vip);
        Api.add("store/tyrant.json", true, StoreApi::tyrant);
        Api.add("store/identify.json", true, StoreApi::identify);
        Api.add("store/identify/upload.json", true, StoreApi::identifyUpload);
        Api.add("store/video.json", true, StoreApi::video);
        Api.add("store/video/upload.json", true, StoreApi::videoUpload);
        Api.add("store/video-verify-asset.json", true, StoreApi::videoAsset);
        Api.add("store/order.json", true, StoreApi::order);
        Api.add("pay/union/return.json", true, StoreApi::unionReturn);
        Api.add("upload/service/license.json", true, StoreApi::license);
    }

    private static Map<String, Object> vip(Api.Req r) {
        State.Account me = r.me;
        if (me.vip == 1) {
            throw new Api.ApiError(Api.E_REFUSED, "您已经是VIP会员");
        }
        State.charge(me, State.PRICE_VIP);
        me.vip = 1;
        return Json.obj("use_coins", State.PRICE_VIP, "left_coins", me.money);
    }

    private static Map<String, Object> tyrant(Api.Req r) {
        State.Account me = r.me;
        int card = r.reqInt("p_card_type");
        if (card < 1 || card > 3) {
            throw Api.param("p_card_type");
        }
        int held = me.yiwan == 1 ? 3 : me.qianwan == 1 ? 2 : me.baiwan == 1 ? 1 : 0;
        if (held >= card) {
            throw new Api.ApiError(Api.E_REFUSED, "您已拥有该身份");
        }
        int price = State.PRICE_TYRANT[card - 1];
        State.charge(me, price);
        if (card == 1) {
            me.baiwan = 1;
        } else if (card == 2) {
            me.qianwan = 1;
        } else {
            me.yiwan = 1;
        }
        return Json.obj("use_coins", price, "left_coins", me.money);
    }

    static String keyOfType(int type) {
        switch (type) {
            case 2: return "id_verify";
            case 3: return "student_verify";
            case 5: return "model_verify";
            case 7: return "white_collar_verify";
            default: throw Api.param("type");
        }
    }

    private static Map<String, Object> identify(Api.Req r) {
        State.Account me = r.me;
        int type = r.reqInt("type");
        State.Verify v = me.verify(keyOfType(type));
        if (v.status == 0) {
            State.charge(me, type == 2 ? State.PRICE_REAL : 0);
            v.status = 1;
        } else if (v.status == 3) {
            throw new Api.ApiError(Api.E_REFUSED, "您已通过该认证");
        }
        return Json.obj("ref_id", me.uid, "user", State.userJson(me, me));
    }

    private static void needPaid(State.Verify v) {
        if (v.status == 0) {
            throw new Api.ApiError(Api.E_REFUSED, "请先开通认证");
        }
        if (v.status == 3) {
            throw new Api.ApiError(Api.E_REFUSED, "您已通过该认证");
        }
    }

    private static Map<String, Object> identifyUpload(Api.Req r) {
        Integer type = r.getInt("type");
        State.Verify v = r.me.verify(keyOfType(type == null ? 2 : type));
        needPaid(v);
        String fk = AccountApi.fileKey(r, "fk_fname");
        String remark = r.getStr("remark");
        if (fk == null && (remark == null || remark.trim().isEmpty())) {
            throw Api.param("fk_fname");
        }
        v.fname = fk;
        v.remark = remark;
        v.status = 2;
        return null;
    }

    private static Map<String, Object> video(Api.Req r) {
        State.Account me = r.me;
        State.Verify v = me.verify("video_verify");
        if (v.status == 0) {
            State.charge(me, me.gender == 2 ? State.PRICE_VIDEO_B : State.PRICE_VIDEO_S);
            v.status = 1;
        } else if (v.status == 3) {
            throw new Api.ApiError(Api.E_REFUSED, "您已通过视频认证");
        }
        return Json.obj("ref_id", me.uid, "user", State.userJson(me, me));
    }

    private static Map<String, Object> videoUpload(Api.Req r) {
        State.Verify v = r.me.verify("video_verify");
        needPaid(v);
        String video = AccountApi.fileKey(r, "fk_fvideo");
        if (video == null) {
            throw Api.param("fk_fvideo");
        }
        String photo = AccountApi.fileKey(r, "fk_fname");
        if (photo == null) {
            photo = r.getStr("fname");
            if (photo == null || photo.trim().isEmpty()) {
                throw Api.param("fk_fname");
            }
        }
        v.fvideo = video;
        v.fname = photo;
        v.status = 2;
        return null;
    }

    private static Map<String, Object> videoAsset(Api.Req r) {
        State.Account me = r.me;
        State.Account other = State.user(r.reqInt("uid"));
        State.Verify v = other.verifies.get("video_verify");
        if (v == null || v.fvideo == null || v.status != 3) {
            throw new Api.ApiError(Api.E_NOT_FOUND, "对方还没有认证视频");
        }
        if (other.uid == me.uid || v.paidBy.contains(me.uid)) {
            return null;
        }
        if (me.vip != 1) {
            throw new Api.ApiError(Api.E_REFUSED, "只有VIP会员才能观看认证视频");
        }
        State.charge(me, State.PRICE_VIDEO_ASSET);
        v.paidBy.add(me.uid);
        return null;
    }

    private static Map<String, Object> order(Api.Req r) {
        String feature = r.reqStr("feature_id").trim();
        int tier;
        switch (feature) {
            case "co.fendaza.spoil.coins_l1": tier = 1; break;
            case "co.fendaza.spoil.coins_l2": tier = 2; break;
            case "co.fendaza.spoil.coins_l3": tier = 3; break;
            default: throw Api.param("feature_id");
        }
        Integer num = r.getInt("num");
        int n = num == null ? 1 : num;
        if (n < 1 || n > 99) {
            throw Api.param("num");
        }
        int gateway = r.reqInt("action_type");
        State.Order o = new State.Order();
        o.id = State.nextId();
        o.uid = r.me.uid;
        o.featureId = feature;
        o.tier = tier;
        o.coins = State.COINS[tier - 1] * n;
        o.yuan = State.COINS_MONEY[tier - 1] * n;
        o.gateway = gateway;
        String info;
        if (gateway == 1) {
            String notify = "http://m.service.example/standin/pay/notify";
            String body = "partner=\"standin\"&seller_id=\"standin\"&out_trade_no=\"" + o.id + "\"&subject=\""
                    + o.coins + "金币\"&body=\"" + o.coins + "金币\"&total_fee=\"" + o.yuan + ".00\"&notify_url=\""
                    + notify + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
            info = body + "&sign=\"" + Base64.getEncoder().encodeToString(State.token(16).getBytes())
                    + "\"&sign_type=\"RSA\"";
        } else if (gateway == 5) {
            // The TN is built locally from the current milliseconds and the order id, zero-padded
            // to six digits (id 42 gives the millis followed by 000042). A real UnionPay TN is
            // issued by UnionPay's server instead. unionReturn credits the order only when this
            // exact string comes back from the same uid.
            o.tn = String.format("%d%06d", System.currentTimeMillis(), o.id);
            info = o.tn;
        } else {
            throw new Api.ApiError(Api.E_REFUSED, "不支持的支付方式");
        }
        State.orders.put(o.id, o);
        return Json.obj("order_info_str", info);
    }

    /** Credits a paid order once; returns false for an unknown order. */
    static boolean credit(State.Order o) {
        if (o == null) {
            return false;
        }
        if (!o.paid) {
            o.paid = true;
            State.Account a = State.accounts.get(o.uid);
            if (a != null) {
                a.money += o.coins;
                if (a.gender == 1 && a.level < o.tier) {
                    a.level = o.tier;
                }
                if (o.tier == 3) {
                    a.vip = 1;
                }
                State.addNotice(a.uid, 100, "充值成功", "您已成功充值" + o.coins + "金币。", null, State.ADMIN_UID);
            }
            Server.log("order " + o.id + " paid: +" + o.coins + " coins for uid " + o.uid);
        }
        return true;
    }

    private static Map<String, Object> unionReturn(Api.Req r) {
        String tn = r.reqStr("union_order_no").trim();
        for (State.Order o : State.orders.values()) {
            if (tn.equals(o.tn) && o.uid == r.me.uid) {
                credit(o);
                return null;
            }
        }
        throw new Api.ApiError(Api.E_NOT_FOUND, "订单不存在");
    }

    private static Map<String, Object> license(Api.Req r) {
        int action = r.reqInt("action_type");
        if (!(action >= 12 && action <= 18) && action != 41) {
            throw Api.param("action_type");
        }
        State.License l = new State.License();
        l.uid = r.me.uid;
        l.action = action;
        l.policy = Base64.getEncoder().encodeToString(
                Json.write(Json.obj("uid", l.uid, "action_type", action, "nonce", State.token(8))).getBytes());
        l.signature = State.token(16);
        State.licenses.put(l.policy, l);
        return Json.obj("upload_url", State.UPLOAD_URL, "file_key", "file",
                "params", Json.obj("policy", l.policy, "signature", l.signature));
    }
}
