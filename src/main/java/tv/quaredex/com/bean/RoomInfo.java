/*
 * Describes one room as a tree of public fields: the outer reply wraps a DataBean holding room
 * state, counts, an IM group id, share pages and push and pull stream lists. Every class in the
 * tree implements Serializable so the whole object can go through Java serialization together.
 */
package tv.quaredex.com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 房间信息
 */
public class RoomInfo implements Serializable{

    public String code;
    public String msgType;
    public DataBean data;

    public static class DataBean implements Serializable {
        public int roomId;
        public String roomName;
        public String roomPic;
        public int level;
        public String userRongCloudToken;
        public boolean userHasFansRoom;
        public int loveNumber;
        public int liveType;
        public long liveStartTime;
        public long liveEndTime;
        public int liveState;
        public int watchRobotUserCount;
        public int watchCountTotal;
        public int watchUserCount;
        public int limitMaxWatchUser;
        public String imGroupId;
        public ShareWebPageEntity shareWebPage;
        public int liveCount;
        public String nickName;
        public int showerId;
        public String guid;
        /**
         * Declared as List, which is not itself Serializable; serialization succeeds only if the
         * runtime list class, such as ArrayList, is.
         */
        public List<StreamsBean> pullStreams;
        public List<StreamsBean> pushStreams;
        public int vimiTicket;
        public int videoType;
        public int watchUserCountWithRobot;

        public static class StreamsBean implements Serializable{

            public String channelType;
            public String level;
            public String url;

        }
        public static class ShareWebPageEntity implements Serializable{
            public String url;
            public String publicShare;//分享出去显示（路人看）
            public String talentShare;//主播自己分享

        }

    }

}
