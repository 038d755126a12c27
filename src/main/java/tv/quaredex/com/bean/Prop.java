/*
 * Holds one gift entry as a mutable bean: each private field is reached only through its get/set
 * (or is/set) pair, and the nested PropMapping holds a single escape code string. No method
 * computes or checks anything, so a getter returns exactly what its setter last stored, or the
 * Java default of 0, false or null before any set. Nothing is synchronized, so an instance shared
 * between threads needs outside coordination.
 */
package tv.quaredex.com.bean;

/**
 * 礼物列表
 */
public class Prop {
    private String animationPic;
    private int exp;
    private int expMultiple;
    private int group;
    private int id;
    private boolean isClick;//是否为当前选中态
    /**
     * Its accessors are isEvenSend() and setEvenSend(), so accessor-based property naming sees
     * evenSend while field-based naming sees isEvenSend; the same split applies to isClick.
     */
    private boolean isEvenSend;
    /**
     * Paired with levelSectionMin; nothing here checks that min is at most max, and the vip pair
     * below follows the same rule.
     */
    private int levelSectionMax;
    private int levelSectionMin;
    private String pic;
    /**
     * Held as a long, unlike the int fields, so values beyond the int range fit; nothing ties
     * begin to end or checks their order.
     */
    private long preferBeginTime;
    private long preferEndTime;
    private int preferStatus;
    /**
     * price, priceNotNull and priceSale are independent ints; no setter derives one from another,
     * so each must be set on its own.
     */
    private int price;
    private int priceNotNull;
    private int priceSale;
    private String propCode;
    private int propKind;
    private PropMapping propMapping;//礼物映射
    private String propName;
    private int propNum;
    private int propType;
    private int vipLevelSectionMax;
    private int vipLevelSectionMin;

    public String getAnimationPic() {
        return animationPic;
    }

    public void setAnimationPic(String animationPic) {
        this.animationPic = animationPic;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getExpMultiple() {
        return expMultiple;
    }

    public void setExpMultiple(int expMultiple) {
        this.expMultiple = expMultiple;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isEvenSend() {
        return isEvenSend;
    }

    public void setEvenSend(boolean evenSend) {
        isEvenSend = evenSend;
    }

    public int getLevelSectionMax() {
        return levelSectionMax;
    }

    public void setLevelSectionMax(int levelSectionMax) {
        this.levelSectionMax = levelSectionMax;
    }

    public int getLevelSectionMin() {
        return levelSectionMin;
    }

    public void setLevelSectionMin(int levelSectionMin) {
        this.levelSectionMin = levelSectionMin;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public long getPreferBeginTime() {
        return preferBeginTime;
    }

    public void setPreferBeginTime(long preferBeginTime) {
        this.preferBeginTime = preferBeginTime;
    }

    public long getPreferEndTime() {
        return preferEndTime;
    }

    public void setPreferEndTime(long preferEndTime) {
        this.preferEndTime = preferEndTime;
    }

    public int getPreferStatus() {
        return preferStatus;
    }

    public void setPreferStatus(int preferStatus) {
        this.preferStatus = preferStatus;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriceNotNull() {
        return priceNotNull;
    }

    public void setPriceNotNull(int priceNotNull) {
        this.priceNotNull = priceNotNull;
    }

    public int getPriceSale() {
        return priceSale;
    }

    public void setPriceSale(int priceSale) {
        this.priceSale = priceSale;
    }

    public String getPropCode() {
        return propCode;
    }

    public void setPropCode(String propCode) {
        this.propCode = propCode;
    }

    public int getPropKind() {
        return propKind;
    }

    public void setPropKind(int propKind) {
        this.propKind = propKind;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up in this Prop; it is
     * null until setPropMapping is called.
     */
    public PropMapping getPropMapping() {
        return propMapping;
    }

    public void setPropMapping(PropMapping propMapping) {
        this.propMapping = propMapping;
    }

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public int getPropNum() {
        return propNum;
    }

    public void setPropNum(int propNum) {
        this.propNum = propNum;
    }

    public int getPropType() {
        return propType;
    }

    public void setPropType(int propType) {
        this.propType = propType;
    }

    public int getVipLevelSectionMax() {
        return vipLevelSectionMax;
    }

    public void setVipLevelSectionMax(int vipLevelSectionMax) {
        this.vipLevelSectionMax = vipLevelSectionMax;
    }

    public int getVipLevelSectionMin() {
        return vipLevelSectionMin;
    }

    public void setVipLevelSectionMin(int vipLevelSectionMin) {
        this.vipLevelSectionMin = vipLevelSectionMin;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    /**
     * Static nested type, so it can be created without a Prop instance and carries no link back to
     * one.
     */
    public static class PropMapping {
        private String escapeCode;

        public String getEscapeCode() {
            return escapeCode;
        }

        public void setEscapeCode(String escapeCode) {
            this.escapeCode = escapeCode;
        }
    }

}
