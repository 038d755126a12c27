// Stand-in for the app's backend, going live (part of the backend stand-in): the user's own room
// (made on first use), the host's heartbeat with the push address, and the end of the live with
// the totals counted from what happened in the room since it went live.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoLive implements Backend.Area {
    private final Backend backend;

    GoLive(Backend backend) {
        this.backend = backend;
    }

    @Override
    public JsonObject handle(String name, StubServer.Request req) {
        switch (name) {
            case "live": return live(backend.users.get(Backend.intParam(req, "UserId")));
            case "heartbeatLink": return heartbeat(req);
            case "changeLiveState": return end(req);
            default: return null;
        }
    }

    /** The push address of a room that went live, as RoomInfo's and PushHeartLink's streams read it. */
    static JsonArray pushStreams(JsonObject room) {
        JsonObject stream = new JsonObject();
        stream.addProperty("channelType", "rtmp");
        stream.addProperty("level", "hd");
        stream.add("url", room.get("pushUrl"));
        JsonArray streams = new JsonArray();
        streams.add(stream);
        return streams;
    }

    private static int count(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    /** The room goes live; what it has now is kept to count this live's totals from. */
    private JsonObject live(JsonObject user) {
        if (user == null) {
            return Backend.reply("104", null);
        }
        if (!user.has("roomId")) {
            int roomId = 2001 + backend.rooms.size();
            while (backend.rooms.containsKey(roomId)) {
                roomId++;
            }
            JsonObject room = new JsonObject();
            room.addProperty("roomId", roomId);
            room.add("showerId", user.get("id"));
            room.addProperty("roomName", user.get("nickName").getAsString() + "'s live");
            room.addProperty("videoType", 0);
            room.addProperty("watchCountTotal", 0);
            room.addProperty("loveNumber", 0);
            backend.rooms.put(roomId, room);
            user.addProperty("roomId", roomId);
            user.addProperty("vimiTicket", count(user, "vimiTicket"));
        }
        JsonObject room = backend.rooms.get(user.get("roomId").getAsInt());
        int roomId = room.get("roomId").getAsInt();
        room.addProperty("liveType", 1);
        room.addProperty("pushUrl", "rtmp://push.streamhost.example/live/room" + roomId + "?key=" + System.nanoTime());
        room.addProperty("liveStart", System.currentTimeMillis());
        room.addProperty("startLove", count(room, "loveNumber") + count(room, "praiseNumber"));
        room.addProperty("startTicket", count(user, "vimiTicket"));
        room.addProperty("startMessage", chat().messages.size());
        JsonObject data = backend.roomData(room, user.get("id").getAsInt());
        data.addProperty("watchUserCount", chat().members("room" + roomId).size());
        data.add("watchUserCountWithRobot", data.get("watchUserCount"));
        return Backend.reply("ok", data);
    }

    private ChatRooms chat() {
        for (Backend.Area area : backend.areas) {
            if (area instanceof ChatRooms) {
                return (ChatRooms) area;
            }
        }
        return null;
    }

    /** The host's own room, or null when the guid is not the host's (the Live area answers viewers). */
    private JsonObject hostRoom(JsonObject host, int roomId) {
        JsonObject room = backend.rooms.get(roomId);
        return host == null || room == null || !room.get("showerId").equals(host.get("id")) ? null : room;
    }

    /** A live room is kept and gets its current push address; an ended one has timed out (116). */
    private JsonObject heartbeat(StubServer.Request req) {
        JsonObject room = null;
        for (JsonObject user : backend.users.values()) {
            if (user.get("guid").getAsString().equals(req.get("Guid"))) {
                room = hostRoom(user, Backend.intParam(req, "RoomId"));
            }
        }
        if (room == null) {
            return null;
        }
        if (room.get("liveType").getAsInt() != 1 || !room.has("pushUrl")) {
            return Backend.reply("116", null);
        }
        return Backend.reply("ok", pushStreams(room));
    }

    /** ToState 2 ends the live (viewers' streams end) and answers the tickets, hearts, time and viewers it had. */
    private JsonObject end(StubServer.Request req) {
        JsonObject host = backend.users.get(Backend.intParam(req, "UserId"));
        JsonObject room = hostRoom(host, Backend.intParam(req, "RoomId"));
        if (room == null || Backend.intParam(req, "ToState") != 2 || !room.has("liveStart")) {
            return Backend.reply("104", null);
        }
        room.addProperty("liveType", 0);
        Set<String> viewers = new HashSet<>();
        List<JsonObject> messages = chat().messages;
        for (JsonObject m : messages.subList(count(room, "startMessage"), messages.size())) {
            if ("system".equals(m.get("senderId").getAsString())
                    && m.get("roomId").getAsString().equals("room" + room.get("roomId").getAsString())) {
                JsonObject notice = JsonParser.parseString(m.get("content").getAsString()).getAsJsonObject();
                if (notice.has("guid")) {
                    viewers.add(notice.get("guid").getAsString());
                }
            }
        }
        viewers.remove(host.get("guid").getAsString());
        long s = (System.currentTimeMillis() - room.get("liveStart").getAsLong()) / 1000;
        JsonObject data = new JsonObject();
        data.add("roomId", room.get("roomId"));
        data.addProperty("vimiTicket", count(host, "vimiTicket") - count(room, "startTicket"));
        data.addProperty("receiveLoveNumber", count(room, "loveNumber") + count(room, "praiseNumber") - count(room, "startLove"));
        data.addProperty("currentDayLiveTimes", String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
        data.addProperty("totalUsers", viewers.size());
        return Backend.reply("ok", data);
    }
}
