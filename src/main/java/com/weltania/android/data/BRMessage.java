/*
 * One chat message, with enums holding the wire strings for message kind and content kind. type is
 * a plain string, so isEvent and isChat compare it against those strings. createEvent builds an
 * event entry with only content set, and createOwn builds a text message from the user, stamped
 * with the current time in seconds.
 */
package com.weltania.android.data;

import com.weltania.android.event.BRValueListener;

/**
 * 客服聊天的一条消息（事件消息只在本地显示）。
 */
public class BRMessage {

    public enum Type {
        ping("ping"), login("login"), send("send"), logout("logout"), event("event");

        public final String type;

        Type(String type) {
            this.type = type;
        }
    }

    public enum MsgType {
        text("text"), image("image");

        public final String type;

        MsgType(String type) {
            this.type = type;
        }
    }

    public String content;
    public String type;
    public boolean fromSelf;
    public String msgType;
    /** 秒 */
    public long datetime;
    public String sendId;
    public String receiveId;
    public String chatId;
    public transient BRValueListener eventListener;

    public boolean isEvent() {
        return Type.event.type.equals(type);
    }

    public boolean isChat() {
        // Only type send counts as chat; a null type gives false rather than an error, because the
        // constant is the receiver of equals.
        return Type.send.type.equals(type);
    }

    public static BRMessage createEvent(String content) {
        BRMessage message = new BRMessage();
        message.type = Type.event.type;
        message.content = content;
        return message;
    }

    public static BRMessage createOwn(String content) {
        BRMessage message = new BRMessage();
        message.type = Type.send.type;
        message.msgType = MsgType.text.type;
        message.fromSelf = true;
        message.content = content;
        // Integer division drops the milliseconds, so 12345 ms gives 12.
        message.datetime = System.currentTimeMillis() / 1000;
        return message;
    }
}
