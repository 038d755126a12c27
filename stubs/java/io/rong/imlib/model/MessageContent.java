// Stand-in for the RongCloud IM SDK (not served by any registry): base of message bodies.
package io.rong.imlib.model;

public abstract class MessageContent {
}
