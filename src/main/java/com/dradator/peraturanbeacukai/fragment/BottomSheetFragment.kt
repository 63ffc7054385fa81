/*
 * Shows a bottom sheet with three actions for one regulation item: read, save and share. The host
 * activity must implement BottomSheetListener, since onAttach casts the context to it. Each button
 * sends its action string and the stored position to that listener, then dismisses the sheet.
 * newInstance packs the position and id into the arguments, and onCreate reads them back. The id
 * plus ".pdf" decides whether the save button shows.
 */
package com.dradator.peraturanbeacukai.fragment

import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.dradator.peraturanbeacukai.R
import com.dradator.peraturanbeacukai.util.checkFile
import com.dradator.peraturanbeacukai.util.visible
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Bundle keys written by newInstance and read back in onCreate.
 */
private const val ARG_POSITION = "position"
private const val ARG_ID_PERATURAN = "idPeraturan"

class BottomSheetFragment : BottomSheetDialogFragment() {
    private var position: Int? = null
    private var idPeraturan: String? = null
    private var bottomSheetListener: BottomSheetListener? = null

    interface BottomSheetListener {
        fun onOptionClick(text: String?, position: Int?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getInt returns 0 when the key is absent, so the position is only null if
            // there are no arguments at all.
            position = it.getInt(ARG_POSITION)
            idPeraturan = it.getString(ARG_ID_PERATURAN)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val buttonBaca: Button = view.findViewById(R.id.btn_baca)

        buttonBaca.onClick {
            // The listener gets the position, not the id, so the host must map it back to its own
            // item.
            bottomSheetListener!!.onOptionClick("baca", position)
            dismiss()
        }

        val buttonSimpan : Button = view.findViewById(R.id.btn_simpan)
        buttonSimpan.onClick {
            bottomSheetListener!!.onOptionClick("simpan", position)
            dismiss()
        }

        val buttonBagikan : Button = view.findViewById(R.id.btn_bagikan)
        buttonBagikan.onClick {
            bottomSheetListener!!.onOptionClick("bagikan", position)
            dismiss()
        }

        // Hide the save button when the PDF is already stored locally
        val namaFile = idPeraturan + ".pdf"
        if (checkFile(namaFile, context!!)){
            buttonSimpan.visibility = View.GONE
        } else{
            buttonSimpan.visible()
        }

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        bottomSheetListener = try {
            // A context that does not implement the listener throws ClassCastException, which is
            // rethrown with the context's text as its message; a null context leaves the listener
            // null.
            context as BottomSheetListener?
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString())
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference here keeps the sheet from holding the detached host.
        bottomSheetListener = null
    }

    companion object {
        @JvmStatic
        fun newInstance(position: Int, id: String) =
                BottomSheetFragment().apply {
                    // Fragment arguments are restored after recreation, so the values set here
                    // reach onCreate again.
                    arguments = Bundle().apply {
                        putInt(ARG_POSITION, position)
                        putString(ARG_ID_PERATURAN, id)
                    }
                }
    }
}
