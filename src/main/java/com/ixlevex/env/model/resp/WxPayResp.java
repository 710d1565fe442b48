/*
 * Reads a WeChat pay response with its own Jackson deserializer instead of normal bean mapping.
 * The deserializer sets code to 1 and reads the whole JSON document as a tree. If the root is an
 * object, it converts that object into a WxOrderInfo and stores it on the response. A null or
 * non-object root leaves wxOrderInfo null.
 */
package com.ixlevex.env.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ixlevex.env.model.WxOrderInfo;
import com.ixlevex.env.model.base.BaseResponse;

import java.io.IOException;

@JsonIgnoreProperties(ignoreUnknown = true)//忽略data里面过多的字段
@JsonDeserialize(using = WxPayResp.WxPayRespJsonDeserializer.class)
public class WxPayResp extends BaseResponse {

    /**
     * JsonIgnore keeps this field out of normal property binding, so only the deserializer below
     * fills it.
     */
    @JsonIgnore
    private WxOrderInfo wxOrderInfo;

    public WxOrderInfo getWxOrderInfo() {
        return wxOrderInfo;
    }

    public void setWxOrderInfo(WxOrderInfo wxOrderInfo) {
        this.wxOrderInfo = wxOrderInfo;
    }

    public static class WxPayRespJsonDeserializer extends JsonDeserializer<WxPayResp> {

        @Override
        public WxPayResp deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            WxPayResp payResp = new WxPayResp();
            // Code is set before parsing, so it is 1 whatever the JSON holds, and no code field is
            // read.
            payResp.setCode(1);
            JsonNode root = jp.getCodec().readTree(jp);
            if (root != null && root.isObject()) {
                // A new ObjectMapper starts with default settings, not those of the mapper that
                // called this deserializer.
                ObjectMapper mapper = new ObjectMapper();
                try {
                    payResp.setWxOrderInfo(mapper.treeToValue(root, WxOrderInfo.class));
                } catch (Exception e) {
                    throw e;
                }
            }

            return payResp;
        }
    }

}
