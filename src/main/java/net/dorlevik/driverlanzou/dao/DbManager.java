/*
 * Stores the driver's login record and the latest pick-up and drop-off GPS fixes in a local SQLite
 * database through xUtils DbUtils. The lazily created singleton holds the DbUtils handle, so init
 * must run before any other method. Init also copies the stored mobile, verify code and duty flag
 * into DriverConst. Each save method first deletes every row of its table, so the getters, which
 * read the first row, see the latest save. DbExceptions are printed and swallowed, so callers
 * never see a database error.
 */
package net.dorlevik.driverlanzou.dao;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import net.dorlevik.driverlanzou.common.DriverConst;
import net.dorlevik.driverlanzou.dao.bean.DriverInfo;
import net.dorlevik.driverlanzou.dao.bean.OffCarLocation;
import net.dorlevik.driverlanzou.dao.bean.OnCarLocation;
import net.dorlevik.driverlanzou.service.LocationManager;
import net.dorlevik.driverlanzou.vo.LocationData;

public class DbManager {

    private static DbManager instance;
    /**
     * Null until init runs, and every other method goes through it.
     */
    private DbUtils db;

    private DbManager() {
    }

    public static DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    public void init(Context context) {
        Log.i("TAG", "初始化数据库");
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
        config.setDbName("driver");
        config.setDbVersion(2);
        config.setDbUpgradeListener(new DbUtils.DbUpgradeListener() {

            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {

            }
        });
        db = DbUtils.create(config);
        // Table-creation errors are only printed, and init still goes on to load the driver
        // record.
        try {
            db.createTableIfNotExist(DriverInfo.class);
            db.createTableIfNotExist(OnCarLocation.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        // If no record is found, DriverConst keeps its defaults.
        DriverInfo driverInfo = getDriverInfo();
        if (driverInfo != null) {
            DriverConst.mobile = driverInfo.mobile;
            DriverConst.onduty = driverInfo.onduty;
            DriverConst.verifyCode = driverInfo.verifyCode;
        }
    }

    //DriverInfo数据表的操作
    public void saveDriverInfo(DriverInfo di) {
        // Clearing the table first leaves a single driver row, so getDriverInfo's findFirst
        // returns this one.
        deleteDriverInfo();
        Log.i("TAG", "保存司机信息" + di.mobile);
        try {
            db.saveBindingId(di);//插入数据并自动设置主键id值
            Log.i("TAG", "司机信息保存成功！");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a DbException the fresh empty DriverInfo is returned, with onduty 0 and null strings.
     * Otherwise findFirst's result is returned as is, which can be null, as init's check allows
     * for.
     */
    public DriverInfo getDriverInfo() {
        DriverInfo d = new DriverInfo();
        try {
            d = db.findFirst(DriverInfo.class); //查找第一条司机信息
            Log.i("TAG", "得到司机信息成功");
        } catch (DbException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Pass an object read by getDriverInfo so that its id names the row saveOrUpdate changes.
     */
    public void updateDriverInfo(DriverInfo di) {
        try {
            db.saveOrUpdate(di);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteDriverInfo() {
        try {
            db.deleteAll(DriverInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored record, changes only onduty and writes it back, so the mobile and verify
     * code are kept. DriverConst.onduty is not changed.
     */
    public void setOnDuty(int onDuty) {
        DriverInfo driverInfo = getInstance().getDriverInfo();
        driverInfo.onduty = onDuty;
        getInstance().updateDriverInfo(driverInfo);
    }

    //存储上车的位置信息
    public void saveOnCarLocation(){
        // Replaces any earlier pick-up point, so only the latest one is kept.
        deleteOnCarLocation();
        // Copies the current GPS fix from LocationManager into a new row, field by field.
        LocationData locationData = LocationManager.getInstance().getGpslocationdata();
        OnCarLocation onCarLocation = new OnCarLocation();
        onCarLocation.longitude = locationData.getLongitude();
        onCarLocation.latitude = locationData.getLatitude();
        onCarLocation.altitude = locationData.getAltitude();
        onCarLocation.gpstime = locationData.getGpstime();
        onCarLocation.speed = locationData.getSpeed();
        onCarLocation.head = locationData.getHead();
		try {
			db.saveBindingId(onCarLocation);//插入数据并自动设置主键id值
            Log.i("TAG", "上车点位置信息保存成功！");
		} catch (DbException e) {
			e.printStackTrace();
		}
    }

    //取出上车的位置信息
    public OnCarLocation getOnCarLocation(){
        // Uses the same fallback as getDriverInfo: an empty row with zero coordinates is returned
        // only when the query throws.
        OnCarLocation onCarLocation = new OnCarLocation();
        try {
            onCarLocation = db.findFirst(OnCarLocation.class); //查找第一条上车点位置信息
            Log.i("TAG", "得到上车点位置信息成功");
        } catch (DbException e) {
            e.printStackTrace();
        }
        return onCarLocation;
    }

    //删除上车的位置信息
    public void deleteOnCarLocation(){
        try {
            db.deleteAll(OnCarLocation.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //存储下车的位置信息
    public void saveOffCarLocation(){
        // Mirrors saveOnCarLocation for the drop-off point, in its own table.
        deleteOffCarLocation();
        LocationData locationData = LocationManager.getInstance().getGpslocationdata();
        OffCarLocation offCarLocation = new OffCarLocation();
        offCarLocation.longitude = locationData.getLongitude();
        offCarLocation.latitude = locationData.getLatitude();
        offCarLocation.altitude = locationData.getAltitude();
        offCarLocation.gpstime = locationData.getGpstime();
        offCarLocation.speed = locationData.getSpeed();
        offCarLocation.head = locationData.getHead();
        try {
            db.saveBindingId(offCarLocation);//插入数据并自动设置主键id值
            Log.i("TAG", "下车点位置信息保存成功！");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //取出下车的位置信息
    public OffCarLocation getOffCarLocation(){
        OffCarLocation offCarLocation = new OffCarLocation();
        try {
            offCarLocation = db.findFirst(OffCarLocation.class); //查找第一条下车点位置信息
            Log.i("TAG", "得到下车点位置信息成功");
        } catch (DbException e) {
            e.printStackTrace();
        }
        return offCarLocation;
    }

    //删除下车的位置信息
    public void deleteOffCarLocation(){
        try {
            db.deleteAll(OffCarLocation.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
