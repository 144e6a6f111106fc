/*
 * Runs the settlement step of a charter order, taking the order from the "dataJson" extra and
 * filling the parking and toll voucher slots from the order's vouchers. If a "payUrl" extra is
 * present the pay code is shown; otherwise the presenter is asked for the contract price. Each
 * edit of km, parking or toll fee, each hour pick and each price reply sends the current check
 * info for recalculation, and the over-price reply fills the totals. Submitting saves the check
 * info and opens the signature screen. A NEED_PAY reply from signing requests the pay URL, and
 * photoSlot carries the chosen slot across the photo pickers.
 */
package com.lantavo.driver.mvp.view.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lantavo.driver.R
import com.lantavo.driver.dialog.ConfirmDialog
import com.lantavo.driver.dialog.LoadingDialog
import com.lantavo.driver.mvp.contract.PriceView
import com.lantavo.driver.mvp.model.bean.ReportVoucher
import com.lantavo.driver.mvp.model.result.CalculateOverPriceResult
import com.lantavo.driver.mvp.model.result.OrderDetailResult
import com.lantavo.driver.mvp.model.result.PriceBeanResult
import com.lantavo.driver.mvp.presenter.SettlementPresenter
import com.lantavo.driver.navigation.DecimalInputFilter
import com.lantavo.driver.navigation.FileUris
import com.lantavo.driver.popup.HourPickerPopup
import com.lantavo.driver.popup.PhotoSourcePopup
import com.tbruyelle.rxpermissions2.RxPermissions
import me.iwf.photopicker.utils.PhotoPickerIntent
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Settles a charter order: the contract price, the actual end time, extra hours, km and the
 * parking and toll fees give the over-price; fees need their vouchers; the check info is saved,
 * the customer signs (SignatureSettlementActivity) and pays through the pay code shown here.
 */
class SettlementActivity : BaseToolbarActivity<SettlementPresenter>(), PriceView {

    /**
     * A non-null tag marks the slot as holding a voucher (its URL or local path), and
     * missingVoucher reads it. These slot views are public so the delete listeners can reset them.
     */
    lateinit var ivPic: ImageView
    lateinit var ivPic2: ImageView
    lateinit var frameUpload: View
    lateinit var frameUpload2: View
    lateinit var inputTitleUpload: View
    lateinit var inputTitleUpload2: View

