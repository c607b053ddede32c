package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import com.renmetro.callrecorder.model.Contact;
import com.renmetro.callrecorder.model.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the favourite recordings (by path) and of the contacts chosen for recording.
 */
public class FavoriteDatabase extends SQLiteOpenHelper {

    public static FavoriteDatabase instance;

    public FavoriteDatabase(Context context) {
        super(context, "favorites.db", null, 1);
    }

    public static void initialize(@NonNull Context context) {
        instance = new FavoriteDatabase(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorites (path TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE contacts (number TEXT PRIMARY KEY, name TEXT, photo TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void addFavorite(Record record) {
        addFavoritePath(record.getPath());
    }

    public static void removeFavorite(Record record) {
        deleteFavorite(record.getPath());
    }

    public static boolean isFavorite(Record record) {
        return isFavoritePath(record.getPath());
    }

    public static void addFavoritePath(String path) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        instance.getWritableDatabase().insertWithOnConflict("favorites", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public static void deleteFavorite(String path) {
        instance.getWritableDatabase().delete("favorites", "path = ?", new String[]{path});
    }

    public static boolean isFavoritePath(String path) {
        try (Cursor cursor = instance.getReadableDatabase().query("favorites", null, "path = ?", new String[]{path}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    public static List<Contact> getContacts() {
        List<Contact> contacts = new ArrayList<>();
        try (Cursor cursor = instance.getReadableDatabase().query("contacts", new String[]{"name", "number", "photo"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                contacts.add(new Contact(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return contacts;
    }

    public static void addContacts(List<Contact> contacts) {
        SQLiteDatabase db = instance.getWritableDatabase();
        for (Contact contact : contacts) {
            ContentValues values = new ContentValues();
            values.put("name", contact.getName());
            values.put("number", contact.getNumber());
            values.put("photo", contact.getPhotoUri());
            db.insertWithOnConflict("contacts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public static void clearContacts() {
        instance.getWritableDatabase().delete("contacts", null, null);
    }
}
