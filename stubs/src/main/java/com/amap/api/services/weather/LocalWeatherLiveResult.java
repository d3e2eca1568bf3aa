// Stand-in for the AMap search SDK (outside server): a live-weather answer (never produced: WeatherSearch has no source).
package com.amap.api.services.weather;

public class LocalWeatherLiveResult {
    private LocalWeatherLive live;

    public LocalWeatherLive getLiveResult() {
        return live;
    }
}
