package com.garvevel.slideshow.videomaker.stickers;

/**
 * One category of the top strip: its thumbnail, its shown name and its category key.
 */
public class StickersNaturePhotoTopModel {
    private final String imagePath;
    private final String name;
    private final String category;

    public StickersNaturePhotoTopModel(String imagePath, String name, String category) {
        this.imagePath = imagePath;
        this.name = name;
        this.category = category;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }
}
