/*
 * Fixes the JLPT level at 5, from which AppConfigBase derives app number 1 and its other per-level
 * settings.
 */
package net.garrario.android.config;

import net.garrario.android.nihongo.AppConfigBase;

public class AppConfig extends AppConfigBase {
    @Override
    public Integer getJlptLevel() { return 5; }
}
