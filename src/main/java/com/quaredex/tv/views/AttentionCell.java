/*
 * Plain holder for one followed room's display data, read and written through getters and setters.
 */
package com.quaredex.tv.views;

/** A followed room in FollowActivity; followed until the user unfollows it. */
public class AttentionCell {
    private String imageUrl;
    private String name;
    /**
     * Boxed, so the value is null until set. Assigning a null from getIsVip to a boolean throws
     * NullPointerException.
     */
    private Boolean isVip;
    private int level;
    private int roomId;
    /**
     * Starts true, so a new cell counts as followed without any setter call.
     */
    private boolean followed = true;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getIsVip() {
        return isVip;
    }

    public void setIsVip(Boolean isVip) {
        this.isVip = isVip;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public boolean getFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
