/*
 * Declares an empty activity, adding nothing to the inherited logging helpers.
 */
package ru.quarorel.dpsorder;

public class ActivityBrandOldDesign extends BaseDPSOrderActivity {
}
