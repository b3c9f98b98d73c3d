/*
 * Backs the contacts authority with an in-memory SQLite database of three tables: contacts, phones
 * and emails. A test installs it, then calls add for each person, and the app's queries are routed
 * to a table by their URI path. Rows enter only through add, since the provider's own insert,
 * update and delete change nothing.
 */
package com.banking.p2p;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/** The phone's contacts provider under Robolectric: holds the contacts a test adds (contacts, phones, emails). */
public class DeviceContacts extends ContentProvider {
	/**
	 * Shared by all three tables, so phone and email rows carry their contact's columns plus
	 * data1.
	 */
	private static final String COLUMNS = "_id INTEGER, display_name TEXT, lookup TEXT, photo_thumb_uri TEXT, sort_key TEXT, in_visible_group INTEGER";
	private SQLiteDatabase mDb;
	private int mNext = 1;

	/** Registers the provider under the contacts authority. */
	public static DeviceContacts install() {
		return Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
	}

	/** Adds a person as the phone's Contacts app would; phone or email may be null. */
	public void add(String name, String phone, String email) {
		ContentValues row = new ContentValues();
		row.put("_id", mNext);
		row.put("display_name", name);
		// The counter is read before it advances, so the first person gets _id 1 and lookup
		// "lookup-1", the next one 2.
		row.put("lookup", "lookup-" + mNext++);
		row.put("sort_key", name);
		row.put("in_visible_group", 1);
		mDb.insert("contacts", null, row);
		if (phone != null) {
			// The contact's row is reused, so the phone or email row keeps that person's _id, name
			// and lookup.
			row.put("data1", phone);
			mDb.insert("phones", null, row);
		}
		if (email != null) {
			row.put("data1", email);
			mDb.insert("emails", null, row);
		}
	}

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE contacts (" + COLUMNS + ")");
		mDb.execSQL("CREATE TABLE phones (" + COLUMNS + ", data1 TEXT)");
		mDb.execSQL("CREATE TABLE emails (" + COLUMNS + ", data1 TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		String path = uri.getPath();
		// Any path not starting with /data/phones or /data/emails reads the contacts table.
		String table = path.startsWith("/data/phones") ? "phones" : path.startsWith("/data/emails") ? "emails" : "contacts";
		return mDb.query(table, projection, selection, args, null, null, sortOrder);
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
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
