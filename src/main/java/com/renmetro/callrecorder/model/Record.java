package com.renmetro.callrecorder.model;

import java.io.File;
import java.io.Serializable;

/**
 * A recording file "<number>_<type>_<timestamp>.mp3"; type 0 incoming, 1 outgoing; duration in ms.
 */
public class Record implements Serializable {
    public String path;
    public int type;
    public long timestamp;
    public int duration;
    public Contact contact;
    public boolean favorite;

    public Record(String path, int type, long timestamp, int duration, Contact contact) {
        this.path = path;
        this.type = type;
        this.timestamp = timestamp;
        this.duration = duration;
        this.contact = contact;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public File getFile() {
        return new File(path);
    }

    public boolean fileExists() {
        return getFile().exists();
    }

    public boolean deleteFile() {
        return getFile().delete();
    }

    public int getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getDuration() {
        return duration;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
