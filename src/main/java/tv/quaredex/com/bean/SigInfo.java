/*
 * Carries a code and a DataBean of login-related strings, all public fields stored as given
 * without parsing.
 */
package tv.quaredex.com.bean;

/**
 * 登录验证相关key
 */
public class SigInfo {
    public String code;
    public DataBean data;

    public static class DataBean {

        public String sig;
        public String gcmTopic;
        public String apiPublicKey;
        public String staticPublicKey;
        public String rongCloudAppKey;
        public String rongCloudAppName;
    }

}
