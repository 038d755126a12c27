/*
 * Carries a response code and one room's details: name, id, like count, viewer counts with and
 * without robots, and an untyped list of pull streams.
 */
package tv.quaredex.com.bean;

import java.util.List;

/**
 * Describe: getRoomId()
 */

public class BeanForRoomId {

    public String code;
    public DataBean data;

    public static class DataBean {
        public int loveNumber;
        public String roomName;
        public int roomId;
        public int watchUserCountWithRobot;
        public int watchRobotUserCount;
        public int watchCountTotal;
        public int watchUserCount;
        public List<?> pullStreams;
    }
}
