/*
 * Drives the profile screen: it signs the player in and out of Facebook through the shared
 * FbLoginHelper, shows their picture and editable display name, pages through their friend list
 * and sends invites. On show, the helper's sign-in and token state decide between three paths:
 * fetch user info directly, retry the login, or leave only the login button enabled. A successful
 * user-info fetch stores a MyProfile and creates the TextureDownload that every picture load uses.
 * It then requests the first friend page, and the prev/next actions page from the cursors kept in
 * that profile. Login and invite put up a ProgressDialog that their callbacks take down, and
 * hide() saves a non-empty typed name back to the helper.
 */
package com.norvofen.cards.views;

import com.github.czyzby.lml.annotation.LmlAction;
import com.github.czyzby.lml.annotation.LmlActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.norvofen.cards.HamroCards;
import com.norvofen.cards.actors.MessageOverlay;
import com.norvofen.cards.actors.ProgressDialog;
import com.norvofen.cards.facebookIntegration.FbFriend;
import com.norvofen.cards.facebookIntegration.FbListener;
import com.norvofen.cards.facebookIntegration.FbLoginHelper;
import com.norvofen.cards.facebookIntegration.MyProfile;
import com.norvofen.cards.facebookIntegration.TextureDownload;

import java.util.List;

public class ProfileView extends BaseView {

	public static final String ID = "profile";
	@LmlActor("userNameTextField")
	private TextField userNameTextField;
	@LmlActor("btnLogout")
	private TextButton btnLogout;
	@LmlActor("btnPrev")
	private TextButton btnPrev;
	@LmlActor("btnNext")
	private TextButton btnNext;
	@LmlActor("btnLogin")
	private TextButton btnLogin;
	@LmlActor("btnInvite")
	private TextButton btnInvite;
	@LmlActor("profilePic")
	private Table profilePic;
	@LmlActor("friendListView")
	private Table friendListGroup;
	private Skin skin;
	private ProgressDialog progressDialog;
	private FbLoginHelper fbLoginHelper;
	private TextureDownload textureDownload;
	private MyProfile myProfile;

	private static final String TAG = ProfileView.class.getSimpleName();

	/**
	 * Disabling blocks touches and drops alpha to 0.5, and enabling restores touches and full
	 * alpha. The RGB is always copied from btnInvite's current colour, so alpha is the only
	 * channel that differs between the two states.
	 */
	private void disableTextButton(final TextButton btn, boolean disabled) {
		if (disabled) {
			btn.setTouchable(Touchable.disabled);
			btn.setColor(btnInvite.getColor().r, btnInvite.getColor().g, btnInvite.getColor().b, 0.5f);
		} else {
			btn.setTouchable(Touchable.enabled);
			btn.setColor(btnInvite.getColor().r, btnInvite.getColor().g, btnInvite.getColor().b, 1f);
		}
	}

	/**
	 * Pages around both stored cursors and, on success, copies the returned cursors and friends
	 * into the view's own profile before redrawing. Failures are ignored, so the previous list
	 * stays on screen. This needs myProfile to be set, which getUserInfo does before calling it.
	 */
	private void getUserFriendList() {
		fbLoginHelper.getUserFriendList(myProfile.getId(), myProfile.getPrevious(), myProfile.getNext(), new FbListener.UserFriendList() {
			@Override
			public void onFriendList(MyProfile myProfile) {
				// The callback parameter shadows the field, so ProfileView.this is needed to
				// update the stored profile rather than the response object.
				ProfileView.this.myProfile.setPrevious(myProfile.getPrevious());
				ProfileView.this.myProfile.setNext(myProfile.getNext());
				ProfileView.this.myProfile.setFbFriends(myProfile.getFbFriends());
				showFriendList(ProfileView.this.myProfile.getFbFriends());
			}

			@Override
			public void onFailure(String message) {
			}
		});
	}

