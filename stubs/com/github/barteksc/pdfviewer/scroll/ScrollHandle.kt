// Stand-in for android-pdf-viewer's scroll handle (see PDFView): a view that draws nothing.
package com.github.barteksc.pdfviewer.scroll

import android.content.Context
import android.widget.RelativeLayout

interface ScrollHandle

class DefaultScrollHandle(context: Context) : RelativeLayout(context), ScrollHandle
