/*
 * Small static helpers: saving a bitmap to the cache folder, formatting sizes and dates as text,
 * and reshaping a mixed English and Chinese sentence into two lines. The methods share no state.
 */
package com.torvimex.genglish.data;

import android.graphics.Bitmap;

import com.torvimex.genglish.EnglishApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

    // 将Bitmap 转换成文件保存
    public static String saveBitmap(Bitmap bitmap) {
        // The file name never changes, so each call replaces the previous file; the path is
        // returned even if writing failed.
        File file = new File(EnglishApplication.sApplicationContext.getCacheDir(), "user.png");
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Sizes up to 1024 stay in bytes, e.g. 1024 gives "1024 B"; larger sizes get two decimals in
     * KB or MB, e.g. 1536 gives "1.50KB" and 2621440 gives "2.50MB"; over 1024^3 a fixed text is
     * returned.
     */
    public static String getFileCache(long size){
        String sizeStr;
        if (size <= 1024){
            sizeStr = size + " B";
        } else if (size <= (1024*1024)){
            DecimalFormat df = new DecimalFormat("###.00");
            sizeStr = df.format(size/1024.0) + "KB";
        } else if (size <= (1024*1024*1024)) {
            DecimalFormat df = new DecimalFormat("###.00");
            sizeStr = df.format(size/(1024*1024.0)) + "MB";
        } else {
            sizeStr = "缓存具多";
        }
        return sizeStr;
    }

    public static String formatDate(Date date){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }

    public static String wordEnglishChinese(String content) {
        try {
            // remove heart char
            content = content.replaceAll("[心]", "");
            content = content.replaceAll("\n", " ");
            content = content.replaceAll("一一", " ");
            content = content.replaceAll("——", " ");
            content = content.replaceAll("--", " ");
            content = content.replaceAll("&nbsp;", " ");

            String pattern = "[\u4e00-\u9fa5]";
            int index = -1;
            // index becomes the count of characters before the first CJK character, or stays -1 if
            // there is none.
            if (content.matches(".*" + pattern + ".*")) {
                // 第一个汉字的位置
                String[] s = content.split(pattern);

                index = s[0].length();
            }
            String en = "";
            String cn = "";
            // When Chinese comes first (fewer than five characters before it) or there is no
            // Chinese at all, the split moves to the first ASCII letter, e.g. "你好 Hello" moves
            // from 2 to 3.
            if (index < 5) {
                // 汉字在前，以第一个英文字母为分界
                for (int j = 0; j < content.length(); j++) {
                    if ((content.charAt(j) >= 'A' && content.charAt(j) <= 'Z') || (content.charAt(j) >= 'a' && content.charAt(j) <= 'z')) {
                        index = j;
                        break;
                    }
                }
                // en gets the text before that letter and cn the text from it, so "你好 Hello" ends
                // as "Hello\n你好 ".
                en = content.substring(0, index);
                cn = content.substring(index);
            } else {
                // English leads here, so the split is at the first CJK character, e.g. "Good day
                // 你好" gives cn "Good day " and en "你好".
                cn = content.substring(0, index);
                en = content.substring(index);
            }
            // cn holds the English part in both branches; full-width comma, period and question
            // mark become ASCII and each comma gets exactly one space, e.g. "a, b" passes through
            // "a,  b" and back to "a, b".
            cn = cn.replaceAll("，",",").replaceAll("。",".").replaceAll(",", ", ").replaceAll(",  ", ", ").replaceAll("？", "?");
            content = cn + "\n" + en;
        } catch (Exception e) {

        }
        // When neither a CJK character nor an ASCII letter is present, index stays -1 and
        // substring throws, so the cleaned but unsplit text is returned.
        return content;
    }

}
