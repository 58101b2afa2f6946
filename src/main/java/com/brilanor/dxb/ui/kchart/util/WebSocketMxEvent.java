/*
 * Holds a WebSocketBean together with a Gson JsonObject, both passed in and kept in public mutable
 * fields.
 */
package com.brilanor.dxb.ui.kchart.util;

import com.google.gson.JsonObject;

/**
 * websocket推行model
 */
public class WebSocketMxEvent {
    public JsonObject mJSONObject;
    public WebSocketBean mWebSocketBean;


    public WebSocketMxEvent(WebSocketBean data, JsonObject jsonObject) {
        mWebSocketBean = data;
        mJSONObject = jsonObject;
    }


}
