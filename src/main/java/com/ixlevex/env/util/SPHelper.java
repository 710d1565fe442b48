/*
 * Static getters and setters over SharedPreferenceUtil, all using the "config" file. Each pair
 * writes and reads one key, and the getter supplies a fixed default when the key is absent. Each
 * cast assumes the stored value has the same type as that default, so a value of another type
 * saved under the same key fails the cast. Two private helpers write and read a single object to a
 * file with Java serialization; they return false or null on failure.
 */
package com.ixlevex.env.util;

import android.content.Context;

import com.ixlevex.env.AppContents;
import com.ixlevex.env.common.util.SharedPreferenceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

@SuppressWarnings("unchecked")
public final class SPHelper {
	/**
	 * Name of the preference file that every accessor in this class uses.
	 */
	public static final String fileName = "config";
	private static final String threeAccountFile = "three_file";
	private static final String userInfoFile = "user_file";

	public static boolean isFirstUse(final Context context) {
		// The default is true, so a fresh install counts as first use until setFirstUse(context,
		// false) is called.
		return (Boolean) SharedPreferenceUtil.getPreference(context, fileName,
				AppContents.FIRST_ENTER, true);
	}

	// 设置标志位
	public static void setFirstUse(Context context, final boolean firstUse) {
		SharedPreferenceUtil.savePreference(context, fileName,
				AppContents.FIRST_ENTER, firstUse);
	}
	// 登录
	public static void saveUserName(Context context, String userName) {
		// Stored under "userName", which is the key getUserName reads.
		SharedPreferenceUtil
				.savePreference(context, fileName, "userName", userName);
	}

	public static String getUserName(Context context) {
		return (String) SharedPreferenceUtil.getPreference(context, fileName,
				"userName", "");
	}

	public static void saveUserId(Context context, String userId) {
		SharedPreferenceUtil.savePreference(context, fileName, "userId", userId);
	}

	/**
	 * Returns an empty string until savePushAlias has been called.
	 */
	public static String getPushAlias(final Context context) {
		return (String) SharedPreferenceUtil.getPreference(context, fileName,
				"push_alias", "");
	}

	public static void savePushAlias(final Context context, final String alias) {
		SharedPreferenceUtil.savePreference(context, fileName, "push_alias",
				alias);
	}

	public static String getUserId(Context context) {
		return (String) SharedPreferenceUtil.getPreference(context, fileName,
				"userId", "");
	}

	public static void savePassword(Context context, String password) {
		SharedPreferenceUtil.savePreference(context, fileName, "password",
				password);
	}

	public static String getPassword(Context context) {
		return (String) SharedPreferenceUtil.getPreference(context, fileName,
				"password", "");
	}

	public static void saveLoginType(Context context, String type) {
		SharedPreferenceUtil.savePreference(context, fileName, "loginType",
				type);
	}

	public static String getLoginType(Context context) {
		return (String) SharedPreferenceUtil.getPreference(context, fileName,
				"loginType", "");
	}

	public static void saveRememberMe(Context context, boolean remember) {
		SharedPreferenceUtil.savePreference(context, fileName, "rememberMe",
				remember);
	}

	public static boolean isRememberMe(Context context) {
		// The default is true, so remember-me is on until it is explicitly turned off.
		return (Boolean) SharedPreferenceUtil.getPreference(context, fileName,
				"rememberMe", true);
	}

	// 业务路由
	public static void saveBusinessUrl(Context context, String url) {
		SharedPreferenceUtil.savePreference(context, fileName, "businessUrl",
				url);
	}

	public static String getBusinessUrl(Context context) {
		return (String) SharedPreferenceUtil.getPreference(context, fileName,
				"businessUrl", "");
	}

	/**
	 * The parameter is stored under "license", which is the key getLicense reads.
	 */
	public static void saveLicense(Context context, String url) {
		SharedPreferenceUtil.savePreference(context, fileName, "license", url);
	}

	public static String getLicense(Context context) {
		return (String) SharedPreferenceUtil.getPreference(context, fileName,
				"license", "");
	}

	// deviceToken
	public static void saveDeviceToken(Context context, String token) {
		SharedPreferenceUtil.savePreference(context, fileName, "deviceToken",
				token);
	}

	public static String getDeviceToken(Context context) {
		return (String) SharedPreferenceUtil.getPreference(context, fileName,
				"deviceToken", "");
	}

	// 自动登录
	public static void saveAutoLogin(Context context, boolean auto) {
		SharedPreferenceUtil.savePreference(context, fileName, "autoLogin",
				auto);
	}

	public static boolean isAutoLogin(Context context) {
		// The default is false, so auto-login stays off until saveAutoLogin(context, true) is
		// called.
		return (Boolean) SharedPreferenceUtil.getPreference(context, fileName,
				"autoLogin", false);
	}


	/**
	 * 保存对象
	 * 
	 * @param file
	 * @param object
	 * @return
	 */
	@SuppressWarnings("null")
	private static boolean writeObject(File file, Object object) {
		// Becomes true only after writeObject and flush both finish; any exception leaves it
		// false.
		boolean result = false;
		ObjectOutputStream objOut = null;
		FileOutputStream fileOut = null;
		try {
			// Replaces whatever the file already held; the parent directory must exist, or this
			// throws and the method returns false.
			fileOut = new FileOutputStream(file);
			objOut = new ObjectOutputStream(fileOut);
			objOut.writeObject(object);
			objOut.flush();
			result = true;
		} catch (final Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			if (objOut != null) {
				try {
					// Closing the object stream also closes fileOut, and closing fileOut again
					// below has no further effect.
					objOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * 获取对象
	 * 
	 * @param file
	 * @return
	 */
	private static Object readObject(File file) {
		// Stays null on any failure, such as a missing file, a corrupt stream or an unknown class.
		// Callers cannot tell that apart from an object that really was null.
		Object result = null;
		ObjectInputStream objIn = null;
		FileInputStream fileIn = null;
		try {
			fileIn = new FileInputStream(file);
			objIn = new ObjectInputStream(fileIn);
			result = objIn.readObject();
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (objIn != null) {
				try {
					objIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fileIn != null) {
				try {
					fileIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
