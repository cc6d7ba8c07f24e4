/*
 * Replaces the AlertDialog's own content with an inflated binding in onCreate, so the dialog's
 * built-in title and buttons are not used. Both clickable texts close the dialog, and one of them
 * first opens the settings screen through PermissionCompat.
 */
package com.dalralia.prompt.tici.dialog

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle

import com.dalralia.android.douyina.databinding.DialogOpenSuspendPermissionBinding
import com.dalralia.utils.permission.PermissionCompat

/**
 * Explains why the floating prompter needs the overlay permission; "open" goes to the system
 * setting for this app, "not now" closes the dialog.
 */
class SuspendPermissionDialog(private val activity: Activity) : AlertDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogOpenSuspendPermissionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvOpenSuspendPermission.setOnClickListener {
            // The dialog closes right after the settings screen is opened, and nothing here checks
            // afterwards whether the permission was granted.
            PermissionCompat.openOverlayPermissionSettings(activity)
            dismiss()
        }
        binding.tvSuspendPermissionCancel.setOnClickListener {
            dismiss()
        }
    }
}
