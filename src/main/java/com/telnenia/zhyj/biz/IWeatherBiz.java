package com.telnenia.zhyj.biz;

import com.telnenia.zhyj.model.WeatherBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface IWeatherBiz {
    @GET("https://free-api.heweather.com/v5/forecast/")
    Observable<WeatherBean> getWeratherObs(@Query("city") String cityTeam,
                                           @Query("key") String key);
}
