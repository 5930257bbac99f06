/*
 * Serializable social binding with ESocialType, usid, ESocialBindStatus and a token.
 */
package com.fendaza.co.aiyuehui.pojo;

import com.fendaza.co.aiyuehui.pojo.enums.ESocialBindStatus;
import com.fendaza.co.aiyuehui.pojo.enums.ESocialType;

import java.io.Serializable;

public class SocialModel implements Serializable {
    public ESocialType type;
    public String usid;
    public ESocialBindStatus status;
    public String token;
}
