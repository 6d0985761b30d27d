/*
 * Shows a dialog explaining location access from the fragment's lifecycleActivity and, on OK, asks
 * the system for the listed permissions. One method builds its own list and uses request code 2.
 * The other takes a caller-supplied list, shows a different message and uses code 4. Cancel only
 * prunes the list and dismisses. The result reaches the activity's permission callback under these
 * codes.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.Manifest
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.brooklynnets.android.R

class LocationPermissionHelper {

    companion object {
        private const val TAG = "LocationPermission"
    }

    /**
     * The title is the popup title format string, with the app name filled in by String.format.
     */
    fun showLocationPermissionPopUp(fragment: Fragment) {
        val permissionStringList = arrayListOf<String>(Manifest.permission.ACCESS_FINE_LOCATION)
        // This is an equality test, not >=, so background location joins the request only on API
        // 29. Every other version asks for fine location alone.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            permissionStringList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }

        Log.v(TAG, "Version : " + Build.VERSION.SDK_INT)
        // Each lifecycleActivity!! throws if the activity is null, so call this only while it is
        // set.
        AlertDialog.Builder(fragment.lifecycleActivity!!)
            .setIcon(R.drawable.icon_location)
            .setTitle(
                String.format(
                    fragment.lifecycleActivity!!.getString(R.string.location_permission_popup_title),
                    fragment.lifecycleActivity!!.getString(tv.freewheel.ad.R.string.app_name)
                )
            )
            .setMessage(
                fragment.lifecycleActivity!!.getString(R.string.location_permission_popup_description)
            )
            .setPositiveButton(
                android.R.string.ok
            ) { dialog, _ ->
                fragment.lifecycleActivity!!.requestPermissions(
                    permissionStringList.toTypedArray(),
                    2
                )

                dialog.dismiss()
            }
            .setNegativeButton(
                android.R.string.cancel
            ) { dialog, _ ->
                permissionStringList.remove(Manifest.permission.ACCESS_FINE_LOCATION)
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    permissionStringList.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                }
                dialog.dismiss()
            }
            .show()
    }

    /**
     * OK requests exactly the caller's list under code 4. Codes 4 and 2 differ, so a result
     * handler can tell the two prompts apart.
     */
    fun showLocationPermissionPopUpFor11(
        permissionStringList: ArrayList<String>,
        fragment: Fragment
    ) {
        Log.v(TAG, "Version : " + Build.VERSION.SDK_INT)
        AlertDialog.Builder(fragment.lifecycleActivity!!)
            .setIcon(R.drawable.icon_location)
            .setTitle(
                String.format(
                    fragment.lifecycleActivity!!.getString(R.string.location_permission_popup_title),
                    fragment.lifecycleActivity!!.getString(tv.freewheel.ad.R.string.app_name)
                )
            )
            .setMessage(
                fragment.lifecycleActivity!!.getString(R.string.location_permission_popup_description_android_11)
            )
            .setPositiveButton(
                android.R.string.ok
            ) { dialog, _ ->
                fragment.lifecycleActivity!!.requestPermissions(
                    permissionStringList.toTypedArray(),
                    4
                )

                dialog.dismiss()
            }
            .setNegativeButton(
                android.R.string.cancel
            ) { dialog, _ ->
                permissionStringList.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                dialog.dismiss()
            }
            .show()
    }

}
