/*
 * Uploads proof for an identification type, using TYPE_ values that match those in
 * StoreIdentifyMethodParams but are declared again here, along with a file name and a remark.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class StoreIdentifyUploadMethodParams extends BaseParams {

    public static final Integer TYPE_ID = 2;
    public static final Integer TYPE_STUDENT = 3;
    public static final Integer TYPE_MODEL = 5;
    public static final Integer TYPE_OL = 7;

    public Integer type;
    public String fk_fname;
    public String remark;

}
