/*
 * Describes a recommendation page: a total user count and a list of promoted rooms, each with
 * room, watch-count and stream fields.
 */
package tv.quaredex.com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐页面
 */
public class RecommendBean {


    public int whenLiveTotalUsers;

    public List<PopularizedRoomBean> popularizedRoom;

    public static class PopularizedRoomBean {

        public String nickName;
        public int id;
        public String roomPic;
        public int roomId;
        public String roomName;
        public int liveType;
        public int liveState;
        public String imGroupId;
        public int loveNumber;
        public int heartBeatTime;
        public int showerId;
        public int liveCount;
        public int watchUserCount;
        public int watchRobotUserCount;
        public int watchCountTotal;
        public int limitMaxWatchUser;
        public String url;
        public int watch_total;
        public List<StreamsBean> pushStreams;
        public List<StreamsBean> pullStreams;

        /**
         * Only this innermost type implements Serializable; Java serialization of a
         * PopularizedRoomBean or RecommendBean throws NotSerializableException, while a
         * StreamsBean alone serializes.
         */
        public static class StreamsBean implements Serializable {

            public String channelType;
            public String level;
            public String url;

        }

    }

}
