/*
 * Runs the settlement steps of an order against the model from createModel: sending check data,
 * working out the over-price, reading prices and order detail, compressing and uploading a photo,
 * and fetching a payment link. Each request is bound to the view's lifecycle. Most replies are raw
 * JSON in which a "state" of "1" means success and "msg" carries the failure text shown through
 * showPriceError. The photo path has two steps: compressAndUploadPhoto shrinks the file on an io
 * thread, then hands it to uploadPhoto, which clears the compression directory once the upload
 * completes.
 */
package com.lantavo.driver.mvp.presenter

import android.app.Dialog
import android.text.TextUtils
import com.lantavo.arms.base.subscriber.ProgressSubscriber
import com.lantavo.arms.utils.AppUtils
import com.lantavo.arms.utils.RxUtils
import com.lantavo.arms.http.exception.ApiException
import com.lantavo.arms.mvp.BasePresenter
import com.lantavo.driver.AppConfig
import com.lantavo.driver.mvp.contract.PriceModel
import com.lantavo.driver.mvp.contract.PriceView
import com.lantavo.driver.mvp.model.SettlementModel
import com.lantavo.driver.mvp.model.result.CalculateOverPricePayUrl
import com.lantavo.driver.mvp.model.result.CalculateOverPriceResult
import com.lantavo.driver.mvp.model.result.OrderDetailResult
import com.lantavo.driver.mvp.model.result.PriceBeanResult
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import top.zibin.luban.Luban
import java.io.File
import java.util.HashMap

