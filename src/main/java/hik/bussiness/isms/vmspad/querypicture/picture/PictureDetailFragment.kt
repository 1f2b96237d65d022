/*
 * Shows a swipeable detail view of captured pictures, with a header for the current picture's
 * camera name and capture time, plus share and save buttons. A caller passes in the list and
 * starting index through setPictures before the view is created. onViewCreated then binds the
 * header, builds the ViewPager adapter over that same list and wires up the buttons. The adapter
 * reports each page's enabled state back through a callback, and that state drives the buttons for
 * the current page. Share and save both check write-storage permission first and keep the
 * requested action in pendingAction so the permission callbacks can resume it; the current page's
 * bitmap is then written as a JPEG under DCIM/Picture on an IO thread.
 */
package hik.bussiness.isms.vmspad.querypicture.picture

import com.blankj.utilcode.util.ToastUtils
import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.altelor.GLog
import com.yanzhenjie.permission.AndPermission
import hik.bussiness.isms.vmspad.R
import hik.bussiness.isms.vmspad.preview.PermissionRequester
import hik.common.hi.core.function.utils.AppUtils
import hik.common.isms.basic.base.LazyBaseFragment
import hik.common.isms.basic.widget.HackyViewPager
import hik.common.isms.corewrapper.util.AppUtils2
import hik.common.isms.corewrapper.util.DstUtils
import hik.common.isms.corewrapper.util.TimeUtils
import hik.common.isms.vmslogic.data.bean.CapturePictureBean
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.text.MessageFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 *
 * 图片详情界面
 */
