/*
 * Serializable share payload of picture url, source url and text, which UserPreferences saves and
 * restores field by field.
 */
package com.fendaza.co.aiyuehui.pojo;

import java.io.Serializable;

public class ShareDataModel implements Serializable {
    public String pic_url;
    public String src_url;
    public String content;
}
