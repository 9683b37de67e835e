package ru.quarorel.dpsorder.utils.analytics;

/**
 * Event categories, logged by name through trackEvent.
 */
public enum AnalyticsEventCategory {
    BUTTON_CLICK
}
