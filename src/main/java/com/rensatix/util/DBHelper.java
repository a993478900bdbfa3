/*
 * Holds the app's local storage in two forms: an SQLite helper whose database name, version and
 * create statement come from SystemResource, and a static SharedPreferences store of string
 * settings keyed by the public key constants here. copyDB can seed the database file from the
 * bundled asset before first use. initSharedPreferences must run before the static get and clear
 * methods, which use the preferences field without checking it.
 */
package com.rensatix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBHelper extends SQLiteOpenHelper {

	private static final String PREFERENCES_FILENAME = "SystemConfigInformation";
	public static SharedPreferences preferences;
	/**
	 * Keys into the preferences file; every value, brightness levels included, is stored as a
	 * string.
	 */
	public static String LOGINSFZ = "loginSFZ";
	public static String LOGINPWD = "loginPWD";
	public static String USERNAME = "userName";
	public static String THEME = "systemTheme";
	public static String MYAPP_BRIGHTNESS = "myapp_Brightness";// 程序内的亮度
	public static String SYSTEM_BRIGHTNESS = "system_brightness";// 系统设置的亮度
	public static String FONTSIZE = "fontSize";
	private Context context;

	public DBHelper(Context context) {
		super(context, SystemResource.DATABASE_NAME, null,
				SystemResource.DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SystemResource.SQL_CREATE_TONGXUNLU);
	}

	/**
	 * Empty, so raising DATABASE_VERSION changes no schema here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public synchronized void close() {
		super.close();
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * 复制数据库
	 */
	public static boolean copyDB(Context context) {
		boolean flag = false;
		File dir = new File(SystemResource.DATABASE_PATH);
		if (!dir.exists())
			dir.mkdir();
		// Copies only when the target file is absent, so an existing database is never
		// overwritten; the result is true only after a completed copy, and false when the file
		// already existed or an IOException occurred.
		File file = new File(SystemResource.databaseFilename);
		if (!file.exists()) {// 如果文件不存在，复制文件
			InputStream in;
			try {
				in = context.getResources().getAssets()
						.open(SystemResource.DATABASE_NAME);
				FileOutputStream output = new FileOutputStream(SystemResource.databaseFilename);
				byte b[] = new byte[1024 * 8];
				int j = 0;
				while ((j = in.read(b)) > 0)
					output.write(b, 0, j);
				output.close();
				in.close();
				flag = true;
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return flag;
	}

	public static void initSharedPreferences(Context con) {
		preferences = con.getSharedPreferences(PREFERENCES_FILENAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * 写入系统配置信息
	 */
	public static void toStoreUserInformation(String _key, String _value) {
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(_key, _value);
			editor.commit();
		}
	}

	/**
	 * 获得用户登录信息
	 */
	public static String getUserinformation(String _key) {
		String loginName = null;
		// Returns null for a null or empty key and for a key not yet stored.
		if (_key != null && _key.length() > 0) {
			loginName = preferences.getString(_key, null);
		}
		return loginName;
	}

	public static void clearUserinformation(String _key) {
		SharedPreferences.Editor edit = preferences.edit().remove(_key);
		edit.commit();
	}
}
