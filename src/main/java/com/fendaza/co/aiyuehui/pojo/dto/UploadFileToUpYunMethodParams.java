/*
 * Unlike the other classes here, it does not extend BaseParams; it only pairs an upload code with
 * a local file.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

import com.fendaza.co.aiyuehui.pojo.enums.EUploadFileCode;

import java.io.File;

public class UploadFileToUpYunMethodParams {

    public EUploadFileCode type;

    public File file;

}
