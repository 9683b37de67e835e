package ru.quarorel.dpsorder.server.model;

/**
 * Immutable holder for one menu category name read from the API.
 */
public class MenuCategory {
    public final String name;

    public MenuCategory(String name) {
        this.name = name;
    }
}
