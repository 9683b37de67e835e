package ru.quarorel.dpsorder.utils.analytics;

/**
 * Page names logged by trackPage through Enum.name.
 */
public enum AnalyticsPages {
    STREET_CHOOSE_LIST
}
