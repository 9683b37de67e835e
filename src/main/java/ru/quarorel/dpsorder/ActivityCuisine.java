/*
 * Declares an empty activity with only the base activity's inherited logging helpers.
 */
package ru.quarorel.dpsorder;

public class ActivityCuisine extends BaseDPSOrderActivity {
}
