// Stand-in for the app's backend, live rooms (part of the backend stand-in): leaving a room, the
// viewer and contribution lists, props and gifts, hearts and praise, notices, the end screen's
// recommendations, and whether a live stream is up.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the live-room calls from the users, rooms and spending records shared through the
 * backend, plus the props, backpack and notices seeded at start. Chat effects go through the
 * ChatRooms area found among the backend's areas when this is built. Gift, heart and praise totals
 * are plain counters on those objects, with nothing stored beyond memory.
 */
public class Live implements Backend.Area {
    /** Hearts a viewer gets for free; the heartbeat tops the balance up to this. */
    static final int FREE_HEARTS = 10;
    private static final int PAGE = 5;

    private final Backend backend;
    private final JsonArray props, backpack, notices;
    private ChatRooms chat;

    Live(Backend backend, JsonObject seed) {
        this.backend = backend;
        props = seed.getAsJsonArray("props");
        backpack = seed.getAsJsonArray("backpack");
        notices = seed.getAsJsonArray("notices");
        for (Backend.Area area : backend.areas) {
            if (area instanceof ChatRooms) {
                chat = (ChatRooms) area;
            }
        }
    }

    /** A viewer's heart balance. */
    static int hearts(JsonObject user) {
        return user.has("balanceLoveNumber") ? user.get("balanceLoveNumber").getAsInt() : FREE_HEARTS;
    }

    @Override
    public JsonObject handle(String name, StubServer.Request req) {
        if ("live.streamhost.example".equals(req.host)) {
            JsonObject room = backend.rooms.get(Integer.valueOf(name.replace("room", "")));
            // A stream counts as up only when its room's liveType is 1; no actual stream is looked
            // at.
            return room != null && room.get("liveType").getAsInt() == 1 ? Backend.reply("ok", null) : null;
        }
        if (name.startsWith("endLiveList_")) {
            return recommend(backend.rooms.get(Integer.valueOf(name.replaceAll("\\D", ""))));
        }
        switch (name) {
            case "exitAnchorRoom": return exitRoom(req);
            case "getRoomWatchUserListByPage": return watchList(req);
            case "groupPropGiving.action": return props(Backend.intParam(req, "UserId"));
            case "costMyProp": return costProp(req);
            case "sendLove": return sendLove(req);
            case "toPraise": return praise(req);
            case "heartbeatLink": return heartbeat(req);
            case "noticeList.json": return notices();
            default: return null;
        }
    }

