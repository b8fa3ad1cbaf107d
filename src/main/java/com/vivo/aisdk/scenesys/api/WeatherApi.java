package com.vivo.aisdk.scenesys.api;

import com.vivo.aisdk.scenesys.model.response.WeatherInfo;

public interface WeatherApi {
    WeatherInfo getSunriseTime(int dayType);

    WeatherInfo getSunsetTime(int dayType);
}
