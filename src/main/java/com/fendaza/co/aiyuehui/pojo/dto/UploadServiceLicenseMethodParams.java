/*
 * Carries a single upload code enum, action_type, for a service license upload request.
 */
package com.fendaza.co.aiyuehui.pojo.dto;

import com.fendaza.co.aiyuehui.pojo.enums.EUploadFileCode;

public class UploadServiceLicenseMethodParams extends BaseParams {

    public EUploadFileCode action_type;

}
