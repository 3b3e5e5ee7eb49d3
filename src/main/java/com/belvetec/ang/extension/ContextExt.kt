/*
 * Shows the string resource as a short toast.
 */
package com.belvetec.ang.extension

import android.content.Context
import android.widget.Toast

fun Context.toastError(resId: Int) {
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
}
