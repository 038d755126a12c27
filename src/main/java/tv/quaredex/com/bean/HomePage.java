/*
 * Holds a response code, message and version, plus grouped lists of room entries, each with host,
 * viewer counts, stream lists, a link and live state fields.
 */
package tv.quaredex.com.bean;

import java.util.List;

/**
 * Describe: HomePage
 */

public class HomePage {

    public String code;
    public String msg;
    public String version;
    public List<DataBean> data;

    /**
     * One named group with its list of room entries.
     */
    public static class DataBean {

        public String group;
        public List<ItemsBean> items;

        public static class ItemsBean {

            public int showerId;
            public int watchUserCount;
            public int actionType;
            public int watch_total;
            public int limitMaxWatchUser;
            public String linkUrl;
            public int id;
            public int roomId;
            public int loveNumber;
            public String imGroupId;
            public String roomName;
            public String nickName;
            public int watchRobotUserCount;
            public int watchCountTotal;
            public int liveCount;
            public int videoType;
            public String roomPic;
            public int liveState;
            public int heartBeatTime;
            /**
             * liveType is a plain int code, stored without checks, next to liveState and
             * videoType.
             */
            public int liveType;
            /**
             * Stream lists are untyped, so their elements come back as plain Object values.
             */
            public List<?> pushStreams;
            public List<?> pullStreams;
        }
    }
}
