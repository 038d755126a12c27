/*
 * Holds a user profile result as public fields: code and msg strings plus one DataBean of account,
 * level, experience, money, follow and online-time values. Both classes implement Serializable so
 * the whole object, with its nested DataBean, can go through standard Java serialization.
 */
package tv.quaredex.com.bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the runtime derives one from the class shape, so adding or
 * removing a field changes it and earlier serialized copies no longer read back.
 */
public class UserInfo implements Serializable {

    public String code;
    public DataBean data;
    public String msg;

    /**
     * Must stay Serializable as well, because default serialization of the outer object also
     * writes this referenced field and would throw NotSerializableException otherwise.
     */
    public static class DataBean implements Serializable {

        public String accountFacebook;//Facebook账号信息
        public String guid;
        public boolean isVip;
        public int level;           // W 级别
        public int levelAppend;
        public int levelGroup;
        public int roomId;
        public boolean sex;
        public String headPic;
        public int id;
        public long liveTimeTotal;
        /**
         * Held as a float here, while the user records in TicketUser keep money as an int.
         */
        public float money;
        public String mobile;       // 帐号（手机号）
        public String nickName;     // 用户昵称
        public String sign;         // 个性签名
        public String userName;     // 用户帐号
        public int userState;
        public int userType;
        public int vimiTicket;
        public int vipLevel;
        public int watchCountTotal;
        public long vipStartTime;

        public int exp;                // W 经验值
        public int createType;        // 创建类型
        public int passwordResetCount;
        public int expNextLevel;
        //升级相关
        public int expThisLevel;      //本级要求最低经验
        /**
         * expNextLevel, expThisLevel and expNextLevelGap are stored as given; no code here
         * computes the gap from the other two.
         */
        public int expNextLevelGap;
        public int sexNew;

        public int costMoneyTotal;
        public int fansCountAppend;
        public int fansCountTotal;
        public int fansRoomCount;
        public int followState;
        public int onlineTimeDay;        //在线时长
        public int onlineTimeTotal;        //在线时长
        public int onlineTimeWeek;        //在线时长
        public String rongCloudToken;
    }
}
