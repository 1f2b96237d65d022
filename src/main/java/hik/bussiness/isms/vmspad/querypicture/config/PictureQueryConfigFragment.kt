/*
 * Configures a picture query in a side panel: the user picks cameras and a start and end time, and
 * the range is checked before the host is called back. The activity-scoped PictureQueryViewModel
 * holds the camera list and both times, so other screens of the same activity share them. Camera
 * changes come in through the pictureResources observer, which updates the count label, the query
 * button and the camera chips. Deleting a chip writes the shortened list back, which fires the
 * observer again. One picker group edits either time: opening it copies a time into pendingDate,
 * the calendar and wheel listeners change that copy, finish stores it back and close drops it.
 */
package hik.bussiness.isms.vmspad.querypicture.config

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cf.androidpickerlibrary.wheelview.WheelView
import com.cf.androidpickerlibrary.wheelview.OnItemSelectedListener
import com.altelor.GLog
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import hik.bussiness.isms.vmspad.R
import hik.bussiness.isms.vmspad.querypicture.PictureQueryViewModel
import hik.bussiness.isms.vmspad.widget.FlowLayout
import hik.common.isms.basic.base.LazyBaseFragment
import hik.common.isms.basic.utils.NavBarUtils
import hik.common.isms.corewrapper.util.TimeUtils
import hik.common.isms.vmslogic.data.bean.CaptureResourceBean
import java.text.MessageFormat
import java.util.ArrayList
import java.util.Calendar

class PictureQueryConfigFragment : LazyBaseFragment(), View.OnClickListener {
    private lateinit var viewModel: PictureQueryViewModel
    /**
     * Stays null until setQueryConfigOptionListener is called; every callback goes through a safe
     * call, so without a listener the clicks that reach it do nothing further.
     */
    private var optionListener: QueryConfigOptionListener? = null
    private var rootView: View? = null
    /**
     * The longest allowed query span in minutes: 21600 / 60 = 360 hours, or 15 days.
     */
    private val maxRangeMinutes = 21600
    /**
     * The time being edited in the picker, or null when no edit is open; the calendar and wheel
     * listeners change nothing while it is null.
     */
    private var pendingDate: Calendar? = null
    /**
     * Width of the config panel in pixels, set in onCreate and reused for the layout width and the
     * chip text width.
     */
    private var panelWidth = 0
    /**
     * Tells the finish button whether pendingDate goes to the start time (true) or the end time
     * (false).
     */
    private var selectingStart = true

    /**
     * 监听查询配置界面的按钮点击事件
     */
    interface QueryConfigOptionListener {
        /**
         * 点击查询按钮的回调
         */
        fun onQueryRequested()

