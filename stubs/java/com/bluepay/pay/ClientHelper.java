// Stand-in for the BluePay SDK (not served by any registry): transaction ids.
package com.bluepay.pay;

import java.util.concurrent.atomic.AtomicInteger;

public class ClientHelper {
    private static final AtomicInteger SEQ = new AtomicInteger();

    public static String generateTid() {
        return System.currentTimeMillis() + "" + SEQ.incrementAndGet();
    }
}
