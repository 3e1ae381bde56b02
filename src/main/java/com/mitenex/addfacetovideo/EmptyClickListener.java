package com.mitenex.addfacetovideo;

import android.content.DialogInterface;

class EmptyClickListener  implements DialogInterface.OnClickListener
{
    EmptyClickListener() {
    }

    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param dialog the dialog that received the click
     * @param which  the button that was clicked (ex.
     *               {@link DialogInterface#BUTTON_POSITIVE}) or the position
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
