/*
 * Collects company and driver details from a form built at runtime and submits them, then returns
 * the server's reply to the screen that launched it. The presenter's initInformationList passes
 * beans to showInformation, and each bean becomes one inflated row whose tag is the bean's tag.
 * When the add button is pressed, each row's text is read into infoMap under that tag, and four
 * known keys go to submitInformation. The presenter answers through showCompanyResult.
 */
package com.lantavo.driver.mvp.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.lantavo.driver.R
import com.lantavo.driver.dialog.LoadingDialog
import com.lantavo.driver.mvp.contract.CompanyListView
import com.lantavo.driver.mvp.model.bean.InformationBean
import com.lantavo.driver.mvp.model.result.CompanyResult.CompanyList
import com.lantavo.driver.mvp.presenter.AddInformationPresenter
import com.lantavo.driver.navigation.SnackbarMessage

class AddInformationActivity : BaseToolbarActivity<AddInformationPresenter>(), CompanyListView {

    private val informationView by lazy { findViewById<LinearLayout>(R.id.information_view) }
    private val btnAdd by lazy { findViewById<View>(R.id.btn_add) }
    /**
     * Keyed by row tag and kept across clicks, so a second submit overwrites the same keys rather
     * than starting from empty.
     */
    private val infoMap = hashMapOf<String, String>()

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_add_information
    }

    override fun createPresenter(): AddInformationPresenter {
        return AddInformationPresenter(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        title = getString(R.string.add_info)
        presenter?.initInformationList()
        // The keys looked up below must match the tags the presenter puts on its InformationBean
        // list; a key with no matching row reaches the presenter as an empty string through
        // orEmpty.
        btnAdd.setOnClickListener {
            val count = informationView.childCount
            if (count >= 0) {
                for (i in 0..count) {
                    val childAt = informationView.getChildAt(i)
                    val tag = childAt?.tag.toString()
                    val content = childAt?.findViewById<EditText>(R.id.content)
                    val text = content?.text.toString()
                    infoMap[tag] = text
                }
            }
            presenter?.submitInformation(
                infoMap["companyName"].orEmpty(),
                infoMap["driverName"].orEmpty(),
                infoMap["driverIdCardNo"].orEmpty(),
                infoMap["driverPhone"].orEmpty(),
                true
            )
        }
    }

    override fun getDialog(): LoadingDialog {
        // Creates the LoadingDialog on first call, caches it in loadingDialog, and returns the
        // same instance afterwards.
        return loadingDialog ?: LoadingDialog(this).also { loadingDialog = it }
    }

    override fun showInformation(list: List<InformationBean>) {
        for (bean in list) {
            // Rows are added in list order, so the form shows fields in the order the presenter
            // supplies them; the bean's content becomes the field's hint, not its text.
            val view = activity.layoutInflater.inflate(R.layout.item_add_information, null)
            val title = view.findViewById<TextView>(R.id.title)
            title.text = bean.title
            val content = view.findViewById<EditText>(R.id.content)
            content.hint = bean.content
            view.tag = bean.tag
            informationView.addView(view)
        }
    }

    /**
     * On success, data goes back to the caller under result code 1, which OrganizationActivity's
     * launcher checks for. On failure, data is handed to SnackbarMessage instead.
     */
    override fun showCompanyResult(success: Boolean, companyList: CompanyList?, data: String) {
        if (success) {
            val intent = Intent()
            intent.putExtra("data", data)
            setResult(1, intent)
            finish()
        } else {
            SnackbarMessage(this, data)
        }
    }
}
