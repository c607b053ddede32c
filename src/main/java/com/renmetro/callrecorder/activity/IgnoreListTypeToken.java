package com.renmetro.callrecorder.activity;

import com.app.shared.JsonTypeToken;
import com.app.shared.ContactItem;

import java.util.List;

public final class IgnoreListTypeToken extends JsonTypeToken<List<ContactItem>> {}
