/*
 * An empty public class that declares no fields and no methods.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.editer.draft;

public class EditOption {
}
