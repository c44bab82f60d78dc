package com.seltavan.pasut.obj;

/**
 * One port of the server's list, read by Gson from {"id","title","lat","lng"}. The id is numeric
 * text and lat/lng are decimal text.
 */
public class Pelabuhan {
    private String id;
    private String title;
    private String lat;
    private String lng;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
