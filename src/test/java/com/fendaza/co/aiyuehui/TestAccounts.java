package com.fendaza.co.aiyuehui;

import android.content.Context;

import com.fendaza.co.aiyuehui.model.http.api.AccountProfileUpdateAPI;
import com.fendaza.co.aiyuehui.model.http.api.DealCreateAPI;
import com.fendaza.co.aiyuehui.model.http.api.SignInAPI;
import com.fendaza.co.aiyuehui.model.http.api.SignUpAPI;
import com.fendaza.co.aiyuehui.model.http.api.SmsSendCodeAPI;
import com.fendaza.co.aiyuehui.model.preference.UserPreferences;
import com.fendaza.co.aiyuehui.pojo.UserModel;
import com.fendaza.co.aiyuehui.pojo.dto.AccountProfileUpdateMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.DealCreateMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.SignInMethodParams;
import com.fendaza.co.aiyuehui.pojo.dto.SignUpAPIParams;
import com.fendaza.co.aiyuehui.pojo.dto.SmsSendCodeParams;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingType;
import com.fendaza.co.aiyuehui.pojo.enums.EDealActionType;

import org.junit.Assert;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;
import java.util.stream.Stream;

/**
 * Accounts for the job tests, made through the app's own API classes against the stand-in server,
 * and the stand-in's test-only URLs (SMS codes, admin setters).
 */
public final class TestAccounts {
    private static final Random RANDOM = new Random();

    /** A signed-up account: its phone (without area code), password, uid and nick. */
    public static final class Account {
        public String phone;
        public String password;
        public int uid;
        public String nick;
        public int userType;
    }

    private TestAccounts() {
    }

    /** A +86 phone number no other test uses. */
    public static String newPhone() {
        return "13" + (100000000 + RANDOM.nextInt(900000000));
    }

    /** GETs a stand-in URL path (e.g. "/standin/ping") on the backend host and returns the body. */
    public static String standin(String pathAndQuery) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://m.service.example" + pathAndQuery).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(out);
            }
            Assert.assertTrue("stand-in " + pathAndQuery + " answered " + code, code < 400);
            return out.toString(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(pathAndQuery, e);
        }
    }

    /** The SMS code the stand-in made for the phone (+86). */
    public static String smsCode(String phone) {
        return standin("/standin/sms-code?phone=" + phone).trim();
    }

    /** Sets fields of an account through the stand-in's admin URL, e.g. admin(uid, "money=5000&vip=1"). */
    public static void admin(int uid, String query) {
        standin("/standin/admin/user?uid=" + uid + "&" + query);
    }

    /**
     * Signs up a new account of the given user type (AppConstant.CommonType) with the app's own
     * API classes, signs it in and completes age, height, weight and city, so that the app's
     * preferences hold it as the current user.
     */
    public static Account signUp(Context context, int userType) {
        Account account = new Account();
        account.phone = newPhone();
        account.password = "secret" + RANDOM.nextInt(1000);
        account.userType = userType;
        account.nick = (userType == 1 ? "先生" : "女士") + account.phone.substring(7);

        SmsSendCodeParams sms = new SmsSendCodeParams();
        sms.areacode = "+86";
        sms.mp = account.phone;
        sms.check_exist = true;
        SmsSendCodeAPI.getInstance(context).send(sms);

        SignUpAPIParams params = new SignUpAPIParams();
        params.areacode = "+86";
        params.mp = account.phone;
        params.nick = account.nick;
        params.pwd_hash = account.password;
        params.user_type = userType;
        params.gender = userType;
        params.verify_code = smsCode(account.phone);
        Assert.assertTrue("sign-up", SignUpAPI.getInstance(context).signUp(params));
        signIn(context, account);

        AccountProfileUpdateMethodParams profile = new AccountProfileUpdateMethodParams();
        profile.age = 28;
        profile.tall = 170;
        profile.weight = 55;
        profile.income = 50;
        profile.location = "北京 朝阳";
        profile.married = false;
        profile.return_user = true;
        UserModel user = AccountProfileUpdateAPI.getInstance(context).update(profile);
        Assert.assertNotNull("profile update", user);
        account.uid = UserPreferences.getInstance(context).getUID();
        return account;
    }

    /** Signs the account in with the app's SignInAPI, making it the current user. */
    public static void signIn(Context context, Account account) {
        SignInMethodParams params = new SignInMethodParams();
        params.username = "+86" + account.phone;
        params.password = account.password;
        Assert.assertTrue("sign-in", SignInAPI.getInstance(context).signIn(params));
    }

    /** The current account invites `to` to a one-to-one date (a movie for 500) with the app's DealCreateAPI. */
    public static void invite(Context context, Account to) {
        DealCreateMethodParams invite = new DealCreateMethodParams();
        invite.action_type = EDealActionType.OO_DATE;
        invite.uid = to.uid;
        invite.date_price = 500;
        invite.date_content_type = EDatingType.MOVIE;
        Assert.assertNotNull("invitation", DealCreateAPI.getInstance(context).create(invite));
    }

    /**
     * Signs up a new woman with coins who invites `to` to a date, which makes each a contact of
     * the other; she stays the current account.
     */
    public static Account womanInviting(Context context, Account to) {
        Account woman = signUp(context, 2);
        admin(woman.uid, "money=1000");
        invite(context, to);
        return woman;
    }

    /**
     * Forgets the app's process-wide single instances (preferences, API classes, managers), so
     * that each test starts as a freshly started app does, on its own Robolectric application.
     */
    public static void resetApp() {
        try {
            ClassLoader loader = R.class.getClassLoader();
            String self = "com/fendaza/co/aiyuehui/R.class";
            Path root = Paths.get(ClassLoader.getSystemResource(self).toURI()).getParent().getParent()
                    .getParent().getParent().getParent();
            try (Stream<Path> files = Files.walk(root.resolve("com/fendaza"))) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = root.relativize(file).toString();
                    if (!name.endsWith(".class")) {
                        continue;
                    }
                    Class<?> type = Class.forName(name.replace('/', '.').replace(".class", ""), false, loader);
                    for (Field field : type.getDeclaredFields()) {
                        int mod = field.getModifiers();
                        if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == type) {
                            field.setAccessible(true);
                            field.set(null, null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new AssertionError("resetting the app's single instances", e);
        }
    }
}
