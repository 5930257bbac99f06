/*
 * Serializable page of user results with a key for the next page.
 */
package com.fendaza.co.aiyuehui.pojo;

import java.io.Serializable;
import java.util.List;

public class ContactsSearchResultModel implements Serializable {
    public String next_page_key;
    public List<UserModel> users;
}
