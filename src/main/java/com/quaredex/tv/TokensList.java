/*
 * Exposes one static list of TokenList entries; get returns that same list.
 */
package com.quaredex.tv;

import java.util.ArrayList;

public class TokensList {

     static   ArrayList<TokenList> tokens = new ArrayList<TokenList>();

    public static ArrayList<TokenList> get(){
        return tokens ;
    }

}
