/*
 * Holds one title string, set in the constructor and read back with getTitle.
 */
package com.zenlano.Smoothfm;

/**
 * One recording in RecActivity's list; its title is the recording's file name.
 */
public class Records {
    private String title;

    public Records(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
