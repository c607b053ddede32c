/*
 * Names the List<ContactItem> type so Gson can rebuild the contacts list that SelectedListActivity
 * saves.
 */
package com.renmetro.callrecorder.activity;

import com.app.common.ContactItem;
import com.app.common.JsonTypeToken;

import java.util.List;

public final class ContactListTypeToken extends JsonTypeToken<List<ContactItem>> {
}