	private void getUserInfo() {
		fbLoginHelper.getUserInfo(new FbListener.UserInfo() {
			@Override
			public void onUserInfo(MyProfile myProfile) {
				ProfileView.this.myProfile = myProfile;
				// textureDownload is only created here, and setProfilePic and showFriendList both
				// depend on it, so this must run before either of them.
				textureDownload = new TextureDownload();
				setProfilePic(myProfile.getPicUrl());
				String name = fbLoginHelper.getProfileName();
				// A locally saved name takes priority. If the saved name is empty, for example on
				// first sign-in, the Facebook name is shown instead.
				userNameTextField.setText(name.isEmpty() ? myProfile.getName() : name);
				// Chained after storing the profile so the friend request reads its id and cursors
				// from this fresh profile.
				getUserFriendList();
			}
		});
	}

	@Override
	public void hide() {
		super.hide();
		profilePic.clearChildren();
		String name = userNameTextField.getText().trim();
		if (!name.isEmpty()) {
			fbLoginHelper.setProfileName(name);
		}
		hideProgressBar();
	}

	public void hideProgressBar() {
		// progressDialog stays null until showProgressBar first runs.
		if (progressDialog != null)
			progressDialog.hide();
	}

	@LmlAction("onInviteClicked")
	public void onInviteClicked() {
		showProgressBar();
		fbLoginHelper.inviteFriends(new FbListener.Invite() {
			@Override
			public void onInvitationFailure(String message) {
				MessageOverlay.getOverlay().showMessage("Could not invite friends");
				hideProgressBar();
			}

			@Override
			public void onInvitationSuccess(String message) {
				HamroCards.getInstance().getAnalytics().sendAccountEvent("facebook", "invite");
				MessageOverlay.getOverlay().showMessage(message);
				hideProgressBar();
			}
		});
	}

	@LmlAction("onLoginclicked")
	public void onLoginClicked() {
		disableTextButton(btnLogin, true);
		disableTextButton(btnInvite, true);
		disableTextButton(btnLogout, true);
		showProgressBar();
		fbLoginHelper.loginWithReadPermissions(new FbListener.Login() {
			@Override
			public void onFailure(String message) {
				MessageOverlay.getOverlay().showMessage(message);
				disableTextButton(btnLogin, false);
				disableTextButton(btnInvite, true);
				disableTextButton(btnLogout, true);
				hideProgressBar();
			}

			@Override
			public void onSuccess(String message) {
				HamroCards.getInstance().getAnalytics().sendAccountEvent("facebook", "login");
				MessageOverlay.getOverlay().showMessage(message);
				// getUserInfo only starts the request, so the dialog below is hidden before the
				// profile data arrives.
				getUserInfo();
				disableTextButton(btnLogout, false);
				disableTextButton(btnInvite, false);
				hideProgressBar();
			}
		});
	}

	@LmlAction("onLogoutClicked")
	public void onLogoutClicked() {
		fbLoginHelper.logout(new FbListener.Logout() {
			@Override
			public void onSuccess(String message) {
				HamroCards.getInstance().getAnalytics().sendAccountEvent("facebook", "logout");
				disableTextButton(btnLogout, true);
				disableTextButton(btnInvite, true);
				disableTextButton(btnLogin, false);
				profilePic.clearChildren();
				if (ProfileView.this.friendListGroup != null) {
					ProfileView.this.friendListGroup.clear();
				}
				MessageOverlay.getOverlay().showMessage(message);
			}
		});
	}

	@LmlAction("onNextClicked")
	public void onNextClicked() {
		if (myProfile != null) {
			fbLoginHelper.getUserFriendList(myProfile.getId(), null, myProfile.getNext(), new FbListener.UserFriendList() {
				@Override
				public void onFriendList(MyProfile myProfile) {
					ProfileView.this.myProfile.setPrevious(myProfile.getPrevious());
					ProfileView.this.myProfile.setNext(myProfile.getNext());
					ProfileView.this.myProfile.setFbFriends(myProfile.getFbFriends());
					showFriendList(ProfileView.this.myProfile.getFbFriends());
				}

				@Override
				public void onFailure(String message) {

				}
			});
		}
	}

	@LmlAction("onPrevClicked")
	public void onPrevClicked() {
		if (myProfile != null) {
			fbLoginHelper.getUserFriendList(myProfile.getId(), myProfile.getPrevious(), null, new FbListener.UserFriendList() {
				@Override
				public void onFriendList(MyProfile myProfile) {
					ProfileView.this.myProfile.setPrevious(myProfile.getPrevious());
					ProfileView.this.myProfile.setNext(myProfile.getNext());
					ProfileView.this.myProfile.setFbFriends(myProfile.getFbFriends());
					showFriendList(ProfileView.this.myProfile.getFbFriends());
				}

				@Override
				public void onFailure(String message) {

				}
			});

		}
	}

