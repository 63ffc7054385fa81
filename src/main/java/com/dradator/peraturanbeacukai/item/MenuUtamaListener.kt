/*
 * Receives the main-menu entry a user tapped in a MenuUtamaItem row.
 */
package com.dradator.peraturanbeacukai.item

import com.dradator.peraturanbeacukai.model.MenuUtama

interface MenuUtamaListener {
    fun onMenuUtamaClicked(menuUtama: MenuUtama)
}
