/*
 * Five final strings set once in the constructor; the holder never changes after creation.
 */
package com.briretor.app;

/**
 * One row of spoiler_main's list: name, link, tag line, image URL and the "info" flag.
 */
public class MangaItem4 {
    private final String name;
    private final String url;
    private final String tag;
    private final String image;
    /**
     * Kept as a string; this class does not interpret the flag.
     */
    private final String info;

    /**
     * The order matters: name, url, tag, image, info, all plain strings.
     */
    public MangaItem4(String name, String url, String tag, String image, String info) {
        this.name = name;
        this.url = url;
        this.tag = tag;
        this.image = image;
        this.info = info;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public String getImage() {
        return image;
    }

    public String getInfo() {
        return info;
    }
}
