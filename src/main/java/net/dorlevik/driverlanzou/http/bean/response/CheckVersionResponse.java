/*
 * Version-check answer with two Integer version numbers and the package URL, plus the error fields
 * from HttpResponse. Each version number stays null when the answer never sets it, so comparisons
 * must allow for null.
 */
package net.dorlevik.driverlanzou.http.bean.response;

public class CheckVersionResponse extends HttpResponse {
    private Integer curVersion;// 最新版本号
    private Integer minVersion;// 最低可用版本号，低于它强制升级
    private String url;// 安装包地址

    public Integer getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(Integer curVersion) {
        this.curVersion = curVersion;
    }

    public Integer getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(Integer minVersion) {
        this.minVersion = minVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
