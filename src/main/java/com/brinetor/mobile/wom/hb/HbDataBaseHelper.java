/*
 * Keeps one shared OrmLite helper over a SQLite table of HbUnit rows, each keyed by a code and
 * holding a comma-joined time log. getHelper and close form a reference count: each getHelper adds
 * one, each close removes one, and only the close that reaches zero releases the connection and
 * clears the shared instance. The static incrementCount and queryAllHbUnit wrap one getHelper and
 * close pair around a single operation and log failures instead of throwing. Every getHelper call
 * therefore needs a matching close.
 */
package com.brinetor.mobile.wom.hb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.StringUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class HbDataBaseHelper extends OrmLiteSqliteOpenHelper
{
    private static final String TAG=HbDataBaseHelper.class.getSimpleName();

    /**
     * Counts getHelper calls that have not yet been matched by a close.
     */
    private static final AtomicInteger usageCounter=new AtomicInteger(0);
    private static HbDataBaseHelper helper=null;

    private static String DATABASE_NAME="hb_db02.db";
    /**
     * Changing this triggers onUpgrade, which drops and rebuilds the table, so stored rows are
     * lost.
     */
    private static int DATABASE_VERSION=2;

    private RuntimeExceptionDao<HbUnit, Integer> hbUnitRuntimeDao=null;

    private HbDataBaseHelper(Context context){
	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The Context from the call that creates the instance is the one kept; later contexts are
     * ignored until the count falls back to zero.
     */
    public static synchronized HbDataBaseHelper getHelper(Context context) {
	if(helper == null){
	    helper=new HbDataBaseHelper(context);
	}
	usageCounter.incrementAndGet();
	return helper;
    }
    
    public static void incrementCount(Context context,String hbCode){
	HbDataBaseHelper helper = null;
	try{
	    helper=getHelper(context);
	    helper.incrementCount(hbCode);
	}catch(Exception e){
	    MLog.e(TAG, e.getLocalizedMessage(), e);
	}finally{
	    // helper stays null if getHelper threw, so close runs only for a helper that was actually
	    // counted.
	    if(helper != null){
		helper.close();
	    }
	}
    }

    public static List<HbUnit> queryAllHbUnit(Context context){
	HbDataBaseHelper helper = null;
	List<HbUnit> result = null;
	try{
	    helper=getHelper(context);
	    result = helper.getHbUnitRuntimeDao().queryForAll();
	}catch(Exception e){
	    MLog.e(TAG, e.getLocalizedMessage(), e);
	}finally{
	    if(helper != null){
		helper.close();
	    }
	}
	// Returns null when the lookup failed, otherwise the list from queryForAll, which may be
	// empty.
	return result;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
	try {
	    Log.i(HbDataBaseHelper.class.getName(), "onCreate");
	    TableUtils.createTable(connectionSource, HbUnit.class);
	} catch (SQLException e) {
	    Log.e(HbDataBaseHelper.class.getName(), "Can't create database", e);
	    throw new RuntimeException(e);
	}
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	// Any version change drops and recreates the HbUnit table instead of migrating it.
	if (newVersion != oldVersion) {
	    try {
		Log.i(HbDataBaseHelper.class.getName(), "onUpgrade");
		TableUtils.dropTable(connectionSource, HbUnit.class, true);
		onCreate(db, connectionSource);
	    } catch (SQLException e) {
		Log.e(HbDataBaseHelper.class.getName(), "Can't drop databases", e);
		throw new RuntimeException(e);
	    }
	}
    }

    public RuntimeExceptionDao<HbUnit, Integer> getHbUnitRuntimeDao(){
	// Created once for each helper instance; close resets it to null when the count reaches zero.
	if(hbUnitRuntimeDao == null){
	    hbUnitRuntimeDao=getRuntimeExceptionDao(HbUnit.class);
	}
	return hbUnitRuntimeDao;
    }

    public List<HbUnit> queryAllHbUnit(){
	return getHbUnitRuntimeDao().queryForAll();
    }

    public void incrementCount(String hbCode) {
	
	this.addTimeLog(hbCode);
    }
    
    public void addTimeLog(String hbCode){
	HbUnit hbUnit = null;
	try {
	    QueryBuilder<HbUnit, ?> builder=getHbUnitRuntimeDao().queryBuilder();
	    builder.where().eq("code", hbCode);
	    PreparedQuery<HbUnit> preparedQuery=builder.prepare();
	    // queryForFirst returns null when no row has this code, and a failed query also leaves
	    // hbUnit null; either way a new row is built below.
	    hbUnit=getHbUnitRuntimeDao().queryForFirst(preparedQuery);
	} catch (SQLException e) {
	    Log.e(TAG,e.getLocalizedMessage(),e);
	}
	String timeLog = StringUtils.timeMillisToString(0, "yyyyMMddHHmmss");
	
	if (hbUnit == null) {
	    hbUnit=new HbUnit();
	    hbUnit.setCode(hbCode);
	} else {
	    // A found row gets the new stamp after a comma, so a code logged three times holds three
	    // stamps, as in a,b,c.
	    timeLog = hbUnit.getTimeLog() + "," +timeLog;
	}
	hbUnit.setTimeLog(timeLog);
	// createOrUpdate inserts the new row or updates the found one by its id.
	getHbUnitRuntimeDao().createOrUpdate(hbUnit);
    }
    
    
    public void clearHbUnit(){
	// Both statements name the table by the lowercased simple class name; the first removes every
	// row, and the second resets that table's counter in sqlite_sequence so new ids start again
	// from 1.
	getHbUnitRuntimeDao().executeRaw("delete from "+HbUnit.class.getSimpleName().toLowerCase(Locale.getDefault()));
	getHbUnitRuntimeDao().executeRaw("update sqlite_sequence set seq=0 where name='"+HbUnit.class.getSimpleName().toLowerCase(Locale.getDefault()) +"'");
    }
    
    public void setHbUnitAmount(int value){
	// Sets amount to the value in every row.
	getHbUnitRuntimeDao().executeRaw("update "+HbUnit.class.getSimpleName().toLowerCase(Locale.getDefault())+" set amount=?", String.valueOf(value));
    }

    @Override
    public void close() {
	// Only the last close releases the connection. Clearing helper makes the next getHelper build
	// a fresh instance, and the cached DAO is dropped with it. It holds getHelper's lock, so no
	// getHelper hands out the helper while it is being closed.
	synchronized (HbDataBaseHelper.class) {
	    if(usageCounter.decrementAndGet()==0) {
		helper=null;
		hbUnitRuntimeDao=null;
		super.close();
	    }
	}
    }
}
