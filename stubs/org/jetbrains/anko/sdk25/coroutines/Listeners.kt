// Stand-in for Anko's sdk25 coroutines listeners: the block runs on each click.
package org.jetbrains.anko.sdk25.coroutines

import android.view.View

fun View.onClick(handler: (v: View?) -> Unit) = setOnClickListener(handler)
