/*
 * Carries an avatar upload whose AvatarData holds the image as one base64 string; Lombok's Data
 * generates the accessors.
 */
package com.ixlevex.env.model.req;

import com.ixlevex.env.model.base.BaseRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = false)
@Data
public class UploadAvatarReq extends BaseRequest<UploadAvatarReq.AvatarData> {
    @Data
    public static class AvatarData {
        /**
         * base64图片
         */
        private String avatar;
    }
}
