/*
 * Checks that the host loader constructs the compat mod and that the mod's load message reaches
 * standard error.
 */
package it.dorlera.iafterralithcompat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

import stubs.host.Host;

class HostTest {
    @Test
    void hostConstructsTheModDeclaredInModsToml() throws Exception {
        // Standard error is swapped for an auto-flushing buffer to capture the message, and it is
        // restored in finally even if loading throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        List<Object> mods;
        try {
            mods = Host.loadMods();
        } finally {
            System.setErr(err);
        }
        assertTrue(mods.stream().anyMatch(IceAndFireTerralithCompat.class::isInstance));
        assertTrue(log.toString().contains("Ice and Fire X Terralith loaded"));
    }
}
