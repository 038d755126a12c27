// Stand-in for the BluePay SDK (not served by any registry): the answer to a payment (code 200 = paid).
package com.bluepay.pay;

public abstract class IPayCallback {
    public abstract void onFinished(int code, BlueMessage msg);
}
