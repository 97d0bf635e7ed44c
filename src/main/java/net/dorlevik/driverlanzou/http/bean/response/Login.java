/*
 * Reply to a driver login, with the isuId, compId and svrId identifiers plus the car number,
 * driver name, company name and driver level, kept as plain fields with getters and setters. It
 * extends HttpResponse, so any fields shared by all replies come from there.
 */
package net.dorlevik.driverlanzou.http.bean.response;

public class Login extends HttpResponse {
    private String isuId;
    private String compId;// 公司ID
    private String svrId;

    private String carNo;
    private String driverName;
    private String compName;// 公司名
    /**
     * This is a boxed Integer, so a missing level stays null instead of becoming 0, and callers
     * must check for null before they unbox it.
     */
    private Integer driverLevel;// 司机级别

    public String getIsuId() {
        return isuId;
    }

    public void setIsuId(String isuId) {
        this.isuId = isuId;
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public String getSvrId() {
        return svrId;
    }

    public void setSvrId(String svrId) {
        this.svrId = svrId;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public Integer getDriverLevel() {
        return driverLevel;
    }

    public void setDriverLevel(Integer driverLevel) {
        this.driverLevel = driverLevel;
    }
}
