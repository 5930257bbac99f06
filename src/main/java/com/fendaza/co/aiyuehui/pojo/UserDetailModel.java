/*
 * Serializable user detail: the user plus lists of verifies, photos and PostModel dates.
 */
package com.fendaza.co.aiyuehui.pojo;

import java.io.Serializable;
import java.util.List;

public class UserDetailModel implements Serializable {
    public UserModel user;
    public List<VerifyModel> verifies;
    public List<PhotoModel> photos;
    public List<PostModel> dates;
}
