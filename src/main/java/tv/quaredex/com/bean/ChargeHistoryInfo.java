/*
 * Holds a response code and a list of charge records. Each record keeps the amount charged, any
 * addition, the balance before and after, the currency, the payment platform, the pay mode, a
 * state and creation and update times. All fields pass through setters and getters unchanged, and
 * no balance arithmetic happens here, so callers must take the stored before and after values as
 * given.
 */
package tv.quaredex.com.bean;

import java.util.List;

/**
 * Describe: ChargeHistoryInfo
 */
public class ChargeHistoryInfo {

    private String code;
    /**
     * Stays null until setData is called, so readers of getData must handle null as well as an
     * empty list.
     */
    private List<DataEntity> data;

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * One charge record; all fields default to zero, false or null until set.
     */
    public static class DataEntity {

        private double chargeMoney;
        private int paymentPlatformId;
        private String transactionTime;
        /**
         * creatTime and updateTime are longs, while transactionTime is a string; none is converted
         * from another here.
         */
        private long creatTime;
        private int userId;
        /**
         * additionMoney, moneyBeforeCharge and moneyAfterCharge are stored as given; nothing here
         * checks that after equals before plus charge plus addition.
         */
        private double additionMoney;
        private double moneyAfterCharge;
        private double moneyBeforeCharge;
        /**
         * chargeId is a string while id is an int; they are separate values.
         */
        private String chargeId;
        private boolean dataOk;
        /**
         * currency, state, payMode and paymentPlatformId are plain int codes with no range checks.
         */
        private int currency;
        private int id;
        private int state;
        private double cash;
        private long updateTime;
        private int payMode;

        public void setChargeMoney(double chargeMoney) {
            this.chargeMoney = chargeMoney;
        }

        public void setPaymentPlatformId(int paymentPlatformId) {
            this.paymentPlatformId = paymentPlatformId;
        }

        public void setTransactionTime(String transactionTime) {
            this.transactionTime = transactionTime;
        }

        public void setCreatTime(long creatTime) {
            this.creatTime = creatTime;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setAdditionMoney(double additionMoney) {
            this.additionMoney = additionMoney;
        }

        public void setMoneyAfterCharge(double moneyAfterCharge) {
            this.moneyAfterCharge = moneyAfterCharge;
        }

        public void setMoneyBeforeCharge(double moneyBeforeCharge) {
            this.moneyBeforeCharge = moneyBeforeCharge;
        }

        public void setChargeId(String chargeId) {
            this.chargeId = chargeId;
        }

        public void setDataOk(boolean dataOk) {
            this.dataOk = dataOk;
        }

        public void setCurrency(int currency) {
            this.currency = currency;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setCash(double cash) {
            this.cash = cash;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setPayMode(int payMode) {
            this.payMode = payMode;
        }

        public double getChargeMoney() {
            return chargeMoney;
        }

        public int getPaymentPlatformId() {
            return paymentPlatformId;
        }

        public String getTransactionTime() {
            return transactionTime;
        }

        public long getCreatTime() {
            return creatTime;
        }

        public int getUserId() {
            return userId;
        }

        public double getAdditionMoney() {
            return additionMoney;
        }

        public double getMoneyAfterCharge() {
            return moneyAfterCharge;
        }

        public double getMoneyBeforeCharge() {
            return moneyBeforeCharge;
        }

        public String getChargeId() {
            return chargeId;
        }

        public boolean isDataOk() {
            return dataOk;
        }

        public int getCurrency() {
            return currency;
        }

        public int getId() {
            return id;
        }

        public int getState() {
            return state;
        }

        public double getCash() {
            return cash;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public int getPayMode() {
            return payMode;
        }
    }
}
