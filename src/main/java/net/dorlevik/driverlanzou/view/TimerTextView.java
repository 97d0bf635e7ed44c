package net.dorlevik.driverlanzou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts down once per second by posting itself back to the view.
 */
public class TimerTextView extends TextView implements Runnable{
	private boolean run = false;
	private long times;//运行总时间
	private String head = "";
	private String body = "";
	
	public TimerTextView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	/**
	 * @category 设置目标字符串
	 * @param seconds  倒计时秒数
	 * @param head  头部要增加的字符串
	 * @param body  尾部要增加的字符串
	 */
	public void setTimes(int seconds,String head,String body){
		this.times=seconds;
		this.head=head;
		this.body=body;
	}
	
	private void computeTime(){
		// The count is lowered before it is shown, so setTimes(10, …) shows 9 down to 0 and then
		// stops; a count already at 0 stops at once below it.
		times--;
		if(times <= 0){
			run = false;
		}
	}
	
	public boolean isRun() {
		return run;
	}
	
	public void beginRun(){
		run=true;
		// a countdown already running is replaced, not run beside the new one
		this.removeCallbacks(this);
		run();
	}
	
	public void stopRun(){
		run=false;
	}
	
	@Override
	public void run() {
	    if(run){
	    	computeTime();
			String strTime=head+times+body;
			this.setText(strTime);
			 
		     this.postDelayed(this, 1000);
	    }else{
		     // stopRun only clears the flag, and the pending callback ends the loop here on its
		     // next turn.
		     this.removeCallbacks(this);
	    }
	}
}
