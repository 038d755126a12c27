/*
 * Models a paged list response as nested mutable beans: the top object holds a code string and a
 * list of DataEntity pages, each page holds paging counters and a list of PageItemsEntity rows,
 * and each row embeds one UserEntity. Every class has only the default constructor and one private
 * field per value behind a plain setter and getter, so a new instance holds null for strings,
 * lists and nested objects, zero for numbers and false for flags until something sets them. No
 * method computes, checks or copies anything, so whatever a caller stores is exactly what later
 * getters return.
 */
package tv.quaredex.com.bean;

import java.util.List;

/**
 * Top-level holder; both fields may still be null when read, so a reader walking code or data has
 * to allow for that.
 */
public class TicketUser {

    /**
     * Kept as a String, so comparing it against an expected value needs equals rather than ==.
     */
    private String code;

    /**
     * A list of pages rather than a single page; the list reference is stored as given, with no
     * copy and no null or empty check.
     */
    private List<DataEntity> data;

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Stores the caller's own list object, so later changes made through the caller's reference
     * show up through getData() too.
     */
    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the stored reference itself, null if setData was never called; an empty list and
     * null stay distinct.
     */
    public List<DataEntity> getData() {
        return data;
    }

    /**
     * One page of rows plus its counters. Nothing here checks that pageItems holds pageSize
     * entries, that pageNumber lies within totalPage, or that recordTotal matches any count; each
     * value is whatever was last set.
     */
    public static class DataEntity {
        /**
         * Stored and returned through its own accessor pair only; no logic in this class reads it.
         */
        private int groupData;

