// Stand-in for the IM service's chat rooms (part of the backend stand-in): connects the RongIM
// stand-in by the token the backend issued, relays what members send to the other members, and
// posts the join line (x01) and the online users (x15) itself when members come and go.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatRooms implements Backend.Area {
    private final Backend backend;
    /** Every message posted, in order; a message's id is its index + 1. */
    public final List<JsonObject> messages = new ArrayList<>();
    /** Token -> the room it is in, and the id of the last message before it joined. */
    private final Map<String, String> roomOf = new LinkedHashMap<>();
    private final Map<String, Integer> joinedAfter = new HashMap<>();

    ChatRooms(Backend backend) {
        this.backend = backend;
    }

    /** The user whose IM token this is, or null. */
    JsonObject userOf(String token) {
        for (JsonObject user : backend.users.values()) {
            if (user.get("rongCloudToken").getAsString().equals(token)) {
                return user;
            }
        }
        return null;
    }

    /** Posts a message to a room as sender (a user id, or "system"). */
    public void post(String roomId, String senderId, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", messages.size() + 1);
        m.addProperty("roomId", roomId);
        m.addProperty("senderId", senderId);
        m.addProperty("content", content);
        messages.add(m);
    }

    /** The join line (x01) or the online users (x15) as the app's Message reads them. */
    void notice(String roomId, String type, JsonObject from) {
        JsonObject m = new JsonObject();
        m.addProperty("msgType", type);
        if (from != null) {
            m.addProperty("msg", "came in");
            m.addProperty("nickName", from.get("nickName").getAsString());
            m.addProperty("headPic", from.get("headPic").getAsString());
            m.addProperty("level", from.get("level").getAsString());
            m.addProperty("guid", from.get("guid").getAsString());
        } else {
            JsonObject obj = new JsonObject();
            JsonArray heads = new JsonArray();
            for (JsonObject user : online(roomId)) {
                heads.add(head(user));
            }
            obj.addProperty("onlineUser", heads.size());
            obj.add("userList", heads);
            m.add("obj", obj);
        }
        post(roomId, "system", m.toString());
    }

    /** A viewer's head as UserInfo.DataBean reads it. */
    static JsonObject head(JsonObject user) {
        JsonObject h = new JsonObject();
        for (String key : new String[]{"id", "nickName", "headPic", "level"}) {
            h.add(key, user.get(key));
        }
        return h;
    }

    /** Leaves the room the token is in; the others get the new online list. */
    void leave(String token) {
        String roomId = roomOf.remove(token);
        if (roomId != null) {
            notice(roomId, "x15", null);
        }
    }

    /** The users in a room, in the order they joined. */
    List<JsonObject> online(String roomId) {
        List<JsonObject> users = new ArrayList<>();
        for (String token : members(roomId)) {
            users.add(userOf(token));
        }
        return users;
    }

    /** Members in a room: their tokens. */
    public List<String> members(String roomId) {
        List<String> tokens = new ArrayList<>();
        for (Map.Entry<String, String> e : roomOf.entrySet()) {
            if (e.getValue().equals(roomId)) {
                tokens.add(e.getKey());
            }
        }
        return tokens;
    }

    @Override
    public JsonObject handle(String name, StubServer.Request req) {
        if (!"im.rong.example".equals(req.host)) {
            return null;
        }
        String token = req.get("token");
        JsonObject user = userOf(token);
        JsonObject answer = new JsonObject();
        if (user == null) {
            answer.addProperty("code", 31004);
            return answer;
        }
        answer.addProperty("code", 200);
        String roomId = req.get("roomId");
        switch (name) {
            case "connect":
                answer.addProperty("userId", user.get("id").getAsString());
                break;
            case "join":
                leave(token);
                roomOf.put(token, roomId);
                joinedAfter.put(token, messages.size());
                notice(roomId, "x01", user);
                notice(roomId, "x15", null);
                break;
            case "quit":
                leave(token);
                break;
            case "send":
                if (!roomId.equals(roomOf.get(token))) {
                    answer.addProperty("code", 23406);
                } else {
                    post(roomId, user.get("id").getAsString(), req.get("content"));
                }
                break;
            case "poll":
                JsonArray out = new JsonArray();
                String room = roomOf.get(token);
                int since = Math.max(Integer.parseInt(req.get("since")), room == null ? 0 : joinedAfter.get(token));
                for (int i = since; room != null && i < messages.size(); i++) {
                    JsonObject m = messages.get(i);
                    if (m.get("roomId").getAsString().equals(room)
                            && !m.get("senderId").getAsString().equals(user.get("id").getAsString())) {
                        out.add(m);
                    }
                }
                answer.add("messages", out);
                break;
            default:
                return null;
        }
        return answer;
    }
}
