/*
 * Empty type with no fields or methods, so its instances carry no data.
 */
package tv.fenvavex.xdtv.presentation.module.home.model;

public class FollowTipModel {
}
