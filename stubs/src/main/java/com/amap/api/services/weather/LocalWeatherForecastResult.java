// Stand-in for the AMap search SDK (outside server): a forecast answer, only a parameter type here.
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {
}