        /**
         * pageNumber, pagesAvailable, totalPage, pageSize and recordTotal are independent ints
         * with none derived from another, so code that changes one must set any related ones
         * itself.
         */
        private int pageNumber;
        private int pagesAvailable;
        private int totalPage;
        /**
         * Null until setPageItems runs; a page with no rows can therefore show up either as null
         * or as an empty list, depending on what was stored.
         */
        private List<PageItemsEntity> pageItems;
        private int pageSize;
        private int recordTotal;

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        public void setPagesAvailable(int pagesAvailable) {
            this.pagesAvailable = pagesAvailable;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * Keeps the given list by reference, so the caller and this page share one list object
         * from here on.
         */
        public void setPageItems(List<PageItemsEntity> pageItems) {
            this.pageItems = pageItems;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setRecordTotal(int recordTotal) {
            this.recordTotal = recordTotal;
        }

        public void setGroupData(int groupData) {
            this.groupData = groupData;
        }

        public int getPageNumber() {
            return pageNumber;
        }

        public int getPagesAvailable() {
            return pagesAvailable;
        }

        public int getTotalPage() {
            return totalPage;
        }

        /**
         * Hands back the shared list itself, so adding or removing rows through the result changes
         * this page.
         */
        public List<PageItemsEntity> getPageItems() {
            return pageItems;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getRecordTotal() {
            return recordTotal;
        }

        public int getGroupData() {
            return groupData;
        }

        /**
         * One row on a page. Several of its values (userName, userState, roomId, costMoneyTotal,
         * creatTime, updateTime) also exist as separate fields on the nested UserEntity; nothing
         * keeps the two copies in step, so setting one side leaves the other unchanged.
         */
        public static class PageItemsEntity {
            private int costMoneyTotal;
            /**
             * The time values on a row are longs, so they can hold numbers beyond the int range.
             */
            private long creatTime;
            private int fromClient;
            private int id;
            private int joinCountTotal;
            private int joinDayTotal;
            private long joinTime;
            private long lastJoinTime;
            private long lastLeaveTime;
            private int roomId;
            private int sendGiftTotal;
            private int sendMsgTotal;
            private long showDay;
            private long updateTime;

            /**
             * Nested user record, null unless setUser was called, so callers of getUser() must
             * handle null before reading its fields.
             */
            private UserEntity user;
            private String userHeadPic;
            /**
             * Separate from user.id; no code here links them, so the two can differ if only one is
             * set.
             */
            private int userId;
            private String userName;
            private int userState;
            /**
             * The per-row totals here are plain ints that nothing here increments or limits; each
             * holds only the last value passed to its setter.
             */
            private int watchTimeTotal;
            private int watchUserType;

            public void setCostMoneyTotal(int costMoneyTotal) {
                this.costMoneyTotal = costMoneyTotal;
            }

            public void setCreatTime(long creatTime) {
                this.creatTime = creatTime;
            }

            public void setFromClient(int fromClient) {
                this.fromClient = fromClient;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setJoinCountTotal(int joinCountTotal) {
                this.joinCountTotal = joinCountTotal;
            }

            public void setJoinDayTotal(int joinDayTotal) {
                this.joinDayTotal = joinDayTotal;
            }

            public void setJoinTime(long joinTime) {
                this.joinTime = joinTime;
            }

            public void setLastJoinTime(long lastJoinTime) {
                this.lastJoinTime = lastJoinTime;
            }

            public void setLastLeaveTime(long lastLeaveTime) {
                this.lastLeaveTime = lastLeaveTime;
            }

            public void setRoomId(int roomId) {
                this.roomId = roomId;
            }

            public void setSendGiftTotal(int sendGiftTotal) {
                this.sendGiftTotal = sendGiftTotal;
            }

            public void setSendMsgTotal(int sendMsgTotal) {
                this.sendMsgTotal = sendMsgTotal;
            }

            public void setShowDay(long showDay) {
                this.showDay = showDay;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }

            /**
             * Stores the given UserEntity by reference, so the caller and this row share the same
             * object.
             */
            public void setUser(UserEntity user) {
                this.user = user;
            }

            public void setUserHeadPic(String userHeadPic) {
                this.userHeadPic = userHeadPic;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public void setUserState(int userState) {
                this.userState = userState;
            }

            public void setWatchTimeTotal(int watchTimeTotal) {
                this.watchTimeTotal = watchTimeTotal;
            }

            public void setWatchUserType(int watchUserType) {
                this.watchUserType = watchUserType;
            }

            public int getCostMoneyTotal() {
                return costMoneyTotal;
            }

            public long getCreatTime() {
                return creatTime;
            }

            public int getFromClient() {
                return fromClient;
            }

            public int getId() {
                return id;
            }

            public int getJoinCountTotal() {
                return joinCountTotal;
            }

            public int getJoinDayTotal() {
                return joinDayTotal;
            }

            public long getJoinTime() {
                return joinTime;
            }

            public long getLastJoinTime() {
                return lastJoinTime;
            }

            public long getLastLeaveTime() {
                return lastLeaveTime;
            }

            public int getRoomId() {
                return roomId;
            }

            public int getSendGiftTotal() {
                return sendGiftTotal;
            }

            public int getSendMsgTotal() {
                return sendMsgTotal;
            }

            public long getShowDay() {
                return showDay;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            /**
             * Returns the same UserEntity object that was set, so edits made through it change
             * this row's user as well.
             */
            public UserEntity getUser() {
                return user;
            }

            public String getUserHeadPic() {
                return userHeadPic;
            }

            /**
             * Reads only this row's userId field, never user.id.
             */
            public int getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public int getUserState() {
                return userState;
            }

            public int getWatchTimeTotal() {
                return watchTimeTotal;
            }

            public int getWatchUserType() {
                return watchUserType;
            }

            /**
             * Full user record nested in a row. Each field is independent storage: values that
             * look related, such as userType and the four userType_N flags, isVip and vip, sex and
             * sexNew, or money and moneyNotNull, are never derived from one another here.
             */
            public static class UserEntity {
                private String accountFacebook;
                private int balanceLoveExp;
                private int balanceLoveNumber;
                private int balancePraiseExp;
                private int balanceTimesExp;
                private int costMoneyTotal;
                private long creatTime;
                private int createType;
                private int exp;
                private long expSubmitTime;
                private int fansCountAppend;
                private int fansCountTotal;
                private String guid;
                private String headPic;
                private String headPicSample;
                private int id;
                /**
                 * Two flags, isVip and vip, are kept apart; isIsVip() reads this one, while
                 * isVip() reads vip, so setting only one of them leaves the other at false.
                 */
                private boolean isVip;
                private int level;
                private int levelAppend;
                private int levelGroup;
                private long liveTimeTotal;
                private int loveNumber;
                private String mobile;
                /**
                 * money and moneyNotNull are separate ints; both start at zero and neither is
                 * filled from the other.
                 */
                private int money;
                private int moneyNotNull;
                private String nickName;
                private int onlineTimeDay;
                private int onlineTimeTotal;
                private int onlineTimeWeek;
                private int passwordResetCount;
                private int praiseTotalnumber;
                private int receiveTotalMoney;
                private String roleCode;
                private int roomId;
                /**
                 * A boolean kept beside the int sexNew; the two are set and read separately, with
                 * no conversion between them.
                 */
                private boolean sex;
                private int sexNew;
                private long updateTime;
                private String userName;
                private String userNameSimple;
                private int userState;
                private boolean userStateEnable;
                /**
                 * The int userType and the four boolean userType_N flags below are stored
                 * independently, so the flags can disagree with userType unless every one of them
                 * is set.
                 */
                private int userType;
                private boolean userType_1_Admin;
                private boolean userType_2_Shower;
                private boolean userType_3_Watcher;
                private boolean userType_4_Guest;
                private int vimiTicket;
                private boolean vip;
                private int vipLevel;
                private long vipStartTime;
                private int watchCountTotal;

                public void setAccountFacebook(String accountFacebook) {
                    this.accountFacebook = accountFacebook;
                }

                public void setBalanceLoveExp(int balanceLoveExp) {
                    this.balanceLoveExp = balanceLoveExp;
                }

                public void setBalanceLoveNumber(int balanceLoveNumber) {
                    this.balanceLoveNumber = balanceLoveNumber;
                }

                public void setBalancePraiseExp(int balancePraiseExp) {
                    this.balancePraiseExp = balancePraiseExp;
                }

                public void setBalanceTimesExp(int balanceTimesExp) {
                    this.balanceTimesExp = balanceTimesExp;
                }

                public void setCostMoneyTotal(int costMoneyTotal) {
                    this.costMoneyTotal = costMoneyTotal;
                }

                public void setCreatTime(long creatTime) {
                    this.creatTime = creatTime;
                }

                public void setCreateType(int createType) {
                    this.createType = createType;
                }

                public void setExp(int exp) {
                    this.exp = exp;
                }

                public void setExpSubmitTime(long expSubmitTime) {
                    this.expSubmitTime = expSubmitTime;
                }

                public void setFansCountAppend(int fansCountAppend) {
                    this.fansCountAppend = fansCountAppend;
                }

                public void setFansCountTotal(int fansCountTotal) {
                    this.fansCountTotal = fansCountTotal;
                }

                public void setGuid(String guid) {
                    this.guid = guid;
                }

                public void setHeadPic(String headPic) {
                    this.headPic = headPic;
                }

                public void setHeadPicSample(String headPicSample) {
                    this.headPicSample = headPicSample;
                }

                public void setId(int id) {
                    this.id = id;
                }

                /**
                 * Writes the isVip field only; setVip writes the other flag.
                 */
                public void setIsVip(boolean isVip) {
                    this.isVip = isVip;
                }

                public void setLevel(int level) {
                    this.level = level;
                }

                public void setLevelAppend(int levelAppend) {
                    this.levelAppend = levelAppend;
                }

                public void setLevelGroup(int levelGroup) {
                    this.levelGroup = levelGroup;
                }

                public void setLiveTimeTotal(long liveTimeTotal) {
                    this.liveTimeTotal = liveTimeTotal;
                }

                public void setLoveNumber(int loveNumber) {
                    this.loveNumber = loveNumber;
                }

                public void setMobile(String mobile) {
                    this.mobile = mobile;
                }

                public void setMoney(int money) {
                    this.money = money;
                }

                public void setMoneyNotNull(int moneyNotNull) {
                    this.moneyNotNull = moneyNotNull;
                }

                public void setNickName(String nickName) {
                    this.nickName = nickName;
                }

                public void setOnlineTimeDay(int onlineTimeDay) {
                    this.onlineTimeDay = onlineTimeDay;
                }

                public void setOnlineTimeTotal(int onlineTimeTotal) {
                    this.onlineTimeTotal = onlineTimeTotal;
                }

                public void setOnlineTimeWeek(int onlineTimeWeek) {
                    this.onlineTimeWeek = onlineTimeWeek;
                }

                public void setPasswordResetCount(int passwordResetCount) {
                    this.passwordResetCount = passwordResetCount;
                }

                public void setPraiseTotalnumber(int praiseTotalnumber) {
                    this.praiseTotalnumber = praiseTotalnumber;
                }

                public void setReceiveTotalMoney(int receiveTotalMoney) {
                    this.receiveTotalMoney = receiveTotalMoney;
                }

                public void setRoleCode(String roleCode) {
                    this.roleCode = roleCode;
                }

                public void setRoomId(int roomId) {
                    this.roomId = roomId;
                }

                public void setSex(boolean sex) {
                    this.sex = sex;
                }

                public void setSexNew(int sexNew) {
                    this.sexNew = sexNew;
                }

                public void setUpdateTime(long updateTime) {
                    this.updateTime = updateTime;
                }

                public void setUserName(String userName) {
                    this.userName = userName;
                }

                public void setUserNameSimple(String userNameSimple) {
                    this.userNameSimple = userNameSimple;
                }

                public void setUserState(int userState) {
                    this.userState = userState;
                }

                public void setUserStateEnable(boolean userStateEnable) {
                    this.userStateEnable = userStateEnable;
                }

                public void setUserType(int userType) {
                    this.userType = userType;
                }

                public void setUserType_1_Admin(boolean userType_1_Admin) {
                    this.userType_1_Admin = userType_1_Admin;
                }

                public void setUserType_2_Shower(boolean userType_2_Shower) {
                    this.userType_2_Shower = userType_2_Shower;
                }

                public void setUserType_3_Watcher(boolean userType_3_Watcher) {
                    this.userType_3_Watcher = userType_3_Watcher;
                }

                public void setUserType_4_Guest(boolean userType_4_Guest) {
                    this.userType_4_Guest = userType_4_Guest;
                }

                public void setVimiTicket(int vimiTicket) {
                    this.vimiTicket = vimiTicket;
                }

                /**
                 * Writes the vip field that isVip() returns, not the isVip field.
                 */
                public void setVip(boolean vip) {
                    this.vip = vip;
                }

                public void setVipLevel(int vipLevel) {
                    this.vipLevel = vipLevel;
                }

                public void setVipStartTime(long vipStartTime) {
                    this.vipStartTime = vipStartTime;
                }

                public void setWatchCountTotal(int watchCountTotal) {
                    this.watchCountTotal = watchCountTotal;
                }

                public String getAccountFacebook() {
                    return accountFacebook;
                }

                public int getBalanceLoveExp() {
                    return balanceLoveExp;
                }

                public int getBalanceLoveNumber() {
                    return balanceLoveNumber;
                }

                public int getBalancePraiseExp() {
                    return balancePraiseExp;
                }

                public int getBalanceTimesExp() {
                    return balanceTimesExp;
                }

                public int getCostMoneyTotal() {
                    return costMoneyTotal;
                }

                public long getCreatTime() {
                    return creatTime;
                }

                public int getCreateType() {
                    return createType;
                }

                public int getExp() {
                    return exp;
                }

                public long getExpSubmitTime() {
                    return expSubmitTime;
                }

                public int getFansCountAppend() {
                    return fansCountAppend;
                }

                public int getFansCountTotal() {
                    return fansCountTotal;
                }

                public String getGuid() {
                    return guid;
                }

                public String getHeadPic() {
                    return headPic;
                }

                public String getHeadPicSample() {
                    return headPicSample;
                }

                public int getId() {
                    return id;
                }

                /**
                 * Returns the isVip field; the similarly named isVip() further down returns vip
                 * instead.
                 */
                public boolean isIsVip() {
                    return isVip;
                }

                public int getLevel() {
                    return level;
                }

                public int getLevelAppend() {
                    return levelAppend;
                }

                public int getLevelGroup() {
                    return levelGroup;
                }

                public long getLiveTimeTotal() {
                    return liveTimeTotal;
                }

                public int getLoveNumber() {
                    return loveNumber;
                }

                public String getMobile() {
                    return mobile;
                }

                public int getMoney() {
                    return money;
                }

                public int getMoneyNotNull() {
                    return moneyNotNull;
                }

                public String getNickName() {
                    return nickName;
                }

                public int getOnlineTimeDay() {
                    return onlineTimeDay;
                }

                public int getOnlineTimeTotal() {
                    return onlineTimeTotal;
                }

                public int getOnlineTimeWeek() {
                    return onlineTimeWeek;
                }

                public int getPasswordResetCount() {
                    return passwordResetCount;
                }

                public int getPraiseTotalnumber() {
                    return praiseTotalnumber;
                }

                public int getReceiveTotalMoney() {
                    return receiveTotalMoney;
                }

                public String getRoleCode() {
                    return roleCode;
                }

                public int getRoomId() {
                    return roomId;
                }

                /**
                 * Returns only the boolean field; getSexNew() reads the separate int.
                 */
                public boolean isSex() {
                    return sex;
                }

                public int getSexNew() {
                    return sexNew;
                }

                public long getUpdateTime() {
                    return updateTime;
                }

                public String getUserName() {
                    return userName;
                }

                public String getUserNameSimple() {
                    return userNameSimple;
                }

                public int getUserState() {
                    return userState;
                }

                public boolean isUserStateEnable() {
                    return userStateEnable;
                }

                /**
                 * Returns the stored int only; it is never computed from the userType_N flags.
                 */
                public int getUserType() {
                    return userType;
                }

                /**
                 * Returns the stored flag as set, not a test on getUserType(), so it reads false
                 * unless setUserType_1_Admin(true) was called.
                 */
                public boolean isUserType_1_Admin() {
                    return userType_1_Admin;
                }

                public boolean isUserType_2_Shower() {
                    return userType_2_Shower;
                }

                public boolean isUserType_3_Watcher() {
                    return userType_3_Watcher;
                }

                public boolean isUserType_4_Guest() {
                    return userType_4_Guest;
                }

                public int getVimiTicket() {
                    return vimiTicket;
                }

                /**
                 * Returns the vip field, not the field named isVip; isIsVip() reads that one.
                 */
                public boolean isVip() {
                    return vip;
                }

                public int getVipLevel() {
                    return vipLevel;
                }

                public long getVipStartTime() {
                    return vipStartTime;
                }

                public int getWatchCountTotal() {
                    return watchCountTotal;
                }
            }
        }
    }
}
