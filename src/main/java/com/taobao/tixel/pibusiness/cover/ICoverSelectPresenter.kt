package com.taobao.tixel.pibusiness.cover

/**
 * What the cover tabs ask of the cover page: seek the frame strip, open the album, and take a
 * picked smart cover.
 */
interface ICoverSelectPresenter {
    fun seekToProgress(timestampUs: Float)

    fun onUploadClicked()

    fun onSmartCoverPicked(path: String)
}
