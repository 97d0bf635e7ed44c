/*
 * A fare report for the server, made of an order id, a report type, a pay type and the metered
 * FeeInfo, sent as JSON through HttpRequest.toJsonString.
 */
package net.dorlevik.driverlanzou.http.bean.request;

import net.dorlevik.driverlanzou.vo.FeeInfo;

public class FeeReport extends HttpRequest {
    private Integer orderId;
    private Integer reportType; // 0 计费开始 1 计费更新 2 计费结束
    /**
     * HttpService sends 0 here for start and update reports, and only the final report carries a
     * pay type that the caller chose.
     */
    private Integer payType;
    private FeeInfo feeInfo;

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public Integer getReportType() {
        return reportType;
    }

    public void setReportType(Integer reportType) {
        this.reportType = reportType;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public FeeInfo getFeeInfo() {
        return feeInfo;
    }

    public void setFeeInfo(FeeInfo feeInfo) {
        this.feeInfo = feeInfo;
    }
}
