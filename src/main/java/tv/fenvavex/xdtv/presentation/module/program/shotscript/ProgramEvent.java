/*
 * Event type with no fields; an instance can signal only through its type.
 */
package tv.fenvavex.xdtv.presentation.module.program.shotscript;

public class ProgramEvent {
}
