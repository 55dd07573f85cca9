package com.elsato.chooseimages;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.elsato.chooseimages.bean.Dir;
import com.elsato.chooseimages.bean.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 本机图片管理：从媒体库读出全部图片（新的在前），按所在目录分组
 */
public class ImageManager {

    /** 目录路径 -> 目录下的图片 */
    private static LinkedHashMap<String, ArrayList<Photo>> dirPhotos;

    public static void init() {
        dirPhotos = new LinkedHashMap<String, ArrayList<Photo>>();
    }

    /**
     * 重新读取媒体库，返回图片目录列表；目录的imgPath是其中最新的一张
     */
    public static List<Dir> loadDirs(Context context) {
        dirPhotos.clear();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // 没有媒体库时query返回null
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Photo photo = new Photo();
                photo.imgPath = cursor.getString(0);
                String dirPath = new File(photo.imgPath).getParent();
                ArrayList<Photo> photos = dirPhotos.get(dirPath);
                if (photos == null) {
                    photos = new ArrayList<Photo>();
                    dirPhotos.put(dirPath, photos);
                }
                photos.add(photo);
            }
            cursor.close();
        }
        List<Dir> dirs = new ArrayList<Dir>();
        for (String dirPath : dirPhotos.keySet()) {
            ArrayList<Photo> photos = dirPhotos.get(dirPath);
            Dir dir = new Dir();
            dir.name = new File(dirPath).getName();
            dir.length = photos.size();
            dir.imgPath = photos.get(0).imgPath;
            dirs.add(dir);
        }
        return dirs;
    }

    /**
     * 目录下的图片（取自上次loadDirs）
     */
    public static List<Photo> getPhotos(Dir dir) {
        return dirPhotos.get(new File(dir.imgPath).getParent());
    }

}