    private JsonObject byGuid(String guid) {
        for (JsonObject user : backend.users.values()) {
            if (user.get("guid").getAsString().equals(guid)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject roomOf(JsonObject user) {
        return user.has("roomId") ? backend.rooms.get(user.get("roomId").getAsInt()) : null;
    }

    private static void add(JsonObject o, String key, int n) {
        o.addProperty(key, (o.has(key) ? o.get(key).getAsInt() : 0) + n);
    }

    /** The viewer leaves the room's chat too; the others get the new online list. */
    private JsonObject exitRoom(StubServer.Request req) {
        int roomId = Backend.intParam(req, "RoomId");
        JsonObject user = backend.users.get(Backend.intParam(req, "UserId"));
        if (user == null || !backend.rooms.containsKey(roomId)) {
            return Backend.reply(user == null ? "104" : "105", null);
        }
        String token = user.get("rongCloudToken").getAsString();
        if (chat.members("room" + roomId).contains(token)) {
            chat.leave(token);
        }
        return Backend.reply("ok", null);
    }

    /** inCome 1: the viewers in the room now; inCome 2: the room's givers, most coins first. */
    private JsonObject watchList(StubServer.Request req) {
        int roomId = Backend.intParam(req, "RoomId");
        List<JsonObject> items = new ArrayList<>();
        if (Backend.intParam(req, "inCome") == 1) {
            for (JsonObject user : chat.online("room" + roomId)) {
                items.add(ChatRooms.head(user));
            }
        } else {
            final Map<Integer, Integer> given = new LinkedHashMap<>();
            for (JsonElement e : backend.spent) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("roomId").getAsInt() == roomId) {
                    int id = s.get("userId").getAsInt();
                    given.put(id, (given.containsKey(id) ? given.get(id) : 0) + s.get("money").getAsInt());
                }
            }
            List<Integer> ids = new ArrayList<>(given.keySet());
            Collections.sort(ids, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return given.get(b) - given.get(a);
                }
            });
            for (int id : ids) {
                JsonObject user = backend.users.get(id);
                JsonObject item = new JsonObject();
                item.addProperty("userId", id);
                item.addProperty("roomId", roomId);
                item.addProperty("userName", user.get("nickName").getAsString());
                item.addProperty("costMoneyTotal", given.get(id));
                item.add("user", ChatRooms.head(user));
                items.add(item);
            }
        }
        JsonArray data = new JsonArray();
        data.add(Backend.page(items, Backend.intParam(req, "PageNo"), PAGE));
        return Backend.reply("ok", data);
    }

    private JsonObject prop(String code) {
        for (JsonElement e : props) {
            if (e.getAsJsonObject().get("propCode").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's backpack row of this prop, or null. */
    private JsonObject owned(int userId, JsonObject prop) {
        for (JsonElement e : backpack) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("userId").getAsInt() == userId && row.get("propName").equals(prop.get("propName"))) {
                return row;
            }
        }
        return null;
    }

    /** All props in one group, each with how many of it the user owns. */
    private JsonObject props(int userId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : props) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            String code = p.get("propCode").getAsString();
            JsonObject owned = owned(userId, p);
            p.addProperty("id", list.size() + 1);
            p.addProperty("group", 1);
            p.addProperty("pic", Backend.IMG + "prop-" + code + ".png");
            p.addProperty("propNum", owned == null ? 0 : owned.get("num").getAsInt());
            if (!p.has("animationPic")) {
                p.addProperty("animationPic", "");
            }
            JsonObject mapping = new JsonObject();
            mapping.addProperty("escapeCode", code);
            p.add("propMapping", mapping);
            list.add(p);
        }
        JsonObject group = Backend.group("Gifts", list);
        group.add("props", group.remove("items"));
        JsonArray data = new JsonArray();
        data.add(group);
        return Backend.reply("ok", data);
    }

    /**
     * Owned props go first, the rest are paid in coins; the host's tickets rise by the gifts' value,
     * and the room's chat gets the new total (x16).
     */
    private JsonObject costProp(StubServer.Request req) {
        JsonObject user = backend.users.get(Backend.intParam(req, "UserId"));
        JsonObject anchor = byGuid(req.get("AnchorGuid"));
        JsonObject prop = prop(req.get("PropCode"));
        int num = Backend.intParam(req, "Num");
        if (user == null || anchor == null || prop == null || num < 1) {
            return Backend.reply("104", null);
        }
        int userId = user.get("id").getAsInt();
        int unit = prop.get("price").getAsInt() * prop.get("priceSale").getAsInt() / 100;
        JsonObject owned = owned(userId, prop);
        int use = owned == null ? 0 : Math.min(num, owned.get("num").getAsInt());
        int pay = (num - use) * unit;
        int money = user.get("money").getAsInt();
        if (money < pay) {
            return Backend.reply("115", null);
        }
        if (owned != null) {
            add(owned, "num", -use);
            if (owned.get("num").getAsInt() == 0) {
                backpack.remove(owned);
            }
        }
        user.addProperty("money", money - pay);
        add(user, "exp", num * prop.get("exp").getAsInt());
        add(anchor, "vimiTicket", num * unit);
        JsonObject ticket = new JsonObject();
        ticket.addProperty("msgType", "x16");
        ticket.addProperty("msg", anchor.get("vimiTicket").getAsString());
        chat.post("room" + anchor.get("roomId").getAsInt(), "system", ticket.toString());
        if (pay > 0) {
            JsonObject s = new JsonObject();
            s.addProperty("userId", userId);
            s.addProperty("roomId", anchor.get("roomId").getAsInt());
            s.addProperty("money", pay);
            backend.spent.add(s);
        }
        JsonObject data = new JsonObject();
        data.addProperty("money", money - pay);
        return Backend.reply("ok", data);
    }

    /** Hearts leave the viewer's balance and count for the host's room; data is the balance left. */
    private JsonObject sendLove(StubServer.Request req) {
        JsonObject viewer = byGuid(req.get("Guid"));
        JsonObject anchor = byGuid(req.get("AnchorGuid"));
        int n = Backend.intParam(req, "sendLoveNumber");
        if (viewer == null || anchor == null || roomOf(anchor) == null) {
            return Backend.reply("104", null);
        }
        int left = hearts(viewer) - n;
        if (n < 1 || left < 0) {
            return Backend.reply("117", null);
        }
        viewer.addProperty("balanceLoveNumber", left);
        add(roomOf(anchor), "loveNumber", n);
        return Backend.reply("200", new JsonPrimitive(left));
    }

    private JsonObject praise(StubServer.Request req) {
        JsonObject anchor = byGuid(req.get("AnchorGuid"));
        if (byGuid(req.get("Guid")) == null || anchor == null || roomOf(anchor) == null) {
            return Backend.reply("104", null);
        }
        add(roomOf(anchor), "praiseNumber", 1);
        return Backend.reply("200", null);
    }

    /** A viewer's heartbeat tops the heart balance up; the host's own heartbeat is not answered here. */
    private JsonObject heartbeat(StubServer.Request req) {
        JsonObject viewer = byGuid(req.get("Guid"));
        JsonObject room = backend.rooms.get(Backend.intParam(req, "RoomId"));
        if (viewer == null || room == null) {
            return Backend.reply("104", null);
        }
        if (room.get("showerId").equals(viewer.get("id"))) {
            return null;
        }
        viewer.addProperty("balanceLoveNumber", Math.max(hearts(viewer), FREE_HEARTS));
        return Backend.reply("ok", viewer.get("balanceLoveNumber"));
    }

    private JsonObject notices() {
        JsonArray data = new JsonArray();
        for (JsonElement text : notices) {
            JsonObject n = new JsonObject();
            n.addProperty("id", data.size() + 1);
            n.add("content", text);
            data.add(n);
        }
        JsonObject list = Backend.reply("ok", data);
        // The notice list always reports version "1", however the seeded notices change.
        list.addProperty("version", "1");
        return list;
    }

    /** The most watched rooms (the ended one too; the app leaves it out) and the room's viewers. */
    private JsonObject recommend(JsonObject ended) {
        if (ended == null) {
            return null;
        }
        List<JsonObject> rooms = new ArrayList<>(backend.rooms.values());
        Collections.sort(rooms, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("watchCountTotal").getAsInt() - a.get("watchCountTotal").getAsInt();
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject room : rooms.subList(0, Math.min(3, rooms.size()))) {
            list.add(backend.roomData(room, 0));
        }
        JsonObject o = new JsonObject();
        o.addProperty("whenLiveTotalUsers", ended.get("watchCountTotal").getAsInt());
        o.add("popularizedRoom", list);
        return o;
    }
}
