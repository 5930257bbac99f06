package com.fendaza.co.aiyuehui.pojo.dto;

public class SnsActionMethodParams extends BaseParams {

    /**
     * Action codes 2 to 4. Code 1, listed in the action_type comment, has no constant.
     */
    public static final Integer SHARE_MY_CARD = 2;
    public static final Integer SHARE_POST = 3;
    public static final Integer INVITE_FRIENDS = 4;

    /**
     * Values for socials, matching the list in the comment below.
     */
    public static final Integer SOCIAL_SINA_WEIBO = 1;
    public static final Integer SOCIAL_QZONE = 2;
    public static final Integer SOCIAL_TENCENT_WEIBO = 3;
    public static final Integer SOCIAL_WECHAT = 4;
    public static final Integer SOCIAL_RENREN = 5;
    public static final Integer SOCIAL_DOUBAN = 6;

    //社交媒体种类 1: 新浪微博 2: QZone 3: 腾讯微博 4: 微信 5: 人人网 6: 豆瓣
    public Integer[] socials;
    //动作类型 1: 分享好友/好友们的约会/礼物 2: 分享我的名片 3: 分享我的帖子 4: 调用系统的彩信/短信/邮件发送邀请码
    public Integer action_type;
    //动作码 ：本参数当且仅当某个动作类型时才会被使用 e.g. 动作类型为1时，该值应为dating/gift，2，3时为帖子ID
    public String core_data;

}
