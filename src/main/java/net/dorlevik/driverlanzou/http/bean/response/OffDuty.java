/*
 * Off-duty reply that carries the on-duty duration as a primitive long, which reads 0 when it is
 * unset.
 */
package net.dorlevik.driverlanzou.http.bean.response;

public class OffDuty extends HttpResponse {
    private long onDutyTime;// 上班时长

    public long getOnDutyTime() {
        return onDutyTime;
    }

    public void setOnDutyTime(long onDutyTime) {
        this.onDutyTime = onDutyTime;
    }
}
