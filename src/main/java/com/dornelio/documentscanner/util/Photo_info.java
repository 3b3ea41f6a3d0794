package com.dornelio.documentscanner.util;

/** A saved file in My Work: the name shown and the file's path. */
public class Photo_info {
    private final String name;
    private final String image_name;

    public Photo_info(String name, String image_name) {
        this.name = name;
        this.image_name = image_name;
    }

    public String getName() {
        return name;
    }

    public String getImage_name() {
        return image_name;
    }
}
