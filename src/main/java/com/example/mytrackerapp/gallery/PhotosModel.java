package com.example.mytrackerapp.gallery;

import android.net.Uri;

/**
 * One image (or, when imageName is null, one folder) of the device's media store. The file path
 * is not kept: the adapters load the content Uri.
 */
public class PhotosModel {
    private final String bucketId;
    private final String imageBucket;
    private final String imageName;
    private final Uri uri;

    /**
     * The path argument is not stored. All fields are fixed at construction.
     */
    public PhotosModel(String bucketId, String imageBucket, String path, String imageName, Uri uri) {
        this.bucketId = bucketId;
        this.imageBucket = imageBucket;
        this.imageName = imageName;
        this.uri = uri;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getImageBucket() {
        return imageBucket;
    }

    public String getImageName() {
        return imageName;
    }

    public Uri getUri() {
        return uri;
    }
}
