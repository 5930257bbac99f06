/*
 * Serializable user profile whose one behaviour is getFullInfo, which joins the non-null profile
 * fields into a single Chinese summary line separated by " • ". Fields left null are skipped. The
 * user_type constants from AppConstant decide whether school or income is shown, and whether the
 * first-date choice or the marital status is appended in the longer form.
 */
package com.fendaza.co.aiyuehui.pojo;

import com.fendaza.co.aiyuehui.common.AppConstant;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingTarget;
import com.fendaza.co.aiyuehui.pojo.enums.EDatingType;
import com.fendaza.co.aiyuehui.pojo.enums.EGender;
import com.fendaza.co.aiyuehui.pojo.enums.EPhotoLevel;
import com.fendaza.co.aiyuehui.pojo.enums.ESchool;

import java.io.Serializable;
import java.util.Date;

public class UserModel implements Serializable {
    public Integer userId;
    public Integer user_type;
    public String mp;
    public String name;
    public String password;
    public String fname;
    public EGender gender;
    public Integer tall;
    public Integer weight;
    public Integer age;
    public Date lastlogin;
    public Date ctime;
    public Double lat;
    public Double lng;
    public String location_0;
    public String location_1;
    public Boolean married;
    public Integer income;
    public Integer money;
    public Boolean getmp;
    public Integer level;

    public Boolean vip;
    public Boolean yiwan;
    public Boolean qianwan;
    public Boolean baiwan;
    public Boolean video;

    public ESchool school;
    public EDatingTarget date_target;
    public EDatingType firstdate;
    public Integer real;
    public Integer bean;
    public EPhotoLevel photo_level;

    public Boolean receive_sms;
    public Boolean nt_nearby;
    public Boolean nt_about_me;

    public Integer photo_count;
    public Integer post_count;
    public String bg_fname;

    /**
     * type 0: 基本信息; type 1: 另加约会内容/婚姻状况和所在地
     */
    public String getFullInfo(int type) {
        // Example for type 0: age 25, tall 170, weight 52 and a glamour woman with school MASTER
        // give "25岁 • 170cm • 52kg • 硕士"; with age null the text starts with " • ".
        StringBuilder retString = new StringBuilder();
        if (age != null) {
            retString.append(age);
            retString.append("岁");
        }
        if (tall != null) {
            retString.append(" • " + tall);
            retString.append("cm");
        }
        if (weight != null) {
            retString.append(" • " + weight);
            retString.append("kg");
        }
        // At most one of school or income is shown: school for USER_TYPE_GLAMOUR_WOMAN with a
        // school set, income in 万 for USER_TYPE_SUCCESS_MAN with income set (30 gives " •
        // 年收入30万"); other types get neither.
        if (user_type != null && user_type == AppConstant.CommonType.USER_TYPE_GLAMOUR_WOMAN && school != null) {
            retString.append(" • " + getSchool(school));
        } else if (user_type != null && user_type == AppConstant.CommonType.USER_TYPE_SUCCESS_MAN && income != null ) {
            retString.append(" • 年收入");
            retString.append(income);
            retString.append("万");
        }
        // Any type other than 0 or 1 also returns only these basic parts, because the type 1 block
        // below is skipped.
        if (type == 0) {
            return retString.toString();
        }

        if (type == 1) {
            // Repeats the condition above, so the first-date text appears only when the school was
            // also shown; a glamour woman without a school gets no date content.
            if (user_type != null && user_type == AppConstant.CommonType.USER_TYPE_GLAMOUR_WOMAN && school != null) {
                if (firstdate != null) {
                    retString.append(" • ");
                    switch (firstdate) {
                        case DINNER:
                            retString.append("吃饭");
                            break;
                        case MOVIE:
                            retString.append("看电影");
                            break;
                        case TRAVEL:
                            retString.append("旅行");
                            break;
                        case SPORT:
                            retString.append("运动");
                            break;
                        case SHOPPING:
                            retString.append("购物");
                            break;
                        case SPA:
                            retString.append("美容 ");
                            break;
                        case BAR:
                            retString.append("喝一杯");
                            break;
                        case SEX:
                            retString.append("不限约会内容");
                            break;
                    }
                }
            } else if (user_type != null && user_type == AppConstant.CommonType.USER_TYPE_SUCCESS_MAN && income != null ){
                // Marital status likewise needs income to be set; married true adds " • 已婚", false
                // adds " • 未婚".
                if (married != null) {
                    retString.append(" • ");
                    retString.append((married)?"已婚":"未婚");
                }
            }

            // location_1 is added only after location_0; for example "A" and "B" give " • A B",
            // while location_1 on its own is dropped.
            if (location_0 != null) {
                retString.append(" • ");
                retString.append(location_0);
                if (location_1 != null) {
                    retString.append(" " + location_1);
                }
            }
        }
        return retString.toString();
    }

    /**
     * Maps the education level to its Chinese label; a value not listed returns an empty string,
     * which still follows a " • " separator. getFullInfo checks school for null before calling.
     */
    private String getSchool(ESchool school) {
        String schoolName = "";
        switch (school) {
            case HIGH_SCHOOL:
                schoolName = "高中";
                break;
            case COLLEAGE:
                schoolName = "专科";
                break;
            case BACHELOR:
                schoolName = "本科";
                break;
            case MASTER:
                schoolName = "硕士";
                break;
            case DOCTOR:
                schoolName = "博士";
                break;
        }
        return schoolName;
    }
}
