/*
 * Pairs an int message id with an arbitrary payload object. Both fields are public and mutable, so
 * the getters and setters are optional access paths, and toString prints both values.
 */
package com.brilanor.dxb.ui.kchart.util;

public class EventMessage {
    public int msgId;
    public Object object;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }


    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public EventMessage(int msgId, Object object) {
        this.msgId = msgId;
        this.object = object;
    }

    /**
     * Leaves msgId at 0 and object at null until the setters or direct field writes assign them.
     */
    public EventMessage() {
    }

    @Override
    public String toString() {
        return "EventMessage{" +
                "msgId=" + msgId +
                ", object=" + object +
                '}';
    }
}
