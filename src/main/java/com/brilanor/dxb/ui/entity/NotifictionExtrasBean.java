/*
 * Plain holder of six string fields, each with a getter and a setter, and no other logic or
 * validation.
 */
package com.brilanor.dxb.ui.entity;

public class NotifictionExtrasBean {

    public String bizCode;
    public String bizMsgId;
    public String accountType;
    public String msgType;
    /**
     * Kept as a string; nothing here parses or range-checks it, so any numeric conversion is left
     * to callers.
     */
    public String debtAmount;
    public String msgId;

    public String getAccountType() {
        return accountType;
    }

    public String getBizCode() {
        return bizCode;
    }

    public String getBizMsgId() {
        return bizMsgId;
    }

    public String getDebtAmount() {
        return debtAmount;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setBizMsgId(String bizMsgId) {
        this.bizMsgId = bizMsgId;
    }

    public void setDebtAmount(String debtAmount) {
        this.debtAmount = debtAmount;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
}
