/*
 * JSON body of a request's "params" object. Callers set only the fields a given method needs and
 * leave the rest null so that gson leaves them out. This keeps one class for login, heartbeat and
 * pay requests.
 */
package com.rendara.data;

/**
 * The "params" part of a request. The field names are the JSON names gson writes; fields left
 * null are not written.
 */
public class Params {
    private String client_id;
    private String password;
    private String sn;
    private String token;
    private String card_sn;
    private String card_pwd;
    private String device_id;
    private String hardware;
    /**
     * A primitive, so unlike the String fields it is never left out: gson writes 0 when setVersion
     * was not called.
     */
    private int version;

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCard_sn(String card_sn) {
        this.card_sn = card_sn;
    }

    public void setCard_pwd(String card_pwd) {
        this.card_pwd = card_pwd;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
