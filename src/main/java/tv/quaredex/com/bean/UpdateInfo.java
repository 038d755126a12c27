/*
 * Holds an update check result as public fields with no accessors or logic: code, msg and version
 * strings plus a list of DataBean release entries.
 */
package tv.quaredex.com.bean;

import java.util.List;

/**
 * 外置升级检测
 */
public class UpdateInfo {

    public String code;
    public String msg;
    /**
     * Stored apart from each entry's appVersion; nothing here compares them.
     */
    public String version;
    public List<DataBean> data;

    public static class DataBean {

        public String appName;
        public String appOs;
        public String appOsVersionSection;
        public String appPackageName;
        public String appVersion;
        public int id;
        public String introduce;
        public int publishState;
        public long publishTime;
        public int testState;
        public int updateMode;
        public String url;
    }
}
