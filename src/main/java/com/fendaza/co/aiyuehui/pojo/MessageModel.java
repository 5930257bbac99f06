/*
 * Holds one message as plain fields for ids, type, date, title, content, link, recipient and
 * sender, read and written through getters and setters. Nothing is checked or converted, and the
 * class has no logic of its own.
 */
package com.fendaza.co.aiyuehui.pojo;

import java.io.Serializable;

/**
 * One notice of the left-menu message list, filled from the server's notices or from the local
 * "message" table.
 */
public class MessageModel implements Serializable {
    private long msg_id;
    private int msg_type;
    // 毫秒时间戳
    private long msg_date;
    private String msg_title;
    private String msg_content;
    private String msg_url;
    private long user_id;
    private long send_user_id;
    private String send_user_name;
    private String header_url;

    /**
     * The no-arg constructor leaves every number at 0 and every string at null until the setters
     * fill them.
     */
    public MessageModel() {
    }

    public long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public long getMsg_date() {
        return msg_date;
    }

    /**
     * The value is stored as given, with no unit check, so callers must pass milliseconds.
     */
    public void setMsg_date(long msg_date) {
        this.msg_date = msg_date;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public void setMsg_title(String msg_title) {
        this.msg_title = msg_title;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public String getMsg_url() {
        return msg_url;
    }

    public void setMsg_url(String msg_url) {
        this.msg_url = msg_url;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getSend_user_id() {
        return send_user_id;
    }

    public void setSend_user_id(long send_user_id) {
        this.send_user_id = send_user_id;
    }

    public String getSend_user_name() {
        return send_user_name;
    }

    public void setSend_user_name(String send_user_name) {
        this.send_user_name = send_user_name;
    }

    public String getHeader_url() {
        return header_url;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }
}
