/*
 * Carries a batch media upload: Request holds a list of UploadData items, each a type code and
 * base64 content, plus a bucket name. Because callSuper is false, equals and hashCode skip
 * BaseRequest's fields.
 */
package com.ixlevex.env.model.req;

import com.ixlevex.env.model.base.BaseRequest;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 打点音视频上传图片类型
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class VideoPicUploadReq extends BaseRequest<VideoPicUploadReq.Request> {

    /**
     * 图片类型
     */
    @Data
    public static class UploadData {
        /**
         * 音视频类型：1图片；2视频；3语音
         */
        private String type;
        /**
         * base64图片
         */
        private String base64;
    }

    @Data
    public static class Request {
        /**
         * 音视频类型 必传
         */
        private List<UploadData> videopic;
        /**
         * pkb
         */
        private String bucket;
    }

}
