// Stand-in for the app's backend, account part (not available): published versions, feedback,
// password change, third-party account binding, and Twitter's profile call for the signed-in account.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Account implements Backend.Area {
    private final Backend backend;
    /** Published releases, newest first; the app itself is version 11. */
    public final JsonArray versions = new JsonArray();
    public final JsonArray feedback = new JsonArray();

    Account(Backend backend) {
        this.backend = backend;
        versions.add(JsonParser.parseString(
                "{\"appName\":\"Quaredex\",\"appOs\":\"1\",\"appPackageName\":\"com.quaredex.tv\",\"appVersion\":\"11\"}"));
    }

    public static Account of(Backend backend) {
        for (Backend.Area area : backend.areas) {
            if (area instanceof Account) {
                return (Account) area;
            }
        }
        return null;
    }

    @Override
    public JsonObject handle(String name, StubServer.Request req) {
        switch (name) {
            case "versionList.json": return Backend.reply("ok", versions);
            case "problemFeedback": return problemFeedback(req);
            case "changePassword": return changePassword(req);
            case "bindAccount": return bindAccount(req);
            case "show.json": return twitterUser(req);
            default: return null;
        }
    }

    private static JsonObject fail(String code, String msg) {
        JsonObject o = Backend.reply(code, null);
        o.addProperty("msg", msg);
        return o;
    }

    JsonObject problemFeedback(StubServer.Request req) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", Backend.intParam(req, "UserId"));
        row.addProperty("msg", req.get("Msg"));
        feedback.add(row);
        return Backend.reply("ok", null);
    }

    /** A user who never set a password (third-party accounts) holds "". */
    JsonObject changePassword(StubServer.Request req) {
        if (!req.secure) {
            return fail("403", "https only");
        }
        JsonObject user = backend.users.get(Backend.intParam(req, "UserId"));
        if (user == null) {
            return fail("104", "no such user");
        }
        String held = user.has("password") ? user.get("password").getAsString() : "";
        if (!held.equals(req.get("OralPassword"))) {
            return fail("107", "wrong current password");
        }
        user.addProperty("password", req.get("NewPassword"));
        user.addProperty("passwordResetCount", user.has("passwordResetCount") ? user.get("passwordResetCount").getAsInt() + 1 : 1);
        return Backend.reply("ok", null);
    }

    /** "ok" binds the account to the asking guest (no password, no third account) or a new user; "121" if bound already. */
    JsonObject bindAccount(StubServer.Request req) {
        if (!req.secure) {
            return fail("403", "https only");
        }
        String id = req.get("ThirdAccountId");
        if (id == null || id.isEmpty()) {
            return fail("102", "no account id");
        }
        String account = req.get("ThirdAccount") + ":" + id;
        for (JsonObject user : backend.users.values()) {
            if (user.has("thirdAccount") && account.equals(user.get("thirdAccount").getAsString())) {
                return Backend.reply("121", backend.userData(user, 0));
            }
        }
        JsonObject user = backend.users.get(Backend.intParam(req, "UserId"));
        if (user == null || user.has("thirdAccount") || user.has("password")) {
            user = backend.users.get(backend.getInitUser().getAsJsonObject("data").get("userId").getAsInt());
        }
        user.addProperty("thirdAccount", account);
        user.addProperty("nickName", req.get("ThirdAccountNickName"));
        user.addProperty("sign", req.get("Sign"));
        user.addProperty("sexNew", Backend.intParam(req, "ThirdAccountSex"));
        String pic = req.get("ThirdAccountHeadPic");
        if (pic != null && !pic.isEmpty()) {
            user.addProperty("headPic", pic);
        }
        return Backend.reply("ok", backend.userData(user, 0));
    }

    /**
     * Twitter's users/show endpoint requires OAuth and returns a full user object whose name is
     * the display name. This stub checks no credentials and returns only name, description and
     * profile_image_url, filling name from the screen_name parameter.
     */
    JsonObject twitterUser(StubServer.Request req) {
        if (!"api.twitter.com".equals(req.host)) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", req.get("screen_name"));
        o.addProperty("description", "");
        o.addProperty("profile_image_url", Backend.IMG + "tw" + req.get("user_id") + ".png");
        return o;
    }
}
