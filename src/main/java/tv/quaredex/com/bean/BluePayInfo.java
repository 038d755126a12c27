/*
 * Holds a response with a code, a message and one account-data block. The block stores user state
 * and user type flags, a head picture, a VIP flag, two money amounts and a numeric user type.
 * Values enter only through the setters and come back unchanged through the getters; nothing is
 * computed or checked.
 */
package tv.quaredex.com.bean;

/**
 * Describe:BluePay Json
 */
public class BluePayInfo {

    private DataEntity data;
    private String msg;
    private String code;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataEntity getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    /**
     * User data block; its flags and userType are stored independently, and nothing here keeps
     * them consistent with each other.
     */
    public static class DataEntity {

        /**
         * State and type flags are separate booleans, so more than one can be true at once; this
         * class does not enforce exclusivity.
         */
        private boolean userStateDelete;
        private boolean userStateDisable;
        private boolean userStateEnable;
        private boolean userType_1_Admin;
        private boolean userType_2_Shower;
        private boolean userType_3_Watcher;
        private String headPicSample;
        private boolean userType_4_Guest;
        private boolean vip;
        /**
         * money and moneyNotNull are kept as two separate doubles; neither is derived from the
         * other here.
         */
        private double money;
        private double moneyNotNull;
        /**
         * Numeric user type stored alongside the four userType_N booleans without any cross-check.
         */
        private int userType;

        public void setUserStateDelete(boolean userStateDelete) {
            this.userStateDelete = userStateDelete;
        }

        public void setUserStateDisable(boolean userStateDisable) {
            this.userStateDisable = userStateDisable;
        }

        public void setUserStateEnable(boolean userStateEnable) {
            this.userStateEnable = userStateEnable;
        }

        public void setUserType_1_Admin(boolean userType_1_Admin) {
            this.userType_1_Admin = userType_1_Admin;
        }

        public void setUserType_2_Shower(boolean userType_2_Shower) {
            this.userType_2_Shower = userType_2_Shower;
        }

        public void setUserType_3_Watcher(boolean userType_3_Watcher) {
            this.userType_3_Watcher = userType_3_Watcher;
        }

        public void setHeadPicSample(String headPicSample) {
            this.headPicSample = headPicSample;
        }

        public void setUserType_4_Guest(boolean userType_4_Guest) {
            this.userType_4_Guest = userType_4_Guest;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setMoneyNotNull(double moneyNotNull) {
            this.moneyNotNull = moneyNotNull;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public boolean isUserStateDelete() {
            return userStateDelete;
        }

        public boolean isUserStateDisable() {
            return userStateDisable;
        }

        public boolean isUserStateEnable() {
            return userStateEnable;
        }

        public boolean isUserType_1_Admin() {
            return userType_1_Admin;
        }

        public boolean isUserType_2_Shower() {
            return userType_2_Shower;
        }

        public boolean isUserType_3_Watcher() {
            return userType_3_Watcher;
        }

        public String getHeadPicSample() {
            return headPicSample;
        }

        public boolean isUserType_4_Guest() {
            return userType_4_Guest;
        }

        public boolean isVip() {
            return vip;
        }

        public double getMoney() {
            return money;
        }

        public double getMoneyNotNull() {
            return moneyNotNull;
        }

        public int getUserType() {
            return userType;
        }
    }
}
