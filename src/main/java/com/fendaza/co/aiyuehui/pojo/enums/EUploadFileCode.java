/*
 * Codes that say why a file is uploaded, such as registration, head photo, page background,
 * identity, gift photos, and the photo and video for video verification.
 */
package com.fendaza.co.aiyuehui.pojo.enums;

import java.io.Serializable;

public enum EUploadFileCode implements Serializable {
  UPLOAD_PHOTO_ON_REGISTER,
  MODIFY_HEAD_PHOTO,  
  MODIFY_MAIN_PAGE_BACKGROUND,
  VERIFY_IDENTITY,
  UPLOAD_PHOTO,
  GIFT_PHOTO,
  VIDEO_VERIFY_PHOTO,
  VIDEO_VERIFY_VIDEO
}