class SettlementPresenter(view: PriceView?) :
    BasePresenter<PriceModel, PriceView>(view) {

    // The calculation whose reply may still reach the view; a newer one cancels it.
    private var calculation: ProgressSubscriber<String>? = null

    fun submitCheckInfo(v: HashMap<String, String>?, isLoading: Boolean) {
        // A null map or a missing key turns each of the six values into an empty string, so the
        // model always gets non-null arguments.
        val orderCode = v?.get("orderCode") ?: ""
        val actualEndTime = v?.get("actualEndTime") ?: ""
        val hour = v?.get("hour") ?: ""
        val km = v?.get("km") ?: ""
        val parkingFee = v?.get("parkingFee") ?: ""
        val tollFee = v?.get("tollFee") ?: ""

        // Only the base subscriber handles the reply; nothing is passed to the view.
        model.addCheckInfo(orderCode, actualEndTime, hour, km, parkingFee, tollFee).compose(
            RxUtils.bindLifecycle(view)
        ).subscribe(
            object :
                ProgressSubscriber<String>(context, null) {
                override fun onError(t: ApiException?) {
                    super.onError(t)
                }

                override fun onNext(s: String?) {
                    super.onNext(s)
                }
            }
        )
    }

    /**
     * Each call runs cancel on the previous calculation's subscriber and stores the new one before
     * it is subscribed, because the also block runs as soon as the subscriber is built, ahead of
     * subscribe.
     */
    fun calculateOverPrice(v: HashMap<String, String>?, isLoading: Boolean) {
        // Reads the same six keys as submitCheckInfo, with the same empty-string default.
        val orderCode = v?.get("orderCode") ?: ""
        val actualEndTime = v?.get("actualEndTime") ?: ""
        val hour = v?.get("hour") ?: ""
        val km = v?.get("km") ?: ""
        val parkingFee = v?.get("parkingFee") ?: ""
        val tollFee = v?.get("tollFee") ?: ""

        // When isLoading is false the subscriber gets a null dialog and no progress UI.
        model.calculateOverPrice(orderCode, actualEndTime, hour, km, parkingFee, tollFee).compose(
            RxUtils.bindLifecycle(view)
        ).subscribe(
            object : ProgressSubscriber<String>(context, if (isLoading) view.dialog else null) {
                override fun onError(t: ApiException?) {
                    super.onError(t)
                }

                override fun onNext(s: String?) {
                    super.onNext(s)
                    val jsonObject = JSONObject(s)
                    // For example, a reply with state "1" is parsed into a
                    // CalculateOverPriceResult and shown with the flag true, while state "0" with
                    // msg "x" calls showPriceError("x").
                    if ("1" == jsonObject.getString("state")) {
                        val overPrice = Gson().fromJson(
                            jsonObject.getString("result"),
                            CalculateOverPriceResult::class.java
                        )
                        view.showOverPrice(true, overPrice)
                    } else {
                        val msg = jsonObject.getString("msg")
                        view.showPriceError(msg)
                    }
                }
            }.also { calculation?.cancel(); calculation = it }
        )
    }

    override fun createModel(): PriceModel {
        return SettlementModel()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun loadCbPrice(orderCode: String) {
        // getCBPrice may return null, and then the safe calls skip the request altogether; this
        // request always uses the view's dialog.
        model.getCBPrice(orderCode)?.compose(RxUtils.bindLifecycle(view))
            ?.subscribe(object : ProgressSubscriber<String>(
                context,
                view.dialog
            ) {
                override fun onError(e: ApiException) {
                    super.onError(e)
                }

                override fun onNext(t: String?) {
                    super.onNext(t)
                    // A malformed reply or result is caught and printed here, so it never reaches
                    // onError; a state other than "1" shows nothing.
                    try {
                        val jsonObject = JSONObject(t)
                        if ("1" == jsonObject.getString("state")) {
                            val priceBeanResult: PriceBeanResult = Gson().fromJson(
                                jsonObject.getString("result"),
                                PriceBeanResult::class.java
                            )
                            view.showPrice(priceBeanResult)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                }
            })
    }

    /**
     * The view's dialog must be non-null, since the !! below throws otherwise; the dialog built
     * from it covers only the compression step.
     */
    fun compressAndUploadPhoto(
        orderId: String?,
        orderCode: String?,
        abnormalType: String?,
        desc: String?,
        photoFile: File?
    ) {
        val mDialog: Dialog = view.dialog!!.buildDialog()
        mDialog.show()

        // A null or missing file closes the dialog at once, and nothing is uploaded.
        if (photoFile != null && photoFile.exists()) {
            // Compression runs on an io thread and results are observed on the main thread, so the
            // callbacks can touch the dialog and view; an exception thrown inside create arrives
            // in onError.
            Observable.create<File> {
                // Compress the photo before it is uploaded
                val files = Luban.with(view.context).ignoreBy(300).load(photoFile)
                    .setTargetDir(AppConfig.cacheByImagePath).get()
                // Luban leaves files of at most 300 KB as they are; only the first file of the
                // result goes on to the upload.
                if (files != null && files.isNotEmpty()) {
                    it.onNext(files[0])
                }
            }
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.bindLifecycle(view))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<File> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    // The dialog is dismissed before the upload starts, because uploadPhoto runs
                    // its own ProgressSubscriber with the view's dialog.
                    override fun onNext(file: File) {
                        mDialog.dismiss()
                        uploadPhoto(orderId, orderCode, abnormalType, desc, file)
                    }

                    // A compression failure shows a fixed message through showPriceError and
                    // closes the dialog.
                    override fun onError(e: Throwable) {
                        view.showPriceError("图片压缩失败")
                        mDialog.dismiss()
                    }

                    override fun onComplete() {
                        mDialog.dismiss()
                    }
                })
        } else {
            mDialog.dismiss()
        }
    }

    /**
     * model.uploadPhoto may return null, in which case the safe calls send nothing.
     */
    fun uploadPhoto(
        orderId: String?,
        orderCode: String?,
        abnormalType: String?,
        desc: String?,
        photoFile: File?
    ) {
        model.uploadPhoto(orderId, orderCode, abnormalType, desc, photoFile)?.compose(
            RxUtils.bindLifecycle(view)
        )?.subscribe(
            object : ProgressSubscriber<Any>(context, view.dialog) {
                override fun onError(e: ApiException) {
                    super.onError(e)
                    e.showError()
                }

                override fun onNext(t: Any?) {
                    super.onNext(t)
                }

                override fun onComplete() {
                    super.onComplete()
                    // The compression directory is cleared only after a completed upload; after an
                    // error the compressed copy stays in it.
                    AppUtils.clearTemp(AppConfig.cacheByImagePath)
                }
            }
        )
    }

    fun loadOrderDetail(orderCode: String?, isLoading: Boolean) {
        // A null orderCode is sent as an empty string.
        model.getOrderDetail(orderCode ?: "").compose(RxUtils.bindLifecycle(view))
            .subscribe(object : ProgressSubscriber<String>(
                context,
                if (isLoading) view.dialog else null
            ) {
                override fun onError(t: ApiException?) {
                    super.onError(t)
                }

                override fun onNext(s: String?) {
                    super.onNext(s)
                    val jsonObject = JSONObject(s)
                    if ("1" == jsonObject.getString("state")) {
                        val orderDetailResult: OrderDetailResult = Gson().fromJson(
                            jsonObject.getString("result"),
                            OrderDetailResult::class.java
                        )
//                        1 显示
                        if (orderDetailResult.cuspaystatus == 1) {
                            // Any other cuspaystatus or state makes no view call, so showSettled
                            // is never called with false from here.
                            view.showSettled(true)
                        }
                    }
                }
            })
    }

    /**
     * Missing result fields become empty strings, and tollFee and totalPrice are turned into text
     * with toString, so a null result sends five empty amounts plus the order code.
     */
    fun requestPayUrl(
        result: CalculateOverPriceResult?,
        orderCode: String,
        isLoading: Boolean
    ) {
        // When isLoading is false no dialog is shown.
        model.getPayUrl(
            result?.hourFee ?: "",
            result?.kmFee ?: "",
            result?.parkingFee ?: "",
            result?.tollFee?.toString() ?: "",
            orderCode,
            result?.totalPrice?.toString() ?: ""
        )
            .compose(RxUtils.bindLifecycle(view))
            .subscribe(
                object : ProgressSubscriber<String>(
                    context,
                    if (isLoading) {
                        view.dialog
                    } else {
                        null
                    }
                ) {
                    override fun onNext(s: String?) {
                        super.onNext(s)
                        val jsonObject = JSONObject(s)
                        if ("1" == jsonObject.getString("state")) {
                            if (jsonObject.getString("result") != null) {
                                val calculateOverPricePayUrl = Gson().fromJson(
                                    jsonObject.getString("result"),
                                    CalculateOverPricePayUrl::class.java
                                )
                                // TextUtils.isEmpty treats null and "" alike, so the view always
                                // gets a non-null string, which is empty when no link came back.
                                if (TextUtils.isEmpty(calculateOverPricePayUrl.payUrl)) {
                                    view.showPayUrl("")
                                } else {
                                    view.showPayUrl(calculateOverPricePayUrl.payUrl)
                                }
                            }
                        } else {
                            // A failed state shows the server's msg as a price error, the same way
                            // calculateOverPrice does.
                            val msg = jsonObject.getString("msg")
                            view.showPriceError(msg)
                        }
                    }

                    override fun onError(t: ApiException?) {
                        super.onError(t)
                    }
                }
            )
    }
}
