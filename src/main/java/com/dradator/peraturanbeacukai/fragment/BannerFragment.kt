/*
 * Builds one banner page from its arguments. newInstance packs the image address and the optional
 * PDF link into a Bundle, and onCreateView loads the image with Picasso and makes a tap open the
 * link in the browser.
 */
package com.dradator.peraturanbeacukai.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dradator.peraturanbeacukai.R
import com.squareup.picasso.Picasso
import org.jetbrains.anko.browse

private const val ARG_LINK_BANNER = "linkBanner"
private const val ARG_LINK_PDF = "linkPDF"

/**
 * One page of the banner carousel: the banner image, which opens its regulation's PDF link when it
 * has one.
 */
class BannerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root is itself the ImageView, so this cast holds only while fragment_banner
        // has no wrapping view.
        val imgBanner = inflater.inflate(R.layout.fragment_banner, container, false) as ImageView
        Picasso.get().load(arguments?.getString(ARG_LINK_BANNER)).into(imgBanner)
        // A null link leaves the image with no click listener, which the banner test checks.
        arguments?.getString(ARG_LINK_PDF)?.let { linkPDF ->
            imgBanner.setOnClickListener { context?.browse(linkPDF) }
        }
        return imgBanner
    }

    companion object {
        @JvmStatic
        fun newInstance(linkBanner: String, linkPDF: String?) =
                BannerFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_LINK_BANNER, linkBanner)
                        putString(ARG_LINK_PDF, linkPDF)
                    }
                }
    }
}