	@Override
	public void resize(int width, int height, boolean centerCamera) {
		super.resize(width, height, centerCamera);
		// The camera is always recentred, whatever centerCamera was passed.
		getStage().getViewport().update(width, height, true);
	}

	@Override
	public void show() {
		super.show();
		skin = HamroCards.getInstance().getResourceManager().getSkin("comic-ui");
		fbLoginHelper = HamroCards.getInstance().getFbLoginHelper();
		initMessageOverlay();
		userNameTextField.setText(fbLoginHelper.getProfileName());
		if (!fbLoginHelper.isAccessTokenExpired() && fbLoginHelper.isSignIn()) {
			getUserInfo();
		} else {
			if (fbLoginHelper.isSignIn()) {
				onLoginClicked();
			} else {
				disableTextButton(btnLogout, true);
				disableTextButton(btnInvite, true);
				disableTextButton(btnLogin, false);
			}
		}

		// Names are capped at 10 characters. Each keystroke upper-cases the whole text and moves
		// the cursor to the end, so typing keeps appending.
		userNameTextField.setMaxLength(10);
		userNameTextField.setTextFieldListener(new TextField.TextFieldListener() {
			@Override
			public void keyTyped(TextField textField, char key) {
				textField.setText(textField.getText().toUpperCase());
				textField.setCursorPosition(textField.getText().length());
			}
		});
	}

	private void initMessageOverlay() {
		MessageOverlay.initialise(getStage());
		// The message is anchored at the horizontal centre and 90% of the height, for example
		// (400, 432) on an 800×480 world.
		Vector2 messagePosition = new Vector2(getStage().getViewport().getWorldWidth() * 0.5f, getStage().getViewport().getWorldHeight() * 0.9f);
		MessageOverlay.getOverlay().setMessagePosition(messagePosition);
	}

	public void showProgressBar() {
		// A new dialog is created on each call and only the latest is kept, so hideProgressBar
		// closes only the most recent one.
		progressDialog = new ProgressDialog(skin, "LOADING...");
		progressDialog.show(getStage());
	}

	private void setProfilePic(final String picUrl) {
		// The image is added to profilePic only inside the download callback, so nothing appears
		// until the picture arrives.
		final Image image = new Image();
		textureDownload.downloadImage(picUrl, new FbListener.DownloadImage() {
			@Override
			public void onImageDownloaded(TextureRegion textureRegion) {
				image.setDrawable(new TextureRegionDrawable(textureRegion));
				profilePic.add(image);
			}
		});
	}

	private void showFriendList(List<FbFriend> myFriendList) {
		// Rebuilds the list from scratch, one left-aligned row per friend. A picture already
		// cached on the FbFriend is reused. Otherwise it is downloaded and cached, so redrawing
		// the same friends later skips the download.
		friendListGroup.clear();
		for (final FbFriend fbFriend : myFriendList) {
			final Table table = new Table();
			final CheckBox checkBox = new CheckBox(fbFriend.getName(), skin);
			final Image image = new Image();
			if (fbFriend.getImage() != null) {
				image.setDrawable(new TextureRegionDrawable(fbFriend.getImage()));
				table.add(image);
			} else {
				textureDownload.downloadImage(fbFriend.getPicUrl(), new FbListener.DownloadImage() {
					@Override
					public void onImageDownloaded(TextureRegion textureRegion) {
						fbFriend.setImage(textureRegion);
						image.setDrawable(new TextureRegionDrawable(textureRegion));
						// The image cell is appended when the callback runs. If that happens after
						// the checkbox below was added, the picture sits to the right of the name.
						table.add(image);
					}
				});
			}
			table.add(checkBox);
			table.padBottom(10);
			friendListGroup.add(table).align(Align.left).row();
		}
	}

	@Override
	public FileHandle getTemplateFile() {
		return Gdx.files.internal("views/profile.lml");
	}

	@Override
	public String getViewId() {
		return ID;
	}


}
