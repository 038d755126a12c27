/*
 * Plain mutable holder for one gift message with no logic of its own. Every field has a getter and
 * a setter except giftPic, which this class only lets callers set. Values such as type, num or
 * currentTime mean only what the code that fills and reads the object makes them mean.
 */
package tv.quaredex.com.livingrefreshgift;

/**
 * One gift (or heart) message queued for GiftShowManager.
 */
public class GiftVo {
    private String userId;
    private String level;
    private String userPic;
    private String name;
    private String text;
    private String type;
    /**
     * An int count; nothing sets a default, so a message whose count was never set reads 0.
     */
    private int num;
    private String escapeCode;
    /**
     * A long stamp; it stays 0 until setCurrentTime is called.
     */
    private long currentTime;
    private String giftPic;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getEscapeCode() {
        return escapeCode;
    }

    public void setEscapeCode(String escapeCode) {
        this.escapeCode = escapeCode;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setGiftPic(String giftPic) {
        this.giftPic = giftPic;
    }
}
