// Stand-in for the AMap search SDK (outside server): the live weather of a city (never produced: WeatherSearch has no source).
package com.amap.api.services.weather;

public class LocalWeatherLive {
    private String weather;

    public String getWeather() {
        return weather;
    }
}
