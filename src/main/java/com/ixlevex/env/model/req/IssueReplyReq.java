/*
 * Request payload that posts a reply to a problem, carrying its text content and attachments under
 * the keys problem_id, content and pic.
 */
package com.ixlevex.env.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.base.BaseRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Data
public class IssueReplyReq extends BaseRequest<IssueReplyReq.RequestData> {

    @Getter
    @Setter
    @NoArgsConstructor
    @ToString
    @EqualsAndHashCode
    public static class RequestData {
        @JsonProperty(value = "problem_id")
        private String problemId;
        private String content;
        /**
         * Reuses the attachment entry type of AddIssueReq.
         */
        private List<AddIssueReq.ResInfo> pic;
    }
}
