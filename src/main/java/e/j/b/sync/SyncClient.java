/*
 * Declares a sync call that takes config definitions, config values, screen SQL and a screen
 * number, and a query that returns config values keyed by string.
 */
package e.j.b.sync;

import app.search2.ConfigDefinition;
import app.search2.ConfigValue;

import java.util.List;
import java.util.Map;

public interface SyncClient {
    int sync(List<ConfigDefinition> configDefinitions, List<ConfigValue> configValues, String computedScreensSql, int mCurrentScreen);
    Map<String, app.communication.ConfigValue> query( String filePath, String tableName, int currentScreen);
}
