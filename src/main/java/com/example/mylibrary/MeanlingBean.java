/*
 * Plain holder with one text value, read through getMeaning; nothing here sets it.
 */
package com.example.mylibrary;

/**
 * A dictionary entry: the meaning of a looked-up word.
 */
public class MeanlingBean {

    private String meaning;

    public String getMeaning() {
        return meaning;
    }
}
