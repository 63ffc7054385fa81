/*
 * One home menu tile: its label and its image reference.
 */
package com.dradator.peraturanbeacukai.model

data class MenuUtama(val name: String, val img: String)
