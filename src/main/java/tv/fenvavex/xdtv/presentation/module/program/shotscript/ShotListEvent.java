/*
 * Event wrapping a public list of shots; the list is null until it is assigned.
 */
package tv.fenvavex.xdtv.presentation.module.program.shotscript;

import java.util.List;

import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;

public class ShotListEvent {
    public List<Shot> shots;
}
