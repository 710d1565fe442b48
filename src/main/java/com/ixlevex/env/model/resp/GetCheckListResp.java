/*
 * Holds a check list response whose data pairs totalCount with a list of CheckOverview. Every
 * setter returns its own object so construction chains, e.g. new
 * Data().setTotalCount(2).setList(items).
 */
package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.CheckOverview;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

public class GetCheckListResp extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public GetCheckListResp setData(Data data) {
        this.data = data;
        return this;
    }

    public static class Data {

        /**
         * Stored apart from list, so nothing keeps it equal to list.size(); it stays 0 when its
         * key is absent.
         */
        private int totalCount;

        private List<CheckOverview> list;

        public int getTotalCount() {
            return totalCount;
        }

        public Data setTotalCount(int totalCount) {
            this.totalCount = totalCount;
            return this;
        }

        public List<CheckOverview> getList() {
            return list;
        }

        public Data setList(List<CheckOverview> list) {
            this.list = list;
            return this;
        }
    }
}
