/*
 * Serializable profile; an empty userId makes LeanCloudUtil.saveUserInfo create a new record.
 */
package com.torvimex.genglish.data;

import java.io.Serializable;

public class UserInfo implements Serializable{
    public String userId;
    public String userName = "读者";
    public String userImage = "";
    public String userLoginId;
}
