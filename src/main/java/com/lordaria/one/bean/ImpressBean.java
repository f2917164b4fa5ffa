/*
 * A plain value holding an id and a name, both public fields.
 */
package com.lordaria.one.bean;

public class ImpressBean {
    public int id;
    public String name;

    public int getId() {
        return id;
    }
}
