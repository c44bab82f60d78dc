package com.seltavan.pasut.obj;

/**
 * One chart file of a month, read by Gson from {"id","title","alias","catid"}.
 */
public class Station {
    private String id;
    private String title;
    private String alias;
    private String catid;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAlias() {
        return alias;
    }

    public String getCatid() {
        return catid;
    }
}
