/*
 * Shows a bottom sheet with address, contact and password edit options and forwards each tap to a
 * listener. The listener is taken from the parent fragment when the dialog starts.
 */
package com.fenbelia.mygfp.app.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenbelia.mygfp.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BottomProfileDialog : BottomSheetDialogFragment() {
    private var listener: BottomProfileDialogListener? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.bottom_sheet_dialog_edit_profile, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.dialog_edit_profile_address).apply {
            setOnClickListener {
                listener?.editAddress()
            }
        }

        requireView().findViewById<TextView>(R.id.dialog_edit_profile_contact).apply {
            setOnClickListener {
                listener?.editContact()
            }
        }

        requireView().findViewById<TextView>(R.id.dialog_edit_profile_password).apply {
            setOnClickListener {
                listener?.editPassword()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Reassigned on every start. The dialog must be a child of a fragment that implements
        // BottomProfileDialogListener, because a missing parent or one of another type makes this
        // cast throw.
        listener = parentFragment as BottomProfileDialogListener
    }

    companion object {
        fun newInstance(): BottomProfileDialog = BottomProfileDialog()
    }
}
