/*
 * Keeps app-wide settings in one private SharedPreferences file, reached through a lazily created
 * singleton. Each setting has a setter and a getter. The setter writes one String under its key
 * and commits it synchronously, returning whether that worked. The getter returns the stored text,
 * or a built-in default when nothing is stored or no file is open. The defaults cover store
 * prices, photo and video URL parts, timer values, a socket URL, and JavaScript snippets that
 * build fee texts, most of them paired with a separate version string.
 */
package com.fendaza.co.aiyuehui.model.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

public class ConfigPreference implements Serializable {

    /**
     * Every key below lives in this one file, so changing this name hides all previously saved
     * values and every getter falls back to its default.
     */
    private final String CONFIG_SHARED = "com.fendaza.config.shared";

    /**
     * Stays null until getInstance is first called with a non-null context; after that the same
     * object is returned for the life of the process.
     */
    private static ConfigPreference instance = null;

    /**
     * Null only when the constructor got a null context; each getter then returns its default and
     * each setter returns false.
     */
    private SharedPreferences shared = null;

    /**
     * Fallbacks returned by the matching getters until a setter stores a value under the key; like
     * every value here they are decimal text, never parsed or range-checked in this class.
     */
    private static final String DEFAULT_STORE_COINS_L1 = "300";
    private static final String DEFAULT_STORE_COINS_L2 = "900";
    private static final String DEFAULT_STORE_COINS_L3 = "2100";

    /**
     * Money amounts use keys separate from the coin counts above, so writing one does not update
     * the other.
     */
    private static final String DEFAULT_STORE_COINS_MONEY_L1 = "298";
    private static final String DEFAULT_STORE_COINS_MONEY_L2 = "698";
    private static final String DEFAULT_STORE_COINS_MONEY_L3 = "1698";

    private static final String DEFAULT_STORE_VIP = "598";
    private static final String DEFAULT_STORE_REAL = "298";

    private static final String DEFAULT_STORE_TYRANT_L1 = "5998";
    private static final String DEFAULT_STORE_TYRANT_L2 = "16998";
    private static final String DEFAULT_STORE_TYRANT_L3 = "36998";

    private static final String DEFAULT_STORE_VIDEO_S = "298";
    private static final String DEFAULT_STORE_VIDEO_B = "0";

    private static final String DEFAULT_STORE_TIP = "限时活动: 充值2100金币立即获赠VIP";

    /**
     * The default ends in '/'; nothing here enforces that for values stored through
     * setPhotoPrefix.
     */
    private static final String DEFAULT_PHOTO_PREFIX = "http://img.media-host.example/photos/";

    /**
     * Each size suffix is its own key, so one can be replaced without touching the others; every
     * default starts with '!'.
     */
    private static final String DEFAULT_PHOTO_SUFFIX_XXS = "!xxs";
    private static final String DEFAULT_PHOTO_SUFFIX_XS = "!xs";
    private static final String DEFAULT_PHOTO_SUFFIX_S = "!s";
    private static final String DEFAULT_PHOTO_SUFFIX_HS = "!hs";
    private static final String DEFAULT_PHOTO_SUFFIX_S43 = "!s43";
    private static final String DEFAULT_PHOTO_SUFFIX_M = "!m";
    private static final String DEFAULT_PHOTO_SUFFIX_L = "!l";

    /**
     * Timer defaults kept as text; the unit is not fixed anywhere in this class.
     */
    private static final String DEFAULT_TIMER_GLOBAL_INTERVAL = "20";
    private static final String DEFAULT_TIMER_GLOBAL_CHAT = "20";
    private static final String DEFAULT_TIMER_CHAT = "10";

    private static final String DEFAULT_VIDEO_PREFIX = "http://cdn.media-host.example/videos/";

    private static final String DEFAULT_URL_SOCKET = "ws://203.0.113.36:7906";

    /**
     * One default shared by every version key, so before anything is stored each tip script
     * reports version "1".
     */
    private static final String DEFAULT_TIP_V = "1";

