/*
 * Holds a search keyword and the paging key for a contact search request.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class ContactsSearchMethodParams extends BaseParams {

    public String kw; // 关键字
    public String next_page_key; // 搜索下一页时候需要上次搜索返回的next_page_key，第一页不需要

}
