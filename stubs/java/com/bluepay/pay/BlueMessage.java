// Stand-in for the BluePay SDK (not served by any registry): the details of a payment's answer.
package com.bluepay.pay;

public class BlueMessage {
    private final int code;
    private final String desc;
    private final String price;

    BlueMessage(int code, String desc, String price) {
        this.code = code;
        this.desc = desc;
        this.price = price;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "BlueMessage{code=" + code + ", desc=" + desc + ", price=" + price + "}";
    }
}