class PictureDetailFragment : LazyBaseFragment(), ViewPager.OnPageChangeListener,
    PermissionRequester.PermissionCallback {

    companion object {
        /**
         * Kept in the companion so the nested error-handler objects, which have no fragment
         * instance, can log with it.
         */
        private val TAG: String = PictureDetailFragment::class.java.simpleName

        /**
         * The back button removes the fragment found under this tag, and only when that fragment
         * is visible.
         */
        private const val FRAGMENT_QUERY_PICTURE_DETAIL = "fragment_picture_query_detail"

        /**
         * 等待权限是分享
         */
        private const val STR_WAIT_FOR_SHARE = "picture_share"

        /**
         * 等待权限是保存
         */
        private const val STR_WAIT_FOR_SAVE = "picture_save"
    }

    /**
     * Assigned in onViewCreated; every view lookup goes through it, so no helper may run before
     * that.
     */
    private lateinit var rootView: View

    /**
     * ViewPager适配器
     */
    private lateinit var adapter: PictureDetailPageAdapter

    /**
     * 当前索引
     */
    private var currentPosition = 0

    /**
     * 保存图片
     */
    private val savePictureAction = STR_WAIT_FOR_SAVE

    /**
     * 分享图片
     */
    private val sharePictureAction = STR_WAIT_FOR_SHARE

    /**
     * Holds the last action the user asked for and is never cleared, so later permission callbacks
     * and onActivityResult resume that same action.
     */
    private var pendingAction: String? = null

    /**
     * 权限请求
     */
    private var permissionRequester: PermissionRequester? = null

    /**
     * setPictures must fill this before onViewCreated, because bindHeader, the adapter and the
     * initial currentItem all read it there.
     */
    private val pictureBeans: ArrayList<CapturePictureBean> = ArrayList()

    /**
     * 图片可用标志
     */
    private val enabledStates = SparseBooleanArray()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.isms_vmspad_fragment_picture_detail, container, false)
    }

    /**
     * Order matters: bindHeader reads pictureBeans and currentPosition, and initViewPager creates
     * the adapter that saveImageFile later reads bitmaps from.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootView = view

        bindHeader()

        initViewPager()

        bindActionButtons()

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * 设置数据源
     *
     * @param capturePictureBeanList 图片列表
     * @param position 当前选中位置
     */
    fun setPictures(
        capturePictureBeanList: ArrayList<CapturePictureBean>,
        position: Int
    ) {
        // Replaces the list contents rather than the list object. The position is not checked
        // here; the size checks in bindHeader and onPageSelected guard the header instead.
        pictureBeans.clear()
        pictureBeans.addAll(capturePictureBeanList)
        currentPosition = position
    }

    /**
     * 顶部栏的设置
     */
    private fun bindHeader() {
        rootView.findViewById<ImageView>(R.id.picture_detail_back).setOnClickListener {
            popFragmentByTag(FRAGMENT_QUERY_PICTURE_DETAIL)
        }

        // With an empty list or an index past the end, the header texts keep their layout
        // defaults.
        if (currentPosition < pictureBeans.size) {
            rootView.findViewById<TextView>(R.id.picture_detail_camera_name).text =
                pictureBeans[currentPosition].cameraName

            rootView.findViewById<TextView>(R.id.picture_detail_time).text =
                formatCaptureTime(pictureBeans[currentPosition].captureTime)
        }
    }

    /**
     * Example: a capture time ending in "+08:00" gives the suffix "+08:00", and one ending in
     * "-05:00" gives "-05:00".
     */
    private fun formatCaptureTime(captureTime: String): String {
        var dst = ""
        // The offset suffix starts at the first '+', or else at the last '-'. This suffix is only
        // shown when time difference display is enabled.
        if (captureTime.contains("+")) {
            val indexOf = captureTime.indexOf("+")

            dst = captureTime.substring(indexOf)

        } else if (captureTime.contains("-")) {
            val indexOf = captureTime.lastIndexOf("-")
            dst = captureTime.substring(indexOf)
        }
        // The full string, offset included, is parsed to epoch millis; the suffix above is only
        // used for display.
        val timeStamp = TimeUtils.parseToMillis(captureTime)

        var date = TimeUtils.formatMillis(timeStamp)

        // Only the first matching branch runs. With time-difference display on, the offset suffix
        // is appended and " dst" never is. Otherwise " dst" is added only when DstUtils reports
        // the instant as DST-ending in the device's default zone.
        when {
            AppUtils2.isTimeDiffEnabled() -> {
                date = MessageFormat.format(
                    "{0} {1}",
                    date,
                    dst
                )
            }

            DstUtils.isDstEnding(TimeZone.getDefault(), timeStamp) -> {
                date = MessageFormat.format(
                    "{0} dst",
                    date
                )

            }
        }

        return date
    }

    /**
     * Keeps two pages on each side of the current one attached while swiping.
     */
    private fun initViewPager() {
        rootView.findViewById<HackyViewPager>(R.id.picture_detail_viewpager)
            .offscreenPageLimit = 2

        // Page changes reach onPageSelected, which refreshes the header and the buttons.
        rootView.findViewById<HackyViewPager>(R.id.picture_detail_viewpager)
            .addOnPageChangeListener(this)

        // ViewPager初始化
        adapter = PictureDetailPageAdapter(
            context!!,
            pictureBeans
        ) { state, position ->
            updateItemState(state, position)
        }

        // The adapter must be set before currentItem, because ViewPager ignores a current item
        // when it has no adapter or the adapter is empty.
        rootView.findViewById<HackyViewPager>(R.id.picture_detail_viewpager)
            .adapter = adapter

        rootView.findViewById<HackyViewPager>(R.id.picture_detail_viewpager)
            .currentItem = currentPosition
    }

    /**
     * 更新当前项状态。
     *
     * @param enabled  可用性状态,true-可用，false-不可用
     * @param position 当前项在ViewPager中的索引
     */
    private fun updateItemState(enabled: Boolean, position: Int) {
        // Stored for every page, not just the current one, so that swiping to a page can read its
        // state later in updateActionButtons.
        enabledStates.put(position, enabled)

        // 如果选项可用性变化的是当前位置，需要更新按钮外观
        if (position == currentPosition) {
            updateActionButtons(position)
        }
    }

    /**
     * 根据item是否可用更新按钮的可用性。
     *
     * @param position 当前项在ViewPager中的索引
     */
    private fun updateActionButtons(position: Int) {
        // SparseBooleanArray returns false for a missing key, so both buttons stay disabled until
        // the adapter reports that page as enabled.
        val enabled = enabledStates[position]

        rootView.findViewById<ImageView>(R.id.picture_detail_share).isEnabled = enabled
        rootView.findViewById<ImageView>(R.id.picture_detail_save).isEnabled = enabled
    }

    /**
     * 执行按钮操作绑定
     */
    private fun bindActionButtons() {
        rootView.findViewById<ImageView>(R.id.picture_detail_share).setOnClickListener {

            // handlePendingAction sets the same value again, so this assignment only matters if
            // that call is removed.
            pendingAction = sharePictureAction
            handlePendingAction(sharePictureAction)
        }
        rootView.findViewById<ImageView>(R.id.picture_detail_save).setOnClickListener {
            pendingAction = savePictureAction
            handlePendingAction(savePictureAction)
        }
    }

    /**
     * 操作分发实施
     */
    private fun handlePendingAction(pendingAction: String) {

        this.pendingAction = pendingAction

        // 没权限的话申请
        if (!AndPermission.hasPermissions(
                activity,
                *arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )
        ) {
            if (permissionRequester == null) {
                permissionRequester = PermissionRequester(activity, this)
            }

            permissionRequester!!.requestPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                R.string.isms_vmspad_no_save_permission_tip
            )
        } else {
            // The string contents decide which operation runs; any other value does nothing.
            if (pendingAction == sharePictureAction) {
                sharePicture()
            } else if (pendingAction == savePictureAction) {
                savePicture()
            }
        }

    }

    /**
     * 保存图片
     */
    @SuppressLint("CheckResult")
    private fun savePicture() {
        // The name is built from the app name and the current time, so each save normally writes a
        // new file instead of reusing an old one.
        val dateFormat = SimpleDateFormat("yyyyMMddHHmmssFFF", Locale.CHINA)
        val time = com.blankj.utilcode.util.TimeUtils.date2String(Date(), dateFormat)
        val fileName = AppUtils.getAppName(activity) + "_" + time

        // The application context is captured up front so the scan broadcast in the async callback
        // does not depend on the fragment's own context.
        val appContext = context!!.applicationContext
        saveImageFile(fileName) // 生成File
            .map(FileUriMapper) // 转换成Uri
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ uri ->
                if (uri != null) {
                    // after save successfully, scan photo album
                    appContext.sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            uri
                        )
                    )

                    // Shown only after the media-scan broadcast has been sent for the new file.
                    ToastUtils.showLong(R.string.isms_vmspad_save_success)

                } else {
                    GLog.e(TAG, "savePictureToPhoto() failed,uri is null.")

                    ToastUtils.showLong(R.string.isms_vmspad_save_failed)
                }

            }, SaveErrorHandler)
    }

    /**
     * File类型转为Uri
     */
    private object FileUriMapper : io.reactivex.functions.Function<File, Uri> {
        override fun apply(file: File): Uri {
            return Uri.fromFile(file)
        }
    }

    /**
     * 保存错误处理
     */
    private object SaveErrorHandler : io.reactivex.functions.Consumer<Throwable> {
        /**
         * Receives any failure from saveImageFile, such as a failed compress, a stream exception
         * or a missing bitmap.
         */
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            logSaveError(throwable)
        }

        private fun logSaveError(throwable: Throwable) {
            GLog.e(TAG, "savePictureToPhoto() error:" + throwable.message)

            ToastUtils.showLong(R.string.isms_vmspad_save_failed)
        }
    }


    /**
     * 分享图片
     */
    @SuppressLint("CheckResult")
    private fun sharePicture() {
        // Builds the file name the same way as savePicture, so sharing also writes its own copy to
        // DCIM/Picture first.
        val dateFormat = SimpleDateFormat("yyyyMMddHHmmssFFF", Locale.CHINA)
        val time = com.blankj.utilcode.util.TimeUtils.date2String(Date(), dateFormat)
        val fileName = AppUtils.getAppName(activity) + "_" + time

        saveImageFile(fileName)
            .map { file -> toUri(file) } // 转换Uri
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ uri ->
                if (uri != null) {
                    // 分享图片
                    startShare(uri)
                } else {
                    GLog.e(TAG, "shareImage() failed,uri is null.")

                    ToastUtils.showLong(R.string.isms_vmspad_share_failed)
                }
            }, ShareErrorHandler)
    }

    /**
     * 分享错误处理
     */
    private object ShareErrorHandler : io.reactivex.functions.Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            logShareError(throwable)
        }

        private fun logShareError(throwable: Throwable) {
            GLog.e(TAG, "shareImage() failed,error:" + throwable.message)

            ToastUtils.showLong(R.string.isms_vmspad_share_failed)
        }
    }

    /**
     * 启动分享事件
     */
    private fun startShare(uri: Uri) {
        // The generic image type lets any image-accepting app appear, and the read-URI grant goes
        // with the stream extra.
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/*"

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // If no activity can handle the intent, a toast is shown and no chooser is opened.
        if (activity!!.packageManager.queryIntentActivities(shareIntent, 0)
                .isEmpty()
        ) {
            ToastUtils.showShort(R.string.isms_vmspad_share_no_app)
            return
        }
        startActivity(
            Intent.createChooser(
                shareIntent,
                getString(R.string.isms_vmspad_choose_to_share)
            )
        )
    }

    /**
     * 保存图片到本地
     */
    private fun saveImageFile(fileName: String): Single<File> {
        // 文件夹路径
        val eisDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        // The mkdirs result is only logged. If the directory still does not exist, the
        // FileOutputStream inside create fails and the Single reports an error.
        if (!eisDir.exists()) {
            GLog.i(TAG,
                "mkdirs: " + eisDir.mkdirs()
            )
        }

        val imgDir = File(eisDir, "Picture")
        if (!imgDir.exists()) {
            GLog.i(TAG,
                "mkdirs: " + imgDir.mkdirs()
            )
        }

        // 拼图片路径
        val picFile = File(imgDir.absolutePath + "/" + fileName + ".jpg")

        // The body runs when the Single is subscribed, on the IO scheduler, so the bitmap taken is
        // the one at currentPosition at that moment.
        return Single.create<File> { emitter ->
            // 如果图片存在，则不重复保存
            if (picFile.exists()) {
                // Only possible when a file with the same timestamp name already exists; it is
                // returned as it is.
                emitter.onSuccess(picFile)
            } else {
                val bitmap =
                    adapter.getBitmap(currentPosition)
                // Exceptions thrown inside Single.create, including a null bitmap on the next
                // line, are passed to the subscriber's error handler.
                val fos = FileOutputStream(picFile)

                // Quality 100 gives the largest JPEG with the least loss.
                val ibt = bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
                // When compress fails, the file is deleted so the exists check above cannot later
                // return a broken file.
                if (!ibt) {
                    picFile.delete()
                    emitter.onError(Throwable("Picture save fail"))
                } else {
                    emitter.onSuccess(picFile)
                }
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * File类型转为Uri
     */
    private fun toUri(file: File?): Uri {
        return Uri.fromFile(file)
    }

    /**
     * Returns true only when a visible fragment was found under the tag and removed.
     */
    private fun popFragmentByTag(tag: String): Boolean {
        val fragment = fragmentManager!!.findFragmentByTag(tag)

        if (fragment == null || !fragment.isVisible) {
            return false
        }

        // Commits with state loss allowed, so the removal still goes through after the activity
        // has saved its state.
        fragmentManager!!
            .beginTransaction()
            .setCustomAnimations(
                R.animator.isms_isecure_pad_fragment_slide_right_enter,
                R.animator.isms_isecure_pad_fragment_slide_right_exit
            )
            .remove(fragment)
            .commitAllowingStateLoss()

        return true
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    /**
     * Repeats what bindHeader does for the new page and refreshes the buttons from the enabled
     * states recorded so far.
     */
    override fun onPageSelected(position: Int) {
        currentPosition = position
        updateActionButtons(position)

        if (position < pictureBeans.size) {
            rootView.findViewById<TextView>(R.id.picture_detail_camera_name).text =
                pictureBeans[position].cameraName

            rootView.findViewById<TextView>(R.id.picture_detail_time).text =
                formatCaptureTime(pictureBeans[position].captureTime)
        }
    }

    /**
     * Called after the permission is granted, and resumes whichever action started the request.
     */
    override fun onGranted2() {
        // 如果之前提示过该操作受到权限限制，直接继续该操作
        if (TextUtils.equals(pendingAction, sharePictureAction)) {
            sharePicture()
        } else if (TextUtils.equals(pendingAction, savePictureAction)) {
            savePicture()
        }
    }

    /**
     * As long as an action is pending, which is always true after any click, each denial asks for
     * the permission again.
     */
    override fun onDenied2() {
        // 如果之前提示过该操作受到权限限制，权限再次提示
        if (TextUtils.equals(pendingAction, sharePictureAction) || TextUtils.equals(
                pendingAction,
                savePictureAction
            )
        ) {
            permissionRequester!!.requestPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                R.string.isms_vmspad_no_save_permission_tip
            )
        }
    }

    /**
     * Request code 1 goes back through handlePendingAction, so the permission is checked again
     * before anything is saved or shared.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            1 -> {
                // 权限设置回来，若还是权限不足，继续弹对话框
                if (TextUtils.equals(pendingAction, sharePictureAction)) {
                    handlePendingAction(sharePictureAction)
                } else if (TextUtils.equals(pendingAction, savePictureAction)) {
                    handlePendingAction(savePictureAction)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
