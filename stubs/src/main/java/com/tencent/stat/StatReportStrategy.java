// Stand-in for Tencent MTA (com.tencent.stat), which no registry serves: an analytics service is not
// rebuilt here. It keeps the settings the app makes and sends nothing.
package com.tencent.stat;

public enum StatReportStrategy {
    INSTANT, PERIOD
}