        /**
         * 点击摄像机选择的回调
         */
        fun onSelectCameraClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The panel takes two fifths of the usable width; multiplying before dividing keeps
        // integer precision, e.g. 2000 px usable gives 2000 * 2 / 5 = 800 px.
        val dispWidth = NavBarUtils.getScreenWidthExcludingNav(context)
        val navOffset = NavBarUtils.getNavigationBarOffset(context, false)
        val usable = dispWidth - navOffset
        panelWidth = usable * 2 / 5
        val act = this.activity
        if (act != null) {
            // onCreateView reads viewModel through both init helpers, so it has to be assigned
            // here first.
            viewModel = ViewModelProviders.of(act).get(PictureQueryViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(
            R.layout.isms_vmspad_fragment_picture_query_config,
            container,
            false
        )
        // A click listener makes the root clickable, so taps on empty panel area are handled here
        // and only logged.
        rootView!!.setOnClickListener {
            GLog.d("PictureQueryConfigFragment", "show PictureQueryConfigFragment.")
        }
        // setup下列控件
        // 选择摄像机
        initCameraSection()
        // 选择日期部分
        initDateTimePickers()
        // 返回
        return rootView!!
    }


    /**
     * 选择摄像机控件的大小初始化
     */
    private fun initCameraSection() {
        val configLayout = rootView!!.findViewById<RelativeLayout>(R.id.query_config_layout)
        configLayout.getLayoutParams().width = panelWidth
        val startQueryBtn = rootView!!.findViewById<Button>(R.id.query_config_finish_button)
        startQueryBtn.setOnClickListener(this)
        // Stays disabled until the observer gets a non-empty camera list.
        startQueryBtn.isEnabled = false

        val selectCamera = rootView!!.findViewById<TextView>(R.id.select_camera_layout)
        selectCamera.setOnClickListener(this)
        val selectCameraNumber = rootView!!.findViewById<TextView>(R.id.select_camera_number)
        // The label reads shown/limit, and 5 is the same cap that addCameraItem uses for chips.
        selectCameraNumber.text = MessageFormat.format("{0}/{1}", 0, 5)
        // Observed with the fragment as lifecycle owner, so updates stop when the fragment is no
        // longer active.
        viewModel.pictureResources.observe(
            this,
            object : Observer<Any>{
                fun applyCameraList(it: ArrayList<CaptureResourceBean>?) {
                    it?.let {
                        rootView!!.findViewById<TextView>(R.id.select_camera_number).text =
                            MessageFormat.format("{0}/{1}", if (it.size > 5) 5 else it.size, 5)
                        rootView!!.findViewById<Button>(R.id.query_config_finish_button).isEnabled =
                            it.isNotEmpty()
                        pushCameraList(it)
                    }
                }

                @Suppress("UNCHECKED_CAST")
                override fun onChanged(t: Any?) {
                    // The observer is typed Any, so the value is cast to the camera list here; a
                    // null value changes nothing in the panel.
                    applyCameraList(t as ArrayList<CaptureResourceBean>?)
                }
            }
        )

        val cameraFlowLayout: FlowLayout = rootView!!.findViewById(R.id.picture_query_camera_flow)
        cameraFlowLayout.minimumHeight = SizeUtils.dp2px(128f)
    }

    /**
     * 初始化视图模型中的时间, 并设置选择时间控件动作
     */
    private fun initDateTimePickers() {
        val startTimeSelectText =
            rootView!!.findViewById<TextView>(R.id.start_time_select)
        startTimeSelectText.setOnClickListener(this)
        val endTimeSelectText = rootView!!.findViewById<TextView>(R.id.end_time_select)
        endTimeSelectText.setOnClickListener(this)
        // Default range: start is today's midnight and end is the current minute, e.g. at
        // 14:37:52.318 start is 00:00:00.000 and end is 14:37:00.000.
        viewModel.startCalendar = TimeUtils.getStartOfToday()
        viewModel.startCalendar!!.set(Calendar.MILLISECOND, 0)
        viewModel.endCalendar = Calendar.getInstance()
        viewModel.endCalendar!!.set(Calendar.SECOND, 0)
        viewModel.endCalendar!!.set(Calendar.MILLISECOND, 0)
        val startTimeText = rootView!!.findViewById<TextView>(R.id.start_time_text)
        startTimeText.text = TimeUtils.formatDateMinutes(
            viewModel.startCalendar!!.getTime()
        )
        val endTimeText = rootView!!.findViewById<TextView>(R.id.end_time_text)
        endTimeText.text = TimeUtils.formatDateMinutes(
            viewModel.endCalendar!!.getTime()
        )

        // 选择时间的关闭按钮
        val dateClose = rootView!!.findViewById<TextView>(R.id.pick_date_close)
        dateClose.setOnClickListener(this)
        // 选择时间的完成按钮
        val dateFinish = rootView!!.findViewById<TextView>(R.id.pick_data_finish)
        dateFinish.setOnClickListener(this)
        // 选择日期列表
        val calendarView: MaterialCalendarView =
            rootView!!.findViewById(R.id.pick_calendar_view)
        calendarView.setSelectionColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.isms_vmspad_region_tree_color
            )
        )
        // Today, taken when the view is created, is the latest day that can be picked.
        calendarView.state()
            .edit()
            .setMaximumDate(Calendar.getInstance())
            .commit()
        calendarView.setShowOtherDates(2)
        calendarView.setOnDateChangedListener(object : OnDateSelectedListener {
            override fun onDateSelected(
                widget: MaterialCalendarView,
                date: CalendarDay,
                selected: Boolean
            ) {
                // Only the date part of the copy changes; the hour and minute set by the wheels
                // stay as they are.
                pendingDate?.let {
                    it.set(Calendar.YEAR, date.calendar.get(Calendar.YEAR))
                    it.set(Calendar.MONTH, date.calendar.get(Calendar.MONTH))
                    it.set(Calendar.DAY_OF_MONTH, date.calendar.get(Calendar.DAY_OF_MONTH))
                }
            }
        })
        // wheelview, 小时选择
        val hourSelect = rootView!!.findViewById<WheelView>(R.id.hour_select_wv)
        // The items are "00" to "23", so a wheel index equals the hour it shows.
        hourSelect.setItems(buildNumberList(24))
        hourSelect.setLoop(true)
        hourSelect.setDividerType(WheelView.DividerType.WRAP)
        hourSelect.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                // The index is used as the hour directly, since the items start at 0.
                pendingDate?.set(Calendar.HOUR_OF_DAY, index)
            }
        })
        // wheelview, 分钟选择
        val minuteSelect = rootView!!.findViewById<WheelView>(R.id.minute_select_wv)
        // Items "00" to "59"; the index is the minute.
        minuteSelect.setItems(buildNumberList(60))
        minuteSelect.setLoop(true)
        minuteSelect.setDividerType(WheelView.DividerType.WRAP)
        minuteSelect.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                pendingDate?.set(Calendar.MINUTE, index)
            }
        })
    }

    /**
     * 将[start]时间作为选择时间控件的初始时间
     *
     * @param start
     */
    private fun applyDateToPicker(start: Calendar) {
        // 记录正在编辑的时间: a copy, so the view model keeps its time until the edit is finished
        pendingDate = start.clone() as Calendar
        // The calendar and both wheels are moved to the given time; seconds and milliseconds stay
        // as they are in the copy.
        rootView!!.findViewById<MaterialCalendarView>(R.id.pick_calendar_view)
            .setSelectedDate(start)
        rootView!!.findViewById<WheelView>(R.id.hour_select_wv).setCurrentItem(
            start.get(Calendar.HOUR_OF_DAY)
        )
        rootView!!.findViewById<WheelView>(R.id.minute_select_wv).setCurrentItem(
            start.get(Calendar.MINUTE)
        )
    }

    /**
     *按钮监听
     */
    override fun onClick(v: View?) {
        // v is dereferenced with !!, so a null view throws here.
        v!!.let {
            when(v.id) {
                R.id.select_camera_layout -> {
                    // selectedResources gets the current list, or an empty list when there is
                    // none, before the host is told to open camera selection.
                    viewModel.pictureResources.value?.let {
                        viewModel.selectedResources.value = it
                    } ?: run {
                        viewModel.selectedResources.value = arrayListOf()
                    }
                    optionListener?.onSelectCameraClicked()
                }
                R.id.start_time_select -> {
                    // Showing the picker hides the query button, so a query can't start while a
                    // time is being edited.
                    rootView!!.findViewById<ConstraintLayout>(R.id.date_select_group)
                        .visibility = View.VISIBLE
                    rootView!!.findViewById<Button>(R.id.query_config_finish_button)
                        .visibility = View.GONE
                    selectingStart = true
                    viewModel.startCalendar?.let {
                            start ->
                        applyDateToPicker(start)
                    }
                }
                R.id.end_time_select -> {
                    rootView!!.findViewById<ConstraintLayout>(R.id.date_select_group)
                        .visibility = View.VISIBLE
                    rootView!!.findViewById<Button>(R.id.query_config_finish_button)
                        .visibility = View.GONE
                    selectingStart = false
                    viewModel.endCalendar?.let {
                            end ->
                        applyDateToPicker(end)
                    }
                }
                R.id.pick_data_finish -> {
                    rootView!!.findViewById<ConstraintLayout>(R.id.date_select_group)
                        .visibility = View.GONE
                    rootView!!.findViewById<Button>(R.id.query_config_finish_button)
                        .visibility = View.VISIBLE
                    // The edited copy itself becomes the stored time, and its label is redrawn at
                    // minute precision.
                    if (selectingStart) {
                        viewModel.startCalendar = pendingDate
                        rootView!!.findViewById<TextView>(R.id.start_time_text).text =
                            TimeUtils.formatDateMinutes(
                                    viewModel.startCalendar!!.getTime())
                    } else {
                        viewModel.endCalendar = pendingDate
                        rootView!!.findViewById<TextView>(R.id.end_time_text).text =
                            TimeUtils.formatDateMinutes(viewModel.endCalendar!!.getTime()
                            )
                    }
                    // 清空缓存
                    pendingDate = null
                }
                R.id.pick_date_close -> {
                    rootView!!.findViewById<ConstraintLayout>(R.id.date_select_group)
                        .visibility = View.GONE
                    rootView!!.findViewById<Button>(R.id.query_config_finish_button)
                        .visibility = View.VISIBLE
                    // Closing without finish drops the edit; the view model and the text keep
                    // their time.
                    pendingDate = null
                }
                R.id.query_config_finish_button -> {
                    // Starting a query drops any open time edit.
                    pendingDate = null
                    val start = viewModel.startCalendar!!
                    val end = viewModel.endCalendar!!
                    // 比较
                    if (start.compareTo(end) > 0) {
                        ToastUtils.showShort(getString(R.string.isms_vmspad_select_start_bigger_end))
                        return
                    }
                    // 最大间隔
                    val gap = com.blankj.utilcode.util.TimeUtils.getTimeSpan(viewModel.endCalendar!!.getTimeInMillis(), viewModel.startCalendar!!.getTimeInMillis(),
                        60000)
                    // Exactly 15 days (21600 minutes) is still allowed; one more minute is
                    // rejected.
                    if (gap > maxRangeMinutes.toLong()) {
                        ToastUtils.showShort(getString(R.string.isms_vmspad_select_start_end_15))
                        return
                    }
                    optionListener?.onQueryRequested()
                }
                else -> {
                }
            }
        }
    }

    /**
     * 显示已选择的摄像机, 一览
     *
     * @param list
     */
    private fun pushCameraList(list: List<CaptureResourceBean>) {
        // Chips are rebuilt from scratch each time, so each chip's stored index always matches its
        // place in the current list.
        rootView!!.findViewById<FlowLayout>(R.id.picture_query_camera_flow).removeAllViews()
        val size = list.size
        for (i in 0 until size) {
            addCameraItem(list[i], i)
        }
    }

    /**
     * 给摄像机一览添加选中的摄像机名称
     *
     * @param ele
     * @param index
     */
    private fun addCameraItem(ele: CaptureResourceBean, index: Int) {
        // No more than five chips are shown, even when the list is longer.
        if (index >= 5) {
            return
        }
        val cameraClickListener =
            View.OnClickListener {
                // Removes the entry at this chip's index from the LiveData's own list, then sets
                // it again so observers fire and the chips are rebuilt with new indices.
                val cameras = viewModel.pictureResources.value
                cameras?.removeAt(index)
                viewModel.pictureResources.value = cameras
            }
        val item: View = LayoutInflater.from(requireContext()).inflate(
            R.layout.isms_vmspad_item_float_camera,
            rootView!!.findViewById<FlowLayout>(R.id.picture_query_camera_flow), false
        )
        val content = item.findViewById<TextView>(R.id.query_camera_float_text)
        // Keeps the camera name inside the panel by leaving 68 dp of the panel width for the
        // delete icon and padding.
        content.maxWidth = panelWidth - SizeUtils.dp2px(68f)
        val deleteCamera = item.findViewById<ImageView>(R.id.delete_float_camera)
        content.text = ele.cameraName
        rootView!!.findViewById<FlowLayout>(R.id.picture_query_camera_flow)
            .addView(item, index)
        // 点击事件
        deleteCamera.setOnClickListener(cameraClickListener)
    }

    /**
     * 顺序填充[count]数量的数字字符串列表, 0...[count]-1
     *
     * @param count
     * @return
     */
    private fun buildNumberList(count: Int): List<String> {
        val carrier: MutableList<String> = ArrayList(count)
        for (i in 0 until count) {
            // Single digits get a leading zero: 7 becomes "07", while 12 stays "12".
            if (i < 10) {
                carrier.add("0$i")
            } else {
                carrier.add(i.toString())
            }
        }
        return carrier
    }

    /**
     * 设置查询监听
     *
     * @param queryConfigOptionListener 监听
     */
    fun setQueryConfigOptionListener(queryConfigOptionListener: QueryConfigOptionListener) {
        // Replaces any listener set before.
        this.optionListener = queryConfigOptionListener
    }

}
