/*
 * Plain holder for a token string, its authorized entity, scope and options Bundle.
 */
package com.quaredex.tv;

import android.os.Bundle;

public class TokenList {
    public String token;

    public String authorizedEntity ="YOUR_SENDER_ID";
    public String scope ="GCM";
    public Bundle options  ;
}
