/*
 * Empty support-library Fragment subclass; it adds no members and inherits all behaviour.
 */
package com.obradex.fragments;

import android.support.v4.app.Fragment;

public class SkyShareTabFragment extends Fragment
{
}
