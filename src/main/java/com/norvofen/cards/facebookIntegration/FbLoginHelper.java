/*
 * Wraps the gdx-facebook library for sign-in, profile and friend lookups, the publish-permission
 * check, game-request invites and a feed post, and keeps sign-in state in HamroPreferences. The
 * constructor installs the library and fills the read and publish permission lists that the two
 * signIn calls pass. Each request reports through a library callback that is turned into a call on
 * the matching FbListener; some are posted to the render thread with postRunnable and others are
 * called directly. The preference keys IS_SIGNIN, MY_PROFILE and PROFILE_NAME are shared state: a
 * login sets the flag, callUserInfoApi caches the profile JSON and first name, getUserInfo reads
 * them, and logout clears the flag and the cached profile.
 */
package com.norvofen.cards.facebookIntegration;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.norvofen.cards.preferences.HamroPreferences;

import de.talvevex.gdxfacebook.core.GDXFacebook;
import de.talvevex.gdxfacebook.core.GDXFacebookCallback;
import de.talvevex.gdxfacebook.core.GDXFacebookError;
import de.talvevex.gdxfacebook.core.GDXFacebookGameRequest;
import de.talvevex.gdxfacebook.core.GDXFacebookGraphRequest;
import de.talvevex.gdxfacebook.core.GDXFacebookSystem;
import de.talvevex.gdxfacebook.core.GameRequestResult;
import de.talvevex.gdxfacebook.core.JsonResult;
import de.talvevex.gdxfacebook.core.SignInMode;
import de.talvevex.gdxfacebook.core.SignInResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FbLoginHelper {
    /**
     * Message, link and caption are the fixed fields of the feed post that postToUserWall sends.
     */
    private static final String FB_WALL_MESSAGE = "Welcome to the smart world of 'JutPatti' & 'Call Break' " +
            "of 'Hamro Cards'";
    private static final String FB_WALL_LINK = "https://play.google.com/store/apps/details?id=com.norvofen.cards";
    private static final String FB_WALL_CAPTION = "Cards Game";
    private static final String FB_ERROR = "Error login: Something went wrong";
    private static final String FB_CANCEL = "Canceled";
    private static final String FB_FAIL = "Technical error occured";
    private static final String FB_SIGNIN = "Signed In";
    private static final String FB_SIGNOUT = "Signed Out";
    /**
     * Preference key for the cached MyProfile as JSON; callUserInfoApi writes it and logout
     * empties it.
     */
    public static final String MY_PROFILE = "myProfile";
    private static final String FB_INVITE_ERROR = "Error invite: Something went wrong";
    private static final String FB_INVITE_SUCCESS = "Invite Successful";
    /**
     * Preference key for the display name; a Graph fetch writes it only while it is empty, and
     * setProfileName writes it directly.
     */
    public static final String PROFILE_NAME = "profileName";
    private static String TAG = FbLoginHelper.class.getSimpleName();

    /**
     * Preference key for the sign-in flag: true after either login succeeds, false after logout.
     */
    private static final String IS_SIGNIN = "isSignIn";
    /**
     * Filled once in the constructor and passed to the READ and PUBLISH signIn calls.
     */
    private Array<String> permissionsRead = new Array<String>();
    private Array<String> permissionsPublish = new Array<String>();
    private GDXFacebook gdxFacebook;
    private HamroPreferences prefs;

    /**
     * The GDXFacebook instance installed here serves every request in this class.
     */
    public FbLoginHelper() {
        gdxFacebook = GDXFacebookSystem.install(new MyFacebookConfig());
        prefs = HamroPreferences.getInstance();
        permissionsRead.add("email");
        permissionsRead.add("public_profile");
        permissionsRead.add("user_friends");
        permissionsPublish.add("publish_actions");
    }

    /**
     * Function to call graph api request
     *
     * @param userInfoListener
     */
    private void callUserInfoApi(final FbListener.UserInfo userInfoListener) {
        // Asks for the current user's id, names and a 150 x 150 picture; the picture URL is read
        // from picture.data.url below.
        GDXFacebookGraphRequest graphRequest = new GDXFacebookGraphRequest().setNode("me").
                putField("fields", "id,name,first_name,picture.width(150).height(150)").useCurrentAccessToken();

        gdxFacebook.graph(graphRequest, new GDXFacebookCallback<JsonResult>() {
            @Override
            public void onCancel() {
                // The user has cancelled the Graph Request
                Gdx.app.log(TAG, "Graph Reqest: Request cancelled. Reason unknown.");
            }

            @Override
            public void onError(GDXFacebookError error) {
                Gdx.app.error(TAG, error.getErrorMessage());
                Gdx.app.error(TAG, "Graph Reqest: Error. Something went wrong with the access token.");
            }

            @Override
            public void onFail(Throwable exception) {
                // A exception occurred during the execution of the Graph Request.
                Gdx.app.error(TAG, "Graph Reqest: Failed with exception.");
                exception.printStackTrace();
            }

            @Override
            public void onSuccess(JsonResult graphResponse) {
                // Successful request with response

                JsonValue response = graphResponse.getJsonValue();
                // first_name, not name, becomes the profile name, and MyProfile.setName
                // upper-cases it.
                final MyProfile myProfile = new MyProfile();
                myProfile.setId(response.getString("id"));
                myProfile.setName(response.getString("first_name"));
                myProfile.setPicUrl(response.get("picture").get("data").getString("url"));
                // Only an empty stored name is replaced, so a name set earlier through
                // setProfileName survives later fetches.
                if (prefs.getString(PROFILE_NAME).isEmpty())
                    setProfileName(myProfile.getName());
                Gdx.app.log(TAG, "Graph Reqest: " + response.toString());

                // Saving the JSON to preferences and calling the listener both run on the render
                // thread.
                Gdx.app.postRunnable(new Runnable() {
                    public void run() {

                        // saves profile the device
                        String profilestring = new Json().toJson(myProfile);
                        prefs.putString(MY_PROFILE, profilestring);
                        userInfoListener.onUserInfo(myProfile);
                    }
                });
            }
        });

    }

    /**
     * Method to check if the user already has publish permissions.
     *
     * @param checkPermissionListener
     */
    public void checkPermissions(final FbListener.CheckPermission checkPermissionListener) {
        // Queries only the publish_actions entry of the current user's permissions.
        GDXFacebookGraphRequest graphRequest = new GDXFacebookGraphRequest().setNode("me/permissions/publish_actions")
                .useCurrentAccessToken();
        gdxFacebook.graph(graphRequest, new GDXFacebookCallback<JsonResult>() {
            @Override
            public void onCancel() {
                checkPermissionListener.onFailure(FB_CANCEL);
            }


            @Override
            public void onError(GDXFacebookError error) {
                checkPermissionListener.onFailure(error.getErrorMessage());
            }

            @Override
            public void onFail(Throwable exception) {
                checkPermissionListener.onFailure(exception.getMessage());
            }


            @Override
            public void onSuccess(JsonResult graphResponse) {
                JsonValue response = graphResponse.getJsonValue().get("data");

                // An empty data array and any status other than "granted" both report false.
                if (response.size > 0) {
                    //If has permission
                    if (response.get(0).getString("status").equals("granted")) {
                        checkPermissionListener.onPermissionChecked(true);
                    }
                    //if does not have permission
                    else {
                        checkPermissionListener.onPermissionChecked(false);
                    }
                }
                //If does not have permission
                else
                    checkPermissionListener.onPermissionChecked(false);
            }
        });

    }


    /**
     * Function to return facebook username in max 10 letters.
     * @return Name of Facebook user.
     */
    public String getProfileName() {
        // Names longer than 10 characters are cut: a stored "ABCDEFGHIJKL" comes back as
        // "ABCDEFGHIJ". An empty name comes back as is.
        String profileName = prefs.getString(PROFILE_NAME);

        if (!profileName.isEmpty()) {
            if (profileName.length() > 10)
                return profileName.substring(0, 10);
            else
                return profileName;
        }
        return profileName;
    }

    /**
     * Get user facebook friend list.
     *
     * @param userId
     * @param before
     * @param after
     * @param listener
     */
    public void getUserFriendList(String userId, String before, String after, final FbListener.UserFriendList listener) {
        // Requests up to 40 taggable friends of userId for each page, with id, name and picture.
        GDXFacebookGraphRequest graphRequest = new GDXFacebookGraphRequest().setNode(userId+"/taggable_friends");
        graphRequest.putField("fields", "id,name,picture").putField("limit", "40").useCurrentAccessToken();
        // A cursor from an earlier page's MyProfile (getNext for after, getPrevious for before)
        // selects the neighbouring page; a null cursor leaves the field out.
        if(after!=null)graphRequest.putField("after",after);
        if(before!=null)graphRequest.putField("before",before);
        gdxFacebook.graph(graphRequest, new GDXFacebookCallback<JsonResult>() {
            public void onCancel() {
                listener.onFailure("cancel");
            }

            public void onError(GDXFacebookError error) {
                listener.onFailure(error.getErrorMessage());
            }

            public void onFail(Throwable exception) {
                listener.onFailure(exception.getMessage());
            }

            public void onSuccess(JsonResult graphResponse) {
                // Successful request with response
                final MyProfile myProfile = new MyProfile();
                List<FbFriend> friendList = new ArrayList<FbFriend>();

                JsonValue response = graphResponse.getJsonValue();
                Gdx.app.log(TAG, "friendList: " + response.toString());
                // The cursors go into the returned MyProfile so the caller can pass them back as
                // after or before. A response without friends may carry no paging block; then
                // getNext and getPrevious stay null.
                JsonValue paging = response.get("paging");
                if (paging != null) {
                    JsonValue cursors = paging.get("cursors");
                    String after = cursors.getString("after");
                    myProfile.setNext(after);
                    if (cursors.has("before")) {
                        String before = cursors.getString("before");
                        myProfile.setPrevious(before);
                    }
                }

                // Each entry becomes an FbFriend whose picture URL comes from picture.data.url, in
                // response order.
                JsonValue friends = response.get("data");
                Iterator friendsList = friends.iterator();
                while (friendsList.hasNext()) {
                    JsonValue friend = ((JsonValue) friendsList.next());
                    FbFriend fbFriend = new FbFriend();

                    fbFriend.setId(friend.getString("id"));
                    fbFriend.setName(friend.getString("name"));
                    JsonValue pictureObj = friend.get("picture");
                    JsonValue dataObj = pictureObj.get("data");
                    String picUrl = dataObj.getString("url");
                    fbFriend.setPicUrl(picUrl);
                    friendList.add(fbFriend);
                }
                myProfile.setFbFriends(friendList);

                // The filled page reaches the listener on the render thread, while failures are
                // reported directly from the library callback.
                Gdx.app.postRunnable(new Runnable() {
                    public void run() {
                        listener.onFriendList(myProfile);

                    }
                });
            }
        });
    }

    /**
     * Function to get user details. Either saved details in device or call graph api to get details.
     *
     * @param userInfoListener
     */
    public void getUserInfo(final FbListener.UserInfo userInfoListener) {
            // Acts only when the token is still valid and the sign-in flag is set; otherwise this
            // method never calls the listener.
            if (!isAccessTokenExpired() && isSignIn()) {
                // Reads the cached JSON first; a null result falls back to callUserInfoApi, which
                // fetches the profile and caches it again.
                final MyProfile myProfile = new Json().fromJson(MyProfile.class, prefs.getString(MY_PROFILE));
                if (myProfile == null) callUserInfoApi(userInfoListener);
                else {
                    // The cached profile is also delivered through postRunnable, on the same
                    // thread as the network path.
                    Gdx.app.postRunnable(new Runnable() {
                        public void run() {
                            userInfoListener.onUserInfo(myProfile);
                        }
                    });
                }
            }
    }

    /**
     * Function to invite facebook friend.
     *
     * @param invitelistener
     */
    public void inviteFriends(final FbListener.Invite invitelistener) {
        // Sends a game request with a fixed title and message; results are reported directly from
        // the library callback.
        GDXFacebookGameRequest inviteRequest = new GDXFacebookGameRequest();
        inviteRequest.setMessage("Come on play this game with me!");
        inviteRequest.setTitle("Invite Friends");

        gdxFacebook.gameRequest(inviteRequest, new GDXFacebookCallback<GameRequestResult>() {
            @Override
            public void onCancel() {
                invitelistener.onInvitationFailure(FB_CANCEL);
                Gdx.app.log(TAG, "cancel");
            }

            @Override
            public void onError(GDXFacebookError error) {
                invitelistener.onInvitationFailure(FB_INVITE_ERROR);
                Gdx.app.log(TAG, error.getErrorMessage());
            }

            @Override
            public void onFail(Throwable exception) {
                invitelistener.onInvitationFailure(FB_INVITE_ERROR);
                Gdx.app.log(TAG, exception.getMessage());
            }

            @Override
            public void onSuccess(GameRequestResult result) {
                Gdx.app.log(TAG, "Invite friend success: " + result.getRequestId().toString());
                invitelistener.onInvitationSuccess(FB_INVITE_SUCCESS);
            }
        });

    }

    /**
     * With no access token, token_time stays 0, so the token counts as expired. A token expiring
     * at 1000 ms with a current time of 2000 ms also counts as expired.
     */
    public boolean isAccessTokenExpired() {
        long token_time = 0;
        if (gdxFacebook.getAccessToken() != null) {
            token_time = gdxFacebook.getAccessToken().getExpiresAt();
        }
        long current_time = System.currentTimeMillis();
        Gdx.app.log(TAG, "AccessToken expires at " + token_time + " and current time is " + current_time);
        boolean isExpired = ((token_time < current_time)) ? true : false;
        return isExpired;

    }

    public boolean isSignIn() {
        return prefs.getBoolean(IS_SIGNIN);
    }

    public void loginWithPublishPermissions(final FbListener.PublishPermission publishPermissionListener) {
        // Requests publish_actions in PUBLISH mode; success sets the same IS_SIGNIN flag as a read
        // login.
        gdxFacebook.signIn(SignInMode.PUBLISH, permissionsPublish, new GDXFacebookCallback<SignInResult>() {
            @Override
            public void onCancel() {
                Gdx.app.log(TAG, "Canceled");
                publishPermissionListener.onFailure(FB_CANCEL);
            }

            @Override
            public void onError(GDXFacebookError error) {
                Gdx.app.error(TAG, FB_ERROR + error.getErrorMessage());
                // onError and onFail both hand the listener FB_ERROR alone; the library's message
                // goes only to the log.
                publishPermissionListener.onFailure(FB_ERROR);
            }

            @Override
            public void onFail(Throwable exception) {
                Gdx.app.error(TAG, FB_FAIL);
                publishPermissionListener.onFailure(FB_ERROR);
                exception.printStackTrace();
            }

            @Override
            public void onSuccess(SignInResult result) {
                Gdx.app.log(TAG, "Signed In with publish permission");
                prefs.putBoolean(IS_SIGNIN, true);
                publishPermissionListener.onPublishPermissonSucess(FB_SIGNIN);
            }

        });
    }

    public void loginWithReadPermissions(final FbListener.Login listener) {
        // Requests email, public_profile and user_friends in READ mode; listener calls are not
        // posted to the render thread.
        gdxFacebook.signIn(SignInMode.READ, permissionsRead, new GDXFacebookCallback<SignInResult>() {
            @Override
            public void onCancel() {
                Gdx.app.log(TAG, "Canceled");
                listener.onFailure(FB_CANCEL);
            }

            @Override
            public void onError(GDXFacebookError error) {
                Gdx.app.error(TAG, FB_ERROR + error.getErrorMessage());
                // Here the failure text passed to the listener includes the library's error
                // message.
                listener.onFailure(FB_ERROR + error.getErrorMessage());
            }

            @Override
            public void onFail(Throwable exception) {
                Gdx.app.error(TAG, FB_FAIL);
                listener.onFailure(FB_FAIL);
                exception.printStackTrace();
            }

            @Override
            public void onSuccess(SignInResult result) {
                Gdx.app.log(TAG, "Signed In with read permission");
                prefs.putBoolean(IS_SIGNIN, true);
                listener.onSuccess(FB_SIGNIN);
            }

        });
    }

    /**
     * Method to log out of facebook account.
     * @param logoutListener
     */
    public void logout(final FbListener.Logout logoutListener) {
        // Clears the flag and the cached profile JSON so that getUserInfo stops returning the old
        // profile. PROFILE_NAME is kept, so getProfileName still returns the last name.
        gdxFacebook.signOut();
        prefs.putBoolean(IS_SIGNIN, false);
        prefs.putString(MY_PROFILE, "");
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                logoutListener.onSuccess(FB_SIGNOUT);
            }
        });
    }

    public void postToUserWall(final Array<String> recipientIds,
                               final FbListener.Invite inviteListener) {

        // POSTs the fixed message, link and caption to the current user's feed.
        GDXFacebookGraphRequest graphRequest = new GDXFacebookGraphRequest().setNode("me/feed").useCurrentAccessToken();
        graphRequest.setMethod("POST");
        graphRequest.putField("message", FB_WALL_MESSAGE);
        graphRequest.putField("link", FB_WALL_LINK);
        graphRequest.putField("caption", FB_WALL_CAPTION);

        // With no recipients no tags parameter is sent. Otherwise the ids go out comma-separated.
        if(recipientIds.size>0){
            // For ids "a" and "b", the tags value is "a,b".
            graphRequest.putField("tags",recipientIds.toString(","));
            Gdx.app.log(TAG,"recipientIds: " + recipientIds.toString());
        }
        gdxFacebook.graph(graphRequest, new GDXFacebookCallback<JsonResult>() {
            @Override
            public void onCancel() {
                // Cancel and fail report FB_INVITE_ERROR, while onError reports FB_ERROR.
                inviteListener.onInvitationFailure(FB_INVITE_ERROR);
                Gdx.app.log(TAG, "Post to user wall has been cancelled.");
            }

            @Override
            public void onError(GDXFacebookError error) {
                inviteListener.onInvitationFailure(FB_ERROR);
                Gdx.app.error(TAG, error.getErrorMessage());
            }

            @Override
            public void onFail(Throwable exception) {
                inviteListener.onInvitationFailure(FB_INVITE_ERROR);
                Gdx.app.error(TAG, exception.getMessage());
                exception.printStackTrace();
            }

            @Override
            public void onSuccess(JsonResult response) {
                inviteListener.onInvitationSuccess(FB_INVITE_SUCCESS);
                Gdx.app.log(TAG, "Response: " + response.getJsonValue().prettyPrint(JsonWriter.OutputType.json, 1));
            }
        });
    }

    /**
     * Overwrites the stored display name; callUserInfoApi later leaves a non-empty name alone.
     */
    public void setProfileName(String profileName) {
        prefs.putString(PROFILE_NAME, profileName);
    }
}
