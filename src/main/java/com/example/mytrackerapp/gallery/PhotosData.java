/*
 * Turns a MediaStore image cursor into PhotosModel items, reading each column by name from
 * GalleryActivity.projections and building a content URI from the row id. In folder mode it keeps
 * the first row seen per bucket id, with a null name, so each folder appears once. Otherwise it
 * keeps the first row per file path. Cursor order is preserved. The mode is also stored in the
 * static dir field, which other screens set and read.
 */
package com.example.mytrackerapp.gallery;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class PhotosData {
    public static boolean dir;

    public static List<PhotosModel> getData(boolean dir,Cursor mediaCursor) {
        PhotosData.dir = dir;
        List<PhotosModel> items = new ArrayList<>();
        List<String> foldersId = new ArrayList<>();
        List<String> imagePath = new ArrayList<>();
        String[] projections = GalleryActivity.projections;
        PhotosModel photosModel = null;
        // Duplicate checks use List.contains, so each row costs a linear scan. Example: paths a,
        // b, a yield two items, a then b.
        while (mediaCursor.moveToNext()) {
            String name = mediaCursor.getString(mediaCursor.getColumnIndex(projections[4]));
            String folderName = mediaCursor.getString(mediaCursor.getColumnIndex(projections[2]));
            String folderId = mediaCursor.getString(mediaCursor.getColumnIndex(projections[3]));
            String path = mediaCursor.getString(mediaCursor.getColumnIndex(projections[1]));
            long longId = mediaCursor.getLong(mediaCursor.getColumnIndex(projections[0]));
            Uri content = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, longId);
            if (dir) {
                photosModel = new PhotosModel(folderId, folderName, path, null, content);
                if (!foldersId.contains(folderId)) {
                    items.add(photosModel);
                    foldersId.add(folderId);
                }
            } else {
                photosModel = new PhotosModel(folderId, folderName, path, name, content);
                if (!imagePath.contains(path)) {
                    items.add(photosModel);
                    imagePath.add(path);
                }
            }
        }
        return items;
    }
}
