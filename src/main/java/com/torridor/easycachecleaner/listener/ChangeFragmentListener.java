package com.torridor.easycachecleaner.listener;

import android.support.v4.app.Fragment;

/**
 * This interface is used to add or replace the fragment
 */

public interface ChangeFragmentListener {
    /**
     * isBackStack tells the implementer whether this change should also go on the back stack.
     */
    void changeFramgent(Fragment frg, boolean isBackStack);
}
