// Stand-in for the app's REST server: register, SMS codes, login, user info and profile labels.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static standin.server.StandInServer.err;
import static standin.server.StandInServer.ok;

final class SignInApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<String, StandInServer.Api> api, State st) {
        api.put("register/getVerificationCode", r -> sendCode(st, r.s("mobile"), "register"));
        api.put("register/getResetCode", r -> sendCode(st, r.s("mobile"), "reset"));
        api.put("register/sendUserInfo", r -> {
            String mobile = r.s("mobile");
            if (st.users.containsKey(mobile)) {
                return err("该手机号已注册");
            }
            if (!codeMatches(st, mobile, "register", r.s("verificationCode"))) {
                return err("验证码错误");
            }
            if (r.s("password").isEmpty()) {
                return err("密码不能为空");
            }
            State.User u = new State.User();
            u.userID = UUID.randomUUID().toString();
            u.mobile = mobile;
            u.password = r.s("password");
            u.nickName = r.s("nickName");
            u.photoURL = r.s("pictureURL");
            u.updateTime = State.now();
            st.users.put(mobile, u);
            st.sms.remove(mobile);
            return ok("注册成功", u.userID);
        });
        api.put("register/resetPassword", r -> {
            String mobile = r.s("mobile");
            State.User u = st.users.get(mobile);
            if (u == null) {
                return err("该手机号未注册");
            }
            if (!codeMatches(st, mobile, "reset", r.s("resetCode"))) {
                return err("验证码错误");
            }
            if (r.s("password").isEmpty()) {
                return err("密码不能为空");
            }
            u.password = r.s("password");
            st.sms.remove(mobile);
            st.tokens.values().removeIf(mobile::equals);
            return ok("修改密码成功", newToken(st, u));
        });
        api.put("login/loginComplex", r -> {
            State.User u = st.users.get(r.s("mobile"));
            if (u == null || !u.password.equals(r.s("password"))) {
                return err("账号或密码错误");
            }
            JsonObject data = userJson(u);
            data.addProperty("token", newToken(st, u));
            return ok("登录成功", data);
        });
        api.put("login/getUserInfo", r -> ok("获取用户基础信息成功", userJson(r.user)));
        api.put("login/addUserInfo", r -> {
            State.User u = r.user;
            u.nickName = r.s("nickName");
            u.sex = r.i("sex", 0);
            u.photoURL = r.s("photoURL");
            u.unitType = r.s("unitType");
            u.personType = r.s("personType");
            u.tel = r.s("tel");
            u.email = r.s("email");
            u.weChat = r.s("weChat");
            u.updateTime = State.now();
            return ok("修改用户信息成功", "1");
        });
        api.put("login/addLabels", r -> {
            JsonElement labels = r.body.get("labels");
            List<State.Label> list = new ArrayList<>();
            if (labels != null && labels.isJsonArray()) {
                for (JsonElement e : labels.getAsJsonArray()) {
                    StandInServer.Req l = new StandInServer.Req(e.getAsJsonObject(), null, r.base);
                    State.Label label = new State.Label();
                    label.labelID = l.s("labelID").isEmpty() ? UUID.randomUUID().toString() : l.s("labelID");
                    label.labelName = l.s("labelName");
                    label.labelUpdateDate = l.s("createTime").isEmpty() ? State.now() : l.s("createTime");
                    if (!label.labelName.isEmpty()) {
                        list.add(label);
                    }
                }
            }
            r.user.labels = list;
            r.user.updateTime = State.now();
            return ok("保存标签成功", "1");
        });
        api.put("login/getLabels", r -> {
            int type = r.i("labelType", 0);
            JsonArray data = new JsonArray();
            for (State.Label l : type == 0 ? r.user.labels : hotLabels(st)) {
                JsonObject o = StandInServer.GSON.toJsonTree(l).getAsJsonObject();
                o.addProperty("userID", r.user.userID);
                o.addProperty("labelType", type);
                o.addProperty("isDel", 0);
                data.add(o);
            }
            return ok("获取列表成功", data);
        });
    }

    /** Makes a 4-digit code for the mobile and "sends" it: logged, and readable at GET /stub/sms. */
    private static JsonObject sendCode(State st, String mobile, String purpose) {
        if (!mobile.matches("1\\d{10}")) {
            return err("手机号码格式错误");
        }
        boolean known = st.users.containsKey(mobile);
        if (purpose.equals("register") && known) {
            return err("该手机号已注册");
        }
        if (purpose.equals("reset") && !known) {
            return err("该手机号未注册");
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        st.sms.put(mobile, new String[]{purpose, code});
        System.out.println("[stand-in SMS] " + mobile + " " + purpose + " code: " + code);
        return ok("验证码已发送", "1");
    }

    private static boolean codeMatches(State st, String mobile, String purpose, String code) {
        String[] sent = st.sms.get(mobile);
        return sent != null && sent[0].equals(purpose) && sent[1].equals(code);
    }

    private static String newToken(State st, State.User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(token, u.mobile);
        return token;
    }

    private static JsonObject userJson(State.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userID", u.userID);
        o.addProperty("phoneNum", u.mobile);
        o.addProperty("nickName", u.nickName);
        o.addProperty("sex", u.sex);
        o.addProperty("photoURL", u.photoURL);
        o.addProperty("unitType", u.unitType);
        o.addProperty("personType", u.personType);
        o.addProperty("tel", u.tel);
        o.addProperty("email", u.email);
        o.addProperty("weChat", u.weChat);
        List<String> names = new ArrayList<>();
        for (State.Label l : u.labels) {
            names.add(l.labelName);
        }
        o.addProperty("userLabels", String.join(",", names));
        o.addProperty("updateTime", u.updateTime);
        return o;
    }

    /** The server's hot labels and the names users chose, most chosen first, at most 10. */
    private static List<State.Label> hotLabels(State st) {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (String name : st.hotLabels) {
            count.put(name, 0);
        }
        for (State.User u : st.users.values()) {
            for (State.Label l : u.labels) {
                count.merge(l.labelName, 1, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(count.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        List<State.Label> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : ranked.subList(0, Math.min(10, ranked.size()))) {
            State.Label l = new State.Label();
            l.labelID = UUID.nameUUIDFromBytes(e.getKey().getBytes(StandardCharsets.UTF_8)).toString();
            l.labelName = e.getKey();
            l.labelUpdateDate = State.now();
            out.add(l);
        }
        return out;
    }
}
