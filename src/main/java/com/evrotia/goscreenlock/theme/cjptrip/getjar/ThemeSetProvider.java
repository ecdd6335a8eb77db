package com.evrotia.goscreenlock.theme.cjptrip.getjar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Keeps the chosen background index and tells the host, through the provider's URI, when the
 * theme's settings change.
 */
public class ThemeSetProvider extends ContentProvider {
	public static final String AUTHORITY = "com.evrotia.goscreenlock.theme.cjptrip.getjar.themesetprovider";
	private static final String PREFS = "theme_settings";
	private static final String BG_INDEX = "bgindex";

	/**
	 * 0 when no index has been saved yet.
	 */
	public static int getBgIndex(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(BG_INDEX, 0);
	}

	public static void setBgIndex(Context context, int index) {
		// apply writes to disk in the background, but the in-memory value changes at once, so a
		// following getBgIndex already sees it.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(BG_INDEX, index)
				.apply();
	}

	/**
	 * Notifies the observers of content://AUTHORITY/code.
	 */
	public static void notifyChanged(Context context, int code) {
		context.getContentResolver().notifyChange(
				Uri.parse("content://" + AUTHORITY + "/" + code), null);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { BG_INDEX });
		cursor.addRow(new Object[] { getBgIndex(getContext()) });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
