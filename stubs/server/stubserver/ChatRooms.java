// Stand-in for the IM service's chat rooms (part of the backend stand-in): connects the RongIM
// stand-in by the token the backend issued, and relays what members send to the other members.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRooms implements Backend.Area {
    private final Backend backend;
    /** Every message posted, in order; a message's id is its index + 1. */
    public final List<JsonObject> messages = new ArrayList<>();
    /** Token -> the room it is in, and the id of the last message before it joined. */
    private final Map<String, String> roomOf = new HashMap<>();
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
                roomOf.put(token, roomId);
                joinedAfter.put(token, messages.size());
                break;
            case "quit":
                roomOf.remove(token);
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
