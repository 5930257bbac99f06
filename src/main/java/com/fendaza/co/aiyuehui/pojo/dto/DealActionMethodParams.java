/*
 * Parameters for acting on an existing deal named by rel_id, typed by the action and deny enums,
 * plus a uid.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

import com.fendaza.co.aiyuehui.pojo.enums.EDatingActionType;
import com.fendaza.co.aiyuehui.pojo.enums.EDenyType;

public class DealActionMethodParams extends BaseParams {

    public Integer rel_id;
    public EDatingActionType action_type;
    public String deal_sign_str;
    public EDenyType deny_type;
    public Integer uid;

}
