/** The media module: sound, vibration and backlight, one implementation per phone family. */
interface MediaPlayback {
    void openResource(String resource, int flags) throws Exception;

    void controlPlayer(int flags);

    void vibrate(int duration);

    void flashLight(int duration);
}
