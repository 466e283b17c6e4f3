/*
 * Holds one red packet, built only through the nine-argument constructor; the class has no
 * getters.
 */
package com.zallerel.douyibao.entity;

/**
 * One red packet of the user. The callers pass "" for time and usetime.
 */
public class Red {
    private String id;
    private String title;
    private String intro;
    private String value;
    private String status;
    private String time;
    private String usetime;
    private String hb_id;
    private String endtime;

    /**
     * All nine arguments are strings stored as given, so passing two in the wrong order compiles
     * and goes unnoticed.
     */
    public Red(String id, String title, String intro, String value, String status, String time, String usetime, String hb_id, String endtime) {
        this.id = id;
        this.title = title;
        this.intro = intro;
        this.value = value;
        this.status = status;
        this.time = time;
        this.usetime = usetime;
        this.hb_id = hb_id;
        this.endtime = endtime;
    }
}
