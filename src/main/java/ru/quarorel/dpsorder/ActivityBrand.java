/*
 * Declares an empty activity that only inherits the analytics logging helpers.
 */
package ru.quarorel.dpsorder;

public class ActivityBrand extends BaseDPSOrderActivity {
}
