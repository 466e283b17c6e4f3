/*
 * Holds one live show built by hand through its constructor, keeping every value as given. Only
 * the id, banner and name have getters.
 */
package com.zallerel.douyibao.entity;

public class Lives {
    private String live_id;
    private String live_banner;
    private String live_name;
    private String live_status;
    private String mchid;
    private String city;

    /**
     * The parameters go live_id, live_banner, live_name, live_status, mchid, city. All are
     * Strings, so swapped arguments still compile.
     */
    public Lives(String live_id, String live_banner, String live_name, String live_status, String mchid, String city) {
        this.live_id = live_id;
        this.live_banner = live_banner;
        this.live_name = live_name;
        this.live_status = live_status;
        this.mchid = mchid;
        this.city = city;
    }

    @Override
    public String toString() {
        // Prints every field, including live_status, mchid and city, which have no getter.
        return "Lives{" +
                "live_id='" + live_id + '\'' +
                ", live_banner='" + live_banner + '\'' +
                ", live_name='" + live_name + '\'' +
                ", live_status='" + live_status + '\'' +
                ", mchid='" + mchid + '\'' +
                ", city='" + city + '\'' +
                '}';
    }

    public String getLive_id() {
        return live_id;
    }

    public String getLive_banner() {
        return live_banner;
    }

    public String getLive_name() {
        return live_name;
    }
}
