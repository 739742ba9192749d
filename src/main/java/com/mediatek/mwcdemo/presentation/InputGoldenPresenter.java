/*
 * Presenter for the input golden dialog; it ignores the dialog it is given and holds no state.
 */
package com.mediatek.mwcdemo.presentation;

import com.mediatek.mwcdemo.views.dialog.InputGoldenDialog;

public class InputGoldenPresenter implements Presenter<InputGoldenDialog> {

    @Override
    public void setView(InputGoldenDialog dialog) {

    }

}
