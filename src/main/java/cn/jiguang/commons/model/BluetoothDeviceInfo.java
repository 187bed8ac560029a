/*
 * Plain holder of Bluetooth device strings, whose toString lists each field in single quotes, with
 * null in the first five fields shown as null.
 */
package cn.jiguang.commons.model;

import com.tencent.mm.opensdk.modelbiz.StringOutlines;

/**
 * 设备信息类
 */
public class BluetoothDeviceInfo {
    public String name;
    public String mac;
    public String device;
    public String state;
    public String hwType;
    public String flags;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BluetoothDeviceInfo{name='");
        sb.append(this.name);
        sb.append("', mac='");
        sb.append(this.mac);
        sb.append("', device='");
        sb.append(this.device);
        sb.append("', state='");
        sb.append(this.state);
        sb.append("', hwType='");
        sb.append(this.hwType);
        sb.append("', flags='");
        return StringOutlines.appendAndBuild(sb, this.flags, "'}");
    }
}
