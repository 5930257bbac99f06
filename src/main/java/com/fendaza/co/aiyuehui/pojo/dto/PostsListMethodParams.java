/*
 * Filter and paging parameters for listing posts: a post type, two location parts, enum levels for
 * income, education, age, height and weight, boolean filters, a stick id and a dating intention.
 * Every field is boxed, so unset filters stay null. page_id and page_time mark the paging
 * position, and uid names a user.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

import com.fendaza.co.aiyuehui.pojo.enums.EAgeLevel;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingType;
import com.fendaza.co.aiyuehui.pojo.enums.EFilterType;
import com.fendaza.co.aiyuehui.pojo.enums.EIncomeLevel;
import com.fendaza.co.aiyuehui.pojo.enums.ESchool;
import com.fendaza.co.aiyuehui.pojo.enums.ETallLevel;
import com.fendaza.co.aiyuehui.pojo.enums.EWeightLevel;

public class PostsListMethodParams extends BaseParams {
    public EFilterType post_type;
    public String location_0;
    public String location_1;
    public EIncomeLevel income;
    public ESchool education;
    public EAgeLevel age;
    public ETallLevel tall;
    public EWeightLevel weight;
    public Boolean married;
    public Boolean has_photo;
    public Boolean video;
    public Boolean vip;
    public Boolean idc_verify;
    public Integer stick_id;
    public EDatingType date_intention;
    public Integer page_id;
    public Long page_time;
    public Integer uid;
}
