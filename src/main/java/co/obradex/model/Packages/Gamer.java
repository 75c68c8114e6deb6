/*
 * Preset package that fills Package's constructor with fixed specs and a localized runs
 * description.
 */
package co.obradex.model.Packages;

import android.content.Context;

import co.obradex.R;
import co.obradex.model.Package;

public class Gamer extends Package {

    public Gamer(Context context) {
        super("GAMER", "2", "3", "8", "30", context.getString(R.string.computer_runs_most_games), 60, "1");
    }
}
