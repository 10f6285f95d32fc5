package com.lorvavo.soylunanewopenmusica.util

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

import com.lorvavo.soylunanewopenmusica.R

class AlertDialogManager {

    fun showAlertDialog(context: Context, title: String, message: String, status: Boolean?) {

        val alertDialog = AlertDialog.Builder(context).create()

        // Setting Dialog Title
        alertDialog.setTitle(title)

        // Setting Dialog Message
        alertDialog.setMessage(message)

        // Null means the dialog shows no icon; true and false pick the success and fail drawables.
        if (status != null) {
            // Setting alert dialog icon
            alertDialog.setIcon(if (status) R.drawable.success else R.drawable.fail)
        }

        // Setting OK Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK") { _, _ -> }

        // Showing Alert Message
        alertDialog.show()
    }
}
