/*
 * Turns times into display strings: the current clock time, the weekday and date of the GPS fix
 * held by LocationManager, and a count of seconds as hours, minutes and seconds.
 */
package net.dorlevik.driverlanzou.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.dorlevik.driverlanzou.service.LocationManager;

@SuppressLint("SimpleDateFormat")
public class DateUtil {
	private static DateUtil tools;
	
	public static DateUtil getInstance(){
		if(tools == null){
			tools = new DateUtil();
		}
		return tools;
	}
	
	public static String getTimeShort() {  
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");     
		Date curDate = new Date();  
		String str = formatter.format(curDate);     
		return str;     
	}
	
	/**
	 * 获取GPS时间对应的星期
	 * @return
	 */
	public static String getWeek(){
		SimpleDateFormat format = new SimpleDateFormat("EEEE");    
	    String date = format.format(LocationManager.getInstance().getGpslocationdata().getGpstime());    
	    return date;    
	}
	
	/**
	 * 获取GPS时间对应的日期
	 * @return
	 */
	public static String getDate(){
		SimpleDateFormat format =   new SimpleDateFormat("yyyy/MM/dd");   
		String date = format.format(new Date(LocationManager.getInstance().getGpslocationdata().getGpstime()));     
	    return date;    
	}
	
	/**
	 * Each part is padded to two digits and joined with full-width colons, so 3725 gives 1 h, 2
	 * min and 5 s, shown as "01：02：05". Hours are never cut, so 360000 gives "100：00：00". A null
	 * argument is logged as "null" and then throws when it is unboxed for the division.
	 */
	public static String getTimes(Integer times){
		Log.i("time:",times+"");
		String h,m,s;
		int x = times/3600;
		if(x<10 && x>0){
			h = 0+""+x+"：";
		}else if(x==0){
			h = "00"+"：";
		}else{
			h = x+"：";
		}
		
		x= (times - x*3600)/60;
		if(x<10  && x>0){
			m = 0+""+x+"：";
		}else if(x==0){
			m = "00"+"：";
		}else{
			m = x+"：";
		}
		x= times - (times/3600)*3600-x*60;
		if(x<10 && x>0){
			s = 0+""+x;
		}else if(x==0){
			s = "00";
		}else{
			s = x+"";
		}
		return h+m+s;
	}
}
