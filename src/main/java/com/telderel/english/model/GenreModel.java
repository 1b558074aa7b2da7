/*
 * An immutable pair of a genre's id and its display name.
 */
package com.telderel.english.model;

/**
 * A genre of stations.
 */
public class GenreModel {
    private final long id;
    private final String name;

    public GenreModel(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
