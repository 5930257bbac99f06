/*
 * Holds post_id, ref_id and an is_cancel flag for signing up to, or cancelling, a date or gift on
 * a post.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

/**
 * p_dates_sign_up_or_cancel & p_gifts_sign_up_or_cancel 参数相同
 * 报名或取消礼物
 */
@Deprecated
public class PostDateOrGiftSignUpOrCancelParams extends BaseParams {

    public Integer post_id;
    public Integer ref_id;
    public Boolean is_cancel;
}
