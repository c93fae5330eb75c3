/*
 * Maps a numeric database type to an xUtils DaoConfig that names one of four SQLite databases.
 * Every named database uses version 1 and an upgrade listener that does nothing. Callers pass 1001
 * to 1004; any other value gets back a config with only the library defaults.
 */
package org.fendelix.game.download;

import org.xutils.DbManager;

public class DbConfigFactory {

    /**
     * Each call builds a fresh DaoConfig. Callers sharing a database must pass the same type so
     * that the names match.
     */
    public static DbManager.DaoConfig createDaoConfig(int databaseType) {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig();

        switch (databaseType) {
            case 1001:
                daoConfig.setDbVersion(1);
                daoConfig.setDbName("downloadTask");
                // The empty listener means a later version bump would open the old schema without
                // migrating it. While the version stays 1, the listener has nothing to handle.
                daoConfig.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager dbManager, int oldVersion, int newVersion) {

                    }
                });
                break;
            case 1002:
                daoConfig.setDbVersion(1);
                daoConfig.setDbName("downloadHistory");
                daoConfig.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager dbManager, int oldVersion, int newVersion) {

                    }
                });
                break;
            case 1003:
                daoConfig.setDbVersion(1);
                daoConfig.setDbName("collect");
                daoConfig.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager dbManager, int oldVersion, int newVersion) {

                    }
                });
                break;
            case 1004:
                daoConfig.setDbVersion(1);
                // Unlike the other three, this name carries a ".db" extension, and the file on
                // disk is named exactly as given.
                daoConfig.setDbName("xUtils_http_cache.db");
                daoConfig.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager dbManager, int oldVersion, int newVersion) {

                    }
                });
                break;
            // An unknown type leaves name, version and listener at the xUtils defaults rather than
            // failing.
            default:
                break;
        }
        return daoConfig;
    }

}
