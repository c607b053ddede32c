package com.renmetro.callrecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmetro.callrecorder.R;
import com.renmetro.callrecorder.model.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.FavoriteDatabase;

@RunWith(RobolectricTestRunner.class)
public class ContactRecordPickerTest {

    private static View row(RecyclerView list, int position) {
        list.setItemAnimator(null);
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static int avatar(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.contact_avatar)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsStoredContactsSelectedAndStoresExactlyTheSelection() {
        FavoriteDatabase.addContacts(Collections.singletonList(new Contact("Ann", "555-0100", "")));
        ContactRecordPicker picker = Robolectric.buildActivity(ContactRecordPicker.class).setup().get();
        picker.onResult(Arrays.asList(new Contact("Ann", "555-0100", ""), new Contact("Bob", "555-0111", ""), new Contact("Cy", "555-0122", "")));

        // the stored contact comes back as a new object and still shows as selected
        assertEquals(R.drawable.ic_check, avatar(row(picker.recyclerView, 0)));
        assertEquals(R.drawable.ic_menu_person, avatar(row(picker.recyclerView, 1)));

        assertTrue(picker.searchMenuItem.isVisible() && picker.selectAllMenuItem.isVisible());
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.action_select_all));
        row(picker.recyclerView, 1).performClick();
        assertEquals(R.drawable.ic_menu_person, avatar(row(picker.recyclerView, 1)));
        picker.fab.performClick();

        List<String> stored = new ArrayList<>();
        for (Contact contact : FavoriteDatabase.getContacts()) stored.add(contact.getNumber());
        Collections.sort(stored);
        assertEquals(Arrays.asList("555-0100", "555-0122"), stored);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void anInterruptedPermissionRequestClosesThePicker() {
        ContactRecordPicker picker = Robolectric.buildActivity(ContactRecordPicker.class).setup().get();
        // an interrupted request answers with empty arrays
        picker.onRequestPermissionsResult(Integer.MAX_VALUE, new String[0], new int[0]);
        assertTrue(picker.isFinishing());
    }
}
