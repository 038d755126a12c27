/*
 * Maps a gift list reply as public fields with no accessors: code and msg, then a data list whose
 * entries group items under one propType, each item carrying a PropMappingBean. Unassigned lists
 * and objects stay null, so readers must check before iterating.
 */
package tv.quaredex.com.bean;

import java.util.List;

/**
 * 礼物列表
 */
public class PropList {

    public String code;
    public String msg;


    public List<DataBean> data;

    public static class DataBean {

        public int propType;
        public List<ItemsBean> items;

        public static class ItemsBean {

            public int id;
            public String pic;
            public String propCode;
            public int propKind;
            public String propName;

            public PropMappingBean propMapping;

            public static class PropMappingBean {

                public int id;
                public String escapeCode;
                public String propCode;

            }

        }

    }

}
