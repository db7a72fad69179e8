/*
 * Handles the signed-in user's logout and account deletion, and looks in sibling apps for an
 * existing user whose device id can be reused. The user is read once in the constructor, and that
 * snapshot is what logout and delete use. The lookup walks a fixed list of content provider URIs
 * in order. It queries only providers whose package passes a signature match with this app, and
 * takes the first row it can read.
 */
package com.norbevan.book.controller;

import android.content.ContentProviderClient;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.util.Consumer;

import com.norbevan.book.App;
import com.norbevan.book.MainActivity;
import com.norbevan.book.model.User;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserController {

	private User user;

	public UserController() {
		user = DataControllerHelper.getUser();
	}

	public void logout() {
		// All local data is cleared first, and the user captured in the constructor is then
		// written back through the activity's database helper. If there is no current activity,
		// only the clearing happens; otherwise that activity must be a MainActivity for the cast.
		DataController.getInstance().clearAllData();
		MainActivity mainActivity = (MainActivity) App.getCurrentActivity();
		if (mainActivity == null) {
			return;
		}
		ProAccountController.getInstance().updateProAccountStatusFromSite();
		mainActivity.getDatabaseHelper().setUserData(user);
	}

	public void delete(Consumer<Boolean> afterAction) {
		WebManager.getInstance().removeUser(user).enqueue(new Callback<BaseResponseWebData>() {
			@Override
			public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
				// Retrofit leaves the body null for unsuccessful HTTP responses, so those report
				// false just like server errors and transport failures; only a body without an
				// error logs out and reports true.
				BaseResponseWebData baseResponseWebData = response.body();
				if (baseResponseWebData == null) {
					afterAction.accept(false);
					return;
				}
				if (baseResponseWebData.getError() == null) {
					tryDeleteAccountFromFirebase();
					logout();
					afterAction.accept(true);
				} else {
					afterAction.accept(false);
				}
			}

			@Override
			public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
				afterAction.accept(false);
			}
		});
	}

	private void tryDeleteAccountFromFirebase() {
	}

	/**
	 * A non-empty device id from a sibling app is reused, so those installs share one id;
	 * otherwise a fresh random UUID is returned.
	 */
	public String generateDeviceId() {
		User user = getUserFromMyOtherApps();
		if (user != null && user.getDeviceId().length() > 0) {
			return user.getDeviceId();
		} else {
			return UUID.randomUUID().toString();
		}
	}

	public User getUserFromMyOtherApps() {
		User user = null;

		String[] uris = new String[]{
				"content://com.norbevan.ppdukraineexam.provider",
				"content://com.norbevan.cardriving.provider",
				"content://com.norbevan.carstructure.provider",
				"content://com.norbevan.medicalaid.provider",
				"content://com.norbevan.lawyer.provider",
		};

		// The first URI that yields a user wins, and null is returned when none does.
		for (String uriString : uris) {
			user = getUserFromApp(uriString);
			if (user != null) {
				break;
			}
		}

		return user;
	}

	private User getUserFromApp(String uriString) {
		ContentProviderClient client = null;
		Cursor c = null;
		try {
			Uri uri = Uri.parse(uriString);
			// The signature check runs before any client is acquired, so providers from packages
			// signed differently are never queried.
			if (!isProviderSignedLikeThisApp(uri)) {
				return null;
			}
			client = App.getContext()
					.getContentResolver()
					.acquireContentProviderClient(uri);
			c = client.query(uri, null, null, null, null);
			// Only the first row is read; a null or empty cursor falls through to the final null.
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				int userId = c.getInt(c.getColumnIndex("userId"));
				String email = c.getString(c.getColumnIndex("email"));
				String password = c.getString(c.getColumnIndex("password"));
				String deviceId = c.getString(c.getColumnIndex("deviceId"));
				// The flag is stored as an int: 1 means true, and any other value means false.
				boolean isFromSocial = c.getInt(c.getColumnIndex("isFromSocial")) == 1;

				System.out.println("NORBEVAN: DEBUG: " + email + "|" + deviceId);
				User user = new User();
				user.setId(userId);
				user.setEmail(email);
				user.setPassword(password);
				user.setDeviceId(deviceId);
				user.setIsFromSocial(isFromSocial);
				return user;
			}
		} catch (Exception e) {
			// Any exception while acquiring, querying or reading columns yields null instead of
			// propagating.
			return null;
		} finally {
			// The cursor and the provider client are closed on every path.
			if (c != null) {
				c.close();
			}
			if (client != null) {
				client.close();
			}
		}
		return null;
	}

	private boolean isProviderSignedLikeThisApp(Uri uri) {
		PackageManager packageManager = App.getContext().getPackageManager();
		// resolveContentProvider gives null when no installed package provides the authority, and
		// that counts as not matching.
		ProviderInfo providerInfo = packageManager.resolveContentProvider(uri.getAuthority(), 0);
		return providerInfo != null
				&& packageManager.checkSignatures(App.getContext().getPackageName(), providerInfo.packageName) == PackageManager.SIGNATURE_MATCH;
	}

}
