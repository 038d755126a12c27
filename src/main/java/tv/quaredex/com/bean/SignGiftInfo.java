/*
 * Models a check-in reward reply as nested beans with private fields and get/set pairs: DataEntity
 * holds start and end time strings and a list of rules, and each rule holds status ints and a list
 * of rewards. Unlike the other replies here, code is an int, so a parser must supply a number.
 * Getters hand back stored references, including lists, so editing a returned list changes this
 * object.
 */
package tv.quaredex.com.bean;

import java.util.List;

/**
 * 签到礼物
 */

public class SignGiftInfo {
    private int code;
    private DataEntity data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * Both times stay as text; nothing here parses them or checks that start comes before end.
         */
        private String endTimeStr;
        private String startTimeStr;
        private List<ActivityRulesEntity> activityRules;

        public void setEndTimeStr(String endTimeStr) {
            this.endTimeStr = endTimeStr;
        }

        public void setStartTimeStr(String startTimeStr) {
            this.startTimeStr = startTimeStr;
        }

        public void setActivityRules(List<ActivityRulesEntity> activityRules) {
            this.activityRules = activityRules;
        }

        public String getEndTimeStr() {
            return endTimeStr;
        }

        public String getStartTimeStr() {
            return startTimeStr;
        }

        /**
         * Returns the list passed to setActivityRules, or null if it was never called.
         */
        public List<ActivityRulesEntity> getActivityRules() {
            return activityRules;
        }

        public static class ActivityRulesEntity {

            /**
             * doleStatus and finishStatus are plain ints with no checked range; their meaning
             * lives with whoever sets them.
             */
            private int doleStatus;
            private int id;
            private int userId;
            private int finishStatus;
            /**
             * Null until setActivityRuleRewards runs; the setter stores the given list without
             * copying.
             */
            private List<ActivityRuleRewardsEntity> activityRuleRewards;

            public void setFinishStatus(int finishStatus) {
                this.finishStatus = finishStatus;
            }

            public void setDoleStatus(int doleStatus) {
                this.doleStatus = doleStatus;
            }

            public void setActivityRuleRewards(List<ActivityRuleRewardsEntity> activityRuleRewards) {
                this.activityRuleRewards = activityRuleRewards;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public int getFinishStatus() {
                return finishStatus;
            }

            public int getDoleStatus() {
                return doleStatus;
            }

            public List<ActivityRuleRewardsEntity> getActivityRuleRewards() {
                return activityRuleRewards;
            }

            public int getId() {
                return id;
            }

            public int getUserId() {
                return userId;
            }

            /**
             * Each reward carries both a coin count and an item count plus name, picture and code;
             * no field is derived from the others.
             */
            public static class ActivityRuleRewardsEntity {

                private String propName;
                private String propPic;
                private String rewardCode;
                private int rewardCoin;
                private int rewardNum;

                public void setRewardCoin(int rewardCoin) {
                    this.rewardCoin = rewardCoin;
                }

                public void setRewardNum(int rewardNum) {
                    this.rewardNum = rewardNum;
                }

                public void setRewardCode(String rewardCode) {
                    this.rewardCode = rewardCode;
                }

                public void setPropName(String propName) {
                    this.propName = propName;
                }

                public void setPropPic(String propPic) {
                    this.propPic = propPic;
                }

                public int getRewardCoin() {
                    return rewardCoin;
                }

                public int getRewardNum() {
                    return rewardNum;
                }

                public String getRewardCode() {
                    return rewardCode;
                }

                public String getPropName() {
                    return propName;
                }

                public String getPropPic() {
                    return propPic;
                }
            }
        }
    }
}
