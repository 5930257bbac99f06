/*
 * Serializable verification entry with fname, a video flag, fvideo and a paid flag.
 */
package com.fendaza.co.aiyuehui.pojo;

import java.io.Serializable;

public class VerifyModel implements Serializable {
    public String fname;
    public Boolean hasVideo;
    public String fvideo;
    public Boolean paid;
}
