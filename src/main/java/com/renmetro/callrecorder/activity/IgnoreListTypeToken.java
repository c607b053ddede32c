/*
 * Gson type token for the ContactItem list that IgnoreListActivity loads.
 */
package com.renmetro.callrecorder.activity;

import com.app.common.JsonTypeToken;
import com.app.common.ContactItem;

import java.util.List;

public final class IgnoreListTypeToken extends JsonTypeToken<List<ContactItem>> {}
