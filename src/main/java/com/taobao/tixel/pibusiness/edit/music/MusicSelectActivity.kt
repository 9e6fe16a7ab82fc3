package com.taobao.tixel.pibusiness.edit.music

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.taobao.taopai.base.BasePresenterActivity
import com.taobao.taopai.business.common.model.TaopaiParams
import com.taobao.taopai.business.music.main.MusicSelectPresenter
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs

/**
 * 选择音乐页
 */
class MusicSelectActivity : BasePresenterActivity<MusicSelectPresenter>() {

    /**
     * Read anew on each access; without the serialized extra, it falls back to parsing the
     * intent's data URI.
     */
    private val params: TaopaiParams
        get() = intent.getSerializableExtra("taopai_enter_param") as TaopaiParams? ?: TaopaiParams.from(intent.data)

    private val recommendList: ArrayList<MusicItemBean>?
        get() = intent.getSerializableExtra("recommend_music_list") as ArrayList<MusicItemBean>?

    protected override fun createPresenter(): MusicSelectPresenter {
        return MusicSelectPresenter(this, params, recommendList, null)
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result is ignored before the codes are checked.
        if (data == null) return

        // An OK result for request 5 is passed on unchanged as this screen's result, and the
        // screen closes.
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onBackPressed() {
        // super is not called, so closing is left to the presenter.
        mPresenter.onCloseBtnClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if(SharedPrefs.getBoolean2(this, "music_copyright_warn", false))
        {
            return
        }
        CopyrightWarnDialog(this, CopyrightWarnTask(this)).show()
    }
}

/**
 * Stores the preference music_copyright_warn as true, so the copyright warning is not shown again.
 */
internal class CopyrightWarnTask(private val activity: MusicSelectActivity) : Runnable {
    override fun run() {
        SharedPrefs.putBoolean(activity, "music_copyright_warn", true)
    }
}
