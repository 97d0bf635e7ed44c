package net.dorlevik.driverlanzou.http.bean.response;

/**
 * FeeReport.do answers with errCode and errMsg only.
 */
public class FeeResult extends HttpResponse {
}