    // JavaScript snippets that build the fee tip texts, with $me$, $user$, $price$ and $useHtml$ as placeholders
    private static final String DEFAULT_TIP_CALC_OM_DATE =
            "(function(h,b,f){try{var i;var j;var g=function(" +
                    ")" +
                    "{" +
                    "var e=arguments,l=e[0]||\"\",k,m;for(k=1,m=e.length;k<m" +
                    ";k++)" +
                    "" +
                    "{l=l.replace(" +
                    "/%s/,e[k])" +
                    "}return l};var a=function(e){return f?g(\"<font" +
                    " color='#f42ea4'><b>%s</b></font>\",e)" +
                    ":e};var d=function(e,l){var k=[59,59,99,199][l]" +
                    ";return e<600?k" +
                    ":((Math.floor((e-600)" +
                    "/100)+1)" +
                    "*10+k)" +
                    "};j=d(b,h.level" +
                    ");coinMin=d(b,0);coinMax=d(" +
                    "b,3);if(h.user_type==1){i=g(" +
                    "\"您每接受一位女士报名需支付%s~%s金币(取决于对方会员等级)，约会礼金" +
                    "越高代表您的约会诚意" +
                    "越高同时" +
                    "报名人数也" +
                    "越多。\"" +
                    ",a(coinMin)" +
                    ",a(coinMax))" +
                    "}else{i=g(\"每位成功男" +
                    "士需支付%s金币报名，请" +
                    "根据自身条件给出合理约会礼金。\"" +
                    ",a(j))" +
                    "}return i}catch(c){return c.message}})($me$,$price$,$useHtml$);";
    /**
     * Key for a replacement of the date fee script. The default script computes a fee from price e
     * and level index l as base [59,59,99,199][l], plus 10 for each started hundred at or above
     * 600. Example: price 800 at level 2 gives 99 + (floor(200/100)+1)*10 = 129.
     */
    private static final String TIP_CALC_OM_DATE = "TIP_CALC_OM_DATE";
    /**
     * Holds the version text for the date script, read by getTipOMDateV. In that default script,
     * user_type 1 gets a range from the level-0 fee to the level-3 fee, and any other user gets
     * the single fee at their own level.
     */
    private static final String TIP_CALC_OM_DATE_V = "TIP_CALC_OM_DATE_V";

    /**
     * Gift variant without a price argument. The fee is read from the fixed table
     * [128,128,199,299] by level, so user_type 1 sees the range 128 to 299, and others see the
     * value at their own level. A thrown error is caught and its message is returned as the text.
     */
    private static final String DEFAULT_TIP_CALC_OM_GIFT = "(function(c,i){try{var f;var d;var h=function()" +
            "{var e=arguments" +
            ",k=e[0]||\"\",j,l;for(j=" +
            "1,l=e.length;j<l;j++){k=k" +
            ".replace(/%s/,e[j])}return k};var b=function(e){" +
            "return i?h(\"<font color=" +
            "'#f42ea4'><b>%s</b></" +
            "font>\",e):e};var a=function(e" +
            "){return[128,128,199,29" +
            "9][e]};d=a(c.level);coi" +
            "nMin=a(0);coinMax=a(3);" +
            "if(c.user_type==1){f=h" +
            "(\"您每接受一位女士报" +
            "名需支付%s~%s金币(取决于" +
            "对方会员等级)，礼物价值" +
            "越高代表您的约会诚意" +
            "越高同时" +
            "报名人数也" +
            "越多。\"" +
            ",b(coinMin),b(coinMax))" +
            "}else{f=h(\"每位成功男" +
            "士需支付%s金币报名，请" +
            "根据自身条件发布" +
            "价值合理的礼物。\",b(d))}return f}catch(g){return g.message}" +
            "})($me$,$useHtml$);";
    /**
     * Key for a replacement gift script, read back by getTipOMGift.
     */
    private static final String TIP_CALC_OM_GIFT = "TIP_CALC_OM_GIFT";
    /**
     * Version key for the gift script; both setTipOMGiftV and getTipCalcOMGiftV use it despite
     * their different names.
     */
    private static final String TIP_CALC_OM_GIFT_V = "TIP_CALC_OM_GIFT_V";

