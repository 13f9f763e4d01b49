/*
 * Unchecked exception carrying a server status code, its message, the raw response body and
 * optionally the body already parsed into the expected type; the message is also passed to
 * RuntimeException, so getMessage equals getMsg.
 */
package com.belrinex.plugin.weather.network;

public class NetApiException extends RuntimeException {
    private int code;
    private String msg;
    private Object convertedObj;
    private String oriBodyContent;

    public NetApiException(int code, String msg){
        this(code, msg, null);
    }

    public NetApiException(int code, String msg, String oriBodyContent){
        super(msg);
        this.code = code;
        this.msg = msg;
        this.oriBodyContent = oriBodyContent;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getOriBodyContent() {
        return oriBodyContent;
    }

    public void setOriBodyContent(String oriBodyContent) {
        this.oriBodyContent = oriBodyContent;
    }

    public Object getConvertedObj() {
        return convertedObj;
    }

    public void setConvertedObj(Object convertedObj) {
        this.convertedObj = convertedObj;
    }

    @Override
    public String toString() {
        // Prints only code and message; the raw body and converted object are left out.
        return "code=" + code + ",msg=" + msg;
    }
}
