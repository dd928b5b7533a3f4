/*
 * Keeps a process-wide text buffer: appendLine adds a line and returns it unchanged, and clear
 * starts empty.
 */
package tv.fenvavex.xdtv.presentation.module.publish.animation;

public class LogBuffer {

    private static StringBuilder buffer = new StringBuilder();

    public static String appendLine(String line) {
        buffer.append(line).append("\n");
        return line;
    }

    public static void clear() {
        buffer = new StringBuilder();
    }
}
