/*
 * Plain holder of one Wi-Fi record (time, SSID, level, state and MAC address), whose toString
 * prints under the label JLocationWifiInfo.
 */
package cn.jiguang.commons.model;

import com.tencent.mm.opensdk.modelbiz.StringOutlines;

public class LocationWifiInfo {

    public long time;
    public String ssid;
    public int level;
    public String state;
    public String macAddress;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("JLocationWifiInfo{time=");
        sb.append(this.time);
        sb.append(", ssid='");
        sb.append(this.ssid);
        sb.append("', state='");
        sb.append(this.state);
        sb.append("', level=");
        sb.append(this.level);
        sb.append(", macAddress='");
        return StringOutlines.appendAndBuild(sb, this.macAddress, "'}");
    }
}
