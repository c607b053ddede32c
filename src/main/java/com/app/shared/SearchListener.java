package com.app.shared;

/** Hears DrawerActivity's search text as it changes. */
public interface SearchListener {

    void onQueryChanged(String query);
}
