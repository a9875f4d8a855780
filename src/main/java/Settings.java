/**
 * The application's settings: attributes of its JAD (or manifest), so that they are set where the
 * phone installs the program.
 */
class Settings {
    static String getString(String key, String def) {
        String value = MailMan.midlet.getAppProperty(key);
        return value == null ? def : value.trim();
    }

    static int getInt(String key, int def) {
        try {
            return Integer.parseInt(getString(key, null));
        } catch (Exception e) {
            return def;
        }
    }
}
