package com.app.common;

/** A contact of the selected or ignore list, stored as JSON. */
public class ContactItem {
    public String name;
    public String number;

    public ContactItem(String name, String number) {
        this.name = name;
        this.number = number;
    }
}
