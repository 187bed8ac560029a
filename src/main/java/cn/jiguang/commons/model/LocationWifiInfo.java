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
        StringBuilder sb5 = new StringBuilder();
        sb5.append("JLocationWifiInfo{time=");
        sb5.append(this.time);
        sb5.append(", ssid='");
        sb5.append(this.ssid);
        sb5.append("', state='");
        sb5.append(this.state);
        sb5.append("', level=");
        sb5.append(this.level);
        sb5.append(", macAddress='");
        return StringOutlines.appendAndBuild(sb5, this.macAddress, "'}");
    }
}
