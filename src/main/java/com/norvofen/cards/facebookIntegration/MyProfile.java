/*
 * Carries the signed-in user's id, name and picture URL, and also serves as the page result of a
 * friend-list request, with the friends and paging cursors. FbLoginHelper stores it as JSON in
 * preferences, so its field names form the stored format.
 */
package com.norvofen.cards.facebookIntegration;

import com.norvofen.cards.HamroCards;
import com.norvofen.cards.config.DeviceProperties;

import java.util.List;

public class MyProfile {
    private String id;

    private String name;

    private String picUrl;

    private List<FbFriend> fbFriends;
    private int totalFriend;
    /**
     * Graph API paging cursors; they stay null when the response has no paging block or no before
     * cursor.
     */
    private String next,previous;


    /**
     * Prefers the stored profile name, cut to 10 characters by getProfileName, and falls back to
     * the device model when there is no helper or the name is empty.
     */
    public static String getNameOrDeviceModel(){
        FbLoginHelper fbLoginHelper = HamroCards.getInstance().getFbLoginHelper();

        if(fbLoginHelper != null && fbLoginHelper.getProfileName() != null && fbLoginHelper.getProfileName().length() != 0){
            return fbLoginHelper.getProfileName();
        }

        return DeviceProperties.instance.getDeviceModel();
    }

    /**
     * @return the fbFriends
     */
    public List<FbFriend> getFbFriends() {
        return fbFriends;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name.toUpperCase();
    }

    public String getNext() {
        return next;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPrevious() {
        return previous;
    }

    /**
     * @return the totalFriend
     */
    public int getTotalFriend() {
        return totalFriend;
    }

    /**
     * @param fbFriends the fbFriends to set
     */
    public void setFbFriends(List<FbFriend> fbFriends) {
        this.fbFriends = fbFriends;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        // The name is stored upper-cased, so the JSON cache holds the upper-cased form.
        this.name = name.toUpperCase();
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPrevious(String previous) {
        this.previous = previous;
    }

    /**
     * @param totalFriend the totalFriend to set
     */
    public void setTotalFriend(int totalFriend) {
        this.totalFriend = totalFriend;
    }

}
