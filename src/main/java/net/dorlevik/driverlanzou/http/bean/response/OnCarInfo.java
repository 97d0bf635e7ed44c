/*
 * Reply bean for the action that HttpService registers as OnCarInfo, carrying one BillingStrategy
 * in the field feeStrategy.
 */
package net.dorlevik.driverlanzou.http.bean.response;

import net.dorlevik.driverlanzou.vo.BillingStrategy;

public class OnCarInfo extends HttpResponse {
    private BillingStrategy feeStrategy;

    public BillingStrategy getFeeStrategy() {
        return feeStrategy;
    }

    public void setFeeStrategy(BillingStrategy feeStrategy) {
        this.feeStrategy = feeStrategy;
    }
}
