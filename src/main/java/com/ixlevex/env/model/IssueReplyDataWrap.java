/*
 * Generic holder for one payload of any type, with Lombok generating its accessors.
 */
package com.ixlevex.env.model;

import lombok.Data;

@Data
@SuppressWarnings("unused")
public class IssueReplyDataWrap<D> {

    private D data;
}
