package com.fendaza.co.aiyuehui.pojo.dto;

//p_user_signup参数
public class SignUpAPIParams extends BaseParams {

    public String areacode;//手机区号
    public String mp; //手机号
    public String verify_code; // 手机验证码
    public String pwd_hash; //密码 ｜ md5(sha1(password))
    public String social_type; //来源平台 wb: 新浪微博 tw: 腾讯微博 qz: qq空间
    public String social_id;//来源平台ID
    public String social_token;//来源平台TOKEN
    /**
     * user_type and gender use the same codes 1, 2 and 0, but they are separate fields.
     */
    public Integer user_type; //注册类型 1男 2女 0其他或无效（默认）
    public Integer gender; //性别 1男 2女 0未知（默认）
    public String invite_code; //邀请码
    public String nick; //昵称 选填 未填写时自动生成

}
