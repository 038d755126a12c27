/*
 * Holds a response code, a message and one profile block. The block stores user state and type
 * flags, a head picture, a VIP flag, two sex fields and an integer balance. Values enter only
 * through the setters and come back unchanged; nothing is computed or cross-checked.
 */
package tv.quaredex.com.bean;

/**
 * Describe:Personal Center Json
 */
public class PersonalCenter {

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
     * Profile block whose flags are stored independently, so several can be true at once.
     */
    public static class DataEntity {

        private boolean userStateDelete;
        private boolean userStateDisable;
        private boolean userStateEnable;
        private boolean userType_1_Admin;
        private boolean userType_2_Shower;
        private boolean userType_3_Watcher;
        private String headPicSample;
        /**
         * sexNew is an int and sex a boolean; both are kept and neither is derived from the other
         * here.
         */
        private int sexNew;
        private boolean userType_4_Guest;
        private boolean sex;
        private boolean vip;
        /**
         * An int here, whereas the same-named field in the pay data block is a double, so
         * fractional amounts cannot be held in this field.
         */
        private int moneyNotNull;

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

        public void setSexNew(int sexNew) {
            this.sexNew = sexNew;
        }

        public void setUserType_4_Guest(boolean userType_4_Guest) {
            this.userType_4_Guest = userType_4_Guest;
        }

        public void setSex(boolean sex) {
            this.sex = sex;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }

        public void setMoneyNotNull(int moneyNotNull) {
            this.moneyNotNull = moneyNotNull;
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

        public int getSexNew() {
            return sexNew;
        }

        public boolean isUserType_4_Guest() {
            return userType_4_Guest;
        }

        public boolean isSex() {
            return sex;
        }

        public boolean isVip() {
            return vip;
        }

        public int getMoneyNotNull() {
            return moneyNotNull;
        }
    }
}
