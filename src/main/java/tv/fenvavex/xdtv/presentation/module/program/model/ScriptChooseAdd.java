/*
 * An empty type with no fields or methods, so it carries no data.
 */
package tv.fenvavex.xdtv.presentation.module.program.model;

public class ScriptChooseAdd {
}
