package ru.quarorel.dpsorder.server.model;

/**
 * Data holder with a single public with_delivery flag.
 */
public class Brand {
    public boolean with_delivery;
}
