/*
 * Stand-in host: the start. Loads the mod as the game would, with game dir run/, then runs the
 * scene, which touches the mixin targets only after the hook is in place.
 */
package standin;

import java.nio.file.Path;

public final class Main {
    public static void main(String[] args) throws Exception {
        Host.load(Path.of("run"));
        Scene.run();
    }
}
