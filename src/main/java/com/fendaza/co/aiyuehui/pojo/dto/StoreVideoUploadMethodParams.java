/*
 * Carries three file name strings, fname, fk_fvideo and fk_fname, for a store video upload.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

public class StoreVideoUploadMethodParams extends BaseParams {

    public String fname;
    public String fk_fvideo;
    public String fk_fname;
}
