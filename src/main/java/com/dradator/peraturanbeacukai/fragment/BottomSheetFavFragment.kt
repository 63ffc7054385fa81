/*
 * Shows the actions for one saved row in a bottom sheet. newInstance stores the row position in
 * the arguments, onCreate reads it back, and onAttach takes the host activity as the listener.
 * Each of the three buttons passes its fixed label and that position to the listener, then closes
 * the sheet; onDetach drops the listener.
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
import org.jetbrains.anko.sdk25.coroutines.onClick

private const val ARG_POSITION = "position"

/**
 * The options of a saved regulation: each reports its label and the row's position to the host.
 */
class BottomSheetFavFragment : BottomSheetDialogFragment() {
    private var position: Int? = null
    private var bottomSheetListener: BottomSheetListener? = null

    interface BottomSheetListener {
        fun onOptionClick(text: String?, position: Int?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt gives 0 when the key is absent, so position is null only when there are no
        // arguments at all.
        position = arguments?.getInt(ARG_POSITION)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bottom_sheet_fav, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapOf(R.id.btn_baca to "baca", R.id.btn_hapus to "hapus", R.id.btn_bagikan to "bagikan").forEach { (id, text) ->
            view.findViewById<Button>(id).onClick {
                // The label string, not the button id, tells the host which action was chosen.
                bottomSheetListener!!.onOptionClick(text, position)
                dismiss()
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast throws if the host activity does not implement BottomSheetListener.
        bottomSheetListener = context as BottomSheetListener?
    }

    override fun onDetach() {
        super.onDetach()
        bottomSheetListener = null
    }

    companion object {
        @JvmStatic
        fun newInstance(position: Int) =
                BottomSheetFavFragment().apply {
                    arguments = Bundle().apply {
                        putInt(ARG_POSITION, position)
                    }
                }
    }
}