    /**
     * Invitation script taking the caller, the other user and a price. If the caller has user_type
     * 1 or bean 0, the fee uses the other user's level, and the text quotes that fee and the fee
     * minus one (returned on refusal). Otherwise it quotes bean and the fee at the caller's own
     * level. Example: price 500 and other user level 1 give 59 and 58.
     */
    private static final String DEFAULT_TIP_CALC_OO_DATE = "(function(i,b,c,g){try{var j;var k;var h=function(" +
            ")" +
            "{var e=arguments,m=e[0]||\"\",l,o;for(l=1,o=e.le" +
            "ngth;l<o;l++){m=m.replace(/" +
            "%s/,e[l])}return m};v" +
            "ar a=function(e){return g?h(" +
            "\"<font color='#f42ea4" +
            "'><b>%s</b></font>\",e):e};var f=function(e,m){var l=[59,59,99,199][m];return e<600?l:((Math.floor(" +
            "(e-600)/100)+1)*10+l)};" +
            "if(i.user_type==1||i.bean=" +
            "=0){k=f(c,b.level);j=h" +
            "(\"您需预付%s金币，邀请" +
            "被接受后可互发消息，被拒" +
            "绝或取消将返还%s金币。\"," +
            "a(k)" +
            ",a(k-1))}else{" +
            "k=f(c,i.level);j=h(" +
            "\"您本月剩余%s次免费邀" +
            "约，对方需支付%s金币接受您的邀请" +
            "，接受后可互发消息。\"" +
            ",a" +
            "(i.bean),a(k)" +
            ")}return j}catch(d){return d.message}})($me$,$user$,$price$,$useHtml$);";
    /**
     * Key for a replacement invitation script, read back by getTipOODate.
     */
    private static final String TIP_CALC_OO_DATE = "TIP_CALC_OO_DATE";
    private static final String TIP_CALC_OO_DATE_V = "TIP_CALC_OO_DATE_V";

    /**
     * Gift invitation script with the same branching as the date invitation but using the fee
     * table [128,128,199,299] and no price. Example: other user level 3 gives 299 prepaid and 298
     * returned.
     */
    private static final String DEFAULT_TIP_CALC_OO_GIFT = "(function(h,b,f){try{var i;var j;var g=function" +
            "(){var e=arguments,l=e[0]||\"\",k,m;for(k=1,m" +
            "=e.length;k<m;k++){l=l.replace(/%s/,e[k])}ret" +
            "urn l};var a=function(e){return f?g(\"<font c" +
            "olor='#f42ea4'><b>%s</b></font>\",e):e};var d" +
            "=function(e){return[128,128" +
            ",199,299][e]};if(h.user_type" +
            "==1||h.bean==0){j" +
            "=d(b.level);i" +
            "=g(\"您需预付%s" +
            "金币，赠送请求被接受后可互发消息，被拒绝或" +
            "取消将返还%s金币。\",a" +
            "(j),a(j-1))}else{j=d(h.level);" +
            "i=g(\"您本月剩余%s次免费" +
            "邀约，对方需支付%s金币接" +
            "受您的礼物赠送请求，接受后" +
            "可互发消息。\",a(h.bean),a(j))}return i}catch(c){return c.message}})($me$,$user$,$useHtml$);";
    /**
     * Key for a replacement gift invitation script, read back by getTipOOGift.
     */
    private static final String TIP_CALC_OO_GIFT = "TIP_CALC_OO_GIFT";

    /**
     * Single-branch script: the fee is the table value at the other user's level, with no
     * user_type check. Example: level 0 gives 128. The first argument is passed in but never read.
     */
    private static final String DEFAULT_TIP_CALC_OO_MP = "(function(h,b,f){try{var i;var j;var g=function()" +
            "{var e=arguments,l=e[0]||\"\",k,m;for(k=1,m=e" +
            ".length;k<m;k++){l=l.replace(/%s/,e[k])}return" +
            " l};var a=function(e){return f?g(\"<font color" +
            "='#f42ea4'><b>%s</b></font>\",e):e};var d=funct" +
            "ion(e){return[128,128,199," +
            "299][e]};j=d(b.level)" +
            ";i=g(\"您需支" +
            "付%s金币查看对方手机号\"," +
            "a(j));return i}catch(c){return c.message}})($me$,$user$,$useHtml$);";
    /**
     * Key for a replacement of the script above; TIP_CALC_OO_MP_V holds its version text.
     */
    private static final String TIP_CALC_OO_MP = "TIP_CALC_OO_MP";
    private static final String TIP_CALC_OO_MP_V = "TIP_CALC_OO_MP_V";

