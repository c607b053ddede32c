package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renmetro.callrecorder.model.Contact;
import com.renmetro.callrecorder.model.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoriteDatabaseTest {

    @Test
    public void favouriteAddedByPathIsSeenAndMovesWithTheFile() {
        Record record = new Record("/r/5550100_0_1.mp3", 0, 1, 0, null);
        assertFalse(FavoriteDatabase.isFavorite(record));

        FavoriteDatabase.addFavoritePath(record.getPath());
        assertTrue(FavoriteDatabase.isFavorite(record));
        assertTrue(FavoriteDatabase.isFavoritePath(record.getPath()));

        // a renamed recording: the entry moves to the new path
        FavoriteDatabase.deleteFavorite(record.getPath());
        FavoriteDatabase.addFavoritePath("/r/5550199_0_1.mp3");
        assertFalse(FavoriteDatabase.isFavorite(record));
        assertTrue(FavoriteDatabase.isFavoritePath("/r/5550199_0_1.mp3"));
    }

    @Test
    public void chosenContactsAreReplacedNotMerged() {
        FavoriteDatabase.addContacts(Arrays.asList(new Contact("Ann", "5550100", ""), new Contact("Bob", "5550111", "")));
        FavoriteDatabase.clearContacts();
        FavoriteDatabase.addContacts(Arrays.asList(new Contact("Cy", "5550122", "content://photo")));

        List<Contact> contacts = FavoriteDatabase.getContacts();
        assertEquals(1, contacts.size());
        assertEquals("Cy", contacts.get(0).getName());
        assertEquals("5550122", contacts.get(0).getNumber());
        assertEquals("content://photo", contacts.get(0).getPhotoUri());
    }
}
