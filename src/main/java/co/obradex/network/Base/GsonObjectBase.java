/*
 * Base whose toString renders the object's fields as JSON through Gson.
 */
package co.obradex.network.Base;

import com.google.gson.Gson;

public class GsonObjectBase {
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
