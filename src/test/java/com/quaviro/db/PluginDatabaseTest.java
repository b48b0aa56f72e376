/*
 * Checks plugin and app records stored through FlowManager against the Robolectric application's
 * databases. Each test first runs the same initialization as the app: context, then the generated
 * database holder. The first test covers saving, lookup by code and version, latest-version lookup
 * and deletion. The second writes a version 1 plugins_db.db by hand, runs AppContainer's private
 * initDb, and then reads and writes fields the old tables lack.
 */
package com.quaviro.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.quaviro.AppContainer;
import com.quaviro.android.dbflow.config.FlowManager;
import com.quaviro.android.dbflow.config.LinkxGeneratedDatabaseHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginDatabaseTest {

    private Application app;

    @Before
    public void dbInit() {
        // as LinkxApplication.dbInit, which the start runs on a worker thread
        app = RuntimeEnvironment.getApplication();
        // The context must be set before initModule, which opens the generated databases.
        FlowManager.initContext(app);
        FlowManager.initModule(LinkxGeneratedDatabaseHolder.class);
    }

    @Test
    public void savedPluginIsFoundByCodeAndLatestVersion() {
        for (String version : new String[]{"1.0.2", "1.1.0"}) {
            PluginModel plugin = new PluginModel();
            plugin.setCode("scanner");
            plugin.setVersionCode(version);
            plugin.setName("old");
            // The second save has the same code and versionCode, so it updates the same row. The
            // list size of 2 below depends on that.
            plugin.save();
            plugin.setName("Scanner " + version);
            plugin.save();
        }
        assertEquals("Scanner 1.0.2", PluginModel.getByCode("scanner", "1.0.2").getName());
        assertEquals("1.1.0", PluginModel.getLatestByCode("scanner").getVersionCode());
        assertEquals(2, PluginModel.getList().size());
        PluginModel.getByCode("scanner", "1.1.0").delete();
        assertEquals("1.0.2", PluginModel.getLatestByCode("scanner").getVersionCode());
        assertEquals(1, PluginModel.getList().size());
        // "1.10.0" must beat "1.9.0", so versions are compared by number per part; a plain string
        // comparison would pick "1.9.0".
        for (String version : new String[]{"1.9.0", "1.10.0"}) {
            PluginModel plugin = new PluginModel();
            plugin.setCode("scanner");
            plugin.setVersionCode(version);
            plugin.save();
        }
        assertEquals("1.10.0", PluginModel.getLatestByCode("scanner").getVersionCode());
    }

    @Test
    public void versionOnePluginsDbIsUpgradedByAppContainerListener() throws Exception {
        SQLiteDatabase old = app.openOrCreateDatabase("plugins_db.db", 0, null);
        old.execSQL("CREATE TABLE App(code TEXT PRIMARY KEY, name TEXT, minVersionNumber INTEGER, versionNumber INTEGER, type INTEGER,"
                + " enterPoint TEXT, nativeCode TEXT, downloadUrl TEXT, dependentPlugins TEXT, isSilentInstallation INTEGER)");
        old.execSQL("CREATE TABLE Plugin(code TEXT, versionCode TEXT, name TEXT, nativeCode TEXT, nativeVersionNum INTEGER, type INTEGER,"
                + " entryPoint TEXT, downloadUrl TEXT, PRIMARY KEY(code, versionCode))");
        old.execSQL("INSERT INTO App(code, name, enterPoint) VALUES('mail', 'Mail', 'index.html')");
        // Marks the file as version 1, so opening it through initDb takes the upgrade path.
        old.setVersion(1);
        old.close();

        // initDb is private, so it is called through reflection on the singleton.
        java.lang.reflect.Method initDb = AppContainer.class.getDeclaredMethod("initDb");
        initDb.setAccessible(true);
        initDb.invoke(AppContainer.getInstance());

        DefaultAppModelImpl mail = (DefaultAppModelImpl) new DefaultAppDataHandlerImpl().getByCode("mail");
        assertEquals("index.html", mail.getEntryPoint());
        // securityType, startupParams and runFirst are absent from the hand-made tables; saving
        // and reading them back shows the upgrade added them.
        mail.setSecurityType(2);
        mail.setStartupParams("a=1");
        mail.save();
        assertEquals(2, new DefaultAppDataHandlerImpl().getByCode("mail").getSecurityType());
        PluginModel plugin = new PluginModel();
        plugin.setCode("scanner");
        plugin.setRunFirst(true);
        plugin.save();
        assertTrue(PluginModel.getLatestByCode("scanner").isRunFirst());
    }
}
