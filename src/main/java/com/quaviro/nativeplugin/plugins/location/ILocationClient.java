/*
 * Contract for continuous location: startLocation takes the interval in StartParams and a listener
 * that receives each fix as an LLocation until stopLocation is called.
 */
package com.quaviro.nativeplugin.plugins.location;

/**
 * 连续定位客户端（百度等地图SDK实现）
 */
public interface ILocationClient {

    void startLocation(StartParams startParams, LocationChangedListener listener);

    void stopLocation();

    interface LocationChangedListener {
        void onChanged(LLocation location);
    }

    class StartParams {
        /** 定位间隔（毫秒） */
        private long duration;

        public long getDuration() {
            return duration;
        }

        /**
         * Returns this so settings can be chained; duration stays 0 if it is never set.
         */
        public StartParams setDuration(long duration) {
            this.duration = duration;
            return this;
        }
    }

    /**
     * 一次定位结果
     */
    class LLocation {
        /**
         * Longitude and latitude are 0.0 until set, and time defaults to the moment the object was
         * created, in epoch milliseconds.
         */
        private String provider;
        private double longitude;
        private double latitude;
        private long time = System.currentTimeMillis();
        private String address;

        public LLocation(String provider) {
            this.provider = provider;
        }

        public String getProvider() {
            return provider;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
