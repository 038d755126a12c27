/*
 * Holds a response code and a list of currency groups. Each group carries an int currency code and
 * a list of purchasable rate options. An option stores base, bonus and combined amounts, a product
 * id, prices in two fields, a delete flag and a charge platform. Everything is plain storage
 * through setters and getters, with no arithmetic or validation.
 */
package tv.quaredex.com.bean;

import java.util.List;

/**
 * Describe:ChargeInfo
 */
public class ChargeInfo {

    private String code;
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
     * One currency group; curreny is an int code and exchangeRates may be null until set.
     */
    public static class DataEntity {

        private int curreny;
        private List<ExchangeRatesEntity> exchangeRates;

        public void setCurreny(int curreny) {
            this.curreny = curreny;
        }

        public void setExchangeRates(List<ExchangeRatesEntity> exchangeRates) {
            this.exchangeRates = exchangeRates;
        }

        public int getCurreny() {
            return curreny;
        }

        public List<ExchangeRatesEntity> getExchangeRates() {
            return exchangeRates;
        }

        /**
         * One purchase option; its curreny duplicates the group's field, and nothing here keeps
         * the two equal.
         */
        public static class ExchangeRatesEntity {

            /**
             * idealMoney, additionMoney and idealMoneyWithAddition are stored separately; this
             * class never computes the sum, so a total of 100 with a bonus of 10 is only 110 if
             * the data says so.
             */
            private int idealMoney;
            private int additionMoney;
            private int idealMoneyWithAddition;
            private int id;
            private String productId;
            private int curreny;
            /**
             * cnyCash and cash are separate doubles; no conversion between them happens here.
             */
            private double cnyCash;
            /**
             * The field is named isDelete, so its accessors become setIsDelete and isIsDelete, and
             * code that maps by accessor name must use those forms.
             */
            private boolean isDelete;
            private double cash;
            private int chargePlatform;

            public void setIdealMoney(int idealMoney) {
                this.idealMoney = idealMoney;
            }

            public void setAdditionMoney(int additionMoney) {
                this.additionMoney = additionMoney;
            }

            public void setIdealMoneyWithAddition(int idealMoneyWithAddition) {
                this.idealMoneyWithAddition = idealMoneyWithAddition;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public void setCurreny(int curreny) {
                this.curreny = curreny;
            }

            public void setCnyCash(double cnyCash) {
                this.cnyCash = cnyCash;
            }

            public void setIsDelete(boolean isDelete) {
                this.isDelete = isDelete;
            }

            public void setCash(double cash) {
                this.cash = cash;
            }

            public void setChargePlatform(int chargePlatform) {
                this.chargePlatform = chargePlatform;
            }

            public int getIdealMoney() {
                return idealMoney;
            }

            public int getAdditionMoney() {
                return additionMoney;
            }

            public int getIdealMoneyWithAddition() {
                return idealMoneyWithAddition;
            }

            public int getId() {
                return id;
            }

            public String getProductId() {
                return productId;
            }

            public int getCurreny() {
                return curreny;
            }

            public double getCnyCash() {
                return cnyCash;
            }

            public boolean isIsDelete() {
                return isDelete;
            }

            public double getCash() {
                return cash;
            }

            public int getChargePlatform() {
                return chargePlatform;
            }
        }
    }
}
