/*
 * Makes the driver app's server calls. Each public method fills a request bean, often from the
 * static DriverConst and Constants values, finds an HttpAction subclass by name in the handlers
 * map, creates it by reflection, and posts the bean's JSON through sendRequest. The action then
 * gets the reply asynchronously through xUtils. Some methods also set UI state through UiManager
 * before sending, such as showing a progress dialog or disabling the off-duty control. login
 * writes DriverConst.mobile and verifyCode, which autoLogin and most other requests read back.
 */
package net.dorlevik.driverlanzou.http.interaction;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import net.dorlevik.SpeechApp;
import net.dorlevik.driverlanzou.R;
import net.dorlevik.driverlanzou.common.Constants;
import net.dorlevik.driverlanzou.common.DriverConst;
import net.dorlevik.driverlanzou.http.action.CheckVersionAction;
import net.dorlevik.driverlanzou.http.action.FeeReportAction;
import net.dorlevik.driverlanzou.http.action.GetOrderStatusAction;
import net.dorlevik.driverlanzou.http.action.LoginAction;
import net.dorlevik.driverlanzou.http.action.OffDutyAction;
import net.dorlevik.driverlanzou.http.action.OnCarInfoAction;
import net.dorlevik.driverlanzou.http.action.OnDutyAction;
import net.dorlevik.driverlanzou.http.action.VerifyCodeAction;
import net.dorlevik.driverlanzou.http.bean.request.CheckVersionRequest;
import net.dorlevik.driverlanzou.http.bean.request.DriverLogin;
import net.dorlevik.driverlanzou.http.bean.request.DriverOffDuty;
import net.dorlevik.driverlanzou.http.bean.request.DriverOnDuty;
import net.dorlevik.driverlanzou.http.bean.request.ExecuteOrder;
import net.dorlevik.driverlanzou.http.bean.request.FeeReport;
import net.dorlevik.driverlanzou.http.bean.request.GetOrder;
import net.dorlevik.driverlanzou.http.bean.request.GetVerifyCode;
import net.dorlevik.driverlanzou.http.bean.response.CheckVersionResponse;
import net.dorlevik.driverlanzou.http.bean.response.FeeResult;
import net.dorlevik.driverlanzou.http.bean.response.Login;
import net.dorlevik.driverlanzou.http.bean.response.OffDuty;
import net.dorlevik.driverlanzou.http.bean.response.OnCarInfo;
import net.dorlevik.driverlanzou.http.bean.response.OnDuty;
import net.dorlevik.driverlanzou.http.bean.response.OrderResult;
import net.dorlevik.driverlanzou.http.bean.response.VerifyCode;
import net.dorlevik.driverlanzou.service.OrderManager;
import net.dorlevik.driverlanzou.service.TaxiMeterService;
import net.dorlevik.driverlanzou.service.UiManager;
import net.dorlevik.driverlanzou.socket.bean.D8B01;
import net.dorlevik.driverlanzou.utils.FunUtils;
import net.dorlevik.driverlanzou.vo.FeeInfo;

public class HttpService {
    /**
     * One xUtils client is reused for every request, so its timeout and cache settings apply to
     * all calls.
     */
    private HttpUtils http;
    /**
     * getInstance creates this lazily, and because the constructor is private, this is the only
     * instance handed out.
     */
    private static HttpService instance;

    /**
     * Maps each action name to the HttpAction class that handles its reply. The values are
     * raw-typed, and each lookup casts them to the exact generic type.
     */
    private Map<String, Class<? extends HttpAction>> handlers;

    private HttpService() {
        http = new HttpUtils();
        // The timeout is 10 * 1000 ms, which is ten seconds.
        http.configTimeout(10 * 1000);
        // Cached responses expire after 1000 ms.
        http.configCurrentHttpCacheExpiry(1000);
        // Keys must match exactly and are case-sensitive, so CheckVersion and OnCarInfo must stay
        // capitalized to match the lookups below.
        handlers = new HashMap<String, Class<? extends HttpAction>>();
        handlers.put("CheckVersion", CheckVersionAction.class);
        handlers.put("getVerifyCode", VerifyCodeAction.class);
        handlers.put("login", LoginAction.class);
        handlers.put("onDuty", OnDutyAction.class);
        handlers.put("offDuty", OffDutyAction.class);
        handlers.put("OnCarInfo", OnCarInfoAction.class);
        handlers.put("feeReport", FeeReportAction.class);
        handlers.put("getOrderResult", GetOrderStatusAction.class);
    }

    public static HttpService getInstance() {
        // The first call builds the client and the handler table, and every later call returns
        // that same object.
        if (instance == null) {
            instance = new HttpService();
        }
        return instance;
    }

