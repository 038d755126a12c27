// Stand-in for the app's backend (not available): users, rooms, follows and spending kept in
// memory, seeded from stubs/server/seed.json; every answer is computed from that state and the
// request, in the JSON shapes the app's beans read.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Backend {
    static final String IMG = "http://cloud.streamhost.example/static/img/";

    final JsonObject keys;
    public final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    public final Map<Integer, JsonObject> rooms = new LinkedHashMap<>();
    public final JsonArray banners;
    public final JsonArray follows;
    final JsonArray spent;
    final List<String> sigs = new ArrayList<>();
    public int nextUserId = 5001;
    final List<Area> areas = new ArrayList<>();
    /** Set only by tests: the next call of each named path is answered with this body, as a failing server's error page. */
    public final Map<String, String> errorPages = Collections.synchronizedMap(new java.util.HashMap<String, String>());

    /** One area of the backend: answers by the path's last segment, or null when the name is not its own. */
    interface Area {
        JsonObject handle(String name, StubServer.Request req);
    }

    Backend(JsonObject seed) {
        keys = seed.getAsJsonObject("keys");
        for (JsonElement u : seed.getAsJsonArray("users")) {
            addUser(u.getAsJsonObject());
        }
        for (JsonElement r : seed.getAsJsonArray("rooms")) {
            JsonObject room = r.getAsJsonObject();
            rooms.put(room.get("roomId").getAsInt(), room);
        }
        banners = seed.getAsJsonArray("banners");
        follows = seed.getAsJsonArray("follows");
        spent = seed.getAsJsonArray("spent");
        areas.add(new ChatRooms(this));
        areas.add(new GoLive(this));
        areas.add(new Live(this, seed));
        areas.add(new Account(this));
        areas.add(new UserCentre(this, seed.getAsJsonArray("backpack")));
        areas.add(new Coins(this, seed));
    }

    public static Backend fromSeed(File file) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Backend(JsonParser.parseReader(in).getAsJsonObject());
        }
    }

    private JsonObject addUser(JsonObject user) {
        int id = user.get("id").getAsInt();
        if (!user.has("headPic")) {
            user.addProperty("headPic", IMG + "user" + id + ".png");
        }
        user.addProperty("guid", "g" + id);
        user.addProperty("rongCloudToken", "tok" + id);
        users.put(id, user);
        return user;
    }

    public synchronized StubServer.Response handle(StubServer.Request req) {
        String path = req.path;
        if (path.startsWith("/static/img/")) {
            return new StubServer.Response(200, "image/png", png(path.hashCode()));
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (errorPages.containsKey(name)) {
            return new StubServer.Response(200, "text/html", errorPages.remove(name).getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer;
        switch (name) {
            case "getSig": answer = getSig(); break;
            case "getInitUser": answer = getInitUser(); break;
            case "roomList.json": answer = roomList(); break;
            case "rankingList.json": answer = rankingList(); break;
            case "loadRoomInfo": answer = roomInfo(req, false); break;
            case "joinRoom": answer = roomInfo(req, true); break;
            case "getUserInfo": answer = getUserInfo(req); break;
            default:
                answer = null;
                for (Area area : areas) {
                    answer = area.handle(name, req);
                    if (answer != null) {
                        break;
                    }
                }
                if (answer == null) {
                    return new StubServer.Response(404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
                }
        }
        return new StubServer.Response(200, "application/json; charset=utf-8",
                answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject reply(String code, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", "ok".equals(code) || "200".equals(code) ? "" : "error " + code);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    static int intParam(StubServer.Request req, String name) {
        String v = req.get(name);
        try {
            return v == null ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Page no (from 1; 0 counts as 1) of items, size items a page; past the end the page is empty. */
    static JsonObject page(List<JsonObject> items, int no, int size) {
        no = Math.max(1, no);
        JsonArray pageItems = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(items.size(), no * size); i++) {
            pageItems.add(items.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNumber", no);
        page.addProperty("pageSize", size);
        page.addProperty("recordTotal", items.size());
        page.addProperty("totalPage", (items.size() + size - 1) / size);
        page.add("pageItems", pageItems);
        return page;
    }

    JsonObject getSig() {
        JsonObject data = keys.deepCopy();
        String sig = UUID.randomUUID().toString().replace("-", "");
        sigs.add(sig);
        data.addProperty("sig", sig);
        return reply("ok", data);
    }

    JsonObject getInitUser() {
        JsonObject user = new JsonObject();
        int id = nextUserId++;
        user.addProperty("id", id);
        user.addProperty("userName", "guest" + id);
        user.addProperty("nickName", "guest" + id);
        user.addProperty("level", 1);
        user.addProperty("exp", 0);
        user.addProperty("money", 0);
        addUser(user);
        JsonObject data = new JsonObject();
        data.addProperty("userId", id);
        data.addProperty("userName", "guest" + id);
        return reply("ok", data);
    }

    int followers(int roomId) {
        int n = 0;
        for (JsonElement f : follows) {
            n += f.getAsJsonObject().get("roomId").getAsInt() == roomId ? 1 : 0;
        }
        return n;
    }

    boolean follows(int userId, int roomId) {
        for (JsonElement f : follows) {
            JsonObject o = f.getAsJsonObject();
            if (o.get("userId").getAsInt() == userId && o.get("roomId").getAsInt() == roomId) {
                return true;
            }
        }
        return false;
    }

    int spentBy(int userId) {
        int n = 0;
        for (JsonElement s : spent) {
            JsonObject o = s.getAsJsonObject();
            n += o.get("userId").getAsInt() == userId ? o.get("money").getAsInt() : 0;
        }
        return n;
    }

    /** A user as UserInfo.DataBean reads it; followState says whether viewer follows the user's room. */
    JsonObject userData(JsonObject user, int viewer) {
        JsonObject d = user.deepCopy();
        d.remove("password");
        int id = user.get("id").getAsInt();
        int level = user.get("level").getAsInt();
        int roomId = user.has("roomId") ? user.get("roomId").getAsInt() : 0;
        d.addProperty("expThisLevel", level * 100);
        d.addProperty("expNextLevel", (level + 1) * 100);
        d.addProperty("expNextLevelGap", (level + 1) * 100 - user.get("exp").getAsInt());
        d.addProperty("fansCountTotal", followers(roomId));
        d.addProperty("fansCountAppend", 0);
        int followed = 0;
        for (JsonElement f : follows) {
            followed += f.getAsJsonObject().get("userId").getAsInt() == id ? 1 : 0;
        }
        d.addProperty("fansRoomCount", followed);
        d.addProperty("costMoneyTotal", spentBy(id));
        d.addProperty("followState", follows(viewer, roomId) ? 1 : 0);
        if (!d.has("sign")) {
            d.addProperty("sign", "");
        }
        if (!d.has("passwordResetCount")) {
            d.addProperty("passwordResetCount", 0);
        }
        return d;
    }

    JsonObject getUserInfo(StubServer.Request req) {
        JsonObject user = users.get(intParam(req, "UserId"));
        return user == null ? reply("104", null) : reply("ok", userData(user, intParam(req, "MyUserId")));
    }

    /** A room as RoomInfo.DataBean and HomePage items read it. */
    JsonObject roomData(JsonObject room, int viewer) {
        JsonObject d = room.deepCopy();
        int roomId = room.get("roomId").getAsInt();
        JsonObject shower = users.get(room.get("showerId").getAsInt());
        d.addProperty("id", roomId);
        d.addProperty("nickName", shower.get("nickName").getAsString());
        d.addProperty("level", shower.get("level").getAsInt());
        d.addProperty("guid", shower.get("guid").getAsString());
        d.addProperty("vimiTicket", shower.get("vimiTicket").getAsInt());
        d.addProperty("roomPic", IMG + "room" + roomId + ".png");
        d.addProperty("imGroupId", "room" + roomId);
        d.addProperty("liveState", room.get("liveType").getAsInt());
        d.addProperty("watch_total", room.get("watchCountTotal").getAsInt());
        d.addProperty("watchRobotUserCount", 0);
        d.addProperty("userHasFansRoom", follows(viewer, roomId));
        JsonArray pull = new JsonArray();
        JsonObject stream = new JsonObject();
        stream.addProperty("channelType", "rtmp");
        stream.addProperty("level", "hd");
        stream.addProperty("url", room.has("duration")
                ? "http://vod.streamhost.example/vod/room" + roomId + ".mp4?duration=" + room.get("duration").getAsInt()
                : "rtmp://live.streamhost.example/live/room" + roomId);
        if (room.has("duration") || room.get("liveType").getAsInt() == 1) {
            pull.add(stream);
        }
        d.add("pullStreams", pull);
        JsonObject share = new JsonObject();
        share.addProperty("url", "http://cloud.streamhost.example/share/" + roomId);
        share.addProperty("publicShare", "Watch " + d.get("roomName").getAsString() + " http://cloud.streamhost.example/share/" + roomId);
        share.addProperty("talentShare", "I am live: http://cloud.streamhost.example/share/" + roomId);
        d.add("shareWebPage", share);
        return d;
    }

    JsonObject roomInfo(StubServer.Request req, boolean join) {
        JsonObject room = rooms.get(intParam(req, "RoomId"));
        if (room == null) {
            return reply("105", null);
        }
        boolean own = room.get("showerId").getAsInt() == intParam(req, "UserId");
        if (join && !own) {
            room.addProperty("watchCountTotal", room.get("watchCountTotal").getAsInt() + 1);
        }
        JsonObject d = roomData(room, intParam(req, "UserId"));
        JsonObject viewer = users.get(intParam(req, "UserId"));
        if (join && viewer != null) {
            d.addProperty("loveNumber", Live.hearts(viewer));
        }
        if (join && own && room.has("pushUrl")) {
            d.add("pushStreams", GoLive.pushStreams(room));
        }
        return reply("ok", d);
    }

    JsonObject roomList() {
        JsonArray bannerItems = new JsonArray();
        for (JsonElement b : banners) {
            JsonObject item = b.getAsJsonObject().deepCopy();
            if (item.has("roomId")) {
                JsonObject room = roomData(rooms.get(item.get("roomId").getAsInt()), 0);
                room.addProperty("actionType", item.get("actionType").getAsInt());
                item = room;
            }
            item.addProperty("roomPic", IMG + b.getAsJsonObject().get("image").getAsString() + ".png");
            bannerItems.add(item);
        }
        JsonArray roomItems = new JsonArray();
        for (JsonObject room : rooms.values()) {
            roomItems.add(roomData(room, 0));
        }
        JsonArray data = new JsonArray();
        data.add(group("banner", bannerItems));
        data.add(group("rooms", roomItems));
        JsonObject page = reply("ok", data);
        page.addProperty("version", "1");
        return page;
    }

    static JsonObject group(String name, JsonArray items) {
        JsonObject g = new JsonObject();
        g.addProperty("group", name);
        g.add("items", items);
        return g;
    }

    /** Four rankings: 1 popularity, 2 tickets, 3 spending, 4 fans, highest first. */
    JsonObject rankingList() {
        JsonArray data = new JsonArray();
        String[] names = {"Popularity", "Tickets", "Spending", "Fans"};
        for (int type = 1; type <= 4; type++) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject user : users.values()) {
                if (!user.has("roomId") && type != 3) {
                    continue;
                }
                JsonObject room = user.has("roomId") ? rooms.get(user.get("roomId").getAsInt()) : null;
                JsonObject item = new JsonObject();
                int roomId = room == null ? 0 : room.get("roomId").getAsInt();
                item.addProperty("userId", user.get("id").getAsInt());
                item.addProperty("showerId", user.get("id").getAsInt());
                item.addProperty("roomId", roomId);
                item.addProperty("showerNickName", user.get("nickName").getAsString());
                item.addProperty("showerHeadPic", user.get("headPic").getAsString());
                item.addProperty("showLevel", user.get("level").getAsInt());
                item.addProperty("isVip", user.has("isVip") && user.get("isVip").getAsBoolean() ? 1 : 0);
                item.addProperty("liveType", room == null ? 0 : room.get("liveType").getAsInt());
                item.addProperty("liveState", room == null ? 0 : room.get("liveType").getAsInt());
                item.addProperty("imGroupId", "room" + roomId);
                item.addProperty("watchCountTotal", room == null ? 0 : room.get("watchCountTotal").getAsInt());
                item.addProperty("wimiTicket", user.has("vimiTicket") ? user.get("vimiTicket").getAsInt() : 0);
                item.addProperty("costMoneyToal", spentBy(user.get("id").getAsInt()));
                item.addProperty("fansTotal", followers(roomId));
                items.add(item);
            }
            final String key = new String[]{"watchCountTotal", "wimiTicket", "costMoneyToal", "fansTotal"}[type - 1];
            Collections.sort(items, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return b.get(key).getAsInt() - a.get(key).getAsInt();
                }
            });
            JsonArray array = new JsonArray();
            for (JsonObject item : items) {
                if (type != 3 || item.get(key).getAsInt() > 0) {
                    array.add(item);
                }
            }
            JsonObject g = group(names[type - 1], array);
            g.addProperty("groupName", names[type - 1]);
            g.addProperty("group", type);
            data.add(g);
        }
        return reply("ok", data);
    }

    /** A small solid-colour PNG, its colour picked by the seed. */
    static byte[] png(int seed) {
        int w = 96, h = 96;
        int[] colours = {0xE53935, 0x1E88E5, 0x43A047, 0xFB8C00, 0x8E24AA, 0x00897B, 0xD81B60, 0x6D4C41};
        int rgb = colours[(seed & 0x7fffffff) % colours.length];
        byte[] raw = new byte[h * (w * 3 + 1)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * (w * 3 + 1) + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
