/*
 * Holds one artist entry: a name, an integer count and a selection flag that starts unchecked.
 */
package tv.fenvavex.xdtv.presentation.module.preview.model;

public class ArtistModel {

    public String artist;

    public int number;

    public boolean check = false;
}
