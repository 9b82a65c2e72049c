// Stand-in for the app's servers: settings, read from a system property (e.g. stub.appVersion)
// or else from the matching environment variable (STUB_APP_VERSION).
package stubserver;

import java.util.Locale;

final class Settings {
    private Settings() {
    }

    static String get(String name, String def) {
        String value = System.getProperty(name);
        if (value == null || value.isBlank()) {
            value = System.getenv(envName(name));
        }
        return value == null || value.isBlank() ? def : value.trim();
    }

    static long getLong(String name, long def) {
        String value = get(name, null);
        return value == null ? def : Long.parseLong(value);
    }

    static boolean getBool(String name, boolean def) {
        String value = get(name, null);
        return value == null ? def : Boolean.parseBoolean(value) || value.equals("1");
    }

    /** stub.appVersion -> STUB_APP_VERSION */
    static String envName(String name) {
        return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").replace('.', '_').toUpperCase(Locale.ROOT);
    }
}
