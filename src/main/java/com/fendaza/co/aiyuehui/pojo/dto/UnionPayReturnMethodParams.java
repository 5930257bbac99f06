/*
 * Carries a single order number string, union_order_no, for a payment return request.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class UnionPayReturnMethodParams extends BaseParams {

    public String union_order_no;

}
