/*
 * Plain holder for cell identity, signal and operator fields, with a toString for logging.
 */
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
        StringBuilder sb = new StringBuilder();
        sb.append("CellInfoResult{cid=");
        sb.append(this.cellId);
        // Empty separators run cid, mcc, mnc and lac together, so cellId 123, mcc 460, mnc 0 and
        // lac 9 print as cid=12346009. operatorName and operatorCode, and radioType and
        // signalStrength, run together in the same way.
        sb.append("");
        sb.append(this.mcc);
        sb.append("");
        sb.append(this.mnc);
        sb.append("");
        sb.append(this.lac);
        sb.append(", operator='");
        sb.append(this.operatorName);
        sb.append("");
        sb.append(this.operatorCode);
        sb.append("', networkType='");
        sb.append(this.networkType);
        sb.append("', radioType='");
        sb.append(this.radioType);
        sb.append("");
        sb.append(this.signalStrength);
        sb.append("'}");
        return sb.toString();
    }
}
