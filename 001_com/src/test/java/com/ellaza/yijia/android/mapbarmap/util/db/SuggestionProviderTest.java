/*
 * Exercises the suggestion provider through the ContentResolver: the values it fills in on insert,
 * then update and delete by row URI, and refusal of an insert aimed at a row URI. Rows are found
 * again by keyword through byKeyword, not by id, so every check also shows that the keyword column
 * was stored as given. The filled-in sync state depends on the category flag: a search entry gets
 * one, while a city-history entry gets an empty string.
 */
package com.ellaza.yijia.android.mapbarmap.util.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.ellaza.yijia.android.mapbarmap.util.db.SuggestionProviderConfigs.Suggestion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuggestionProviderTest {

    /**
     * Selects on the keyword column with a bound argument, so the Chinese keyword needs no quoting
     * in the selection. The caller closes the cursor.
     */
    private static Cursor byKeyword(ContentResolver resolver, String keyword) {
        return resolver.query(Suggestion.CONTENT_URI, null, Suggestion.KEYWORD + "=?",
                new String[] {keyword}, null);
    }

    @Test
    public void suggestionIsStoredWithDefaultsUpdatedAndDeletedByUri() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(Suggestion.CATEGORY_FLAG, SuggestionProviderConfigs.SEARCH_FLAG);
        values.put(Suggestion.KEYWORD, "加油站");
        Uri row = resolver.insert(Suggestion.CONTENT_URI, values);

        try (Cursor c = byKeyword(resolver, "加油站")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // a search entry starts as "add" for the sync, with one use and no parent
            assertEquals("add", c.getString(c.getColumnIndexOrThrow(Suggestion.SYNCHRO_STATE)));
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow(Suggestion.USENUM)));
            assertEquals(-1, c.getInt(c.getColumnIndexOrThrow(Suggestion.PARENT_FLAG)));
        }

        ContentValues used = new ContentValues();
        used.put(Suggestion.USENUM, 2);
        // Only USENUM is sent, so this update touches just that column, and exactly one row must
        // match the row URI.
        assertEquals(1, resolver.update(row, used, null, null));
        try (Cursor c = byKeyword(resolver, "加油站")) {
            c.moveToFirst();
            assertEquals(2, c.getInt(c.getColumnIndexOrThrow(Suggestion.USENUM)));
        }

        assertEquals(1, resolver.delete(row, null, null));
        try (Cursor c = byKeyword(resolver, "加油站")) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void otherCategoriesStayOutOfTheSync() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(Suggestion.CATEGORY_FLAG, SuggestionProviderConfigs.CITY_HISTORY_FLAG);
        values.put(Suggestion.KEYWORD, "北京");
        // The returned URI is not kept here. The row is found again only through its keyword.
        resolver.insert(Suggestion.CONTENT_URI, values);
        try (Cursor c = byKeyword(resolver, "北京")) {
            c.moveToFirst();
            // The sync column holds a value for this category, so getString returns an empty
            // string rather than null.
            assertEquals("", c.getString(c.getColumnIndexOrThrow(Suggestion.SYNCHRO_STATE)));
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void insertOnAnItemUriIsRefused() {
        // Insert takes only the table URI. A row URI with id 1 is refused whatever values come
        // with it, even an empty set.
        RuntimeEnvironment.getApplication().getContentResolver().insert(
                Uri.withAppendedPath(Suggestion.CONTENT_URI, "1"), new ContentValues());
    }
}
