/*
 * Holds a response code and a room's session summary: likes received, total users, the room id, a
 * day's live-times string and a ticket count.
 */
package tv.quaredex.com.bean;

/**
 * Describe: FinishInfo
 */

public class FinishInfo {

    public DataBean data;
    public String code;

    public static class DataBean {

        public int receiveLoveNumber;
        public int totalUsers;
        public int roomId;
        public String currentDayLiveTimes;
        public int vimiTicket;
    }
}
