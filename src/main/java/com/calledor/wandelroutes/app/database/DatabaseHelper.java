/*
 * Opens the app's single SQLite file through ORMLite, creating seventeen tables the first time and
 * dropping and recreating them all when the schema version rises. Callers get the shared instance
 * from getHelper and then ask it for a DAO per entity. Each getter builds its DAO on the first
 * request and returns that same object until close clears the cache. One background thread,
 * reached through runInBackground, runs submitted tasks one after another in the order they
 * arrive.
 */
package com.calledor.wandelroutes.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calledor.wandelroutes.app.R;
import com.calledor.wandelroutes.app.models.City;
import com.calledor.wandelroutes.app.models.Dog;
import com.calledor.wandelroutes.app.models.Indication;
import com.calledor.wandelroutes.app.models.IndicationType;
import com.calledor.wandelroutes.app.models.MyRoute;
import com.calledor.wandelroutes.app.models.POI;
import com.calledor.wandelroutes.app.models.POIFiles;
import com.calledor.wandelroutes.app.models.POIImage;
import com.calledor.wandelroutes.app.models.POIReaction;
import com.calledor.wandelroutes.app.models.POISubPOI;
import com.calledor.wandelroutes.app.models.POIType;
import com.calledor.wandelroutes.app.models.Page;
import com.calledor.wandelroutes.app.models.Route;
import com.calledor.wandelroutes.app.models.RoutePoi;
import com.calledor.wandelroutes.app.models.RouteType;
import com.calledor.wandelroutes.app.models.SubPOI;
import com.calledor.wandelroutes.app.models.Surrounding;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Extends ORMLite's SQLite open helper, which calls onCreate when the database file is new and
 * onUpgrade when the stored version is lower than DATABASE_VERSION; it also supplies the
 * getDao(Class) and getRuntimeExceptionDao used by the getters below.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    // name of the database file for your application -- change to something appropriate for your app
    private static final String DATABASE_NAME = "wandelroutes_32.db";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 1;

    /**
     * A null slot means the DAO has not been built since construction or since the last close. The
     * getters below fill the RuntimeExceptionDao slots, and getDao() fills routeDao.
     */
    private Dao<City, Integer> cityDao = null;
    private RuntimeExceptionDao<City, Integer> cityRuntimeDao = null;

    private Dao<Dog, Integer> dogDao = null;
    private RuntimeExceptionDao<Dog, Integer> dogRuntimeDao = null;

    private Dao<Indication, Integer> indicationDao = null;
    private RuntimeExceptionDao<Indication, Integer> indicationRuntimeDao = null;

    private Dao<IndicationType, Integer> indicationTypeDao = null;
    private RuntimeExceptionDao<IndicationType, Integer> indicationTypeRuntimeDao = null;

    private Dao<Route, Integer> routeDao = null;
    private RuntimeExceptionDao<Route, Integer> routeRuntimeDao = null;

    private Dao<RouteType, Integer> routeTypeDao = null;
    private RuntimeExceptionDao<RouteType, Integer> routeTypeRuntimeDao = null;

    private Dao<Surrounding, Integer> surroundingDao = null;
    private RuntimeExceptionDao<Surrounding, Integer> surroundingRuntimeDao = null;

    private Dao<SubPOI, Integer> subpoiDao = null;
    private RuntimeExceptionDao<SubPOI, Integer> subpoiRuntimeDao = null;

    private Dao<POI, Integer> poiDao = null;
    private RuntimeExceptionDao<POI, Integer> poiRuntimeDao = null;

    private Dao<POIType, Integer> poiTypeDao = null;
    private RuntimeExceptionDao<POIType, Integer> poiTypeRuntimeDao = null;

    private Dao<MyRoute, Integer> myRouteDao = null;
    private RuntimeExceptionDao<MyRoute, Integer> myRouteRuntimeDao = null;

    private Dao<RoutePoi, Integer> routePoiDao = null;
    private RuntimeExceptionDao<RoutePoi, Integer> routePoiRuntimeDao = null;

    private Dao<POISubPOI, Integer> poiSubPoiDao = null;
    private RuntimeExceptionDao<POISubPOI, Integer> poiSubPoiRuntimeDao = null;

    private Dao<Page, Integer> pageDao = null;
    private RuntimeExceptionDao<Page, Integer> pageRuntimeDao = null;

    private Dao<POIReaction, Integer> poiReactionsDao = null;
    private RuntimeExceptionDao<POIReaction, Integer> poiReactionsRuntimeDao = null;

    private Dao<POIFiles, Integer> poiFilesDao = null;
    private RuntimeExceptionDao<POIFiles, Integer> poiFilesRuntimeDao = null;

    private Dao<POIImage, Integer> poiImageDao = null;
    private RuntimeExceptionDao<POIImage, Integer> poiImageRuntimeDao = null;

	/**
	 * Process-wide instance handed out by getHelper. It is built with the first Context passed in
	 * and kept afterwards, so the contexts given in later calls are not used.
	 */
	private static DatabaseHelper helper = null;

    /**
     * The one thread on which the feeds' response handlers store what they received, one after
     * the other.
     */
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();

    /**
     * Tasks run on the one writer thread in submission order, never two at once, so tasks queued
     * here cannot interleave with each other. The call returns at once without waiting for the
     * task. A task that throws does not stop later ones, because the executor replaces its thread.
     */
    public static void runInBackground(Runnable task) {
        writer.execute(task);
    }

    public DatabaseHelper(Context context)
    {
        // The last argument is a raw resource from which ORMLite reads the table configuration.
        // The file name comes from DATABASE_NAME, so changing that constant opens a different,
        // empty file instead of upgrading the existing one.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    /**
     * This is called when the database is first created. Usually you should call createTable statements here to create
     * the tables that will store your data.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // Tables are created one by one in this order, and the first failure stops the rest.
        // Android's open helper runs onCreate inside a transaction, so the exception thrown below
        // rolls back any tables already made, and the version is not recorded.
        try {
            TableUtils.createTable(connectionSource, City.class);
            TableUtils.createTable(connectionSource, Dog.class);
            TableUtils.createTable(connectionSource, Indication.class);
            TableUtils.createTable(connectionSource, IndicationType.class);
            TableUtils.createTable(connectionSource, Route.class);
            TableUtils.createTable(connectionSource, RouteType.class);
            TableUtils.createTable(connectionSource, Surrounding.class);
            TableUtils.createTable(connectionSource, POI.class);
            TableUtils.createTable(connectionSource, POIType.class);
            TableUtils.createTable(connectionSource, POIFiles.class);
            TableUtils.createTable(connectionSource, POIReaction.class);
            TableUtils.createTable(connectionSource, POIImage.class);
            TableUtils.createTable(connectionSource, SubPOI.class);
            TableUtils.createTable(connectionSource, RoutePoi.class);
            TableUtils.createTable(connectionSource, POISubPOI.class);
            TableUtils.createTable(connectionSource, Page.class);
            TableUtils.createTable(connectionSource, MyRoute.class);


        } catch (SQLException e) {
            // Wrapped unchecked because the overridden signature cannot declare SQLException. The
            // failure reaches whichever caller first opened the database.
            throw new RuntimeException(e);
        }
    }

    /**
     * This is called when your application is upgraded and it has a higher version number. This allows you to adjust
     * the various data to match the new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Discards every stored row whatever oldVersion and newVersion are: each table is dropped,
        // then onCreate rebuilds them empty. With DATABASE_VERSION at 1, this runs only once the
        // constant is raised. For example, a stored 1 with the constant at 2 gives oldVersion 1
        // and newVersion 2.
        try {
            // The true flag tells ORMLite to ignore errors on the drop, so a table missing from
            // the existing file does not abort the upgrade.
            TableUtils.dropTable(connectionSource, City.class, true);
            TableUtils.dropTable(connectionSource, Dog.class, true);
            TableUtils.dropTable(connectionSource, Indication.class, true);
            TableUtils.dropTable(connectionSource, IndicationType.class, true);
            TableUtils.dropTable(connectionSource, RouteType.class, true);
            TableUtils.dropTable(connectionSource, Route.class, true);
            TableUtils.dropTable(connectionSource, Surrounding.class, true);
            TableUtils.dropTable(connectionSource, POI.class, true);
            TableUtils.dropTable(connectionSource, POIType.class, true);
            TableUtils.dropTable(connectionSource, POIFiles.class, true);
            TableUtils.dropTable(connectionSource, POIReaction.class, true);
            TableUtils.dropTable(connectionSource, POIImage.class, true);
            TableUtils.dropTable(connectionSource, SubPOI.class, true);
            TableUtils.dropTable(connectionSource, RoutePoi.class, true);
            TableUtils.dropTable(connectionSource, POISubPOI.class, true);
            TableUtils.dropTable(connectionSource, Page.class, true);
            TableUtils.dropTable(connectionSource, MyRoute.class, true);
            // after we drop the old databases, we create the new ones
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            // Same unchecked wrapping as in onCreate. A failed drop or create aborts the upgrade,
            // and the open helper's transaction leaves the old schema and version in place.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Overloads the inherited getDao(Class), which the next lines call. It covers Route only,
     * caches its result in routeDao, and lets SQLException through instead of wrapping it.
     */
    public Dao<Route, Integer> getDao() throws SQLException {
        if (routeDao == null) {
        	routeDao = getDao(Route.class);
        }
        return routeDao;
    }

    
    /**
     * Returns a singleton database helper for the whole app
     */
    public synchronized static DatabaseHelper getHelper(Context context)
    {
        // The method is synchronized on the class, so two threads asking at once cannot both see
        // null and build two helpers.
        if (helper == null)
        {
            helper = new DatabaseHelper(context);
        }

        return helper;
    }

    /**
     * Every getter below follows this pattern. The first call builds a DAO whose methods rethrow
     * SQLException as RuntimeException, and later calls return the cached one until close nulls
     * the slot.
     */
    public RuntimeExceptionDao<RoutePoi, Integer> getRoutePoiDataDao() {
        if (routePoiRuntimeDao == null) {
            routePoiRuntimeDao = getRuntimeExceptionDao(RoutePoi.class);
        }
        return routePoiRuntimeDao;
    }

    public RuntimeExceptionDao<City, Integer> getCityDataDao() {
        if (cityRuntimeDao == null) {
            cityRuntimeDao = getRuntimeExceptionDao(City.class);
        }
        return cityRuntimeDao;
    }
	
	public RuntimeExceptionDao<Dog, Integer> getDogDataDao() {
        if (dogRuntimeDao == null) {
            dogRuntimeDao = getRuntimeExceptionDao(Dog.class);
        }
        return dogRuntimeDao;
    }

	public RuntimeExceptionDao<Indication, Integer> getIndicationDataDao() {
        if (indicationRuntimeDao == null) {
            indicationRuntimeDao = getRuntimeExceptionDao(Indication.class);
        }
        return indicationRuntimeDao;
    }

	public RuntimeExceptionDao<IndicationType, Integer> getIndicationTypeDataDao() {
        if (indicationTypeRuntimeDao == null) {
            indicationTypeRuntimeDao = getRuntimeExceptionDao(IndicationType.class);
        }
        return indicationTypeRuntimeDao;
    }

	/**
	 * Route has two cached DAOs, this wrapper and the checked one from getDao(). They are built
	 * and cleared independently, so holding one does not create the other.
	 */
	public RuntimeExceptionDao<Route, Integer> getRouteDataDao() {
        if (routeRuntimeDao == null) {
            routeRuntimeDao = getRuntimeExceptionDao(Route.class);
        }
        return routeRuntimeDao;
    }

	public RuntimeExceptionDao<RouteType, Integer> getRouteTypeDataDao() {
        if (routeTypeRuntimeDao == null) {
            routeTypeRuntimeDao = getRuntimeExceptionDao(RouteType.class);
        }
        return routeTypeRuntimeDao;
    }

	public RuntimeExceptionDao<Surrounding, Integer> getSurroundingDataDao() {
        if (surroundingRuntimeDao == null) {
            surroundingRuntimeDao = getRuntimeExceptionDao(Surrounding.class);
        }
        return surroundingRuntimeDao;
    }
	
	public RuntimeExceptionDao<SubPOI, Integer> getSubPOIDataDao() {
        if (subpoiRuntimeDao == null) {
            subpoiRuntimeDao = getRuntimeExceptionDao(SubPOI.class);
        }
        return subpoiRuntimeDao;
    }
	
	public RuntimeExceptionDao<POISubPOI, Integer> getPOISubPOIDataDao() {
        if (poiSubPoiRuntimeDao == null) {
            poiSubPoiRuntimeDao = getRuntimeExceptionDao(POISubPOI.class);
        }
        return poiSubPoiRuntimeDao;
    }
	
	/**
	 * Follows the same lazy creation as the other getters. The result is cached in poiRuntimeDao
	 * and shared by every caller of this helper.
	 */
	public RuntimeExceptionDao<POI, Integer> getPOIDataDao() {
        if (poiRuntimeDao == null) {
        	poiRuntimeDao = getRuntimeExceptionDao(POI.class);
        }
        return poiRuntimeDao;
    }

	public RuntimeExceptionDao<POIType, Integer> getPOITypeDataDao() {
        if (poiTypeRuntimeDao == null) {
            poiTypeRuntimeDao = getRuntimeExceptionDao(POIType.class);
        }
        return poiTypeRuntimeDao;
    }
	
	public RuntimeExceptionDao<MyRoute, Integer> getMyRouteDataDao() {
        if (myRouteRuntimeDao == null) {
        	myRouteRuntimeDao = getRuntimeExceptionDao(MyRoute.class);
        }
        return myRouteRuntimeDao;
    }
	
	public RuntimeExceptionDao<Page, Integer> getPageDataDao() {
        if (pageRuntimeDao == null) {
        	pageRuntimeDao = getRuntimeExceptionDao(Page.class);
        }
        return pageRuntimeDao;
    }

	public RuntimeExceptionDao<POIFiles, Integer> getPOIFilesDataDao() {
        if (poiFilesRuntimeDao == null) {
        	poiFilesRuntimeDao = getRuntimeExceptionDao(POIFiles.class);
        }
        return poiFilesRuntimeDao;
    }

	public RuntimeExceptionDao<POIReaction, Integer> getPOIReactionDataDao() {
        if (poiReactionsRuntimeDao == null) {
        	poiReactionsRuntimeDao = getRuntimeExceptionDao(POIReaction.class);
        }
        return poiReactionsRuntimeDao;
    }
	
	/**
	 * This is the last of the per-entity getters. Its slot is cleared in close together with the
	 * others, so a call after close builds a new wrapper.
	 */
	public RuntimeExceptionDao<POIImage, Integer> getPOIImageDataDao() {
        if (poiImageRuntimeDao == null) {
        	poiImageRuntimeDao = getRuntimeExceptionDao(POIImage.class);
        }
        return poiImageRuntimeDao;
    }
	
    /**
     * Close the database connections and clear any cached DAOs.
     */
    @Override
    public void close() {
        // The parent closes the connection first, and the slots are then nulled. The next getter
        // call therefore builds a fresh DAO instead of reusing one made before the close.
        super.close();

        // Checked DAO slots are reset here. Only routeDao is ever filled by code in this class,
        // but all of them are nulled so no slot survives a close.
        cityDao = null;

        dogDao = null;

        indicationDao = null;

        indicationTypeDao = null;

        routeDao = null;

        routeTypeDao = null;

        surroundingDao = null;

        poiDao = null;

        poiTypeDao = null;

        myRouteDao = null;

        routePoiDao = null;

        pageDao = null;
        
        poiImageDao = null;

        poiFilesDao = null;
        
        poiReactionsDao = null;

        subpoiDao = null;
        
        poiSubPoiDao = null;
        
        // The runtime wrappers are cleared too. Each getter tests only its own slot, so a slot
        // left set would skip re-creation and return the object made before the close.
        cityRuntimeDao = null;

        dogRuntimeDao = null;

        indicationRuntimeDao = null;

        indicationTypeRuntimeDao = null;

        routeRuntimeDao = null;

        routeTypeRuntimeDao = null;

        surroundingRuntimeDao = null;

        poiRuntimeDao = null;

        poiTypeRuntimeDao = null;

        myRouteRuntimeDao = null;

        routePoiRuntimeDao = null;

        pageRuntimeDao = null;
        
        poiImageRuntimeDao = null;

        poiFilesRuntimeDao = null;
        
        poiReactionsRuntimeDao = null;

        subpoiRuntimeDao = null;
        
        // Clearing ends with the POISubPOI wrapper. After this, every slot that getDao() or the
        // runtime getters fill is null again.
        poiSubPoiRuntimeDao = null;

    }
}
