/*
 * Saves lists of cloud objects and the user profile to the app's private files with Java
 * serialization, and reads them back. Lists pass through JSON text: saveList stores each object's
 * toString and getList parses it again with parseAVObject. read and write serve both kinds of
 * data. A missing file, or any read or write error, is printed and becomes null or a skipped
 * write, so callers get an empty list or a fresh UserInfo instead of an exception.
 */
package com.torvimex.genglish.data;

import com.avos.avoscloud.AVObject;
import com.torvimex.genglish.EnglishApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists and the profile kept on the device, one file each in the app's files. A list is saved as
 * LocalItems, each holding one item's JSON.
 */
public class ListDataUtil {
    /**
     * File name of the profile; a list saved under key k goes to the file k.list, so it does not
     * collide with this one.
     */
    private static final String USER_INFO = "userinfo";

    @SuppressWarnings("unchecked")
    public static ArrayList<AVObject> getList(String key) {
        ArrayList<AVObject> list = new ArrayList<>();
        Object saved = read(key + ".list");
        if (saved != null) {
            for (LocalItem localItem : (ArrayList<LocalItem>) saved) {
                try {
                    list.add(AVObject.parseAVObject(localItem.item));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public static void saveList(String key, List<AVObject> list) {
        ArrayList<LocalItem> items = new ArrayList<>();
        for (AVObject object : list) {
            LocalItem localItem = new LocalItem();
            localItem.item = object.toString();
            items.add(localItem);
        }
        write(key + ".list", items);
    }

    public static UserInfo getUserInfo() {
        Object saved = read(USER_INFO);
        return saved != null ? (UserInfo) saved : new UserInfo();
    }

    public static void saveUserInfo(UserInfo userInfo) {
        write(USER_INFO, userInfo);
    }

    private static Object read(String name) {
        File file = new File(EnglishApplication.sApplicationContext.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void write(String name, Serializable value) {
        File file = new File(EnglishApplication.sApplicationContext.getFilesDir(), name);
        // FileOutputStream truncates the file, so each save replaces the whole file.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
