/*
 * Common response envelope: isLogin reports an expired login when code is 401, and isSuccess
 * accepts only codes 1 and -2.
 */
package com.brilanor.dxb.ui.kchart.bean;

public class BaseBean {
    public int code;
    public String message;
    public String msg;
    public String time;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


    //是否登陆过期
    public boolean isLogin(){
        return code == 401;
    }

    public boolean  isSuccess(){
        if(code == 1 || code == -2){
            return true;
        }else {
            return false;
        }

    }


}
