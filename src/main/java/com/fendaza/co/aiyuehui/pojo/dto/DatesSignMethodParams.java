/*
 * Names an activity by act_id and carries a boxed is_cancel flag for a sign request.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class DatesSignMethodParams extends BaseParams {

    public Integer act_id;
    public Boolean is_cancel;
}