    /**
     * Each key's text equals its constant name and is tied to one DEFAULT_ constant through its
     * getter; renaming a key makes stored values under the old name unreachable.
     */
    private static final String STORE_COINS_L1 = "STORE_COINS_L1";
    private static final String STORE_COINS_L2 = "STORE_COINS_L2";
    private static final String STORE_COINS_L3 = "STORE_COINS_L3";

    private static final String STORE_COINS_MONEY_L1 = "STORE_COINS_MONEY_L1";
    private static final String STORE_COINS_MONEY_L2 = "STORE_COINS_MONEY_L2";
    private static final String STORE_COINS_MONEY_L3 = "STORE_COINS_MONEY_L3";

    private static final String STORE_VIP = "STORE_VIP";
    private static final String STORE_REAL = "STORE_REAL";

    private static final String STORE_TYRANT_L1 = "STORE_TYRANT_L1";
    private static final String STORE_TYRANT_L2 = "STORE_TYRANT_L2";
    private static final String STORE_TYRANT_L3 = "STORE_TYRANT_L3";

    private static final String STORE_VIDEO_S = "STORE_VIDEO_S";
    private static final String STORE_VIDEO_B = "STORE_VIDEO_B";

    private static final String STORE_TIP = "STORE_TIP";

    private static final String PHOTO_PREFIX = "PHOTO_PREFIX";

    private static final String PHOTO_SUFFIX_XXS = "PHOTO_SUFFIX_XXS";
    private static final String PHOTO_SUFFIX_XS = "PHOTO_SUFFIX_XS";
    private static final String PHOTO_SUFFIX_S = "PHOTO_SUFFIX_S";
    private static final String PHOTO_SUFFIX_HS = "PHOTO_SUFFIX_HS";
    private static final String PHOTO_SUFFIX_S43 = "PHOTO_SUFFIX_S43";
    private static final String PHOTO_SUFFIX_M = "PHOTO_SUFFIX_M";
    private static final String PHOTO_SUFFIX_L = "PHOTO_SUFFIX_L";

    private static final String TIMER_GLOBAL_INTERVAL = "TIMER_GLOBAL_INTERVAL";
    private static final String TIMER_GLOBAL_CHAT = "TIMER_GLOBAL_CHAT";
    private static final String TIMER_CHAT = "TIMER_CHAT";

    private static final String VIDEO_PREFIX = "VIDEO_PREFIX";

    private static final String URL_SOCKET = "URL_SOCKET";

    private static final String SERVER_TIME = "SERVER_TIME";

    /**
     * MODE_PRIVATE keeps the file readable only by this app; with a null context no file is opened
     * and the object serves defaults only.
     */
    private ConfigPreference(Context context) {
        if (context != null)
            shared = context.getSharedPreferences(CONFIG_SHARED,
                    Context.MODE_PRIVATE);
    }

    /**
     * Builds the singleton from the application context, which outlives any single activity or
     * service. Later calls ignore their argument and return the first instance. A call with null
     * before any instance exists returns null.
     */
    public static ConfigPreference getInstance(Context context) {
        if (instance == null && context != null)
            instance = new ConfigPreference(context.getApplicationContext());
        return instance;
    }

