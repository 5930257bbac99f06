/*
 * Serializable profile pairing a user with a list of social bindings.
 */
package com.fendaza.co.aiyuehui.pojo;

import java.io.Serializable;
import java.util.List;

public class UserProfileModel implements Serializable {
    public UserModel user;
    public List<SocialModel> socials;
}
