/*
 * Serializable result pairing a notice with its NoticePolicyModel.
 */
package com.fendaza.co.aiyuehui.pojo;

import java.io.Serializable;

public class NoticeDetailResultModel implements Serializable {
    public NoticeModel notice;
    public NoticePolicyModel policy;
}