    private lateinit var orderDetail: OrderDetailResult
    private lateinit var hourText: TextView
    private lateinit var kmEdit: EditText
    private lateinit var parkingEdit: EditText
    private lateinit var tollEdit: EditText
    private var loadingDialog: LoadingDialog? = null
    /**
     * Empty until a price reply fills it; passed as it stands to the hour picker and the check
     * info.
     */
    private var actualEndTime: String = ""
    /**
     * Sent as "hour" in the check info; 0 until the hour picker returns a value.
     */
    private var extraHours = 0
    /**
     * The latest over-price reply, passed to requestPayUrl after signing; it stays null if no
     * reply has arrived.
     */
    private var overPrice: CalculateOverPriceResult? = null
    /**
     * 1 means the parking slot and any other value the toll slot; it is set in choosePhoto and
     * read in upload once the picker or camera returns.
     */
    private var photoSlot = 1
    /**
     * Kept across the camera activity so the REQUEST_CAMERA result can find the file it wrote.
     */
    private var photoPath: String? = null

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_settlement
    }

    override fun createPresenter(): SettlementPresenter {
        return SettlementPresenter(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle(R.string.settlement_title)
        // A missing or differently typed extra makes this cast throw, and every later step relies
        // on orderDetail.
        orderDetail = intent.getSerializableExtra("dataJson") as OrderDetailResult
        ivPic = findViewById(R.id.iv_pic)
        ivPic2 = findViewById(R.id.iv_pic2)
        frameUpload = findViewById(R.id.frame_upload)
        frameUpload2 = findViewById(R.id.frame_upload2)
        // The click flag set here routes these ids to onClick below.
        inputTitleUpload = findViewWithClick(R.id.input_title_upload, true)
        inputTitleUpload2 = findViewWithClick(R.id.input_title_upload2, true)
        hourText = findViewWithClick(R.id.tv_hour, true)
        kmEdit = findViewById(R.id.et_km)
        parkingEdit = findViewById(R.id.et_parking_fee)
        tollEdit = findViewById(R.id.et_toll_fee)
        findViewWithClick<View>(R.id.toolbar_back, true)
        findViewWithClick<View>(R.id.btn_submit, true)
        findViewWithClick<View>(R.id.btn_refresh, true)
        // Each delete icon first opens a confirm dialog; the slot is reset only when the driver
        // confirms.
        findViewById<View>(R.id.iv_delete).setOnClickListener(DeleteFirstPhotoClick(this))
        findViewById<View>(R.id.iv_delete2).setOnClickListener(DeleteSecondPhotoClick(this))
        findViewById<TextView>(R.id.tv_order_code).text = orderDetail.code
        findViewById<TextView>(R.id.tv_start_time).text = orderDetail.date
        // One watcher is shared by all three fields, so every keystroke in any of them sends a
        // recalculation with the current values of all fields.
        val recalculate = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                calculate()
            }
        }
        for (edit in arrayOf(kmEdit, parkingEdit, tollEdit)) {
            edit.addTextChangedListener(recalculate)
        }
        parkingEdit.filters = arrayOf(DecimalInputFilter())
        tollEdit.filters = arrayOf(DecimalInputFilter())
        // km takes one decimal digit, while the two fee fields keep the filter's default.
        kmEdit.filters = arrayOf(DecimalInputFilter().setDecimalDigits(1))
        // Vouchers the server already keeps fill their slots
        val vouchers = orderDetail.voucherList.orEmpty().filter(ParkingOrBridgeFilter)
        // Only the first voucher of each type fills its slot; further vouchers of the same type
        // are not shown.
        vouchers.firstOrNull { it.type == PARKING }?.let {
            showVoucher(ivPic, frameUpload, inputTitleUpload, it, VoucherImageClick(it, this))
        }
        vouchers.firstOrNull { it.type == TOLL }?.let {
            showVoucher(ivPic2, frameUpload2, inputTitleUpload2, it, VoucherImageClick(it, this))
        }
        // A pay URL handed in skips the check layout and the price load.
        val payUrl = intent.getStringExtra("payUrl")
        if (payUrl != null) {
            showPayUrl(payUrl)
        } else {
            presenter.loadCbPrice(orderDetail.code)
        }
    }

    /**
     * The tag is set for missingVoucher. Hiding the title closes this slot's way into choosePhoto
     * until a delete shows it again.
     */
    private fun showVoucher(image: ImageView, frame: View, title: View, voucher: ReportVoucher, click: View.OnClickListener) {
        image.tag = voucher.imageUrl
        Glide.with(this).load(voucher.imageUrl).into(image)
        image.setOnClickListener(click)
        frame.visibility = View.VISIBLE
        title.visibility = View.GONE
    }

    /**
     * The raw text, which may be empty, is sent unparsed.
     */
    private fun fee(edit: EditText): String = edit.text.toString()

    /**
     * Built fresh on each call from the current fields. For example, km "12.5" with empty fee
     * fields sends parkingFee "" and tollFee "".
     */
    private fun checkInfo(): HashMap<String, String> = hashMapOf(
        "orderCode" to orderDetail.code,
        "actualEndTime" to actualEndTime,
        "hour" to extraHours.toString(),
        "km" to fee(kmEdit),
        "parkingFee" to fee(parkingEdit),
        "tollFee" to fee(tollEdit)
    )

    private fun calculate() {
        presenter.calculateOverPrice(checkInfo(), false)
    }

    override fun showPrice(priceBeanResult: PriceBeanResult) {
        // A reply without an end time leaves the field empty.
        actualEndTime = priceBeanResult.actualEndTime ?: ""
        findViewById<TextView>(R.id.tv_end_time).text = actualEndTime
        // Missing hours, km or total show as 0.
        findViewById<TextView>(R.id.tv_contract_price).text = getString(
            R.string.settlement_contract, priceBeanResult.hour ?: 0L, priceBeanResult.km ?: 0L,
            priceBeanResult.totalPrice ?: BigDecimal.ZERO
        )
        // Recalculating here makes the over-price use the end time just received.
        calculate()
    }

    override fun showOverPrice(priceChanged: Boolean, calculateOverPriceResult: CalculateOverPriceResult) {
        overPrice = calculateOverPriceResult
        findViewById<TextView>(R.id.tv_over_price).text = getString(
            R.string.settlement_over, calculateOverPriceResult.hourFee, calculateOverPriceResult.kmFee
        )
        // The total is rounded half up to two places, so 123.455 shows 123.46 and 7 shows 7.00.
        findViewById<TextView>(R.id.tv_total_price).text = calculateOverPriceResult.totalPrice.setScale(2, RoundingMode.HALF_UP).toPlainString()
    }

    override fun showPriceError(message: String) {
        showToast(message)
    }

    override fun getDialog(): LoadingDialog {
        // One LoadingDialog is created on the first call and reused for every later call.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        return loadingDialog!!
    }

    override fun showPayUrl(payUrl: String) {
        findViewById<View>(R.id.layout_check).visibility = View.GONE
        findViewById<View>(R.id.layout_pay).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_pay_url).text = payUrl
        // The same URL is shown as text and also loaded by Glide as the pay code image.
        Glide.with(this).load(payUrl).into(findViewById(R.id.iv_pay_code))
    }

    /**
     * The customer has paid: the order is settled.
     */
    override fun showSettled(status: Boolean) {
        // Refresh stays visible until a true status hides it and shows the settled label.
        findViewById<View>(R.id.btn_refresh).visibility = if (status) View.GONE else View.VISIBLE
        findViewById<View>(R.id.tv_settled).visibility = if (status) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.toolbar_back -> finish()
            // The picker gets the order's start date, the current end time and the rent time
            // (empty if null). A pick is stored, shown and recalculated at once.
            R.id.tv_hour -> HourPickerPopup().showHourPicker(this, orderDetail.date, actualEndTime, v,
                orderDetail.rentTime ?: "", object : HourPickerPopup.HourCallback {
                    override fun chooseHour(hour: Int) {
                        extraHours = hour
                        hourText.text = hour.toString()
                        calculate()
                    }
                })
            R.id.input_title_upload -> choosePhoto(1, v)
            R.id.input_title_upload2 -> choosePhoto(2, v)
            R.id.btn_submit -> submit()
            // Asks the presenter to reload the order detail by its code.
            R.id.btn_refresh -> presenter.loadOrderDetail(orderDetail.code, true)
        }
    }

    private fun missingVoucher(fee: String, image: ImageView): Boolean {
        // Empty or non-numeric text counts as zero. So "", "abc" and "0" never need a voucher,
        // while "5" with a null tag does.
        return (fee.toBigDecimalOrNull() ?: BigDecimal.ZERO).signum() > 0 && image.tag == null
    }

    private fun submit() {
        if (missingVoucher(fee(parkingEdit), ivPic) || missingVoucher(fee(tollEdit), ivPic2)) {
            // If either fee lacks its voucher, the dialog still lets the driver sign on confirm;
            // cancelling leaves the screen unchanged.
            ConfirmDialog(this, object : ConfirmDialog.ConfirmListener {
                override fun onConfirm() {
                    sign()
                }

                override fun cancel() {}
            }).show()
        } else {
            sign()
        }
    }

    private fun sign() {
        // The check info is submitted and the signature screen opened in the same step. NEED_PAY
        // sent here is the value the REQUEST_SIGN branch expects back.
        presenter.submitCheckInfo(checkInfo(), true)
        val intent = Intent(this, SignatureSettlementActivity::class.java)
        intent.putExtra("data", orderDetail)
        intent.putExtra("need", NEED_PAY)
        startActivityForResult(intent, REQUEST_SIGN)
    }

    private fun choosePhoto(slot: Int, anchor: View) {
        // Stored before the popup so the later result knows its slot; a second choice before that
        // result returns replaces it.
        photoSlot = slot
        PhotoSourcePopup().showPhotoSourcePicker(this, anchor, object : PhotoSourcePopup.PhotoSourceCallback {
            override fun choosePhotoSource(source: String) {
                // This one source string opens the album picker for a single photo in three
                // columns. Any other source asks for the camera permission and takes a photo only
                // if it is granted.
                if (source == "从相册选择") {
                    val intent = PhotoPickerIntent(this@SettlementActivity)
                    intent.setPhotoCount(1)
                    intent.setColumn(3)
                    startActivityForResult(intent, REQUEST_ALBUM)
                } else {
                    RxPermissions(this@SettlementActivity).request(Manifest.permission.CAMERA).subscribe { granted ->
                        if (granted) takePhoto() else showToastResId(R.string.permission_camera_erro)
                    }
                }
            }
        })
    }

    private fun takePhoto() {
        // The time-stamped name keeps each capture in its own cache file, and FileUris supplies
        // the URI the camera writes to.
        val file = File(cacheDir, "voucher_" + System.currentTimeMillis() + ".jpg")
        photoPath = file.path
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUris.getUri(this, file))
        startActivityForResult(intent, REQUEST_CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped before the request code is read, so photoSlot
        // and photoPath keep their values.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            // Only the first selected path is used; missing data or an empty list does nothing.
            REQUEST_ALBUM -> data?.getStringArrayListExtra("SELECTED_PHOTOS")?.firstOrNull()?.let { upload(File(it)) }
            REQUEST_CAMERA -> photoPath?.let { upload(File(it)) }
            // Back without signing hands back need 3: the screen stays as it is
            REQUEST_SIGN -> if (data?.getIntExtra("need", -1) == NEED_PAY) {
                // overPrice is passed as it is, null included.
                presenter.requestPayUrl(overPrice, orderDetail.code, true)
            }
        }
    }

    /**
     * Sends the photo as the voucher of its slot's fee and shows it there.
     */
    private fun upload(file: File) {
        // A path whose file is absent is neither uploaded nor shown.
        if (!file.exists()) {
            return
        }
        val voucher = ReportVoucher()
        voucher.imageUrl = file.path
        // Slot 1 gets PARKING and any other slot TOLL, matching how initView fills the slots from
        // the server's vouchers.
        voucher.type = if (photoSlot == 1) PARKING else TOLL
        // The local file is shown right after the upload is started, so the shown voucher's
        // imageUrl, opened by VoucherImageClick, is the local path.
        presenter.compressAndUploadPhoto(orderDetail.id, orderDetail.code, voucher.type, "", file)
        if (photoSlot == 1) {
            showVoucher(ivPic, frameUpload, inputTitleUpload, voucher, VoucherImageClick(voucher, this))
        } else {
            showVoucher(ivPic2, frameUpload2, inputTitleUpload2, voucher, VoucherImageClick(voucher, this))
        }
    }

    /**
     * PARKING and TOLL are the voucher type values matched against server vouchers and sent with
     * uploads. The request codes tell results apart, and NEED_PAY is compared with the "need"
     * extra, so its sharing 1 with REQUEST_ALBUM does not clash.
     */
    companion object {
        const val PARKING = "停车费"
        const val TOLL = "路桥费"
        const val NEED_PAY = 1
        const val REQUEST_ALBUM = 1
        const val REQUEST_CAMERA = 2
        const val REQUEST_SIGN = 3
    }
}
