/*
 * Serializable upload parameters: file key, policy, signature and target url.
 */
package com.fendaza.co.aiyuehui.pojo;

import java.io.Serializable;

public class UploadServiceLicenseModel implements Serializable {
    public String file_key;
    public String policy;
    public String signature;
    public String upload_url;
}
