/*
 * Plain holder for one message: sender head picture, nickname, level and VIP flag, text, type
 * codes, sender id, counts, prop and animation strings, an optional raw JSON extra and a nested
 * DataBean with an online count and user list. Each accessor only reads or writes a field, with no
 * checks.
 */
package com.quaredex.tv.views;

import java.util.List;

import org.json.JSONObject;

import tv.quaredex.com.bean.UserInfo;

public class Message {
    public String headPic;
    /**
     * This is the only private data field, so setNickName is its only writer.
     */
    private String nickName;
    public String msg;
    public String level;
    public String isVip;
    /**
     * The String msgType and the int messageType are separate fields, and neither one sets the
     * other.
     */
    public String msgType;
    public String guid;
    public int sendLoveNumber;
    public String propName;
    public int num;
    public String propUrl;
    public String animationPic;
    public DataBean obj;
    public JSONObject messageExtraInfo;
    public int messageType;

    public DataBean getObj() {
        return obj;
    }

    public void setObj(DataBean obj) {
        this.obj = obj;
    }

    public JSONObject getMessageExtraInfo() {
        return messageExtraInfo;
    }
    public void setMessageExtraInfo(JSONObject messageExtraInfo) {
        this.messageExtraInfo = messageExtraInfo;
    }
    /**
     * This pair and get/setSendLoveNumber both read and write sendLoveNumber.
     */
    public int getLoveIconNumber() {
        return sendLoveNumber;
    }
    public void setLoveIconNumber(int loveIconNumber) {
        this.sendLoveNumber = loveIconNumber;
    }
    /**
     * This pair and get/setGuid both read and write guid, so a write through either is seen by
     * both.
     */
    public String getUserId() {
        return guid;
    }
    public void setUserId(String userId) {
        this.guid = userId;
    }
    public void setLevel(String level){
        this.level=level;
    }
    public void setIsVip(String isVip){
        this.isVip=isVip;
    }
    public String getLevel(){
        return level;
    }
    public String getIsVip(){
        return isVip;
    }
    /**
     * The message text lives in msg; this pair is its only named accessor.
     */
    public String getContent() {
        return msg;
    }
    /**
     * Returns the same field as getNickName.
     */
    public String getnickName() {
        return nickName;
    }
    public void setContent(String content) {
        this.msg = content;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getHeadPic() {
        return headPic;
    }
    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }
    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
    public String getMsgType() {
        return msgType;
    }
    public String getNickName() {
        return nickName;
    }

    public String getGuid() {
        return guid;
    }
    public void setGuid(String guid) {
        this.guid = guid;
    }
    public int getSendLoveNumber() {
        return sendLoveNumber;
    }
    public void setSendLoveNumber(int sendLoveNumber) {
        this.sendLoveNumber = sendLoveNumber;
    }
    public int getNum() {
        return num;
    }
    public void setNum(int num) {
        this.num = num;
    }
    public String getPropName() {
        return propName;
    }
    public void setPropName(String propName) {
        this.propName = propName;
    }
    public String getPropUrl() {
        return propUrl;
    }
    public void setPropUrl(String propUrl) {
        this.propUrl = propUrl;
    }
    public String getAnimationPic() {
        return animationPic;
    }
    public void setAnimationPic(String animationPic) {
        this.animationPic = animationPic;
    }
    public int getMessageType() {
        return messageType;
    }
    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
    /**
     * Carries an online user count together with a list of UserInfo.DataBean entries.
     */
    public  static  class DataBean{
        public int onlineUser;
        public List<UserInfo.DataBean> userList;
    }
}
