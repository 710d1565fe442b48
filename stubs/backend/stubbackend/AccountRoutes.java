/*
 * Stub backend routes for login, third-party login, SMS codes, register, passwords and bindings. Part of the backend stand-in (see StubBackend).
 * There is no SMS gateway: getVCode keeps the code in the store's "vcodes" collection
 * ({mobile, type, code}; type "1" register, "2" reset password) and logs it, so a test reads it
 * with backend.list("vcodes"). Bindings are kept in "bindings" ({userId, type, thirdId}; type 1 QQ,
 * 2 WeChat, 3 Weibo).
 */
package stubbackend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Random;

final class AccountRoutes {

    private static final Random RANDOM = new Random();

    static void register(StubBackend b) {
        b.route("getVCode", c -> {
            String mobile = c.str("mobile"), type = c.str("type");
            if (!mobile.matches("1\\d{10}")) {
                return b.fail("手机号码不正确");
            }
            boolean known = b.userByMobile(mobile) != null;
            if ("1".equals(type) && known) {
                return b.fail("该手机号已注册");
            }
            if ("2".equals(type) && !known) {
                return b.fail("该手机号未注册");
            }
            if (!"1".equals(type) && !"2".equals(type)) {
                return b.fail("验证码类型错误");
            }
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            remove(b.list("vcodes"), findCode(b, mobile, type));
            b.list("vcodes").addObject().put("mobile", mobile).put("type", type).put("code", code);
            System.out.println("[stub SMS] " + mobile + " type " + type + " code " + code);
            return b.ok(null, "验证码已发送");
        });

        b.route("register", c -> {
            String mobile = c.str("login_name"), password = c.str("password");
            JsonNode code = findCode(b, mobile, "1");
            if (code == null || !code.path("code").asText().equals(c.str("vcode"))) {
                return b.fail("验证码错误");
            }
            if (b.userByMobile(mobile) != null) {
                return b.fail("该手机号已注册");
            }
            if (password.isEmpty()) {
                return b.fail("请输入密码");
            }
            String id = b.nextId("u");
            ObjectNode user = b.list("users").addObject().put("id", id).put("mobile", mobile).put("password", password)
                    .put("userName", mobile).put("nickname", mobile).put("avatar", "").put("role", 0).put("type", 0)
                    .put("link", "").put("linkId", "0");
            remove(b.list("vcodes"), code);
            if (!c.str("thirdType").isEmpty() && !c.str("thirdId").isEmpty()) {
                String err = bind(b, id, c.str("thirdType"), c.str("thirdId"));
                if (err != null) {
                    return b.fail(err);
                }
            }
            return b.ok(identity(b, user), "注册成功");
        });

        b.route("resetPwd", c -> {
            String mobile = c.str("mobile"), password = c.str("password");
            JsonNode code = findCode(b, mobile, "2");
            if (code == null || !code.path("code").asText().equals(c.str("vcode"))) {
                return b.fail("验证码错误");
            }
            if (password.isEmpty() || !password.equals(c.str("password_again"))) {
                return b.fail("两次密码输入不一致");
            }
            ObjectNode user = b.userByMobile(mobile);
            if (user == null) {
                return b.fail("该手机号未注册");
            }
            user.put("password", password);
            remove(b.list("vcodes"), code);
            return b.ok(null, "重置密码成功");
        });

        b.route("login", c -> {
            ObjectNode user = b.userByMobile(c.str("login_name"));
            if (user == null || !user.path("password").asText().equals(c.str("password"))) {
                return b.fail("用户名或密码错误");
            }
            if (!c.str("thirdType").isEmpty() && !c.str("thirdId").isEmpty()) {
                String err = bind(b, user.path("id").asText(), c.str("thirdType"), c.str("thirdId"));
                if (err != null) {
                    return b.fail(err);
                }
            }
            return b.ok(identity(b, user), "登录成功");
        });

        b.route("thirdpartyLogin", c -> {
            JsonNode binding = findBinding(b, null, c.str("thirdType"), c.str("thirdId"));
            ObjectNode user = binding == null ? null : b.find("users", binding.path("userId").asText());
            ObjectNode data = StubBackend.json.objectNode();
            if (user == null) {
                return b.ok(data.put("is_bind", 0));
            }
            data.put("is_bind", 1).set("user_info", identity(b, user));
            return b.ok(data, "登录成功");
        });

        b.userRoute("changePwd", (c, user) -> {
            if (!user.path("password").asText().equals(c.str("old_password"))) {
                return b.fail("原密码错误");
            }
            String password = c.str("new_password");
            if (password.length() < 6 || password.length() > 20) {
                return b.fail("密码位数在6-20之间");
            }
            user.put("password", password);
            return b.ok(null, "修改成功");
        });

        b.userRoute("getBindList", (c, user) -> {
            String id = user.path("id").asText();
            return b.ok(StubBackend.json.objectNode()
                    .put("qq", findBinding(b, id, "1", null) != null ? 1 : 0)
                    .put("wechat", findBinding(b, id, "2", null) != null ? 1 : 0)
                    .put("weibo", findBinding(b, id, "3", null) != null ? 1 : 0));
        });

        b.userRoute("unBind", (c, user) -> {
            String id = user.path("id").asText(), type = c.str("type");
            if (c.num("bind", 0) == 1) {
                if (c.str("thirdId").isEmpty()) {
                    return b.fail("第三方账号无效");
                }
                String err = bind(b, id, type, c.str("thirdId"));
                return err != null ? b.fail(err) : b.ok(null, "绑定成功");
            }
            remove(b.list("bindings"), findBinding(b, id, type, null));
            return b.ok(null, "解绑成功");
        });
    }

    /** {user_identity, userInfo}: a fresh token for the user, as login and register answer. */
    private static ObjectNode identity(StubBackend b, ObjectNode user) {
        ObjectNode data = StubBackend.json.objectNode().put("user_identity", b.issueToken(user.path("id").asText()));
        data.set("userInfo", b.userInfo(user));
        return data;
    }

    /** Binds the platform account to the user (replacing the user's earlier one of that type); an error message, or null. */
    private static String bind(StubBackend b, String userId, String type, String thirdId) {
        JsonNode other = findBinding(b, null, type, thirdId);
        if (other != null && !other.path("userId").asText().equals(userId)) {
            return "该第三方账号已绑定其他用户";
        }
        remove(b.list("bindings"), findBinding(b, userId, type, null));
        b.list("bindings").addObject().put("userId", userId).put("type", type).put("thirdId", thirdId);
        return null;
    }

    /** The binding matching the non-null fields, or null. */
    private static JsonNode findBinding(StubBackend b, String userId, String type, String thirdId) {
        for (JsonNode n : b.list("bindings")) {
            if ((userId == null || n.path("userId").asText().equals(userId)) && n.path("type").asText().equals(type)
                    && (thirdId == null || n.path("thirdId").asText().equals(thirdId))) {
                return n;
            }
        }
        return null;
    }

    private static JsonNode findCode(StubBackend b, String mobile, String type) {
        for (JsonNode n : b.list("vcodes")) {
            if (n.path("mobile").asText().equals(mobile) && n.path("type").asText().equals(type)) {
                return n;
            }
        }
        return null;
    }

    private static void remove(ArrayNode list, JsonNode item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == item) {
                list.remove(i);
                return;
            }
        }
    }
}
