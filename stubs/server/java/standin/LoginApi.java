package standin;

import static standin.StandInServer.api;
import static standin.StandInServer.map;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

import standin.StandInServer.Fail;
import standin.StandInServer.Req;
import standin.Store.User;

/**
 * Backend stand-in, account calls: captcha, SMS code, login, registration, WeChat binding,
 * password reset, logout and account deletion. The SMS gateway is this class: codes go to stdout.
 */
final class LoginApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long FIVE_MINUTES = 5 * 60 * 1000;

    private LoginApi() {
    }

    static void register() {
        api("SEND_IMAGE_CODE", req -> {
            String imgId = req.store.newId();
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) code.append("ABCDEFGHJKMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(31)));
            req.store.captchas.put(imgId, new Store.Code(code.toString(), FIVE_MINUTES));
            System.out.println("[captcha] " + imgId + " -> " + code);
            return map("imgUrl", StandInServer.base + "captcha/" + imgId + ".png", "imgId", imgId);
        });
        api("CHECK_IMAGE_CODE", req -> {
            checkCaptcha(req);
            return map("flag", true);
        });
        api("GET_CODE", req -> {
            checkCaptcha(req);
            String mobile = req.get("mobile");
            String type = req.get("type");
            if (!mobile.matches("1\\d{10}")) throw new Fail(500, "请输入正确的手机号");
            boolean known = req.store.userByMobile(mobile) != null;
            if (type.equals("reg") && known) throw new Fail(500, "该手机号已注册");
            if ((type.equals("login") || type.equals("findPwd")) && !known) throw new Fail(500, "该手机号未注册");
            String code = String.format("%04d", RANDOM.nextInt(10000));
            req.store.smsCodes.put(mobile + "|" + type, new Store.Code(code, FIVE_MINUTES));
            System.out.println("[sms] " + mobile + " -> " + code);
            return map();
        });
        api("LOGIN_PASSWORD", req -> {
            User u = registered(req);
            if (u.password == null) throw new Fail(500, "请先设置密码");
            if (!u.password.equals(req.get("password"))) throw new Fail(500, "密码错误");
            return login(req, u);
        });
        api("LOGIN", req -> {
            useSms(req, "login");
            return login(req, registered(req));
        });
        api("REGISTER_LOGIN", req -> {
            useSms(req, "reg");
            if (req.store.userByMobile(req.get("mobile")) != null) throw new Fail(500, "该手机号已注册");
            return login(req, newUser(req));
        });
        api("WX_AUTH", req -> {
            for (User u : req.store.users.values()) {
                if (req.get("token").equals(u.wxOpenId)) {
                    Map<String, Object> m = login(req, u);
                    m.put("needBindMobile", false);
                    return m;
                }
            }
            return map("needBindMobile", true);
        });
        api("WX_LOGIN", req -> {
            String openid = req.get("token");
            if (openid.isEmpty()) throw new Fail(500, "微信授权失败");
            useSms(req, "unionLogin");
            User u = req.store.userByMobile(req.get("mobile"));
            for (User other : req.store.users.values()) {
                if (openid.equals(other.wxOpenId) && other != u) throw new Fail(500, "该微信已绑定其他手机号");
            }
            if (u == null) u = newUser(req);
            u.wxOpenId = openid;
            return login(req, u);
        });
        api("RE_SET_PASSWORD", req -> {
            useSms(req, "findPwd");
            User u = registered(req);
            if (req.get("password").isEmpty()) throw new Fail(500, "请输入新密码");
            u.password = req.get("password");
            return map();
        });
        api("LOGIN_OUT", req -> {
            req.store.sessions.remove(req.get("sessionKey"));
            return map();
        });
        api("DELECT_CODE", req -> {
            deleteUser(req.store, req.needUser().userId);
            return map();
        });
    }

    private static void checkCaptcha(Req req) {
        Store.Code code = req.store.captchas.get(req.get("imgId"));
        if (code == null || !code.matches(req.get("imgValue"))) throw new Fail(500, "图形验证码错误");
    }

    /** Checks and consumes the SMS code sent to the mobile for this type of call. */
    private static void useSms(Req req, String type) {
        Store.Code code = req.store.smsCodes.get(req.get("mobile") + "|" + type);
        if (code == null || !code.matches(req.get("code"))) throw new Fail(500, "验证码错误或已过期");
        req.store.smsCodes.remove(req.get("mobile") + "|" + type);
    }

    private static User registered(Req req) {
        User u = req.store.userByMobile(req.get("mobile"));
        if (u == null) throw new Fail(500, "该手机号未注册");
        return u;
    }

    private static User newUser(Req req) {
        User u = new User();
        u.userId = req.store.newId();
        u.mobile = req.get("mobile");
        u.nickName = "用户" + u.mobile.substring(Math.max(0, u.mobile.length() - 4));
        u.myReferralCode = "YQ" + u.userId;
        req.store.users.put(u.userId, u);
        return u;
    }

    /** A new session for the user: the fields of RegiestLoginBean, WxAuthApiBean and BindPhoneBean. */
    private static Map<String, Object> login(Req req, User u) {
        String key = UUID.randomUUID().toString().replace("-", "");
        req.store.sessions.put(key, u.userId);
        return map("sessionKey", key, "nickName", u.nickName, "userId", u.userId);
    }

    /** Removes the user with all their sessions and data; the mobile can register again. */
    private static void deleteUser(Store s, String id) {
        s.users.remove(id);
        s.sessions.values().removeIf(id::equals);
        s.devices.remove(id);
        s.answers.removeIf(a -> a.userId.equals(id));
        s.practices.removeIf(p -> p.userId.equals(id));
        s.notes.removeIf(n -> n.userId.equals(id));
        s.favs.removeIf(f -> f.userId.equals(id));
        s.orders.removeIf(o -> o.userId.equals(id));
        s.invites.removeIf(i -> i.inviterId.equals(id));
        s.plays.removeIf(e -> id.equals(e.userId));
        s.behaviours.removeIf(e -> id.equals(e.userId));
        s.reports.removeIf(r -> id.equals(r.get("userId")));
        s.reads.removeIf(k -> k.startsWith(id + "|"));
        s.applies.removeIf(k -> k.startsWith(id + "|"));
    }
}
