package net.solmera.miswagstore.models;

/**
 * A coupon (message, code, expiry) or, reused by the points log, an entry (message, points,
 * creation date).
 */
public class Coupon {

    public String msg;
    public String code;
    public String expire;

    public Coupon(String msg, String code, String expire) {
        this.msg = msg;
        this.code = code;
        this.expire = expire;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public String getExpire() {
        return expire;
    }
}
