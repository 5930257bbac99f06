/*
 * Serializable pair of counters for new notices and new conversations.
 */
package com.fendaza.co.aiyuehui.pojo;

import java.io.Serializable;

public class CounterDetailModel implements Serializable{
    public Integer new_notice;
    public Integer new_conversation;
}
