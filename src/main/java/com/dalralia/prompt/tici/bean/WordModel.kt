/*
 * Serializable record of one titled text entry with its selection state.
 */
package com.dalralia.prompt.tici.bean

import java.io.Serializable

data class WordModel(
    var word_id :String,
    var title :String?,
    var content :String?,
    var create_time :Long,
    var isSelected :Boolean) : Serializable
