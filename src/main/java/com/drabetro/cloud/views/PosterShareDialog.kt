/*
 * Shows a share poster for a news item: the given bitmap (or a default image), a logo, the title
 * and a QR code for the share URL, with actions for WeChat chat, Moments, saving to the album and
 * closing. Sharing and saving both capture the rendered llPoster layout through its drawing cache
 * and write it as a JPEG into the app's external files folder. Saving first checks storage
 * permission. If the permission is missing, it registers this dialog on EventBus, shows an
 * explanation dialog and asks the Activity to request the permission; a later changeTopDialog
 * event with isShow false finishes the save. dismiss always unregisters from EventBus, and the
 * dialog must be built with the three-argument constructor, since the news item is set only there.
 */
package com.drabetro.cloud.views

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.crypto.MediaStoreUtils
import app.crypto.QrCodeUtils
import app.crypto.ScreenUtils
import app.crypto.ZmyAnalytics
import app.share.ShareHelper
import com.bumptech.glide.Glide
import com.drabetro.cloud.base.AppData
import com.drabetro.cloud.base.ShapeUtils
import com.drabetro.cloud.entities.EBPermissionDialogEntity
import com.drabetro.cloud.entities.NewsDetailEntity
import com.cytero.librarys.utils.ToastUtils
import com.example.qrcode.view.CustomViewDialog
import com.flyco.roundview.RoundTextView
import com.wondertek.cj_yun.R
import de.greenrobot.event.EventBus
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 海报分享对话框
 */
class PosterShareDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    /**
     * Set only by the secondary constructor. When it is null, savePosterFromDialog skips both the
     * granted branch and the Activity branch, so saving does nothing after the analytics report.
     */
    private var context: Context? = null
    private var posterBitmap: Bitmap? = null

    private var permissionDialog: CustomViewDialog? = null

    /**
     * setupViews reads the title during onCreate, so a dialog made with the primary constructor
     * fails at show time with UninitializedPropertyAccessException.
     */
    private lateinit var newsDetailEntity: NewsDetailEntity

    /**
     * Once it is non-empty, later shares reuse this path instead of capturing again.
     */
    private var savedImagePath: String? = null

    private var posterWidth = 295
    private var posterHeight = 166

    /**
     * Upper limit on the height-to-width ratio of the picture area.
     */
    private var maxScale = 0.75f

    private var scaleRatio = 0.75f

    private var scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_XY

    /**
     * Ratio examples: a 1000×500 bitmap gives 0.5, which is kept with FIT_XY; a 600×900 bitmap
     * gives 1.5, which is capped to 0.75 and switched to CENTER_CROP. A null bitmap leaves the
     * ratio at 0.75 with FIT_XY.
     */
    constructor(context: Context, newsDetailEntity: NewsDetailEntity, bitmap: Bitmap?) : this(
        context, com.drabetro.meizhou.R.style.custom_dialog
    ) {
        this.newsDetailEntity = newsDetailEntity
        this.context = context
        bitmap?.let {
            posterWidth = it.width
            posterHeight = it.height
            scaleRatio = posterHeight * 1.0f / posterWidth
        }
        if (scaleRatio > maxScale) {
            scaleRatio = maxScale
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        posterBitmap = bitmap
    }

    /**
     * setContentView must come first, because setupViews looks up views inside the inflated
     * layout. The window is sized to full screen width and to its content's height, centered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(com.drabetro.meizhou.R.layout.dialog_poster)
        val window = getWindow()
        val lp = window?.attributes
        lp?.width = ScreenUtils.getScreenWidth(getContext())
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.CENTER
        setupViews()
    }

    private fun setupViews() {
        // The corner radius in pixels, shared by the three rounded backgrounds below.
        val radianSize = getContext().resources.getDimensionPixelSize(com.drabetro.meizhou.R.dimen.DIMEN_4DP).toFloat()
        val llPoster = findViewById<LinearLayout>(R.id.llPoster)!!
        ShapeUtils.createRectangleGradientDrawable(
            radianSize,
            ContextCompat.getColor(getContext(), com.drabetro.meizhou.R.color.color_ffffff)
        )
            .also { llPoster.background = it }

        val llShare = findViewById<LinearLayout>(R.id.llShare)!!
        ShapeUtils.createRectangleGradientDrawable(
            radianSize,
            ContextCompat.getColor(getContext(), com.drabetro.meizhou.R.color.color_ffffff)
        )
            .also { llShare.background = it }

        val llQrCode = findViewById<LinearLayout>(R.id.llQrCode)!!
        // Unlike the single radius above, this uses eight values: zeros for the first four and the
        // radius for the last four.
        ShapeUtils.createRectangleGradientDrawable(
            floatArrayOf(0f, 0f, 0f, 0f, radianSize, radianSize, radianSize, radianSize),
            ContextCompat.getColor(getContext(), com.drabetro.meizhou.R.color.color_f9f9f9)
        ).also {
            llQrCode.background = it
        }
        findViewById<ImageView>(R.id.ivPic)!!.apply {
            (layoutParams as LinearLayout.LayoutParams).apply {
                // Picture width is the screen width minus two 30dp and two 10dp margins. For
                // example, on a 1080px screen at 3x density: 1080 − 180 − 60 = 840px; with a ratio
                // of 0.5 the height is 420px.
                width = ScreenUtils.getScreenWidth(this@PosterShareDialog.getContext()) -
                        this@PosterShareDialog.getContext().resources.getDimensionPixelSize(com.drabetro.meizhou.R.dimen.DIMEN_30DP) * 2 -
                        this@PosterShareDialog.getContext().resources.getDimensionPixelSize(com.drabetro.meizhou.R.dimen.DIMEN_10DP) * 2
                height = (width * scaleRatio).toInt()
            }
        }.apply {
            scaleType = this@PosterShareDialog.scaleType
            if (posterBitmap != null) {
                setImageBitmap(posterBitmap)
            } else {
                setImageResource(com.drabetro.meizhou.R.drawable.poster_default_img)
            }
        }
        // When splash config or the logo URL is missing, Glide is given null and the colorful_logo
        // placeholder stays.
        val splash = AppData.getInstance().getSplashStartEntity(getContext())
        val url = splash?.config?.global?.nav?.colorfulLogo
        Glide.with(getContext()).load(url).placeholder(com.drabetro.meizhou.R.drawable.colorful_logo)
            .into(findViewById<ImageView>(R.id.ivLogo)!!)
        (findViewById<View>(R.id.tvTitle) as TextView).text = newsDetailEntity.title
        val shareUrl = newsDetailEntity.share_url
        val qrCodeSize =
            getContext().resources.getDimensionPixelSize(com.drabetro.meizhou.R.dimen.DIMEN_80DP)
        // The QR code is square, with the 80dp size used for both width and height.
        val qrCode = QrCodeUtils.createQrCode(
            shareUrl,
            qrCodeSize,
            getContext().resources.getDimensionPixelSize(com.drabetro.meizhou.R.dimen.DIMEN_80DP)
        )
        findViewById<ImageView>(R.id.ivQrCode)!!.setImageBitmap(qrCode)
        // 微信
        findViewById<LinearLayout>(R.id.llWeChat)!!
            .also {
                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // 1 and 2 match the two branches in shareToPlatform.
                        shareToPlatform(1)
                    }
                })
            }
        // 微信朋友圈
        findViewById<LinearLayout>(R.id.llWeChatCircle)!!
            .also {
                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        shareToPlatform(2)
                    }
                })
            }
        // 保存到相册
        findViewById<LinearLayout>(R.id.llDownload)!!
            .also {
                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        savePosterFromDialog()
                    }
                })
            }
        // 关闭按钮
        findViewById<ImageView>(R.id.ivClose)!!
            .also {
                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dismiss()
                    }
                })
            }
    }

    /**
     * 根据视图截取图片
     */
    private fun captureViewBitmap(view: View?): Bitmap? {
        // Returns the view's own cached bitmap as it is currently drawn, or null for a null view.
        // Nothing here copies the bitmap or releases the cache.
        view?.run {
            isDrawingCacheEnabled = true
            buildDrawingCache()
            return drawingCache
        }
        return null
    }

    /**
     * 保存bitmap至SD卡
     */
    private fun saveBitmapToFile(bitmap: Bitmap, showToast: Boolean): String {
        //定义存放图片的目录
        val file = getContext().getExternalFilesDir("drabetro")
        val path = file?.path + "/"
        val date = Date(System.currentTimeMillis())
        // File names are to the second, so two saves within one second write to the same file, and
        // FileOutputStream replaces the earlier content.
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss")
        val fileName = simpleDateFormat.format(date) + ".JPEG"
        //定义存放该图片的文件
        val imageFile = File(path, fileName)
        try {
            // Without external storage the folder is null and the path starts with "null", so
            // createNewFile throws and the handler below reports the failure.
            if (!imageFile.exists()) {
                imageFile.createNewFile()
            }
            val fos = FileOutputStream(imageFile)
            // 检查 Bitmap 是否已经被回收
            if (bitmap.isRecycled) {
                Log.d("TAG", "saveScreenShot: 已回收")
            } else {
                Log.d("TAG", "saveScreenShot: 未回收")
            }

            // 设置好文件的质量以及格式
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.close()
            //保存至相册
            MediaStoreUtils.saveImageToGallery(getContext(), bitmap)
            // 提示用户保存成功
            if (showToast)
                ToastUtils.show(getContext(), getContext().getString(com.drabetro.meizhou.R.string.save_success))
        } catch (e: Exception) {
            if (showToast)
                ToastUtils.show(getContext(), getContext().getString(com.drabetro.meizhou.R.string.save_fail))
        }
        // The path is returned even if writing failed.
        return imageFile.absolutePath
    }

    /**
     * The dialog is dismissed before capturing, and the image is captured and written only when no
     * path is cached yet. Type 1 reports "1" and shares to a chat; type 2 reports "2" and shares
     * to Moments. Any other type only dismisses and, possibly, saves.
     */
    private fun shareToPlatform(type: Int) {
        dismiss()
        if (TextUtils.isEmpty(savedImagePath)) {
            savedImagePath =
                captureViewBitmap(findViewById<LinearLayout>(R.id.llPoster))?.let { bitmap ->
                    saveBitmapToFile(bitmap, false)
                }.toString()
        }
        if (TextUtils.isEmpty(savedImagePath)) {
            return
        }
        val helper = ShareHelper(getContext(), null)
        when (type) {
            1 -> {
                ZmyAnalytics.reportShare(context, newsDetailEntity.contentid, "1")
                helper.shareToWechatWithType(
                    newsDetailEntity.share_url,
                    savedImagePath,
                    newsDetailEntity.title,
                    newsDetailEntity.summary,
                    2
                )
            }

            2 -> {
                ZmyAnalytics.reportShare(context, newsDetailEntity.contentid, "2")
                helper.shareToMomentsWithType(
                    newsDetailEntity.share_url,
                    savedImagePath,
                    newsDetailEntity.title,
                    newsDetailEntity.summary,
                    2
                )
            }
        }
    }

    /**
     * The order is: prepare the explanation dialog, report "6", then branch on permission. If
     * granted, it saves with a toast and closes. If the user has refused before, it only shows a
     * toast. Otherwise it asks for the permission.
     */
    private fun savePosterFromDialog() {
        initPermissionDialog()
        // 上报分享事件
        ZmyAnalytics.reportShare(context, newsDetailEntity.contentid, "6")
        // 用户已经同意该权限
        if (context != null && ContextCompat.checkSelfPermission(
                this.context!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            captureViewBitmap(findViewById<LinearLayout>(R.id.llPoster))?.let { bitmap ->
                saveBitmapToFile(bitmap, true)
                dismiss()
            }
        } else if (context is Activity) {
            // 用户之前拒绝过该权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    context as Activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                ToastUtils.show(context, com.drabetro.meizhou.R.string.read_and_write_permission)
            } else {
                // 申请这个权限
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this, "changeTopDialog", EBPermissionDialogEntity::class.java)
                }
                showPermissionDialog()
                // The result reaches the Activity's onRequestPermissionsResult, not this dialog,
                // which learns the outcome only through the EventBus event. 100 is the request
                // code.
                ActivityCompat.requestPermissions(
                    context as Activity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    100
                )
            }
        }

    }


    /**
     * 设置是否需要显示权限申请对话框
     */
    fun changeTopDialog(eBPermissionDialogEntity: EBPermissionDialogEntity) {
        if (!eBPermissionDialogEntity.isShow) {
            dismissPermissionDialog()
            // 拿到权限需要立刻开始保存,否则不会自动执行点击事件,
            captureViewBitmap(findViewById<LinearLayout>(R.id.llPoster))?.let { bitmap ->
                saveBitmapToFile(bitmap, true)
                dismiss()
            }
        }
    }

    /**
     * 初始化权限说明对话框
     */
    private fun initPermissionDialog() {
        // Built once and reused on later taps; it is only shown through showPermissionDialog.
        if (permissionDialog == null) {
            val permissionView = View.inflate(
                getContext(), com.drabetro.meizhou.R.layout.permission_description_layout,
                null
            )
            val txtDes = permissionView.findViewById<RoundTextView>(com.drabetro.meizhou.R.id.txt_des)!!
            permissionDialog = CustomViewDialog(getContext(), permissionView)
            // The user cannot dismiss the explanation by tapping outside it.
            permissionDialog?.setCanceledOnTouchOutside(false)

            val delegate = txtDes.delegate
            delegate.setBackgroundColor(
                ContextCompat.getColor(
                    getContext(),
                    com.drabetro.meizhou.R.color.color_6d6d6d
                )
            )
            txtDes.setTextColor(ContextCompat.getColor(getContext(), com.drabetro.meizhou.R.color.color_ffffff))
            txtDes.setText(getContext().resources.getString(com.drabetro.meizhou.R.string.permission_storage))
        }
    }

    private fun showPermissionDialog() {
        if (permissionDialog != null) {
            if (!permissionDialog!!.isShowing) {
                permissionDialog!!.show()
            }
        }

    }

    fun dismissPermissionDialog() {
        if (permissionDialog != null) {
            if (permissionDialog!!.isShowing) {
                permissionDialog!!.dismiss()
            }
        }

    }


    /**
     * Unregisters on every close, including closes caused by share and save, so the permission
     * callback stops once the dialog is gone.
     */
    override fun dismiss() {
        super.dismiss()
        EventBus.getDefault().unregister(this)
    }
}
