/*
 * Holds three strings, all supplied through the only constructor, since there is no no-argument
 * one; each can be replaced later through its setter.
 */
package com.zallerel.douyibao.entity;

public class Vol {
    private String id;
    private String last;
    private String status;

    public Vol(String id,String last,String status){
        this.id = id;
        this.last = last;
        this.status = status;
    }

    /**
     * Quotes each value, and a null prints as the word null, so new Vol("7", "3", "1") gives
     * Vol{id='7', last='3', status='1'}.
     */
    @Override
    public String toString() {
        return "Vol{" +
                "id='" + id + '\'' +
                ", last='" + last + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return this.id;
    }
    public void setLast(String last)
    {
        this.last = last;
    }

    public String getLast()
    {
        return this.last;
    }
    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getStatus()
    {
        return this.status;
    }

}
