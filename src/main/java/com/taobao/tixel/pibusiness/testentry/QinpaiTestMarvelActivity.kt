/*
 * Test page that plays a marvel view, lets the user scrub it with a seek bar, and has two buttons
 * handled by MarvelDeepEditClickListener and MarvelSaveClickListener. onCreate creates the view
 * and a 0 to 100 seek bar and mounts both in MarvelContainer. It then loads content either by the
 * marvel_box_id extra or by the paths extra, adding the progress and prepare listeners after
 * loading. The activity forwards onResume, onPause and onDestroy to the view.
 */
package com.taobao.tixel.pibusiness.testentry

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import com.taobao.tixel.pibusiness.marvel.QPMarvelView
import com.taobao.tixel.pifoundation.arch.BaseActivity
import com.taobao.tixel.pifoundation.adapter.UiHelper
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory

class QinpaiTestMarvelActivity : BaseActivity() {
    /**
     * Both are lateinit and assigned first thing in onCreate; the companion getters throw if they
     * are called before that.
     */
    private lateinit var mMarvelView: QPMarvelView
    private lateinit var mSeekBar: SeekBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mMarvelView = QPMarvelView(this)
        mSeekBar = SeekBar(this)
        mSeekBar.let {
            it.max = 100
            it.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Only user drags call seekTo, so progress set from code does not feed back
                    // into the view.
                    if (fromUser) {
                        // Progress 0 to 100 maps to a fraction 0 to 1, so a drag to 37 seeks to
                        // 0.37.
                        mMarvelView.seekTo(progress / 100f)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })
        }

        setContentView(MarvelContainer(this, mMarvelView, mSeekBar))
        mMarvelView.let {
            // A missing extra yields the default 0, which sends the page down the paths branch.
            val id = intent.getIntExtra("marvel_box_id", 0)
            if (id != 0) {
                it.loadById(id)
                // In both branches the listeners are added after loading and before start or
                // prepare is called.
                initListeners()
                mMarvelView.start()
            } else {
                val paths = intent.getStringArrayListExtra("paths")
                it.loadPaths(paths)
                initListeners()
                it.prepare()
            }
            // Applied after either branch, so content loaded by id and content loaded from paths
            // both get the 16dp preview radius.
            it.setPreviewRadius(UiStyles.dimen16dp.toFloat())
        }
    }

    private fun initListeners() {
        mMarvelView.addListener(MarvelProgressListener(this))
        mMarvelView.addListener(MarvelPrepareListener(mMarvelView))
    }

    /**
     * Declared inner so it can hand out the enclosing activity through its activity property.
     */
    inner class MarvelContainer(context: Context, marvelView: QPMarvelView, seekBar: SeekBar) :
            FrameLayout(context) {
        private val mTextView: TextView = UiViewFactory.impl.createSingleLineTextView(context, Color.WHITE, 14)

        /** The progress text and the page, for the Java listeners and tasks of this page. */
        val textView: TextView
            get() = mTextView
        val activity: QinpaiTestMarvelActivity
            get() = this@QinpaiTestMarvelActivity

        init {
            setBackgroundColor(Color.BLACK)
            val marvelParams = LayoutParams((UiStyles.screenWidth - UiStyles.dimen40dp), LayoutParams.WRAP_CONTENT)
            // The height replaces the WRAP_CONTENT above with a 16:9 portrait size; on a 1080px
            // screen at density 3, width is 1080 − 120 = 960 and height is 960 × 16 / 9 = 1706
            // after integer division.
            marvelParams.height = (UiStyles.screenWidth - UiStyles.dimen40dp) * 16 / 9
            marvelParams.topMargin = UiStyles.dp20
            marvelParams.leftMargin = UiStyles.dp20
            marvelParams.rightMargin = UiStyles.dp20
            addView(marvelView as View, marvelParams)

            val barParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            barParams.gravity = Gravity.BOTTOM
            barParams.bottomMargin = UiStyles.dimen150dp
            barParams.leftMargin = UiStyles.dp30
            barParams.rightMargin = UiStyles.dp30
            addView(seekBar, barParams)

            val deepEdit = UiViewFactory.impl.createSingleLineTextView(context, Color.WHITE, 16)
            deepEdit.text = "剪辑"
            deepEdit.gravity = Gravity.CENTER
            deepEdit.background = DrawableFactory.createSolidRoundedGradient(
                    ConfigRegistry.instance.config.getThemeColor(),
                    UiStyles.dp12)
            deepEdit.setOnClickListener(MarvelDeepEditClickListener(this, context))
            val deepLp = LayoutParams(UiStyles.dimen70dp, UiStyles.dimen40dp)
            deepLp.gravity = Gravity.BOTTOM
            deepLp.leftMargin = UiStyles.dp20
            deepLp.bottomMargin = UiStyles.dp20
            addView(deepEdit, deepLp)

            val saveTv = UiViewFactory.impl.createSingleLineTextView(context, Color.WHITE, 16)
            saveTv.text = "合成视频"
            saveTv.gravity = Gravity.CENTER
            saveTv.background = DrawableFactory.createSolidRoundedGradient(
                    ConfigRegistry.instance.config.getThemeColor(),
                    UiStyles.dp12)
            saveTv.setOnClickListener(MarvelSaveClickListener(saveTv, this, context))
            val saveLp = LayoutParams(UiStyles.dimen100dp, UiStyles.dimen40dp)
            saveLp.gravity = Gravity.BOTTOM
            // The edit button spans 20dp to 90dp from the left (20dp margin, 70dp width), so this
            // 110dp margin leaves a 20dp gap before the save button.
            saveLp.leftMargin = UiStyles.dimen110dp
            saveLp.bottomMargin = UiStyles.dp20
            addView(saveTv, saveLp)

            val textLp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            textLp.gravity = Gravity.BOTTOM
            textLp.leftMargin = UiStyles.dimen26dp
            // The 80dp bottom margin keeps the progress text above both buttons, which occupy 20dp
            // to 60dp from the bottom.
            textLp.bottomMargin = UiStyles.dimen80dp
            addView(mTextView, textLp)
        }
    }

    override fun getStatusBarColor(): Int {
        return UiHelper.adaptHeight(Color.BLACK)
    }

    /**
     * Each lifecycle call reaches the marvel view after the superclass call, keeping the view in
     * step with the page's lifecycle.
     */
    override fun onResume() {
        super.onResume()
        mMarvelView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMarvelView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMarvelView.onDestroy()
    }

    /** What the Java listeners of this test page reach on it. */
    companion object {
        @JvmStatic
        fun getMarvelView(activity: QinpaiTestMarvelActivity) = activity.mMarvelView

        @JvmStatic
        fun getSeekBar(activity: QinpaiTestMarvelActivity) = activity.mSeekBar
    }
}
