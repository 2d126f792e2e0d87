// Stand-in for Tencent MTA (com.tencent.stat), which no registry serves: an analytics service is not
// rebuilt here. It keeps the settings the app makes and sends nothing.
package com.tencent.stat;

public class StatConfig {
    private static StatReportStrategy sendStrategy = StatReportStrategy.INSTANT;
    private static String installChannel;

    public static void setStatSendStrategy(StatReportStrategy strategy) {
        sendStrategy = strategy;
    }

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }
}
