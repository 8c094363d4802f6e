package com.elrolix.share;

import com.elrolix.share.media.MediaItem;

import java.io.Serializable;

public class Album implements Serializable {
    public String fileName;
    public MediaItem fileType;
    public int fileSize;
    public String filePath;


    public Album(String fileName, String filePath, MediaItem fileType, int fileSize) {
        this.fileName = fileName;
        this.fileType = fileType;
        this.fileSize = fileSize;
        this.filePath = filePath;
    }
}
