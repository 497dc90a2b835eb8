package com.belrario.Device.DataGson;

import java.util.List;

/**
 * One current-weather answer of the weather API, read with Gson: the reading time (dt), the
 * "main" block with the temperature and the first "weather" entry with id, description and icon.
 */
public class WeatherData {

    private long dt;
    private Main main;
    private List<Condition> weather;

    public long getDt() {
        return dt;
    }

    public double getTemp() {
        return main == null ? 0 : main.temp;
    }

    public int getWeatherID() {
        Condition condition = firstCondition();
        return condition == null ? 0 : condition.id;
    }

    public String getDescription() {
        Condition condition = firstCondition();
        return condition == null ? "" : condition.description;
    }

    public String getWeatherIcon() {
        Condition condition = firstCondition();
        return condition == null ? null : condition.icon;
    }

    private Condition firstCondition() {
        return weather == null || weather.isEmpty() ? null : weather.get(0);
    }

    private static class Main {
        private double temp;
    }

    private static class Condition {
        private int id;
        private String description;
        private String icon;
    }
}
