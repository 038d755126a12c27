// Stand-in for the BluePay SDK (not served by any registry): the answer to Client.init ("200" = ready).
package com.bluepay.interfaceClass;

public interface BlueInitCallback {
    void initComplete(String loginCode, String desc);
}
