/*
 * Drives the plugin through a Server with text lines like "Steve /cwarp Home", runs ticks, and
 * checks the printed output and the files under a temporary folder. start buffers System.out and
 * creates Home while Steve stands at 10 70 -5 in world_nether, then moves him to 0 64 0 in world.
 * A new Server on the same folder reloads the plugin's files.
 */
package org.norsarix.cauthonwarps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CauthonWarpsTest {

    @TempDir
    File folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        System.setOut(new PrintStream(output, true));
        server = new Server(folder);
        run(0, "Steve move 10 70 -5 world_nether", "Steve /cwarpop create Home", "Steve move 0 64 0 world");
    }

    private String run(int ticks, String... lines) throws Exception {
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        // Ticks run only after all lines are handled, so any countdown a command starts is already
        // scheduled before the first tick.
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
        return output.toString();
    }

    private static void has(String text, String... parts) {
        for (String part : parts) {
            assertTrue(text.contains(part), text);
        }
    }

    private Path data(String name) {
        return new File(folder, "plugins/CauthonWarps/" + name).toPath();
    }

    @Test
    void enableWritesDefaultConfigAndWarpsSurviveRestart() throws Exception {
        assertEquals("teleportDelay: 5\n", Files.readString(data("config.yml")));
        // Home exists only in warps.yml at this point, so finding it shows the new instance
        // reloaded it from disk.
        server = new Server(folder);
        has(run(0, "Steve /cwarp Home"), "Teleporting to warp Home in 5 seconds...");
    }

    @Test
    void createStoresPosition() throws Exception {
        has(run(0, "Steve /cwarpop create Home"), "Warp Home created!");
        // Creating Home again replaces the nether position from start with Steve's current spot, 0
        // 64 0 in world, written as one-line YAML.
        assertEquals("Home: {world: world, x: 0.0, y: 64.0, z: 0.0, yaw: 0.0, pitch: 0.0, enabled: true}\n",
                Files.readString(data("warps.yml")));
    }

    @Test
    void deleteRemovesWarp() throws Exception {
        has(run(0, "Steve /cwarpop delete Home"), "Warp Home deleted!");
        has(run(0, "Steve /cwarpop delete Home", "Steve /cwarp Home"), "Warp Home does not exist.");
    }

    @Test
    void disabledWarpIsRefusedUntilEnabled() throws Exception {
        has(run(0, "Steve /cwarpop disable Home", "Steve /cwarp Home"), "Warp Home disabled!", "Warp Home is disabled.");
        has(run(0, "Steve /cwarpop enable Home", "Steve /cwarp Home", "Steve /cwarpop enable Away"),
                "Warp Home enabled!", "Teleporting to warp Home", "Warp Away does not exist.");
    }

    @Test
    void warpOpAnswersUsageAndUnknownAction() throws Exception {
        has(run(0, "Steve /cwarpop create"), "Usage: /cwarpop <create|delete|enable|disable> <WarpName>");
        has(run(0, "Steve /cwarpop fly Home"), "Unknown action: fly");
    }

    @Test
    void warpCountsDownThenTeleportsAfterExactlyTeleportDelay() throws Exception {
        has(run(0, "Steve /cwarp"), "Usage: /cwarp <WarpName>");
        // 100 ticks cover the default five-second delay at 20 ticks a second; progress falls by
        // 0.2 each second, and the teleport waits for one more tick.
        has(run(100, "Steve /cwarp Home"), "bar 1.0", "bar 0.8", "bar 0.6", "bar 0.4", "bar 0.2");
        has(run(1), "at world_nether 10.0 70.0 -5.0", "Teleported to warp Home!", "bar removed");
    }

    @Test
    void moveIntoAnotherBlockCancelsTeleport() throws Exception {
        run(0, "Steve /cwarp Home", "Steve /cwarp Home");
        // From 0 64 0, x 0.9 and z 0.1 floor to the same block, so only the position echo appears;
        // x 1 on the next move enters block 1 and cancels.
        assertEquals("[Steve] at world 0.9 64.0 0.1\n", run(0, "Steve move 0.9 64 0.1"));
        has(run(0, "Steve move 1 64 0.1"), "bar removed", "Teleport cancelled due to movement.");
        // No output over 200 ticks shows that no countdown from either request outlived the
        // cancel.
        assertEquals("", run(200));
    }

    @Test
    void tabCompletesActionsAndWarpNames() throws Exception {
        // The trailing space leaves an empty last word, so the completer gets args [""] or
        // ["delete", ""].
        assertEquals("[Steve] [create, delete, enable, disable]\n[Steve] [Home]\n[Steve] [Home]\n",
                run(0, "Steve tab /cwarpop ", "Steve tab /cwarpop delete ", "Steve tab /cwarp "));
    }

    @Test
    void consoleGetsUsageFromPluginYml() throws Exception {
        // The raw usage text from plugin.yml, which Server sends when the handler returns false.
        assertEquals("[console] /cwarp <WarpName>\n", run(0, "console /cwarp Home"));
    }

    @Test
    void teleportDelaySetsCountdown() throws Exception {
        Files.writeString(data("config.yml"), "teleportDelay: 2\n");
        server = new Server(folder);
        // Three lines: the announcement and one bar update per second of the two-second delay; the
        // teleport comes on tick 41.
        assertEquals(3, run(40, "Steve /cwarp Home").lines().count());
        has(run(1), "Teleported to warp Home!");
    }
}
