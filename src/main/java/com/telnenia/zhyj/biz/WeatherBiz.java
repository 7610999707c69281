package com.telnenia.zhyj.biz;

import com.telnenia.zhyj.model.WeatherBean;
import com.telnenia.zhyj.tools.BaseURL;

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
        // Retrofit to accept it; the relative @GET(".") resolves to the base URL itself, so
        // BaseURL.getWeatherUrl() decides the request.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseURL.getWeatherUrl())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Retrofit reads only the IWeatherBiz annotations; the @Query annotations on this method
        // have no effect.
        return retrofit.create(IWeatherBiz.class).getWeratherObs(cityTeam, key);
    }
}
