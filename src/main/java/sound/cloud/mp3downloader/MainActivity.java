package sound.cloud.mp3downloader;

import d.b.c.j_2;

/**
 * Main screen, opened by {@link Splash} once the splash delay is over.
 */
public class MainActivity extends j_2 {
}
