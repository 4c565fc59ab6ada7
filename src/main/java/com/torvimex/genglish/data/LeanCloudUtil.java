/*
 * Wraps LeanCloud calls for comments, paged lists, search, feedback, accounts and user profiles.
 * Each method builds an AVObject or AVQuery and runs it in the background, handing the outcome to
 * the caller's callback. Nothing is returned synchronously except the object from saveUserInfo.
 * The paged queries share one scheme: ten rows at a time, newest first, cut off by a createdAt
 * date the caller supplies. Comment and profile writes combine the locally stored UserInfo with
 * the device id from UniqueIdUtils.
 */
package com.torvimex.genglish.data;

import android.text.TextUtils;

import com.avos.avoscloud.AVACL;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.SignUpCallback;

import java.util.Date;

public class LeanCloudUtil {

    /**
     * Saves a comment tied to item through its class name and object id, which getComment later
     * matches on englishId; a non-null commentItem makes it a reply and copies that comment's id
     * and text. item needs a "title" and commentItem a "content", or toString() throws.
     */
    public static void comment(String content, AVObject item, AVObject commentItem, SaveCallback saveCallback){

        UserInfo userInfo = ListDataUtil.getUserInfo();

        AVObject comment = new AVObject("Comment");

        comment.put("englishDescription", item.get("title").toString());
        comment.put("englishClassName", item.getClassName());
        comment.put("englishId", item.getObjectId());
        if (userInfo.userImage!=null) {
            comment.put("userImage", userInfo.userImage);
        }
        // Always stored, so comments from users who never logged in still carry a per-device key.
        comment.put("userKey",UniqueIdUtils.getDeviceId());
        if (userInfo.userLoginId!=null) {
            comment.put("userLoginId",userInfo.userLoginId);
        }
        comment.put("userName",userInfo.userName);
        comment.put("content", content);
        if (commentItem != null) {
            comment.put("toCommentId", commentItem.getObjectId());
            comment.put("toCommentContent", commentItem.get("content").toString());
        }
        comment.put("device", "Android");

        AVACL acl = new AVACL();
        // Anyone may read the comment; only its author, when logged in, may change it.
        if (AVUser.getCurrentUser() != null) {
            acl.setWriteAccess(AVUser.getCurrentUser(), true);
        }
        acl.setPublicReadAccess(true);
        comment.setACL(acl);

        comment.saveInBackground(saveCallback);


    }

    /**
     * Strictly older than date: passing the createdAt of the last row already shown gets the next
     * ten without repeating it.
     */
    public static void getList(String name, Date date, FindCallback findCallback){
        AVQuery<AVObject> query = new AVQuery<>(name);
        query.whereLessThan("createdAt", date);
        query.limit(10);
        query.orderByDescending("createdAt");
        query.findInBackground(findCallback);
    }

    /**
     * Same as getList but inclusive, so a row created exactly at date is part of the result.
     */
    public static void findList(String name, Date date, FindCallback findCallback){
        AVQuery<AVObject> query = new AVQuery<>(name);
        query.whereLessThanOrEqualTo("createdAt", date);
        query.limit(10);
        query.orderByDescending("createdAt");
        query.findInBackground(findCallback);
    }

    public static void search(String name, String content, Date date, FindCallback findCallback){
        AVQuery<AVObject> query = new AVQuery<>(name);
        query.whereLessThan("createdAt", date);
        // Substring match on the content field, applied together with the date cut-off.
        query.whereContains("content", content);
        query.limit(10);
        query.orderByDescending("createdAt");
        query.findInBackground(findCallback);
    }

    /**
     * className names the comment table to read; rows are matched to item by the englishId that
     * comment() writes.
     */
    public static void getComment(String className, AVObject item, Date date, FindCallback findCallback){
        AVQuery<AVObject> query = new AVQuery<>(className);
        query.whereLessThan("createdAt", date);
        query.whereEqualTo("englishId", item.getObjectId());
        query.limit(10);
        query.orderByDescending("createdAt");
        query.findInBackground(findCallback);
    }

