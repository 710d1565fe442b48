/*
 * Serializable holder for one int count, with Lombok accessors.
 */
package com.ixlevex.env.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class UnreadMsgCount implements Serializable {
    private int count;
}
