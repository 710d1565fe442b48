package com.ixlevex.env.model;

import java.io.Serializable;

import lombok.Data;

/**
 * The logged-in user, as returned by login/register.
 */
@Data
public class UserInfo implements Serializable {
    /**
     * Set locally from the login form, not read from the server.
     */
    private String userName;
    /**
     * Binds from the same payload as the fields below; userName is the only field filled locally.
     */
    private String password;
    private String nickname;
    private String avatar;
    private String mobile;
    /**
     * 0 normal member, 1 platform, 2 enterprise, 3 government.
     */
    private int role;
    /**
     * 1 = administrator.
     */
    private int type;
    /**
     * Name of the linked company.
     */
    private String link;
    /**
     * Id of the linked company; "0" or empty when there is none.
     */
    private String linkId;
}
