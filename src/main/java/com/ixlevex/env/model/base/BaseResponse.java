package com.ixlevex.env.model.base;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * Common envelope of every response: {"code": int, "msg": String, "data": ...}. The payload
 * field "data" is declared by each subclass.
 * code 1 means success, 401 means the token is invalid, anything else is a failure whose msg is
 * shown to the user.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseResponse {

    /**
     * A missing key leaves code at 0, which counts as a failure.
     */
    private int code;
    private String msg;

    /**
     * isSuccess looks like a getter, so without JsonIgnore Jackson would read and write a
     * "success" property.
     */
    @JsonIgnore
    public boolean isSuccess() {
        return code == 1;
    }

    /**
     * JsonIgnore keeps this out of any JSON mapping as well.
     */
    @JsonIgnore
    public boolean tokenInvalid() {
        return code == 401;
    }
}
