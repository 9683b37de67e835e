package ru.quarorel.dpsorder.utils;

import ru.quarorel.dpsorder.server.model.Brand;

/**
 * getBrand always returns null, so every caller gets no brand.
 */
public class Settings {
    public static Brand getBrand() {
        return null;
    }
}
