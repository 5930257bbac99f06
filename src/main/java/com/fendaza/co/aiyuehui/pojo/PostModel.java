/*
 * Serializable post with its user, EPostType, title, fname, photo names, content, deadline and
 * timestamp, plus a sign status and a list of entries.
 */
package com.fendaza.co.aiyuehui.pojo;

import com.fendaza.co.aiyuehui.pojo.enums.EPostSignStatus;
import com.fendaza.co.aiyuehui.pojo.enums.EPostType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PostModel implements Serializable {
    public Integer id;
    public Integer ref_id;
    public Integer parent_id;
    public UserModel user;
    public EPostType type;
    public String title;
    public String fname;
    /**
     * photos is a plain array while entriesList is a List; both stay null until assigned.
     */
    public String[] photos;
    public String content;
    public Date deadline;
    public Date mctime;
    public Integer date_intention;

    public EPostSignStatus sign_status;
    public List<EntriesModel> entriesList;
}
