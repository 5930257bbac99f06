package com.fendaza.co.aiyuehui.pojo.dto;

import java.io.Serializable;

public class NoticesDeleteMethodParams extends BaseParams implements Serializable {

    // 当where_mctime_le则为最大更新时间，where_id则为不删除的id
    // 种草提醒
    // 标签提醒
    // 最新照片
    // 心动匹配/心碎匹配：
    // 约会/礼物邀约与回应
    // 约会许愿屋
    // 打招呼/问候
    // 官方通知（系统消息）
    // 新人招募令

    public String where_id;
    /**
     * Both filters are Strings, so times and ids travel as text.
     */
    public String where_mctime_le;

}
