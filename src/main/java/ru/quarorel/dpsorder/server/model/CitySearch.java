package ru.quarorel.dpsorder.server.model;

/**
 * Wraps one street result name. toString returns it, so array adapters display the bare name.
 */
public class CitySearch {
    public static class Result {
        private final String name;

        public Result(String name) {
            this.name = name;
        }

        public String getResultName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
