package com.garvevel.slideshow.videomaker.stickers;

import java.io.Serializable;

/**
 * One chosen sticker. Serializable, as the selection is returned in the "selectedDataList" extra.
 */
public class StickersNaturePhotoSelectedModel implements Serializable {
    private final String filePath;

    public StickersNaturePhotoSelectedModel(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
