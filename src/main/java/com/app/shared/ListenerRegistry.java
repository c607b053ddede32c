package com.app.shared;

/** Where DrawerActivity's pages register for the search text. */
public interface ListenerRegistry {

    void addListener(SearchListener searchListener);

    void removeListener(SearchListener searchListener);
}
