/*
 * A bottom popup for picking a sender or receiver region by drilling down from province to city to
 * district, with the chosen codes written straight into the shared presenter. showStartPopup and
 * showEndPopup set type to 0 (sender) or 1 (receiver), fill the history chips and the list for
 * that side's current level, then show the popup. A tap on a list row comes back through the
 * adapter's listener, which stores the code, redraws the tab strip, and then either opens the next
 * level or saves the code to history and reports it through onEventListener. Tapping a tab label
 * clears that level and every deeper one and goes back to it. History is kept in MMKV as one
 * comma-joined string, and the arrow's animator expands or collapses the chip area.
 */
package com.zenvetra.driver.module.home.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvetra.driver.common.callback.OnSafeClickListener
import com.zenvetra.driver.common.utils.MMKVUtils
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.adapter.AddressFilterAdapter
import com.zenvetra.driver.module.home.adapter.AddressLabelAdapter
import com.zenvetra.driver.module.home.adapter.OnItemClickListener
import com.zenvetra.driver.module.home.presenter.CommoditySupplyPresenter
import com.zenvetra.khy.module.resource.widget.AnimateArrow
import com.zenvetra.khy.module.resource.widget.flowlayout.FlowLayout
import me.jessyan.autosize.utils.AutoSizeUtils
import me.jessyan.autosize.utils.ScreenUtils
import razerdp.basepopup.BasePopupWindow

/**
 * The presenter holds both the selected codes for each side and the lookup maps; apart from the
 * two menu indices, the popup keeps no copy of the selection.
 */
