/*
 * Reply to an on-duty request. It bundles an ordered Integer, a billing strategy, the current
 * FeeInfo and two orders, one current and one future, and any of these may be null.
 */
package net.dorlevik.driverlanzou.http.bean.response;

import net.dorlevik.driverlanzou.vo.BillingStrategy;
import net.dorlevik.driverlanzou.vo.FeeInfo;
import net.dorlevik.driverlanzou.vo.OrderInfo;

public class OnDuty extends HttpResponse {
    /**
     * This is boxed, so it stays null when the reply leaves it out.
     */
    private Integer ordered;
    private BillingStrategy feeStrategy;
    private FeeInfo feeInfo;
    private OrderInfo currentOrder;
    private OrderInfo futureOrder;

    public Integer getOrdered() {
        return ordered;
    }

    public void setOrdered(Integer ordered) {
        this.ordered = ordered;
    }

    public OrderInfo getCurrentOrder() {
        return currentOrder;
    }

    public void setCurrentOrder(OrderInfo currentOrder) {
        this.currentOrder = currentOrder;
    }

    public OrderInfo getFutureOrder() {
        return futureOrder;
    }

    public void setFutureOrder(OrderInfo futureOrder) {
        this.futureOrder = futureOrder;
    }

    public FeeInfo getFeeInfo() {
        return feeInfo;
    }

    public void setFeeInfo(FeeInfo feeInfo) {
        this.feeInfo = feeInfo;
    }

    /**
     * The accessors are named BillingStrategy but the field is feeStrategy, so mapping by field
     * uses the key feeStrategy and mapping by bean property uses billingStrategy.
     */
    public BillingStrategy getBillingStrategy() {
        return feeStrategy;
    }

    public void setBillingStrategy(BillingStrategy feeStrategy) {
        this.feeStrategy = feeStrategy;
    }
}
