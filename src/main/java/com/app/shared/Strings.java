package com.app.shared;

public class Strings {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
