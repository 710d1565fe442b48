/*
 * Request whose payload holds a nickname and avatar, with Lombok-generated accessors on both
 * classes.
 */
package com.ixlevex.env.model.req;

import com.ixlevex.env.model.base.BaseRequest;
import lombok.Data;

@Data
public class EditUserInfoReq extends BaseRequest<EditUserInfoReq.NewUserInfo> {
    @Data
    public static class NewUserInfo{
        private String nickname;
        private String avatar;
    }
}
