/*
 * Generic request envelope: Jackson writes the Auth block under "Auth" and the typed payload under
 * "Request", so each subclass only supplies its payload type.
 */
package com.ixlevex.env.model.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.common.util.MD5;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BaseRequest<T> {

    @JsonProperty("Auth")
    private Auth auth;

    @JsonProperty("Request")
    private T request;

    @JsonIgnoreProperties(ignoreUnknown = true)
    @Getter
    @Setter
    public static class Auth implements Serializable {

        private String token;
        @JsonProperty("user_identity")
        private String userIdentity = "";

        /**
         * Seconds since the epoch, taken when the Auth object is created.
         */
        private Long time = System.currentTimeMillis() / 1000;


        /**
         * Sets time again, then builds token as the lowercase MD5 of (the lowercase MD5 of the
         * seconds string plus a fixed suffix); call it just before sending so token and time
         * match.
         */
        public void buildToken() {
            time = System.currentTimeMillis() / 1000;
            String firstToken = MD5.getMD5(time + "").toLowerCase();
            token = MD5.getMD5(firstToken + "YOUR_SECRET_KEY").toLowerCase();
        }
    }
}
