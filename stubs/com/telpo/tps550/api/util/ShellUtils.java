/*
 * Stand-in for the Telpo TPS550 SDK shell helper (com.telpo.tps550.api.util.ShellUtils), which no registry
 * serves: on the device it runs the commands (as root when asked), here (GPIO writes under /sys) it only keeps
 * them, in order, so a run can read them back.
 */
package com.telpo.tps550.api.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShellUtils {

    private static final List<String> commands = new ArrayList<>();

    public static synchronized void execCommand(String[] commandLines, boolean isRoot) {
        commands.addAll(Arrays.asList(commandLines));
    }

    /** The commands run so far. */
    public static synchronized List<String> getCommands() {
        return new ArrayList<>(commands);
    }
}
