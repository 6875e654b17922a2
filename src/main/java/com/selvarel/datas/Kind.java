/*
 * Channel category value whose identity is its name alone, so it works as a set or map key for
 * de-duplicating categories.
 */
package com.selvarel.datas;

import java.util.Objects;

/**
 * A channel kind (category). Two kinds are equal when their names are.
 */
public class Kind {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // Null-safe: two kinds with null names are equal. hashCode agrees with this, so HashSet
        // and HashMap behave consistently.
        return o instanceof Kind && Objects.equals(name, ((Kind) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