class AddressFilterPopup(context: Context, private val commoditySupplyPresenter: CommoditySupplyPresenter) : BasePopupWindow(
    context
) {

    val popupContext = context
    lateinit var llRoot: LinearLayout
    lateinit var tvTitle: TextView
    lateinit var tvProvince: TextView
    lateinit var tvCity: TextView
    lateinit var tvDistrict: TextView
    lateinit var barProvince: View
    lateinit var barCity: View
    lateinit var barDistrict: View
    lateinit var recyclerView: RecyclerView
    /**
     * These three are assigned by findViewById in init and are only used through safe calls.
     */
    var animateArrow: AnimateArrow? = null
    var rlAddressHistory: RelativeLayout? = null
    var flowLayout: FlowLayout? = null
    lateinit var addressFilterAdapter: AddressFilterAdapter

    // true 表示下一次点击执行展开
    var needExpand = true
    //收起时的高度
    val minHeight = AutoSizeUtils.dp2px(context, 36f)
    /**
     * The animator always runs from 0 to 1; the update listener turns that into expand or collapse
     * using needExpand.
     */
    val animator = ValueAnimator.ofFloat(0f, 1f)
    /**
     * Picks which side the tabs, the list and the chips edit: 0 uses the sender codes and 1 the
     * receiver codes. Only the two show methods set it.
     */
    var type = 0
    /**
     * The list level for each side: 0 provinces, 1 cities, 2 districts. Each side keeps its own
     * value, so reopening the popup returns to the level last used for that side.
     */
    var senderMenuIndex = 0
    var receiverMenuIndex = 0

    /**
     * Gets the side and the code once a choice is final, after the code is in history.
     */
    var onEventListener: OnEventListener? = null

    init {
        // 动画处理
        animator.duration = 300
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            // While collapsing, fraction runs from 1 down to 0, so one forward animator serves
            // both directions.
            val fraction = if (needExpand) value else 1 - value

            // 箭头旋转
            animateArrow?.update(fraction)

            // 动态高度变化
            flowLayout?.let { flow ->
                if (flow.realHeight > 0) {
                    val layoutParams = flow.layoutParams
                    val fullHeight = flow.realHeight
                    // 可收缩高度范围为 [minHeight, fullHeight]
                    val animHeight = minHeight + ((fullHeight - minHeight) * fraction).toInt()
                    layoutParams.height = animHeight
                    flow.layoutParams = layoutParams
                }
            }

            // 结束时切换状态
            if (value == 1f) {
                needExpand = !needExpand
            }
        }
        // 设置从底部弹出
        popupGravity = Gravity.BOTTOM

        llRoot = findViewById<LinearLayout>(R.id.ll_root)
        // The cast throws ClassCastException unless ll_root sits in a FrameLayout.
        val layoutParams = llRoot.layoutParams as FrameLayout.LayoutParams
        val title_height = AutoSizeUtils.dp2px(context, 118f)
        // The top margin is the status bar height plus 90dp. If the status bar lookup throws, a
        // fixed 118dp is used.
        layoutParams.topMargin = try {
            ScreenUtils.getStatusBarHeight() + AutoSizeUtils.dp2px(context, 90f)
        } catch (e: Exception) {
            e.printStackTrace()
            AutoSizeUtils.dp2px(popupContext, 118f)
        }
        llRoot.layoutParams = layoutParams

        tvTitle = findViewById<TextView>(R.id.tv_title)
        tvProvince = findViewById<TextView>(R.id.tv_province)
        tvCity = findViewById<TextView>(R.id.tv_city)
        tvDistrict = findViewById<TextView>(R.id.tv_district)
        barProvince = findViewById<View>(R.id.bar_province)
        barCity = findViewById<View>(R.id.bar_city)
        barDistrict = findViewById<View>(R.id.bar_district)
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)

        animateArrow = findViewById<AnimateArrow>(R.id.flow_arrow)
        rlAddressHistory = findViewById<RelativeLayout>(R.id.rl_address_history)

        // Taps that land while the animation is running are ignored, so needExpand stays in step
        // with the height.
        animateArrow?.setOnClickListener(object : OnSafeClickListener() {
            override fun singleClick(viewId: Int) {
                if (!animator.isRunning) {
                    animator.start()
                }
            }
        })

        flowLayout = findViewById<FlowLayout>(R.id.flow)

        // The province tab clears all three codes for the current side and returns to the province
        // list. The tab is redrawn before the list so the labels match the cleared codes.
        tvProvince.setOnClickListener(object : OnSafeClickListener() {
            override fun singleClick(viewId: Int) {
                if (type == 0) {
                    //发货
                    commoditySupplyPresenter.senderProvinceCode =
                        ""
                    commoditySupplyPresenter.senderCityCode =
                        ""
                    commoditySupplyPresenter.senderDistrictCode =
                        ""
                    senderMenuIndex = 0
                    setSenderTab()
                    setSenderData()
                } else {
                    // 收货
                    commoditySupplyPresenter.receiverProvinceCode =
                        ""
                    commoditySupplyPresenter.receiverCityCode =
                        ""
                    commoditySupplyPresenter.receiverDistrictCode =
                        ""
                    receiverMenuIndex = 0
                    setReceiverTab()
                    setReceiverData()
                }
            }
        })

        // The province is kept; only the city and district are cleared, and the city list for that
        // province opens.
        tvCity.setOnClickListener(object : OnSafeClickListener() {
            override fun singleClick(viewId: Int) {
                if (type == 0) { //发货
                    commoditySupplyPresenter.senderCityCode = ""
                    commoditySupplyPresenter.senderDistrictCode = ""
                    senderMenuIndex = 1
                    setSenderTab()
                    setSenderData()
                } else { //收货
                    commoditySupplyPresenter.receiverCityCode = ""
                    commoditySupplyPresenter.receiverDistrictCode = ""
                    receiverMenuIndex = 1
                    setReceiverTab()
                    setReceiverData()
                }
            }
        })

        // Only the district is cleared, and the district list of the current city opens.
        tvDistrict.setOnClickListener(object : OnSafeClickListener() {
            override fun singleClick(viewId: Int) {
                if (type == 0) {//发货
                    commoditySupplyPresenter.senderDistrictCode = ""
                    senderMenuIndex = 2
                    setSenderTab()
                    setSenderData()
                } else { //收货
                    commoditySupplyPresenter.receiverDistrictCode = ""
                    receiverMenuIndex = 2
                    setReceiverTab()
                    setReceiverData()
                }
            }
        })
        addressFilterAdapter = AddressFilterAdapter(commoditySupplyPresenter)
        // Whenever the adapter reports a full change, as on a level switch, the list is scrolled
        // back to its first row.
        addressFilterAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                recyclerView.scrollToPosition(0)
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(popupContext)
        recyclerView.adapter = addressFilterAdapter
        addressFilterAdapter.onItemClickListener = object : OnItemClickListener {
            // Here editMenuIndex picks the side (0 sender, 1 receiver) and essentialTag is the
            // level. The type parameter shadows the popup's field: at province and city level, 0
            // ends the choice, and any other value drills down. Example: a sender province row
            // with type 1 sets senderMenuIndex to 1 and lists that province's cities.
            override fun onClick(code: String, type: Int, editMenuIndex: Int, essentialTag: Int) {
                if (editMenuIndex == 0) {
                    //发货
                    when (essentialTag) {
                        0 -> {
                            //省
                            commoditySupplyPresenter.senderProvinceCode = code
                            setSenderTab()
                            if (type == 0) {
                                addHistoryRecord(code)
                                onEventListener?.onResult(
                                    editMenuIndex, code
                                )
                            } else {
                                senderMenuIndex = 1
                                setSenderData()
                            }
                        }

                        1 -> {
                            //选择了市
                            commoditySupplyPresenter.senderCityCode = code
                            setSenderTab()
                            if (type == 0) {
                                addHistoryRecord(code)
                                onEventListener?.onResult(
                                    editMenuIndex, code
                                )
                            } else {
                                senderMenuIndex = 2
                                setSenderData()
                            }
                        }

                        // The district level has no deeper list, so it always saves and reports
                        // the code.
                        2 -> {
                            //选择了区/县
                            commoditySupplyPresenter.senderDistrictCode = code
                            setSenderTab()
                            addHistoryRecord(code)
                            onEventListener?.onResult(editMenuIndex, code)
                        }
                    }
                } else if (editMenuIndex == 1) {
                    // 收货
                    when (essentialTag) {

                        0 -> {
                            //省
                            commoditySupplyPresenter.receiverProvinceCode = code
                            setReceiverTab()
                            if (type == 0) {
                                addHistoryRecord(code)
                                onEventListener?.onResult(
                                    editMenuIndex, code
                                )
                            } else {
                                receiverMenuIndex = 1
                                setReceiverData()
                            }
                        }

                        1 -> {
                            //选择了市
                            commoditySupplyPresenter.receiverCityCode = code
                            setReceiverTab()
                            if (type == 0) {
                                addHistoryRecord(code)
                                onEventListener?.onResult(
                                    editMenuIndex, code
                                )
                            } else {
                                receiverMenuIndex = 2
                                setReceiverData()
                            }
                        }

                        2 -> {
                            //选择了区/县
                            commoditySupplyPresenter.receiverDistrictCode = code
                            setReceiverTab()
                            addHistoryRecord(code)
                            onEventListener?.onResult(editMenuIndex, code)
                        }
                    }
                }
            }
        }
    }

    /**
     * The MMKV key under which the history is stored as one comma-joined string.
     */
    private val ADDRESS_HISTORY_KEY = "address_history"

    /**
     * An empty stored value splits to a single empty string, which the filter removes, so no
     * history gives an empty list. distinct drops repeated codes.
     */
    fun getHistoryArray(): List<String> {
        return MMKVUtils.getString(ADDRESS_HISTORY_KEY, "").split(",")
            .filter { it.isNotEmpty() }.distinct()
    }

    /**
     * Builds the list newest first: the set starts with the new code, then adds older entries, and
     * insertion order is kept. Example: history A..H (8 entries) plus C takes A..G and skips the
     * repeated C, so the result is C,A,B,D,E,F,G (7). With fewer than 8 stored, all are kept, so
     * the cap is 8.
     */
    private fun addHistoryRecord(str: String) {
        val list = getHistoryArray()
        val mutableSet = mutableSetOf(str)
        if (list.size >= 8) {
            mutableSet.addAll(list.subList(0, 7))
        } else {
            mutableSet.addAll(list)
        }
        MMKVUtils.put(ADDRESS_HISTORY_KEY, mutableSet.joinToString(","))

    }

    private fun setAddressHistoryData() {
        val addressHistoryArray = getHistoryArray()
        // The history row is hidden when there is nothing stored.
        rlAddressHistory?.isVisible = addressHistoryArray.isNotEmpty()
        // Each chip holds one code, and its click rebuilds all three codes from it. The equal
        // values it writes for whole-province or whole-city choices are the same ones the tab
        // methods detect.
        flowLayout?.adapter = AddressLabelAdapter(commoditySupplyPresenter,
            addressHistoryArray,
            itemClickCallback = { it ->
                var cityCode = ""
                var provinceCode = ""
                val districtCode = it
                val type: Int
                if (districtCode.length == 6) {
                    if (commoditySupplyPresenter.districtToCityMap.containsKey(districtCode)) {
                        //省市区
                        type = 2
                        val city = commoditySupplyPresenter.districtToCityMap[districtCode]
                        if (city != null) {
                            cityCode = city
                            provinceCode = commoditySupplyPresenter.cityToProvinceMap[city] ?: ""
                        }
                    } else if (commoditySupplyPresenter.cityToProvinceMap.containsKey(districtCode)) {
                        //省市，区级选中全市
                        type = 2
                        cityCode = districtCode
                        provinceCode = commoditySupplyPresenter.cityToProvinceMap[districtCode] ?: ""
                    } else {
                        //省，市级选中全省
                        type = 1
                        cityCode = districtCode
                        provinceCode = districtCode
                    }
                } else {
                    //全国
                    type = 0
                    cityCode = districtCode
                    provinceCode = districtCode
                }

                if (this.type == 0) {
                    senderMenuIndex = type
                    commoditySupplyPresenter.senderProvinceCode = provinceCode
                    commoditySupplyPresenter.senderCityCode = cityCode
                    commoditySupplyPresenter.senderDistrictCode = districtCode
                } else {
                    receiverMenuIndex = type
                    commoditySupplyPresenter.receiverProvinceCode = provinceCode
                    commoditySupplyPresenter.receiverCityCode = cityCode
                    commoditySupplyPresenter.receiverDistrictCode = districtCode
                }
                addHistoryRecord(districtCode)
                onEventListener?.onResult(
                    this.type, districtCode
                )
            })

    }

    /**
     * A null lookup result, such as an unknown parent code, gives an empty list instead of a
     * crash. The order follows the set's iteration order.
     */
    private fun safeList(collection: Set<String>?): List<String> {
        return collection?.toList().orEmpty()

    }

    /**
     * 设置发货数据
     */
    private fun setSenderData() {
        // Each level passes the side, the level, the codes to list, a parent code, a label, and
        // the current choice at that level. Level 0 uses "0" as the parent, the same value
        // setSenderTab checks for.
        when (senderMenuIndex) {
            0 -> {
                addressFilterAdapter.setData(
                    type,
                    senderMenuIndex,
                    safeList(commoditySupplyPresenter.provinceCityMap.keys),
                    "0",
                    "全国",
                    commoditySupplyPresenter.senderProvinceCode
                )
            }

            // The cities come from provinceCityMap under the chosen province. The province code
            // itself is passed as the parent, matching the city == province test in setSenderTab.
            1 -> {
                //选择了省
                addressFilterAdapter.setData(
                    type,
                    senderMenuIndex,
                    safeList(
                        commoditySupplyPresenter.provinceCityMap.get(commoditySupplyPresenter.senderProvinceCode)
                    ),
                    commoditySupplyPresenter.senderProvinceCode,
                    "全省",
                    commoditySupplyPresenter.senderCityCode
                )
            }

            // The districts come from cityDistrictMap under the chosen city, with the city code as
            // the parent.
            2 -> {
                //选择了市
                addressFilterAdapter.setData(
                    type,
                    senderMenuIndex,
                    safeList(
                        commoditySupplyPresenter.cityDistrictMap.get(commoditySupplyPresenter.senderCityCode)
                    ),
                    commoditySupplyPresenter.senderCityCode,
                    "全市",
                    commoditySupplyPresenter.senderDistrictCode
                )
            }
        }
    }


    /**
     * 设置收货数据
     */
    private fun setReceiverData() {
        // Same as setSenderData but reads the receiver codes and receiverMenuIndex.
        when (receiverMenuIndex) {
            0 -> {
                addressFilterAdapter.setData(
                    type,
                    receiverMenuIndex,
                    safeList(commoditySupplyPresenter.provinceCityMap.keys),
                    "0",
                    "全国",
                    commoditySupplyPresenter.receiverProvinceCode
                )
            }
            1 -> {
                //选择了省
                addressFilterAdapter.setData(
                    type,
                    receiverMenuIndex,
                    safeList(
                        commoditySupplyPresenter.provinceCityMap.get(commoditySupplyPresenter.receiverProvinceCode)
                    ),
                    commoditySupplyPresenter.receiverProvinceCode,
                    "全省",
                    commoditySupplyPresenter.receiverCityCode
                )
            }
            2 -> {
                //选择了市
                addressFilterAdapter.setData(
                    type,
                    receiverMenuIndex,
                    safeList(
                        commoditySupplyPresenter.cityDistrictMap.get(commoditySupplyPresenter.receiverCityCode)
                    ),
                    commoditySupplyPresenter.receiverCityCode,
                    "全市",
                    commoditySupplyPresenter.receiverDistrictCode
                )
            }
        }
    }

    /**
     * BasePopupWindow inflates this layout, and init then looks up the views by id.
     */
    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_address_filter)
    }

    /**
     * type is set before the data calls because setSenderData passes it to the adapter. The chip
     * callback also reads it at click time to pick the side.
     */
    fun showStartPopup() {
        tvTitle.setText("选择发货地")
        this.type = 0
        setAddressHistoryData()
        setSenderData()
        setSenderTab()
        showPopupWindow()
    }


    fun showEndPopup() {
        tvTitle.setText("选择收货地")
        this.type = 1
        setAddressHistoryData()
        setReceiverData()
        setReceiverTab()
        showPopupWindow()
    }

    /**
     * All deeper tabs are hidden first, then revealed one level at a time. Each step stops at the
     * first code that is empty or marks the whole parent. Example: province P with city equal to P
     * shows P's name and the whole-province label, and the district tab stays hidden.
     */
    fun setSenderTab() {
        tvCity.visibility = View.GONE
        barCity.visibility = View.GONE
        tvDistrict.visibility = View.GONE
        barDistrict.visibility = View.GONE
        if (commoditySupplyPresenter.senderProvinceCode == "") {
            tvProvince.text = "请选择"
            return
        }
        if (commoditySupplyPresenter.senderProvinceCode == "0") {
            tvProvince.text = "全国"
            return
        }
        tvCity.visibility = View.VISIBLE
        barCity.visibility = View.VISIBLE
        // If codeNameMap has no name for the code, the text is set to null, which a TextView shows
        // as empty.
        tvProvince.text =
            commoditySupplyPresenter.codeNameMap.get(commoditySupplyPresenter.senderProvinceCode)
        if (commoditySupplyPresenter.senderCityCode == "") {
            tvCity.text = "请选择"
            return
        }
        if (commoditySupplyPresenter.senderCityCode == commoditySupplyPresenter.senderProvinceCode) {
            tvCity.text = "全省"
            return
        }
        tvDistrict.visibility = View.VISIBLE
        barDistrict.visibility = View.VISIBLE
        tvCity.text =
            commoditySupplyPresenter.codeNameMap.get(commoditySupplyPresenter.senderCityCode)
        if (commoditySupplyPresenter.senderDistrictCode == "") {
            tvDistrict.text = "请选择"
            return
        }
        if (commoditySupplyPresenter.senderDistrictCode == commoditySupplyPresenter.senderCityCode) {
            tvDistrict.text = "全市"
            return
        }
        tvDistrict.text = commoditySupplyPresenter.codeNameMap.get(
            commoditySupplyPresenter.senderDistrictCode
        )
    }

    /**
     * Mirrors setSenderTab for the receiver codes, with the same level order and stopping rules.
     */
    fun setReceiverTab() {
        tvCity.visibility = View.GONE
        barCity.visibility = View.GONE
        tvDistrict.visibility = View.GONE
        barDistrict.visibility = View.GONE
        if (commoditySupplyPresenter.receiverProvinceCode == "") {
            tvProvince.text = "请选择"
            return
        }
        if (commoditySupplyPresenter.receiverProvinceCode == "0") {
            tvProvince.text = "全国"
            return
        }
        tvCity.visibility = View.VISIBLE
        barCity.visibility = View.VISIBLE
        tvProvince.text =
            commoditySupplyPresenter.codeNameMap.get(commoditySupplyPresenter.receiverProvinceCode)
        if (commoditySupplyPresenter.receiverCityCode == "") {
            tvCity.text = "请选择"
            return
        }
        if (commoditySupplyPresenter.receiverCityCode == commoditySupplyPresenter.receiverProvinceCode) {
            tvCity.text = "全省"
            return
        }
        tvDistrict.visibility = View.VISIBLE
        barDistrict.visibility = View.VISIBLE
        tvCity.text =
            commoditySupplyPresenter.codeNameMap.get(commoditySupplyPresenter.receiverCityCode)
        if (commoditySupplyPresenter.receiverDistrictCode == "") {
            tvDistrict.text = "请选择"
            return
        }
        if (commoditySupplyPresenter.receiverDistrictCode == commoditySupplyPresenter.receiverCityCode) {
            tvDistrict.text = "全市"
            return
        }
        tvDistrict.text = commoditySupplyPresenter.codeNameMap.get(
            commoditySupplyPresenter.receiverDistrictCode
        )
    }
}
