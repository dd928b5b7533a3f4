/*
 * Declares a type with no fields or methods, so instances carry no data.
 */
package tv.fenvavex.xdtv.data.net.model;

public class BlankModel {
}
