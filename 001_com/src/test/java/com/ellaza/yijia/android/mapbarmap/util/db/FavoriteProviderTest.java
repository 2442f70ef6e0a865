/*
 * Checks, through the application's ContentResolver under Robolectric, that the favourite provider
 * keeps one row across insert, update, query and delete. The URI that insert returns is the handle
 * for every later call, so update, query and delete all go through the provider's single-row paths
 * rather than the table URI. A second test shows that a path outside the provider's known URIs
 * makes getType throw IllegalArgumentException.
 */
package com.ellaza.yijia.android.mapbarmap.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderConfigs.Favorite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoriteProviderTest {

    @Test
    public void favouriteIsStoredQueriedUpdatedAndDeletedByUri() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(Favorite.POINAME, "Home");
        values.put(Favorite.CATEGORY_FLAG, FavoriteProviderConfigs.CATEGORY_OFTEN_ADDRESS);
        values.put(Favorite.OFTEN_ADDRESS_TRENCH, FavoriteProviderConfigs.OFTEN_ADDRESS_TRENCH_HOME);
        Uri row = resolver.insert(Favorite.CONTENT_URI, values);
        // parseId reads the last path segment, so a positive id shows that insert answered with a
        // row URI and not with the bare table URI.
        long id = ContentUris.parseId(row);
        assertTrue(id > 0);

        values.put(Favorite.POINAME, "New home");
        // The same values are written back with only the name changed. Exactly one row must match
        // the row URI.
        assertEquals(1, resolver.update(row, values, null, null));
        try (Cursor c = resolver.query(row, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("New home", c.getString(c.getColumnIndexOrThrow(Favorite.POINAME)));
        }
        assertEquals(1, resolver.delete(row, null, null));
        // A query on the deleted row's URI still returns a cursor, but with no rows in it.
        try (Cursor c = resolver.query(row, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownUriIsRefused() {
        RuntimeEnvironment.getApplication().getContentResolver().getType(
                Uri.parse("content://" + FavoriteProviderConfigs.AUTHORITY + "/nothing"));
    }
}
