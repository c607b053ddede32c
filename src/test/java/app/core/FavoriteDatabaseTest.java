package app.core;

import static org.junit.Assert.assertEquals;

import com.renmetro.callrecorder.model.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoriteDatabaseTest {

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