    /**
     * Returns false when no file is open, when edit() yields null, or when commit fails. Passing
     * null for a String value removes the key, so the getter then returns the default again.
     */
    public boolean setStoreCoinsL1(String storeCoinsL1) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(STORE_COINS_L1, storeCoinsL1);
                // commit writes to disk before returning, which is what makes a boolean result
                // available; on the main thread this blocks on that write.
                succeed = et.commit();
            }
        }
        return succeed;
    }

    /**
     * Falls back to the default both when no file is open and when the key was never written; a
     * non-String stored under this key would make getString throw ClassCastException.
     */
    public String getStoreCoinsL1() {
        return shared == null ? DEFAULT_STORE_COINS_L1 : shared
                .getString(STORE_COINS_L1, DEFAULT_STORE_COINS_L1);
    }

    /**
     * Each coin level has its own key, so this write leaves levels 1 and 3 untouched.
     */
    public boolean setStoreCoinsL2(String storeCoinsL2) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(STORE_COINS_L2, storeCoinsL2);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    public String getStoreCoinsL2() {
        return shared == null ? DEFAULT_STORE_COINS_L2 : shared
                .getString(STORE_COINS_L2, DEFAULT_STORE_COINS_L2);
    }

    /**
     * Commits only this key, so if this write fails, levels written earlier stay saved.
     */
    public boolean setStoreCoinsL3(String storeCoinsL3) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(STORE_COINS_L3, storeCoinsL3);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    public String getStoreCoinsL3() {
        return shared == null ? DEFAULT_STORE_COINS_L3 : shared
                .getString(STORE_COINS_L3, DEFAULT_STORE_COINS_L3);
    }

    /**
     * Stores the money amount for level 1 apart from its coin count; a caller updating a pack must
     * write both.
     */
    public boolean setStoreCoinsMoneyL1(String storeCoinsMoneyL1) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(STORE_COINS_MONEY_L1, storeCoinsMoneyL1);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    /**
     * Returns text such as "298"; a caller needing a number must parse it.
     */
    public String getStoreCoinsMoneyL1() {
        return shared == null ? DEFAULT_STORE_COINS_MONEY_L1 : shared
                .getString(STORE_COINS_MONEY_L1, DEFAULT_STORE_COINS_MONEY_L1);
    }

    public boolean setStoreCoinsMoneyL2(String storeCoinsMoneyL2) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(STORE_COINS_MONEY_L2, storeCoinsMoneyL2);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    public String getStoreCoinsMoneyL2() {
        return shared == null ? DEFAULT_STORE_COINS_MONEY_L2 : shared
                .getString(STORE_COINS_MONEY_L2, DEFAULT_STORE_COINS_MONEY_L2);
    }

    public boolean setStoreCoinsMoneyL3(String storeCoinsMoneyL3) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(STORE_COINS_MONEY_L3, storeCoinsMoneyL3);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    public String getStoreCoinsMoneyL3() {
        return shared == null ? DEFAULT_STORE_COINS_MONEY_L3 : shared
                .getString(STORE_COINS_MONEY_L3, DEFAULT_STORE_COINS_MONEY_L3);
    }

    /**
     * Same synchronous commit as the other setters; any text is accepted, including non-numeric
     * values.
     */
    public boolean setStoreVip(String storeVip) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(STORE_VIP, storeVip);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    public String getStoreVip() {
        return shared == null ? DEFAULT_STORE_VIP : shared.getString(
                STORE_VIP, DEFAULT_STORE_VIP);
    }

    public boolean setStoreReal(String storeReal) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(STORE_REAL, storeReal);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    public String getStoreReal() {
        return shared == null ? DEFAULT_STORE_REAL : shared.getString(
                STORE_REAL, DEFAULT_STORE_REAL);
    }

    /**
     * The three tiers are independent keys; nothing here checks that L1 is below L2 or L2 below
     * L3.
     */
    public boolean setStoreTyrantL1(String storeTyrantL1) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(STORE_TYRANT_L1, storeTyrantL1);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    public String getStoreTyrantL1() {
        return shared == null ? DEFAULT_STORE_TYRANT_L1 : shared.getString(
                STORE_TYRANT_L1, DEFAULT_STORE_TYRANT_L1);
    }

    public boolean setStoreTyrantL2(String storeTyrantL2) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(STORE_TYRANT_L2, storeTyrantL2);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    public String getStoreTyrantL2() {
        return shared == null ? DEFAULT_STORE_TYRANT_L2 : shared.getString(
                STORE_TYRANT_L2, DEFAULT_STORE_TYRANT_L2);
    }

    public boolean setStoreTyrantL3(String storeTyrantL3) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(STORE_TYRANT_L3, storeTyrantL3);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    public String getStoreTyrantL3() {
        return shared == null ? DEFAULT_STORE_TYRANT_L3 : shared.getString(
                STORE_TYRANT_L3, DEFAULT_STORE_TYRANT_L3);
    }

    /**
     * Stored independently of setStoreVideoB; default "298".
     */
    public boolean setStoreVideoS(String storeVideoS) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(STORE_VIDEO_S, storeVideoS);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    public String getStoreVideoS() {
        return shared == null ? DEFAULT_STORE_VIDEO_S : shared.getString(
                STORE_VIDEO_S, DEFAULT_STORE_VIDEO_S);
    }

    public boolean setStoreVideoB(String storeVideoB) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(STORE_VIDEO_B, storeVideoB);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    /**
     * Default "0"; the value is text, so comparing it to a number needs parsing first.
     */
    public String getStoreVideoB() {
        return shared == null ? DEFAULT_STORE_VIDEO_B : shared.getString(
                STORE_VIDEO_B, DEFAULT_STORE_VIDEO_B);
    }

    /**
     * Accepts any text; passing null removes the stored tip so the built-in default text comes
     * back.
     */
    public boolean setStoreTip(String storeTip) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(STORE_TIP, storeTip);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    public String getStoreTip() {
        return shared == null ? DEFAULT_STORE_TIP : shared.getString(
                STORE_TIP, DEFAULT_STORE_TIP);
    }

    /**
     * No scheme or trailing-slash check is made on the new prefix.
     */
    public boolean setPhotoPrefix(String photoPrefix) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(PHOTO_PREFIX, photoPrefix);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    public String getPhotoPrefix() {
        return shared == null ? DEFAULT_PHOTO_PREFIX : shared.getString(
                PHOTO_PREFIX, DEFAULT_PHOTO_PREFIX);
    }

    /**
     * Only the extra-extra-small suffix changes; other sizes keep their own stored or default
     * values.
     */
    public boolean setPhotoSuffixXXS(String photosuffixXXS) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(PHOTO_SUFFIX_XXS, photosuffixXXS);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    public String getPhotoSuffixXXS() {
        return shared == null ? DEFAULT_PHOTO_SUFFIX_XXS : shared.getString(
                PHOTO_SUFFIX_XXS, DEFAULT_PHOTO_SUFFIX_XXS);
    }

    public boolean setPhotoSuffixXS(String photosuffixXS) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(PHOTO_SUFFIX_XS, photosuffixXS);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    public String getPhotoSuffixXS() {
        return shared == null ? DEFAULT_PHOTO_SUFFIX_XS : shared.getString(
                PHOTO_SUFFIX_XS, DEFAULT_PHOTO_SUFFIX_XS);
    }

    public boolean setPhotoSuffixS(String photosuffixS) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(PHOTO_SUFFIX_S, photosuffixS);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    /**
     * Default "!s" until setPhotoSuffixS stores something else.
     */
    public String getPhotoSuffixS() {
        return shared == null ? DEFAULT_PHOTO_SUFFIX_S : shared.getString(
                PHOTO_SUFFIX_S, DEFAULT_PHOTO_SUFFIX_S);
    }

    public boolean setPhotoSuffixHS(String photosuffixHS) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(PHOTO_SUFFIX_HS, photosuffixHS);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    public String getPhotoSuffixHS() {
        return shared == null ? DEFAULT_PHOTO_SUFFIX_HS : shared.getString(
                PHOTO_SUFFIX_HS, DEFAULT_PHOTO_SUFFIX_HS);
    }

    public boolean setPhotoSuffixS43(String photosuffixS43) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(PHOTO_SUFFIX_S43, photosuffixS43);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    public String getPhotoSuffixS43() {
        return shared == null ? DEFAULT_PHOTO_SUFFIX_S43 : shared.getString(
                PHOTO_SUFFIX_S43, DEFAULT_PHOTO_SUFFIX_S43);
    }

    /**
     * Same commit pattern as the other suffix setters, keyed by PHOTO_SUFFIX_M.
     */
    public boolean setPhotoSuffixM(String photosuffixM) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(PHOTO_SUFFIX_M, photosuffixM);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    public String getPhotoSuffixM() {
        return shared == null ? DEFAULT_PHOTO_SUFFIX_M : shared.getString(
                PHOTO_SUFFIX_M, DEFAULT_PHOTO_SUFFIX_M);
    }

    public boolean setPhotoSuffixL(String photosuffixL) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(PHOTO_SUFFIX_L, photosuffixL);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    /**
     * Default "!l"; like every suffix it is returned as stored, with no '!' added or checked.
     */
    public String getPhotoSuffixL() {
        return shared == null ? DEFAULT_PHOTO_SUFFIX_L : shared.getString(
                PHOTO_SUFFIX_L, DEFAULT_PHOTO_SUFFIX_L);
    }

    /**
     * A non-numeric value is saved without complaint; only the text is kept.
     */
    public boolean setTimerGlobalInterval(String timerGlobalInterval) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(TIMER_GLOBAL_INTERVAL, timerGlobalInterval);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    public String getTimerGlobalInterval() {
        return shared == null ? DEFAULT_TIMER_GLOBAL_INTERVAL : shared
                .getString(TIMER_GLOBAL_INTERVAL, DEFAULT_TIMER_GLOBAL_INTERVAL);
    }

    public boolean setTimerGlobalChat(String timerGlobalChat) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(TIMER_GLOBAL_CHAT, timerGlobalChat);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    public String getTimerGlobalChat() {
        return shared == null ? DEFAULT_TIMER_GLOBAL_CHAT : shared.getString(
                TIMER_GLOBAL_CHAT, DEFAULT_TIMER_GLOBAL_CHAT);
    }

    public boolean setTimerChat(String timerChat) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(TIMER_CHAT, timerChat);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    /**
     * Default "10", half of the two global timer defaults.
     */
    public String getTimerChat() {
        return shared == null ? DEFAULT_TIMER_CHAT : shared.getString(
                TIMER_CHAT, DEFAULT_TIMER_CHAT);
    }

    /**
     * Default ends in '/'; replacements are stored without that check.
     */
    public boolean setVideoPrefix(String videoPrefix) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(VIDEO_PREFIX, videoPrefix);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    public String getVideoPrefix() {
        return shared == null ? DEFAULT_VIDEO_PREFIX : shared.getString(
                VIDEO_PREFIX, DEFAULT_VIDEO_PREFIX);
    }

    public boolean setUrlSocket(String urlSocket) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(URL_SOCKET, urlSocket);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    public String getUrlSocket() {
        return shared == null ? DEFAULT_URL_SOCKET : shared.getString(
                URL_SOCKET, DEFAULT_URL_SOCKET);
    }

    /**
     * The version is stored apart from the script itself, so setTipOMDate does not change it; both
     * setters are needed to keep a script and its version together.
     */
    public boolean setTipOMDateV(String tipvOMDate) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(TIP_CALC_OM_DATE_V, tipvOMDate);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    /**
     * Returns "1" until a version has been committed under TIP_CALC_OM_DATE_V.
     */
    public String getTipOMDateV() {
        return shared == null ? DEFAULT_TIP_V : shared.getString(
                TIP_CALC_OM_DATE_V, DEFAULT_TIP_V);
    }

    /**
     * Writes the key that getTipCalcOMGiftV reads.
     */
    public boolean setTipOMGiftV(String tipvOMGift) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(TIP_CALC_OM_GIFT_V, tipvOMGift);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    public String getTipCalcOMGiftV() {
        return shared == null ? DEFAULT_TIP_V : shared.getString(
                TIP_CALC_OM_GIFT_V, DEFAULT_TIP_V);
    }

    public boolean setTipOODateV(String tipvOODate) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(TIP_CALC_OO_DATE_V, tipvOODate);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    /**
     * Returns "1" until setTipOODateV has stored a version.
     */
    public String getTipOODateV() {
        return shared == null ? DEFAULT_TIP_V : shared.getString(
                TIP_CALC_OO_DATE_V, DEFAULT_TIP_V);
    }

    /**
     * Version text for the contact-fee script, stored under TIP_CALC_OO_MP_V.
     */
    public boolean setTipOOMpV(String tipvOOMp) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(TIP_CALC_OO_MP_V, tipvOOMp);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    public String getTipOOMpV() {
        return shared == null ? DEFAULT_TIP_V : shared.getString(
                TIP_CALC_OO_MP_V, DEFAULT_TIP_V);
    }

    /**
     * Stores a whole script without checking it, so errors show only when it runs. The default
     * wraps its body in try/catch and returns the error message; a replacement keeps that behavior
     * only if it does the same.
     */
    public boolean setTipOMDate(String tipmOMDate) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(TIP_CALC_OM_DATE, tipmOMDate);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    /**
     * The returned script still holds its $me$, $price$ and $useHtml$ placeholders, and it reads
     * fields such as level and user_type from the first one, so the placeholders must be replaced
     * with JavaScript values before it runs.
     */
    public String getTipOMDate() {
        return shared == null ? DEFAULT_TIP_CALC_OM_DATE : shared.getString(
                TIP_CALC_OM_DATE, DEFAULT_TIP_CALC_OM_DATE);
    }

    /**
     * Same storage rule as setTipOMDate; a replacement should accept the same four arguments the
     * default uses.
     */
    public boolean setTipOODate(String tipmOODate) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(TIP_CALC_OO_DATE, tipmOODate);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    /**
     * The default expects four placeholders in the order $me$, $user$, $price$, $useHtml$; the
     * second argument's level drives the fee only when the caller has user_type 1 or bean 0.
     */
    public String getTipOODate() {
        return shared == null ? DEFAULT_TIP_CALC_OO_DATE : shared.getString(
                TIP_CALC_OO_DATE, DEFAULT_TIP_CALC_OO_DATE);
    }

    /**
     * Replacement gift script; the default takes only $me$ and $useHtml$.
     */
    public boolean setTipOMGift(String tipmOMGift) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(TIP_CALC_OM_GIFT, tipmOMGift);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    /**
     * Returns the script with its two placeholders still in place.
     */
    public String getTipOMGift() {
        return shared == null ? DEFAULT_TIP_CALC_OM_GIFT : shared.getString(
                TIP_CALC_OM_GIFT, DEFAULT_TIP_CALC_OM_GIFT);
    }

    /**
     * Stored under TIP_CALC_OO_GIFT.
     */
    public boolean setTipOOGift(String tipmOOGift) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(TIP_CALC_OO_GIFT, tipmOOGift);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    /**
     * The default expects $me$, $user$ and $useHtml$; the fee text uses the table value at the
     * other user's level or at the caller's level, depending on the same user_type and bean test
     * as the date invitation.
     */
    public String getTipOOGift() {
        return shared == null ? DEFAULT_TIP_CALC_OO_GIFT : shared.getString(
                TIP_CALC_OO_GIFT, DEFAULT_TIP_CALC_OO_GIFT);
    }

    /**
     * Replacement contact-fee script, stored under TIP_CALC_OO_MP.
     */
    public boolean setTipOOMp(String tipmOOMp) {
        boolean succeed = false;
        if (shared != null) {
            SharedPreferences.Editor et = shared.edit();
            if (et != null) {
                et.putString(TIP_CALC_OO_MP, tipmOOMp);
                succeed = et.commit();
            }
        }
        return succeed;
    }

    /**
     * The default expects $me$, $user$ and $useHtml$, and only the second one's level affects the
     * quoted fee.
     */
    public String getTipOOMp() {
        return shared == null ? DEFAULT_TIP_CALC_OO_MP : shared.getString(
                TIP_CALC_OO_MP, DEFAULT_TIP_CALC_OO_MP);
    }

}
