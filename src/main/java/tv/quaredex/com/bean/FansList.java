/*
 * Holds one page of a follower list: the response code, paging counters and that page's entries,
 * each with names, head pictures, a level, a balance and user state and type flags.
 */
package tv.quaredex.com.bean;

import java.util.List;

/**
 * Describe: FansList_json
 */

public class FansList {

    public String code;
    public DataBean data;

    public static class DataBean {
        /**
         * Paging counters are stored as received; nothing here relates pageNumber, pageSize,
         * totalPage or recordTotal.
         */
        public int totalPage;
        public int groupData;
        public int pagesAvailable;
        public int recordTotal;
        public int pageNumber;
        public int pageSize;
        /**
         * Entries for the current page only, and null if the response carried none.
         */
        public List<PageItemsBean> pageItems;

        public static class PageItemsBean {
            public String userNameSimple;
            public boolean vip;
            public boolean userType_3_Watcher;
            public String headPicSample;
            public String headPic;
            public String nickName;
            public boolean userStateDelete;
            public boolean userType_4_Guest;
            public boolean userType_1_Admin;
            public boolean userStateDisable;
            public int moneyNotNull;
            public int level;
            public boolean userType_2_Shower;
            public boolean userStateEnable;
        }
    }
}
