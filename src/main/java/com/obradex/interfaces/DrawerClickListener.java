/*
 * Single callback asking to reset a data model, flagged for user data or not.
 */
package com.obradex.interfaces;

public interface DrawerClickListener {
    void resetDataModel(boolean isUserData);
}
