package net.dorlevik.driverlanzou.http.action;

import android.util.Log;

import com.google.gson.Gson;

import net.dorlevik.driverlanzou.http.bean.response.OrderResult;
import net.dorlevik.driverlanzou.http.interaction.HttpAction;
import net.dorlevik.driverlanzou.service.OrderManager;
import net.dorlevik.driverlanzou.service.UiManager;

/**
 * Handles the reply to GetOrderStatus.do. When errCode is 0 and the order's status code is 9, 11
 * or 15, it closes the progress indicator and calls OrderManager.paySucc. Other status codes,
 * server errors and network failures are only logged.
 */
public class GetOrderStatusAction extends HttpAction<OrderResult> {
    @Override
    public void onFail(Exception cause) {
        Log.i("orderStatus", "网络连接错误！");

    }

    @Override
    public void onSucc(OrderResult orderResult) {
        // The nested status object is read only when errCode is 0.
        if (orderResult.getErrCode() == 0) {
            Log.e("订单状态:", "" + orderResult.getOrderStatus().getOrderStatus());
            if (orderResult.getOrderStatus().getOrderStatus() == 9||orderResult.getOrderStatus().getOrderStatus() == 15||orderResult.getOrderStatus().getOrderStatus()==11) {
                UiManager.getInstance().cancelProgress();
                OrderManager.getInstance().paySucc();
            }

        } else {
            Log.e("orderStatus", orderResult.getErrMsg());
        }
    }

    @Override
    public OrderResult decode(String json) {
        return new Gson().fromJson(json, OrderResult.class);
    }

    @Override
    public String getUrl() {
        return "GetOrderStatus.do";
    }
}
