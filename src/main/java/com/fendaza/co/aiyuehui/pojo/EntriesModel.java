/*
 * Serializable entry with id, title, time string and integer type.
 */
package com.fendaza.co.aiyuehui.pojo;

import java.io.Serializable;

public class EntriesModel implements Serializable {
    public Integer id;
    public String title;
    public String time;
    public Integer type;
}
