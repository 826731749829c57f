/*
 * Reading request; Home's entries send codes such as 1, 5 and 27.
 */
package com.selnono.jinqiangua.net.model.request;

public class QueryGuaRequest extends BaseRequest {

    /** What the reading is about: the code of a Home entry. */
    public int type;

    public QueryGuaRequest(int type) {
        this.type = type;
    }
}
