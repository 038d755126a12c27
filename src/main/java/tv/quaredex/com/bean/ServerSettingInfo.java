/*
 * Holds a server settings reply through private fields and get/set pairs: code, version and a
 * DataEntity of three payment switches. The switches are kept as Strings, not booleans, and
 * nothing here parses them, so callers decide which text counts as enabled and must handle null
 * when a switch is absent.
 */
package tv.quaredex.com.bean;

/**
 * 服务器设置
 */
public class ServerSettingInfo {

    private String code;
    private DataEntity data;
    private String version;

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public String getVersion() {
        return version;
    }

    public static class DataEntity {

        /**
         * Each switch is set and read independently; setting one has no effect on the other two.
         */
        private String enableBluePay;
        private String enableGooglePay;
        private String enableSmsPay;

        public void setEnableGooglePay(String enableGooglePay) {
            this.enableGooglePay = enableGooglePay;
        }

        public void setEnableBluePay(String enableBluePay) {
            this.enableBluePay = enableBluePay;
        }

        public void setEnableSmsPay(String enableSmsPay) {
            this.enableSmsPay = enableSmsPay;
        }

        public String getEnableGooglePay() {
            return enableGooglePay;
        }

        public String getEnableBluePay() {
            return enableBluePay;
        }

        public String getEnableSmsPay() {
            return enableSmsPay;
        }
    }
}
