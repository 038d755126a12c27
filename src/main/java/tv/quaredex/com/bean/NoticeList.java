/*
 * Holds a response code, a version string and a list of notices. Each notice stores a title,
 * content, an action type with a target and an attribute, a message type, two push states, a
 * delete flag and several timestamps. Values pass through setters and getters unchanged; no
 * parsing, formatting or filtering happens here.
 */
package tv.quaredex.com.bean;

import java.util.List;

/**
 * Describe:NoticeList
 */
public class NoticeList {

    private String code;
    /**
     * Stays null until setData is called; callers must handle null as well as an empty list.
     */
    private List<DataEntity> data;
    private String version;

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCode() {
        return code;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public String getVersion() {
        return version;
    }

    /**
     * One notice; fields keep Java defaults until set.
     */
    public static class DataEntity {

        private String actionTarget;
        /**
         * publishTime is a long and publishTimeStr a string; neither is derived from the other
         * here, so they can disagree.
         */
        private long publishTime;
        /**
         * The field name isDelete yields accessors setIsDelete and isIsDelete, which code that
         * maps by accessor name must match.
         */
        private boolean isDelete;
        private String content;
        private String publishTimeStr;
        private int id;
        /**
         * actionType, actionTarget and targetAttr are stored together without checks; no action is
         * taken on them here.
         */
        private int actionType;
        private int messageType;
        private long createTime;
        private long updateTime;
        private String targetAttr;
        /**
         * The two push states are plain ints with no range checks.
         */
        private int pushApnsState;
        private int pushGcmState;
        private String title;

        public void setActionTarget(String actionTarget) {
            this.actionTarget = actionTarget;
        }

        public void setPublishTime(long publishTime) {
            this.publishTime = publishTime;
        }

        public void setIsDelete(boolean isDelete) {
            this.isDelete = isDelete;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setPublishTimeStr(String publishTimeStr) {
            this.publishTimeStr = publishTimeStr;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setTargetAttr(String targetAttr) {
            this.targetAttr = targetAttr;
        }

        public void setPushApnsState(int pushApnsState) {
            this.pushApnsState = pushApnsState;
        }

        public void setPushGcmState(int pushGcmState) {
            this.pushGcmState = pushGcmState;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getActionTarget() {
            return actionTarget;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public boolean isIsDelete() {
            return isDelete;
        }

        public String getContent() {
            return content;
        }

        public String getPublishTimeStr() {
            return publishTimeStr;
        }

        public int getId() {
            return id;
        }

        public int getActionType() {
            return actionType;
        }

        public int getMessageType() {
            return messageType;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public String getTargetAttr() {
            return targetAttr;
        }

        public int getPushApnsState() {
            return pushApnsState;
        }

        public int getPushGcmState() {
            return pushGcmState;
        }

        public String getTitle() {
            return title;
        }
    }
}
