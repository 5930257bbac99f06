/*
 * Selects an identification type for a store request. The TYPE_ constants supply the values 2, 3,
 * 5 and 7 for the type field.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class StoreIdentifyMethodParams extends BaseParams {

    public static final Integer TYPE_ID = 2;
    public static final Integer TYPE_STUDENT = 3;
    public static final Integer TYPE_MODEL = 5;
    public static final Integer TYPE_OL = 7;

    public Integer type;

}
