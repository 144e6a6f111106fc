/*
 * Shows the companies tied to the logged-in phone and lets the driver choose which ones to submit,
 * or add a company by hand. On start, the presenter loads the list using the phone from
 * SessionStore and "+86", then either fills the adapter through showCompanies or calls showEmpty,
 * which opens MainActivity. The manual entry button opens AddInformationActivity through
 * addInfoLauncher, and the JSON that screen returns is appended to the adapter's list. Leaving by
 * back or by the toolbar button returns to login unless the "from" extra is "user".
 */
package com.lantavo.driver.mvp.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantavo.driver.R
import com.lantavo.driver.dialog.LoadingDialog
import com.lantavo.driver.mvp.contract.CompanyView
import com.lantavo.driver.mvp.model.result.CompanyResult.CompanyList
import com.lantavo.driver.mvp.presenter.OrganizationPresenter
import com.lantavo.driver.mvp.view.adapter.OrganizationAdapter
import com.lantavo.driver.navigation.SnackbarMessage
import com.lantavo.driver.navigation.UserSession
import com.lantavo.driver.storage.SessionStore
import com.google.gson.Gson

/**
 * 机构列表
 */
class OrganizationActivity : BaseToolbarActivity<OrganizationPresenter>(), CompanyView {

    val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    /**
     * Readable from outside but set only in initView and null before that, so the button handlers
     * and the launcher callback depend on initView having run.
     */
    var adapter: OrganizationAdapter? = null
        private set

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_organization
    }

    override fun createPresenter(): OrganizationPresenter {
        return OrganizationPresenter(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        title = getString(R.string.order_organization)
        adapter = OrganizationAdapter(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        findViewById<TextView>(R.id.manual_operation).setOnClickListener {
            addInfoLauncher.launch(Intent(this, AddInformationActivity::class.java))
        }

        findViewById<View>(R.id.btn_login).setOnClickListener {
            // Example: entries with ids 7, 8 and 9 and isChoose values 1, 0 and 1 give [7, 9]; a
            // null adapter or list gives an empty list, which shows the snackbar.
            val companyIds = adapter?.companies?.filter { it.isChoose == 1 }?.map { it.companyId }?.toList().orEmpty()
            if (companyIds.isEmpty()) {
                SnackbarMessage(this, "至少勾选一个机构/供应商")
            } else {
                presenter?.submitCompanyIds(companyIds)
            }
        }

        presenter?.loadCompanyList(SessionStore.getLoginPhone(this), "+86", true)

        findViewById<View>(R.id.toolbar_back2).setOnClickListener {
            // Only a "from" extra equal to "user" keeps the session; any other value, or no value,
            // sends the user back to login before this screen closes.
            if ("user" != intent.getStringExtra("from")) {
                UserSession.backToLogin()
            }
            finish()
        }
    }

    override fun getDialog(): LoadingDialog {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        return loadingDialog!!
    }

    override fun showCompanies(list: MutableList<CompanyList>) {
        adapter?.setCompanies(list)
    }

    override fun onBackPressed() {
        if ("user" != intent.getStringExtra("from")) {
            UserSession.backToLogin()
        }
        finish()
        super.onBackPressed()
    }

    override fun showEmpty() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Registered as a property initializer so that it exists before the activity starts, which
     * registerForActivityResult requires. Only result code 1, the code AddInformationActivity sets
     * on success, is handled.
     */
    val addInfoLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == 1) {
            val data = it.data?.getStringExtra("data")
            try {
                if (!TextUtils.isEmpty(data)) {
                    val companyList = Gson().fromJson(data, CompanyList::class.java)
                    if (companyList is CompanyList) {
                        val companies = adapter?.companies ?: return@registerForActivityResult
                        // A company whose companyId is already listed is ignored; a new one is
                        // added already ticked (isChoose 1), marked isNewAdd, and shown at the end
                        // of the list.
                        val list = companies.filter { it2 -> it2.companyId == companyList.companyId }
                        if (list.isEmpty()) {
                            companyList.selected = 0
                            companyList.isChoose = 1
                            companyList.isNewAdd = true
                            adapter?.companies?.add(companyList)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            } catch (err: Exception) {
            }
        }
    }

    companion object

}
