package com.garvevel.slideshow.videomaker.stickers;

/**
 * One cell of the sticker grid. The path is a "file:///android_asset/..." string.
 */
public class StickersNaturePhotoModel {
    private final String filePath;
    private final boolean isSelected;

    public StickersNaturePhotoModel(String filePath, boolean isSelected) {
        this.filePath = filePath;
        this.isSelected = isSelected;
    }

    public String getFilePath() {
        return filePath;
    }
}
