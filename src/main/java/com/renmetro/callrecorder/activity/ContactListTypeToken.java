package com.renmetro.callrecorder.activity;

import com.app.support.ContactItem;
import com.app.support.JsonTypeToken;

import java.util.List;

public final class ContactListTypeToken extends JsonTypeToken<List<ContactItem>> {
}
