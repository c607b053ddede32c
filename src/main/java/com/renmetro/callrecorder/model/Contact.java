package com.renmetro.callrecorder.model;

import java.io.Serializable;

/**
 * A phone contact: name, number and photo URI (each may be empty).
 */
public class Contact implements Serializable {
    public String name;
    public String number;
    public String photoUri;

    public Contact(String name, String number, String photoUri) {
        this.name = name;
        this.number = number;
        this.photoUri = photoUri;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPhotoUri() {
        return photoUri;
    }
}
