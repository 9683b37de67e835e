package ru.quarorel.dpsorder.utils.analytics;

/**
 * Events, logged by name after their category in trackEvent.
 */
public enum AnalyticsEvents {
    CHOSE_STREET_FROM_LIST_CLICK, CHOSE_USERTYPED_STREET_FROM_LIST_CLICK
}
