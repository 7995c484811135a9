package base;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import t2.n;

/**
 * Stand-in for the UI engine's activity, which cannot be had here. Its onCreate runs the
 * registration step that the app overrides, and it keeps each channel's handler by name, where
 * the engine's calls (and here the start and the tests) look it up.
 */
public class BaseActivity extends Activity {

    public final Map<String, n> channels = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerChannels();
    }

    /** The app registers its channel handlers here. */
    public void registerChannels() {
    }

    public void register(String channel, n handler) {
        channels.put(channel, handler);
    }
}