    public static void getUserComment(Date date, FindCallback findCallback){
        UserInfo userInfo = ListDataUtil.getUserInfo();
        AVQuery<AVObject> query = new AVQuery<>("Comment");
        query.whereLessThan("createdAt", date);
        // Filters on the login id from the local UserInfo, so it finds only comments saved while
        // logged in with that id.
        query.whereEqualTo("userLoginId", userInfo.userLoginId);
        query.limit(10);
        query.orderByDescending("createdAt");
        query.findInBackground(findCallback);
    }

    /**
     * Returns every UserMessage with that login id, with no limit or ordering.
     */
    public static void getUserMessage(String userId, FindCallback<AVObject> findCallback){

        AVQuery<AVObject> avQuery = new AVQuery<>("UserMessage");
        avQuery.whereEqualTo("userLoginId", userId);
        avQuery.findInBackground(findCallback);
    }

    public static void feedback(String user, String content, SaveCallback saveCallback){
        AVObject feedback = new AVObject("Feedback");
        feedback.put("userName", user);
        feedback.put("content", content);
        feedback.put("device", "Android");
        feedback.saveInBackground(saveCallback);
    }

    public static void login(String userName, String password, LogInCallback logInCallback){
        AVUser.logInInBackground(userName, password, logInCallback);
    }

    public static void register(String userName, String password, SignUpCallback signUpCallback){
        AVUser user = new AVUser();
        user.setUsername(userName);
        user.setPassword(password);
        // Sets an email built from the username's hash code, e.g. "ab" gives 97*31+98 = 3105
        // before the fixed domain; a negative hash puts a minus sign at the front.
        user.setEmail(userName.hashCode()+"@leancloud.cn");
        user.signUpInBackground(signUpCallback);
    }

    public static AVObject saveUserInfo(UserInfo userInfo, SaveCallback saveCallback) {
        AVObject avObject = null;
        // A null or empty userId means no profile object exists yet, so a new one is created;
        // otherwise the existing one is updated by id.
        if (TextUtils.isEmpty(userInfo.userId)) {
            avObject = new AVObject("UserMessage");
            avObject.put("userName", userInfo.userName);
            avObject.put("userImage",userInfo.userImage);
            avObject.put("userId", UniqueIdUtils.getDeviceId());
            avObject.put("userLoginId", userInfo.userLoginId);
            avObject.put("device", "Android");
            AVACL acl = new AVACL();
            // Only the logged-in owner may change the profile. A guest has no account to own it,
            // so a guest's profile stays open to the guest's later edits.
            if (AVUser.getCurrentUser() != null) {
                acl.setWriteAccess(AVUser.getCurrentUser(), true);
            } else {
                acl.setPublicWriteAccess(true);
            }
            acl.setPublicReadAccess(true);
            avObject.setACL(acl);
            // The new object is returned at once; its objectId is only filled in after the
            // background save succeeds.
            avObject.saveInBackground(saveCallback);

        } else {
            avObject = AVObject.createWithoutData("UserMessage", userInfo.userId);
            avObject.put("userName", userInfo.userName);
            avObject.put("userImage",userInfo.userImage);
            avObject.put("userId", UniqueIdUtils.getDeviceId());
            avObject.put("userLoginId", userInfo.userLoginId);
            avObject.put("device", "Android");
            AVACL acl = new AVACL();
            // Only the logged-in owner may change the profile. A guest has no account to own it,
            // so a guest's profile stays open to the guest's later edits.
            if (AVUser.getCurrentUser() != null) {
                acl.setWriteAccess(AVUser.getCurrentUser(), true);
            } else {
                acl.setPublicWriteAccess(true);
            }
            acl.setPublicReadAccess(true);
            avObject.setACL(acl);
            avObject.saveInBackground(saveCallback);

            // Returning null tells the caller that an existing profile was updated rather than
            // created.
            avObject = null;
        }

        return avObject;
    }

}
