package ralveno.dublicatecontactremove;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts) and its SIM's
 * phone book (authority icc), which can't be had here: rows kept in an in-memory SQLite database.
 */
public class ContactsStub extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, display_name TEXT, data1 TEXT)");
		db.execSQL("CREATE TABLE adn (name TEXT, number TEXT)");
		return true;
	}

	private static boolean sim(Uri uri) {
		return "icc".equals(uri.getAuthority());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		if (sim(uri))
			return db.query("adn", projection, selection, args, null, null, sortOrder);
		if (uri.getPath().startsWith("/phone_lookup/"))
			return db.rawQuery("SELECT display_name, _id AS lookup FROM phones WHERE data1=?", new String[]{uri.getLastPathSegment()});
		return db.query("phones", projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(sim(uri) ? "adn" : "phones", null, values));
	}

	@Override
	public int delete(Uri uri, String where, String[] args) {
		if (sim(uri))
			return db.delete("adn", where.replace("tag=", "name="), args);
		// Phone deletes ignore the where clause and its arguments and remove the row whose _id is
		// the URI's last segment, unlike the real provider, which applies the selection.
		return db.delete("phones", "_id=?", new String[]{uri.getLastPathSegment()});
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] args) {
		// Updates change nothing and report zero rows, whereas the real providers apply the
		// values.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
