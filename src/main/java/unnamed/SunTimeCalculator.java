/*
 * Computes, for a moment and a latitude and longitude in degrees, when the sun passes the twilight
 * altitude before and after its nearest transit, and whether the moment lies between the two.
 * Results go into the public fields of one lazily created shared instance. calculate must run
 * before the fields are read, and each call overwrites them.
 */
package unnamed;

class SunTimeCalculator {

    private static SunTimeCalculator instance;

    static SunTimeCalculator getInstance() {
        if (instance == null) {
            instance = new SunTimeCalculator();
        }
        return instance;
    }

    /**
     * Epoch milliseconds, or -1 when the sun stays above or below that altitude all day.
     */
    public long riseTime;
    public long setTime;
    // 0：白天，1：夜晚
    public int state;

    public void calculate(long currentMillis, double latitude, double longitude) {
        // 太阳高度角 -6°（民用晨昏蒙影）
        float twilight = (float) -(6 * Math.PI / 180);

        // 2000年1月1日12:00（UTC）
        long millennium = 946728000000L;
        // 多少天
        float n = (float) ((currentMillis - millennium) / 86400000F);
        // 太阳平近点角
        float meanAnomaly = 0.01720197F * n + 6.24006F;
        // 黄经
        double ecliptic = Math.sin(meanAnomaly) * 0.03341960161924362 + meanAnomaly
                + Math.sin(2 * meanAnomaly) * 0.00034906598739326
                + Math.sin(3 * meanAnomaly) * 5.236000106378924e-06 + 1.796593063D + Math.PI;

        // Each degree of longitude shifts transit by 1/360 of a day, four minutes; longitude 90
        // moves it six hours earlier.
        double longitudeOffset = -longitude / 360.0;
        // 太阳过中天的时刻（自2000年1月1日12:00起的天数）
        double solarTrans = Math.round(n - 0.0009F - longitudeOffset) + 0.0009F + longitudeOffset
                + Math.sin(meanAnomaly) * 0.0053 + Math.sin(2.0 * ecliptic) * -0.0069;

        // 太阳赤纬
        double delta = Math.asin(Math.sin(ecliptic) * Math.sin(0.4092797040939331));

        double latitudeRad = 0.01745329238474369 * latitude;
        double cosHourAngle = (Math.sin(twilight) - Math.sin(latitudeRad) * Math.sin(delta)) /
                (Math.cos(latitudeRad) * Math.cos(delta));

        // 极夜
        if (cosHourAngle >= 1) {
            state = 1;
            riseTime = -1;
            setTime = -1;
            return;
        }

        // 极昼
        if (cosHourAngle <= -1) {
            state = 0;
            riseTime = -1;
            setTime = -1;
            return;
        }

        // Half the span around transit, as a fraction of a day. cosHourAngle = 0 gives acos 0.5π /
        // 2π = 0.25, so the two times lie 6 hours either side of transit.
        float hourAngle = (float) (Math.acos(cosHourAngle) / (2 * Math.PI));
        long setTime0 = Math.round((hourAngle + solarTrans) * 86400000);
        long riseTime0 = Math.round((solarTrans - hourAngle) * 86400000);

        riseTime = riseTime0 + millennium;
        setTime = setTime0 + millennium;
        // A moment exactly at rise or set counts as night.
        if (riseTime < currentMillis && setTime > currentMillis) {
            state = 0;
        } else {
            state = 1;
        }
    }


}
