/*
 * Serializable list of users with a like count and an integer liked field.
 */
package com.fendaza.co.aiyuehui.pojo;

import java.io.Serializable;
import java.util.List;

public class PostLikeDetailResultModel implements Serializable {
    public List<UserModel> users;
    public Integer like_count;
    public Integer liked;
}
