/*
 * Holds one friend entry from a Graph API friend list: id, display name and picture URL, which
 * FbLoginHelper.getUserFriendList fills, plus an optional TextureRegion for the downloaded
 * picture.
 */
package com.norvofen.cards.facebookIntegration;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FbFriend {

    private String id;
    private String name;
    private String picUrl;
    /**
     * Stays null until setImage is called, because getUserFriendList fills only id, name and
     * picUrl.
     */
    private TextureRegion image;

    public FbFriend() {
    }

    public String getId() {
        return id;
    }

    /**
     * @return the image
     */
    public TextureRegion getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param image the image to set
     */
    public void setImage(TextureRegion image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
