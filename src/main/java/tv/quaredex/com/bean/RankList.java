/*
 * Maps a ranking reply: code, msg and version strings, then a data list of groups, each with a
 * groupName, an int group and its ranked items. All fields are public and unchecked, so ints
 * default to 0 and strings and lists to null when unset.
 */
package tv.quaredex.com.bean;

import java.util.List;

/**
 * 排行榜列表
 */
public class RankList {

    public String code;
    public String msg;
    public String version;

    public List<DataBean> data;

    public static class DataBean {

        public String groupName;
        public int group;
        public List<ItemsBean> items;

        public static class ItemsBean {

            public int fansTotal;
            public String imGroupId;
            public int isVip;
            public int liveState;
            public int liveType;
            public int money;
            public int price;
            public int roomId;
            public int showLevel;
            public String showerHeadPic;
            public int showerId;
            public String showerNickName;
            public int userId;
            public int watchCountTotal;
            public int wimiTicket;
            public int costMoneyToal;

        }

    }

}
