/* Backend stand-in: the start's calls (the app version check). */
package com.selradex.server;

public class StartCalls {
    public static void register(Backend b) {
        // a top-level array: the published versions, the current one first
        b.on("/apps/getversion.php", r -> b.store.rows("version"));
    }
}
