/*
 * Hosts the debug menu page and turns its selections and returned results into navigation.
 * QPTestView calls onItemSelected with a button's position code, and the when maps each code to a
 * scene setup plus route, a native route opened through Nav, a Navigator call or a font-size
 * dialog; codes with no branch do nothing. onActivityResult reads the media_path extra for request
 * codes 99, 100 and 101 and passes the path to cropping preview, the editor or cover selection.
 */
package com.taobao.tixel.pibusiness.testentry

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import com.taobao.android.nav.Nav
import com.taobao.qui.feedBack.WarningDialog
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.startup.SceneInitializer
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalImageBean
import com.taobao.tixel.pifoundation.arch.BaseActivity
import com.taobao.tixel.pifoundation.adapter.UiHelper
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.file.FileUtil
import java.io.File
import java.net.URLEncoder

class QinpaiTestActivity : BaseActivity(), QPTestView.Callback {

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(QPTestView(this, this))
    }

    override fun getStatusBarColor(): Int {
        return UiHelper.adaptHeight(Color.WHITE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 99 returns without calling finish, so this page stays open; a null or empty path
        // opens nothing.
        if (requestCode == 99) {
            val path = data?.getStringExtra("media_path")
            val bean = LocalImageBean()
            bean.mediaPath = path
            if (!TextUtils.isEmpty(path)) {
                Navigator.openImagePreviewWithCrop(this, bean, false, true, 3)
            }
            return
        } else if (requestCode == 100) {
            // A missing result or path returns early, so the finish at the end is reached only for
            // codes 100 and 101 with a path.
            val path = data?.getStringExtra("media_path") ?: return
            val files = ArrayList<String>()
            files.add(path)
            Navigator.openEditor(this, files)
        } else if (requestCode == 101) {
            val path = data?.getStringExtra("media_path") ?: return
            Navigator.instance.openCoverSelectWithPath(this, path)
        } else {
            return
        }
        finish()
    }

    override fun onItemSelected(position: Int) {
        when (position) {
            11 -> {
                // Codes 11 and 9 differ from the other routes by calling SceneInitializer.init
                // with a scene name before navigating.
                SceneInitializer.init("qn_nrxs")
                Nav.from(this).toUri("native://qinpai.taobao.com/shoot")
            }
            9 -> {
                SceneInitializer.init("qncontent_wireless")
                Nav.from(this).toUri("native://qinpai.taobao.com/qn_content_picker")
            }
            7 -> {
                val tnode = "https://cdn.example/Tixel/qinpai_qn_tnode/1.7.0/home_output/main.json.json"
                // The tnode parameter holds either the default address or, when /sdcard/tnode
                // exists, that file's whole text; either way it is URL-encoded with the platform
                // default charset before going into the query.
                var json = tnode
                val file = File("/sdcard/tnode")
                if (file.exists()) {
                    json = FileUtil.readFromFile(file.absolutePath)
                }
                var url = "native://qinpai.taobao.com/tnode_page?tnode=${URLEncoder.encode(json)}"
                Nav.from(this).toUri(url)
            }
            6 -> {
                Nav.from(this).toUri("native://qinpai.taobao.com/home")
            }
            8 -> {
                Navigator.instance.openMyPublishList(this)
            }
            2 -> {
                Nav.from(this).toUri("native://qinpai.taobao.com/publish_images_picker")
            }
            5 -> {
                Nav.from(this).toUri("native://qinpai.taobao.com/publish_video_picker")
            }
            0 -> {
                Nav.from(this).toUri("native://qinpai.taobao.com/qn_template_page")
            }
            4 -> {
                Nav.from(this).toUri("native://qinpai.taobao.com/test_marvel")
            }
            12 -> {
                Nav.from(this).toUri("native://qinpai.taobao.com/test_chart")
            }
            13 -> {
                val dialog = WarningDialog(this)
                dialog.setWarningText("字号设置")
                // The sure button sets the app-wide ConfigRegistry policy to POLICY_XXXL, and the
                // cancel button sets it back to POLICY_NORMAL.
                dialog.setSureButton("最大字号") {
                    ConfigRegistry.instance.configPolicy = ConfigRegistry.POLICY_XXXL
                }
                dialog.setCancelButton("默认字号") {
                    ConfigRegistry.instance.configPolicy = ConfigRegistry.POLICY_NORMAL
                }
                dialog.show(this)
            }
        }
    }

}
