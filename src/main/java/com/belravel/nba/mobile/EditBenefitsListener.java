/*
 * Callback that reports whether a benefit deletion succeeded.
 */
package com.belravel.nba.mobile;

public interface EditBenefitsListener {
    void onDelete(boolean success);
}
