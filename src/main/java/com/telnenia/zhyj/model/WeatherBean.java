package com.telnenia.zhyj.model;

import java.io.Serializable;
import java.util.List;

/**
 * 天气预报 (HeWeather v5 forecast) 的返回:
 * {"HeWeather5":[{"basic":{"city"},"daily_forecast":[{"date","cond":{"code_d","txt_d"},
 * "tmp":{"max","min"}}],"status"}]}. An unknown city has only a status ("unknown city").
 */
public class WeatherBean implements Serializable {

    private List<HeWeather5> HeWeather5;

    public List<HeWeather5> getHeWeather5() {
        return HeWeather5;
    }

    /**
     * The first day of the first HeWeather5 entry (today), or null when the answer has none.
     */
    public DailyForecast getFirstWeather() {
        if (HeWeather5 == null || HeWeather5.isEmpty()) {
            return null;
        }
        List<DailyForecast> days = HeWeather5.get(0).getDaily_forecast();
        return days == null || days.isEmpty() ? null : days.get(0);
    }

    public static class HeWeather5 implements Serializable {

        private Basic basic;
        private List<DailyForecast> daily_forecast;
        private String status;

        public Basic getBasic() {
            return basic;
        }

        public List<DailyForecast> getDaily_forecast() {
            return daily_forecast;
        }

        public String getStatus() {
            return status;
        }
    }

    public static class Basic implements Serializable {

        private String city;

        public String getCity() {
            return city;
        }
    }

    /**
     * One day: cond.code_d is the daytime weather code (it names the icon), tmp the temperatures
     * in °C as text.
     */
    public static class DailyForecast implements Serializable {

        private String date;
        private Cond cond;
        private Tmp tmp;

        public String getDate() {
            return date;
        }

        public Cond getCond() {
            return cond;
        }

        public Tmp getTmp() {
            return tmp;
        }
    }

    public static class Cond implements Serializable {

        private String code_d;
        private String txt_d;

        public String getCode_d() {
            return code_d;
        }

        public String getTxt_d() {
            return txt_d;
        }
    }

    public static class Tmp implements Serializable {

        private String max;
        private String min;

        public String getMax() {
            return max;
        }

        public String getMin() {
            return min;
        }
    }
}
