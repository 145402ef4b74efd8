/*
 * Holds one album: its name, its images and a count field.
 */
package com.fenbezo.icos.ui.issue;

import java.util.List;

/**
 * 封装相册数据
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
