/*
 * Version-check request holding type, os and the installed version number as Integer fields, each
 * null until set, with no logic of its own.
 */
package net.dorlevik.driverlanzou.http.bean.request;

public class CheckVersionRequest extends HttpRequest {
    private Integer type;
    private Integer os;
    private Integer version;// 当前版本号

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getOs() {
        return os;
    }

    public void setOs(Integer os) {
        this.os = os;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
