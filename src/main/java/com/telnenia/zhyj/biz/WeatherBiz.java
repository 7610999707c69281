package com.telnenia.zhyj.biz;

import com.telnenia.zhyj.model.WeatherBean;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Query;

import rx.Observable;

public class WeatherBiz implements IWeatherBiz {

    public WeatherBiz() {
    }

    @Override
    public Observable<WeatherBean> getWeratherObs(@Query("city") String cityTeam, @Query("key") String key) {
        // A new Retrofit instance is built on every call. The base URL must end with "/" for
        // Retrofit to accept it, but the absolute @GET URL decides the request.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://free-api.heweather.com/v5/forecast/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Retrofit reads only the IWeatherBiz annotations; the @Query annotations on this method
        // have no effect.
        return retrofit.create(IWeatherBiz.class).getWeratherObs(cityTeam, key);
    }
}
