/*
 * Holds the result of a user edit: code and msg strings with one DataEntity of user fields, all
 * private behind plain setters and getters. Nothing validates or derives values, so each getter
 * returns what was last set, or null, false or zero before that.
 */
package tv.quaredex.com.bean;

public class UserEditInfo {

    private String code;

    /**
     * Null until setData runs, so callers must check it before reading the user fields.
     */
    private DataEntity data;
    private String msg;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * User fields in their own bean; boolean values use is-prefixed getters, the rest use
     * get-prefixed ones.
     */
    public static class DataEntity {
        private String headPic;
        /**
         * userStateDelete, userStateDisable and userStateEnable are three independent flags;
         * nothing here keeps exactly one of them true, so all three can read false on a fresh
         * object.
         */
        private boolean userStateDelete;
        private boolean userStateDisable;
        private long updateTime;
        /**
         * The four userType_N flags are stored separately and can all be true or all false at
         * once, since no code ties them together.
         */
        private boolean userType_1_Admin;
        private String nickName;
        private String userNameSimple;
        /**
         * headPic, headPicCode and headPicSample are three separate strings; setting one leaves
         * the others unchanged.
         */
        private String headPicCode;
        private String headPicSample;
        private boolean userType_3_Watcher;
        private boolean userType_4_Guest;
        private boolean vip;
        private boolean userType_2_Shower;
        private boolean userStateEnable;
        /**
         * An int that reads zero until set.
         */
        private int moneyNotNull;

        public void setUserNameSimple(String userNameSimple) {
            this.userNameSimple = userNameSimple;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public void setUserStateDelete(boolean userStateDelete) {
            this.userStateDelete = userStateDelete;
        }

        public void setUserStateDisable(boolean userStateDisable) {
            this.userStateDisable = userStateDisable;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setUserType_1_Admin(boolean userType_1_Admin) {
            this.userType_1_Admin = userType_1_Admin;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setHeadPicCode(String headPicCode) {
            this.headPicCode = headPicCode;
        }

        public void setHeadPicSample(String headPicSample) {
            this.headPicSample = headPicSample;
        }

        public void setUserType_3_Watcher(boolean userType_3_Watcher) {
            this.userType_3_Watcher = userType_3_Watcher;
        }

        public void setUserType_4_Guest(boolean userType_4_Guest) {
            this.userType_4_Guest = userType_4_Guest;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }

        public void setUserType_2_Shower(boolean userType_2_Shower) {
            this.userType_2_Shower = userType_2_Shower;
        }

        public void setUserStateEnable(boolean userStateEnable) {
            this.userStateEnable = userStateEnable;
        }

        public void setMoneyNotNull(int moneyNotNull) {
            this.moneyNotNull = moneyNotNull;
        }

        public String getUserNameSimple() {
            return userNameSimple;
        }

        public String getHeadPic() {
            return headPic;
        }

        public boolean isUserStateDelete() {
            return userStateDelete;
        }

        public boolean isUserStateDisable() {
            return userStateDisable;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public boolean isUserType_1_Admin() {
            return userType_1_Admin;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadPicCode() {
            return headPicCode;
        }

        public String getHeadPicSample() {
            return headPicSample;
        }

        public boolean isUserType_3_Watcher() {
            return userType_3_Watcher;
        }

        public boolean isUserType_4_Guest() {
            return userType_4_Guest;
        }

        public boolean isVip() {
            return vip;
        }

        public boolean isUserType_2_Shower() {
            return userType_2_Shower;
        }

        public boolean isUserStateEnable() {
            return userStateEnable;
        }

        public int getMoneyNotNull() {
            return moneyNotNull;
        }

    }
}
