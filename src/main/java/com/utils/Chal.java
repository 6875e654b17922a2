/*
 * Holds one channel's id, name, stream URL and category, with equality based only on the name.
 */
package com.utils;

import java.util.Objects;

/**
 * One channel. Two channels are equal when their names are.
 */
public class Chal {
    private int id;
    private String name;
    private String url;
    private String category;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public boolean equals(Object o) {
        // id, url and category are ignored, so channels named "News" with different URLs count as
        // the same in contains, indexOf or a HashSet.
        return o instanceof Chal && Objects.equals(name, ((Chal) o).name);
    }

    @Override
    public int hashCode() {
        // Derived from the name only, matching equals; changing a name while the object sits in a
        // hash set would break lookups.
        return Objects.hashCode(name);
    }
}
