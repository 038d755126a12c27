/*
 * Carries a code plus a list of entries, each naming a channelType, level and url as plain
 * strings.
 */
package tv.quaredex.com.bean;

import java.util.List;

/**
 * 推流心跳链接
 */
public class PushHeartLink {

    public String code;


    public List<DataBean> data;

    public static class DataBean {
        public String channelType;
        public String level;
        public String url;

    }

}
