/*
 * Holds one card's fields behind plain getters and setters; nothing is checked or derived, so each
 * getter returns what the matching setter last stored, or null or 0 if it was never set.
 * MainActivity reads only type and data when a search card is tapped: a type of "device" makes the
 * data string the tag sent with addDevice.
 */
package com.galvovio.brick.myapplication;

/**
 * Data of one standard card: visibilities are View constants, image is a drawable id.
 */
public class Card {

    private String type;
    private String title;
    private String description;
    private String data;
    private String time;
    /**
     * Both visibility fields default to 0 when never set, which equals View.VISIBLE.
     */
    private int unreadVisible;
    private int timeVisible;
    private int image;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getData() {
        return data;
    }

    public String getTime() {
        return time;
    }

    public int getUnreadVisible() {
        return unreadVisible;
    }

    public int getTimeVisible() {
        return timeVisible;
    }

    public int getImage() {
        return image;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setUnreadVisible(int unreadVisible) {
        this.unreadVisible = unreadVisible;
    }

    public void setTimeVisible(int timeVisible) {
        this.timeVisible = timeVisible;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