    @SuppressWarnings("all")
    public void checkVersion() throws Exception {
        // The installed app's version code is reported, and type 0 and os 1 are always sent as
        // fixed values.
        int version = FunUtils.getVersionCode(SpeechApp.getInstance());
        CheckVersionRequest request = new CheckVersionRequest();
        request.setType(0);
        request.setOs(1);
        request.setVersion(version);
        // Because of type erasure, nothing checks at runtime that the registered class really
        // decodes CheckVersionResponse, and @SuppressWarnings hides the unchecked-cast warning.
        Class<HttpAction<CheckVersionResponse>> actionClass = (Class<HttpAction<CheckVersionResponse>>)
                handlers.get("CheckVersion");
        if (actionClass != null) {
            // newInstance needs an accessible no-argument constructor, and if it fails, the
            // exception leaves this method as the declared Exception.
            sendRequest(request.toJsonString(), actionClass.newInstance());
        } else {
            // This can only happen if the name registered in the constructor and this lookup name
            // stop matching.
            throw new Exception("Can't find Action named CheckVersion");
        }
    }

    @SuppressWarnings("all")
    public void getVerifyCode(GetVerifyCode request) throws Exception {
        Class<HttpAction<VerifyCode>> actionClass = (Class<HttpAction<VerifyCode>>)
                handlers.get("getVerifyCode");
        if (actionClass != null) {
            // The progress dialog appears only when the action is found, just before the request
            // is sent.
            UiManager.getInstance().showProgress(SpeechApp.getInstance().getString(R.string.progress_get_verify_code));
            sendRequest(request.toJsonString(), actionClass.newInstance());
        } else {
            throw new Exception("Can't find Action named getVerifyCode");
        }
    }

    public void autoLogin() throws Exception {
        // If either stored credential is missing, no request is sent, and
        // UiManager.splashAToLoginA is called instead.
        if (DriverConst.mobile == null || DriverConst.verifyCode == null) {
            UiManager.getInstance().splashAToLoginA();
        } else {
            // recovery is set before login, so it is already true when the login reply comes back,
            // and nothing in this class clears it.
            DriverConst.recovery = true;
            DriverLogin request = new DriverLogin();
            request.setMobile(DriverConst.mobile);
            request.setVerifyCode(DriverConst.verifyCode);
            login(request);
        }
    }

    @SuppressWarnings("all")
    public void login(DriverLogin request) throws Exception {
        Class<HttpAction<Login>> actionClass = (Class<HttpAction<Login>>)
                handlers.get("login");
        if (actionClass != null) {
            // The credentials are stored before the request is sent, so they stay in DriverConst
            // even if this login fails, and autoLogin will reuse them.
            DriverConst.mobile = request.getMobile();
            DriverConst.verifyCode = request.getVerifyCode();
            UiManager.getInstance().showProgress(SpeechApp.getInstance().getString(R.string.progress_driver_login));
            sendRequest(request.toJsonString(), actionClass.newInstance());
        } else {
            throw new Exception("Can't find Action named login");
        }
    }

    public void autoOnDuty(boolean needOrder) throws Exception {
        DriverOnDuty request = new DriverOnDuty();
        request.setMobile(DriverConst.mobile);
        request.setDeviceId(Constants.deviceId);
        // autoOnDuty sends recovery 1 and lets the caller choose needOrder, where true becomes 1
        // and false becomes 0. userOnDuty below sends recovery 0 with needOrder 1.
        request.setRecovery(1);
        request.setNeedOrder(needOrder ? 1 : 0);
        onDuty(request);
    }

    public void userOnDuty() throws Exception {
        DriverOnDuty request = new DriverOnDuty();
        request.setMobile(DriverConst.mobile);
        request.setDeviceId(Constants.deviceId);
        request.setRecovery(0);
        request.setNeedOrder(1);
        onDuty(request);
    }

    @SuppressWarnings("all")
    public void onDuty(DriverOnDuty request) throws Exception {
        Class<HttpAction<OnDuty>> actionClass = (Class<HttpAction<OnDuty>>)
                handlers.get("onDuty");
        if (actionClass != null) {
            // Unlike login, on-duty shows no progress dialog.
            sendRequest(request.toJsonString(), actionClass.newInstance());
        } else {
            throw new Exception("Can't find Action named onDuty");
        }
    }

    @SuppressWarnings("all")
    public void offDuty() throws Exception {
        DriverOffDuty request = new DriverOffDuty();
        request.setMobile(DriverConst.mobile);
        request.setDeviceId(Constants.deviceId);
        Class<HttpAction<OffDuty>> actionClass = (Class<HttpAction<OffDuty>>)
                handlers.get("offDuty");
        if (actionClass != null) {
            // The off-duty control is made unclickable only when the action exists, right before
            // sending, and this class never makes it clickable again.
            UiManager.getInstance().setOffDutyClickable(false);
            sendRequest(request.toJsonString(), actionClass.newInstance());
        } else {
            throw new Exception("Can't find Action named offDuty");
        }
    }

