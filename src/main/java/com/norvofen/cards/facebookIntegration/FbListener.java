/*
 * Groups one callback interface for each FbLoginHelper operation, so a caller implements only the
 * outcomes that operation can report. Failures arrive as message strings rather than exceptions.
 */
package com.norvofen.cards.facebookIntegration;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public interface FbListener {

    interface Login {
        void onFailure(String msg);

        void onSuccess(String msg);
    }

    interface Logout {
        void onSuccess(String msg);
    }

    interface Invite {
        void onInvitationFailure(String msg);

        void onInvitationSuccess(String msg);
    }

    interface UserInfo {
        void onUserInfo(MyProfile profile);
    }

    interface DownloadImage {
        void onImageDownloaded(TextureRegion texture);
    }

    /**
     * onFriendList gets a MyProfile used as a page holder: only its friend list and its next and
     * previous cursors are filled.
     */
    interface UserFriendList {
        void onFriendList(MyProfile profile);

        void onFailure(String msg);
    }

    interface PublishPermission {
        void onPublishPermissonSucess(String msg);

        void onFailure(String msg);
    }

    interface CheckPermission {
        void onPermissionChecked(boolean isAccessGranted);

        void onFailure(String msg);
    }
}
