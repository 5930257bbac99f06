/*
 * Serializable option item holding int ids for normal and selected images and text, a selection
 * flag and its EDatingType.
 */
package com.fendaza.co.aiyuehui.pojo;

import com.fendaza.co.aiyuehui.pojo.enums.EDatingType;

import java.io.Serializable;

public class DatingContentModel implements Serializable
{
    public int resImg;
    public int resText;
    public int resSelectImg;
    public boolean isSelect;
    public EDatingType datingType;

}