    @SuppressWarnings("all")
    public void getExecuteOrder(int orderId) throws Exception {
        ExecuteOrder request = new ExecuteOrder();
        request.setMobile(DriverConst.mobile);
        request.setOrderId(orderId);
        Class<HttpAction<OnCarInfo>> actionClass = (Class<HttpAction<OnCarInfo>>)
                handlers.get("OnCarInfo");
        if (actionClass != null) {
            UiManager.getInstance().showProgress(SpeechApp.getInstance().getString(R.string.progress_oncarinfo));
            sendRequest(request.toJsonString(), actionClass.newInstance());
        } else {
            throw new Exception("Can't find Action named offDuty");
        }
    }

    /**
     * reporType follows the FeeReport.reportType codes: 0 is start, 1 is update and 2 is end.
     */
    private void feeReport(FeeInfo feeInfo, int payType, int reporType) throws Exception {
        // A null FeeInfo makes the whole report do nothing: no request is sent and no exception is
        // thrown.
        if (feeInfo != null) {
            FeeReport request = new FeeReport();
            request.setFeeInfo(feeInfo);
            // The order id is copied from feeInfo, so the top-level orderId always matches the one
            // inside the FeeInfo.
            request.setOrderId(feeInfo.getOrderId());
            request.setPayType(payType);
            request.setReportType(reporType);
            Class<HttpAction<FeeResult>> actionClass = (Class<HttpAction<FeeResult>>)
                    handlers.get("feeReport");
            if (actionClass != null) {
                String json = request.toJsonString();
                // Only the end report, type 2, shows the payment progress dialog, while start and
                // update reports are sent without one.
                if (reporType == 2) {
                    UiManager.getInstance().showProgress(SpeechApp.getInstance().getString(R.string.progress_pay));
                }
                sendRequest(json, actionClass.newInstance());
            } else {
                throw new Exception("Can't find Action named feeReport");
            }
        }
    }

    /**
     * Each wrapper takes a new FeeInfo from TaxiMeterService when it is called. Start and update
     * send pay type 0, and only feeReportStop passes on the caller's pay type.
     */
    public void feeReportStart() throws Exception {
        feeReport(TaxiMeterService.getInstance().genFeeInfo(), 0, 0);
    }

    public void feeReportUpdate() throws Exception {
        feeReport(TaxiMeterService.getInstance().genFeeInfo(), 0, 1);
    }

    public void feeReportStop(int payType) throws Exception {
        feeReport(TaxiMeterService.getInstance().genFeeInfo(), payType, 2);
    }

    @SuppressWarnings("all")
    public void getOrderResult() throws Exception {
        // If there is no current order detail, the method returns without sending anything.
        D8B01 orderDetail = OrderManager.getInstance().getOrderDetail();
        if (orderDetail != null) {
            GetOrder request = new GetOrder();
            // The order id that is sent is the detail's busId.
            request.setOrderId(orderDetail.getBusId());
            Class<HttpAction<OrderResult>> actionClass = (Class<HttpAction<OrderResult>>)
                    handlers.get("getOrderResult");
            if (actionClass != null) {
                sendRequest(request.toJsonString(), actionClass.newInstance());
            } else {
                throw new Exception("Can't find Action named getOrderResult");
            }
        }
    }

    /**
     * Puts the JSON in the jsonParam form field and adds the device's current locale as
     * request_locale, for example en_US, which Locale.toString gives for US English.
     */
    private void sendRequest(String jsonParam, HttpAction action) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("jsonParam", jsonParam);
        paramsMap.put("request_locale",
                SpeechApp.getInstance().getResources().getConfiguration().locale.toString());
        sendRequest(paramsMap, action);
    }

    /**
     * Each map entry becomes a POST body field. The action also serves as the xUtils callback, and
     * its getUrl result is added to the end of Constants.SERVICE_URL to form the address.
     */
    private void sendRequest(Map<String, String> paramsMap, HttpAction action) {
        RequestParams params = new RequestParams();
        Log.i("HTTPSERVICE", "URL:" + action.getUrl());
        for (String key : paramsMap.keySet()) {
            String value = paramsMap.get(key);
            params.addBodyParameter(key, value);
            // values may carry the login verify code, so only the key is logged
            Log.i("HTTPSERVICE", "param:" + key);
        }
        // send returns at once, and the reply arrives later through the action's onSuccess or
        // onFailure.
        http.send(HttpRequest.HttpMethod.POST,
                Constants.SERVICE_URL + action.getUrl(),
                params,
                action);
    }

}
