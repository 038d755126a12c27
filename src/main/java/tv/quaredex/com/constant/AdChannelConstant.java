/*
 * Holds the release channel identifier as one shared constant string.
 */
package tv.quaredex.com.constant;

/**
 * 渠道号静态类
 */

public interface AdChannelConstant {

    String CHANNEL = "wimi";//正式发布渠道号

}
