/*
 * Declares an empty activity that only inherits the base activity's logging helpers.
 */
package ru.quarorel.dpsorder;

public class ActivityCity extends BaseDPSOrderActivity {
}
