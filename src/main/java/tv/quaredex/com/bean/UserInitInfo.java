/*
 * Read-only bean with a code and a nested data object holding a user id and name. It has getters
 * only.
 */
package tv.quaredex.com.bean;

/**
 * Reply of INITUSER: a new guest account.
 */
public class UserInitInfo {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int userId;
        private String userName;

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }
    }
}
