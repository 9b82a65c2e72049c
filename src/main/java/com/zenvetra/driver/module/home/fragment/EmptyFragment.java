/*
 * Final Fragment with no overrides and no layout, so it shows no content of its own.
 */
package com.zenvetra.driver.module.home.fragment;

import androidx.fragment.app.Fragment;

public final  class EmptyFragment extends Fragment {

}
