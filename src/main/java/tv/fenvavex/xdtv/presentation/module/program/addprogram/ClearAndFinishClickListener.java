/*
 * Handles a dialog click: whatever button is pressed, it closes the draft and edit session through
 * the presenter's clear() and then finishes its view.
 */
package tv.fenvavex.xdtv.presentation.module.program.addprogram;

import android.content.DialogInterface;

class ClearAndFinishClickListener implements DialogInterface.OnClickListener {

    final AddProgramPresenter presenter;

    ClearAndFinishClickListener(AddProgramPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        presenter.clear();
        presenter.view.finish();
    }
}
