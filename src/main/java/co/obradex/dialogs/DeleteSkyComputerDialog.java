/*
 * Asks for confirmation before deleting the sky computer: OK asks the app singleton's sky computer
 * to delete itself and then closes the dialog, while cancel only closes it. All labels come from
 * the caller, so an empty one hides its view as in the base dialog.
 */
package co.obradex.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import co.obradex.ObraDex;

public class DeleteSkyComputerDialog extends DefaultDialog {

    public DeleteSkyComputerDialog(@NonNull Context context, CharSequence titleString, CharSequence textString, CharSequence cancelString, CharSequence okString) {
        super(context, titleString, textString, cancelString, okString);
        setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObraDex.getInstance().getSkyComputer().delete();
                dismiss();
            }
        });
        setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
