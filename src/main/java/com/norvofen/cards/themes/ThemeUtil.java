/*
 * Singleton that finds the themes installed under the internal "themes/" folder and picks the one
 * selected in preferences. getInstalledThemes scans the folder once and caches the list.
 * getCurrentTheme looks up, in that list, the theme name stored under a resource key, with
 * "default-theme" as the fallback. A separate currentResource value is handed over with
 * setCurrentResource and cleared when it is read.
 */
package com.norvofen.cards.themes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.norvofen.cards.preferences.HamroPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThemeUtil {

    public static final String DEFAULT_THEME_NAME = "default-theme";

    private static final String TAG = "ThemeUtil";

    private static ThemeUtil sInstance;

    private List<Theme> activeThemes;
    private String currentResource;

    public static ThemeUtil getInstance() {
        if (sInstance == null)
            sInstance = new ThemeUtil();

        return sInstance;
    }

    /**
     * Read-once: it returns the stored value and resets it to "", so a second call without a new
     * set returns "".
     */
    public String getCurrentResource() {
        String currentResource = this.currentResource;
        this.currentResource = "";
        return currentResource;
    }

    public Theme getCurrentTheme(String resource) {
        HamroPreferences hp = HamroPreferences.getInstance();
        List<Theme> installedThemes = getInstalledThemes();
        // The resource name itself is the preference key, and an unset key falls back to the
        // default theme name. The method returns null when no installed theme has that name.
        String currentThemeName = hp.getString(resource, DEFAULT_THEME_NAME);

        Iterator<Theme> iterator = installedThemes.iterator();
        while (iterator.hasNext()) {
            Theme theme = iterator.next();
            if (theme.getName().equals(currentThemeName)) {
                return theme;
            }
        }

        return null;
    }

    public List<Theme> getInstalledThemes() {
        // The scan runs only on the first call, so themes added later are not picked up.
        if (activeThemes == null) {
            activeThemes = new ArrayList<>();

            for (FileHandle themeDir : Gdx.files.internal("themes/").list()) {
                // A subdirectory counts as a theme only if it holds the JSON file named after
                // itself, which is the same file the Theme constructor reads.
                if (themeDir.isDirectory() && themeDir.child(themeDir.name() + ".json").exists()) {
                    activeThemes.add(new Theme(themeDir));
                    Gdx.app.debug(TAG, themeDir.name() + " added to installed theme");
                } else {
                    Gdx.app.debug(TAG, themeDir.name() + " not added to installed theme");
                }
            }
        }

        return this.activeThemes;
    }

    public void setCurrentResource(String currentResource) {
        this.currentResource = currentResource;
    }

}
