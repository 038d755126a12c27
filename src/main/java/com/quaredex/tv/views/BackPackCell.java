/*
 * A bean with three string properties and plain getters and setters.
 */
package com.quaredex.tv.views;

/** A prop in the backpack: its name, count and picture. */
public class BackPackCell {
    private String name;
    /**
     * The count is kept as text, so it is shown as given and must be parsed before any arithmetic.
     */
    private String number;
    private String imageViewUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getImageViewUrl() {
        return imageViewUrl;
    }

    public void setImageViewUrl(String imageViewUrl) {
        this.imageViewUrl = imageViewUrl;
    }
}
