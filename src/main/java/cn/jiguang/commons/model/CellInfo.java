package cn.jiguang.commons.model;

/**
 * 小区信息
 */
public class CellInfo {

    public int mcc;
    public int mnc;
    public int lac;
    public long cellId;
    public int signalStrength;
    public String operatorName;
    public String operatorCode;
    public String networkType;
    public String radioType;

    @Override
    public String toString() {
        StringBuilder sb8 = new StringBuilder();
        sb8.append("CellInfoResult{cid=");
        sb8.append(this.cellId);
        sb8.append("");
        sb8.append(this.mcc);
        sb8.append("");
        sb8.append(this.mnc);
        sb8.append("");
        sb8.append(this.lac);
        sb8.append(", operator='");
        sb8.append(this.operatorName);
        sb8.append("");
        sb8.append(this.operatorCode);
        sb8.append("', networkType='");
        sb8.append(this.networkType);
        sb8.append("', radioType='");
        sb8.append(this.radioType);
        sb8.append("");
        sb8.append(this.signalStrength);
        sb8.append("'}");
        return sb8.toString();
    }
}
