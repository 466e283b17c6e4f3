package com.zallerel.douyibao.entity;

/**
 * One city of the live-show city picker, built from the "id" and "name" of each entry.
 */
public class City {
    private String id;
    private String name;

    public City(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "City{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
