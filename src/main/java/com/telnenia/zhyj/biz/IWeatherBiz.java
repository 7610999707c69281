package com.telnenia.zhyj.biz;

import com.telnenia.zhyj.model.WeatherBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface IWeatherBiz {
    // "." is the base URL itself (WeatherBiz builds Retrofit on BaseURL.getWeatherUrl()).
    @GET(".")
    Observable<WeatherBean> getWeratherObs(@Query("city") String cityTeam,
                                           @Query("key") String key);
}
