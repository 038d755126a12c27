// Stand-in for the backend's user centre (part of the backend stand-in): profile edits, avatar
// upload, fans, followed rooms and the backpack, computed from Backend's state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

public class UserCentre implements Backend.Area {
    private final Backend backend;
    private final JsonArray backpack;

    UserCentre(Backend backend, JsonArray backpack) {
        this.backend = backend;
        this.backpack = backpack;
    }

    @Override
    public JsonObject handle(String name, StubServer.Request req) {
        int userId = Backend.intParam(req, "UserId");
        JsonObject user = backend.users.get(userId);
        switch (name) {
            case "editUserInfo": return user == null ? Backend.reply("104", null) : edit(user, req);
            case "getFans": return page(fans(user), req);
            case "getFansRoomListByPage": return page(followedRooms(userId), req);
            case "fansRoom": return fansRoom(user, req);
            case "getMyProp": return user == null ? Backend.reply("104", null) : myProps(userId);
            default: return null;
        }
    }

    private JsonObject edit(JsonObject user, StubServer.Request req) {
        String nickName = req.get("NickName");
        if (nickName != null && !nickName.trim().isEmpty()) {
            user.addProperty("nickName", nickName.trim());
        }
        if (req.get("Sex") != null) {
            user.addProperty("sexNew", Backend.intParam(req, "Sex"));
        }
        if (req.get("Sign") != null) {
            user.addProperty("sign", req.get("Sign"));
        }
        String picture = req.get("headPicFiledata");
        if (picture != null) {
            byte[] jpeg = Base64.getMimeDecoder().decode(picture);
            if (jpeg.length < 2 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
                return Backend.reply("107", null);
            }
            user.addProperty("headPic", Backend.IMG + "u" + user.get("id").getAsInt() + "-"
                    + Integer.toHexString(Arrays.hashCode(jpeg)) + ".png");
        }
        return Backend.reply("ok", backend.userData(user, 0));
    }

    /** Users who follow the user's room, as FansList items read them. */
    private List<JsonObject> fans(JsonObject user) {
        List<JsonObject> items = new ArrayList<>();
        int roomId = user != null && user.has("roomId") ? user.get("roomId").getAsInt() : 0;
        for (JsonElement f : backend.follows) {
            JsonObject follow = f.getAsJsonObject();
            JsonObject fan = backend.users.get(follow.get("userId").getAsInt());
            if (follow.get("roomId").getAsInt() == roomId && fan != null) {
                JsonObject item = new JsonObject();
                item.addProperty("headPic", fan.get("headPic").getAsString());
                item.addProperty("nickName", fan.get("nickName").getAsString());
                item.addProperty("level", fan.get("level").getAsInt());
                item.addProperty("vip", fan.has("isVip") && fan.get("isVip").getAsBoolean());
                items.add(item);
            }
        }
        return items;
    }

    /** Rooms the user follows, each with its shower as FollowActivity reads it. */
    private List<JsonObject> followedRooms(int userId) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement f : backend.follows) {
            JsonObject follow = f.getAsJsonObject();
            JsonObject room = backend.rooms.get(follow.get("roomId").getAsInt());
            if (follow.get("userId").getAsInt() == userId && room != null) {
                JsonObject shower = backend.users.get(room.get("showerId").getAsInt());
                JsonObject info = new JsonObject();
                info.addProperty("headPic", shower.get("headPic").getAsString());
                info.addProperty("nickName", shower.get("nickName").getAsString());
                info.addProperty("level", shower.get("level").getAsInt());
                info.addProperty("isVip", shower.has("isVip") && shower.get("isVip").getAsBoolean());
                info.addProperty("roomId", room.get("roomId").getAsInt());
                JsonObject item = new JsonObject();
                item.add("roomShowerInfo", info);
                items.add(item);
            }
        }
        return items;
    }

    /** One page (PageNo from 1, PageSize default 2). */
    private static JsonObject page(List<JsonObject> items, StubServer.Request req) {
        int size = req.get("PageSize") == null ? 2 : Math.max(1, Backend.intParam(req, "PageSize"));
        return Backend.reply("ok", Backend.page(items, Backend.intParam(req, "PageNo"), size));
    }

    /** Oper 1 follows the room ("131" when already followed), Oper 2 unfollows it. */
    private JsonObject fansRoom(JsonObject user, StubServer.Request req) {
        int roomId = Backend.intParam(req, "RoomId");
        if (user == null || !backend.rooms.containsKey(roomId)) {
            return Backend.reply(user == null ? "104" : "105", null);
        }
        int userId = user.get("id").getAsInt();
        if (Backend.intParam(req, "Oper") == 1) {
            if (backend.follows(userId, roomId)) {
                return Backend.reply("131", null);
            }
            JsonObject follow = new JsonObject();
            follow.addProperty("userId", userId);
            follow.addProperty("roomId", roomId);
            backend.follows.add(follow);
        } else {
            for (Iterator<JsonElement> it = backend.follows.iterator(); it.hasNext(); ) {
                JsonObject f = it.next().getAsJsonObject();
                if (f.get("userId").getAsInt() == userId && f.get("roomId").getAsInt() == roomId) {
                    it.remove();
                }
            }
        }
        return Backend.reply("ok", null);
    }

    /** The user's props: {num, prop:{pic, propName}}. */
    private JsonObject myProps(int userId) {
        JsonArray data = new JsonArray();
        for (JsonElement e : backpack) {
            JsonObject owned = e.getAsJsonObject();
            if (owned.get("userId").getAsInt() == userId) {
                JsonObject prop = new JsonObject();
                prop.addProperty("pic", Backend.IMG + owned.get("pic").getAsString() + ".png");
                prop.addProperty("propName", owned.get("propName").getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("num", owned.get("num").getAsInt());
                item.add("prop", prop);
                data.add(item);
            }
        }
        return Backend.reply("ok", data);
    }
}
