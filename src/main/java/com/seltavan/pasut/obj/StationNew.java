/*
 * Holds a title and a Boolean flag with plain getters and setters; the list adapter shows the
 * title and shows or hides an image according to the flag.
 */
package com.seltavan.pasut.obj;

public class StationNew {
    private String title;
    private Boolean baru;

    public StationNew(String title, Boolean baru) {

        this.title = title;
        this.baru = baru;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getBaru() {
        return baru;
    }

    public void setBaru(Boolean baru) {
        this.baru = baru;
    }
}
