package com.peltador.pk.eighthclassresult.datamodel;

/**
 * Code and reason of a YouTube Data API error body.
 */
public class ApiError {

    private String code;
    private String reason;

    public ApiError() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
