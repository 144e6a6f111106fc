package com.lantavo.driver.mvp.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantavo.driver.R
import com.lantavo.driver.dialog.base.DialogOrganization
import com.lantavo.driver.mvp.model.result.CompanyResult

class OrganizationAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val companies = ArrayList<CompanyResult.CompanyList>()
    override fun getItemCount(): Int {
        return companies.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns CheckBoxHolder.
        (holder as CheckBoxHolder).bind(companies[position], position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_choose_organization, parent, false)
        return CheckBoxHolder(inflate)
    }

    fun setCompanies(mList: List<CompanyResult.CompanyList>) {
        companies.clear()
        companies.addAll(mList)
        // Each company starts chosen as it is selected; binding then shows choose as the user left it.
        companies.forEach { it.isChoose = it.selected }
        notifyDataSetChanged()
    }

    inner class CheckBoxHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkbox by lazy { itemView.findViewById<CheckBox>(R.id.checkbox) }
        val name by lazy { itemView.findViewById<TextView>(R.id.company_name) }
        fun bind(data: CompanyResult.CompanyList, position: Int) {
            // The previous binding's listener must not see the box being set for this one.
            checkbox.setOnCheckedChangeListener(null)
            // The box shows choose, so a rebind keeps what the user ticked; a company added by
            // hand starts chosen.
            checkbox.isChecked = data.isChoose == 1
            name.text = data.companyName
            checkbox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    checkbox.isChecked = true
                    companies[position].isChoose = 1
                } else {
                    if (data.existOrders == 1) {
                        // A company with existing orders cannot be deselected
                        DialogOrganization(context, 1).show()
                        // Re-checking fires this listener again with isChecked true, which sets
                        // choose back to 1.
                        checkbox.isChecked = true
                    } else {
                        if (data.selected == 1) {
                            // A company already saved as selected needs confirmation before it can
                            // be dropped.
                            showChooseDialog(2, checkbox, position)
                        } else {
                            checkbox.isChecked = false
                            companies[position].isChoose = 0
                        }
                    }
                }
            }
        }
    }

    // Asks the user to confirm deselecting; cancelling keeps the company chosen
    fun showChooseDialog(type: Int, checkBox: CheckBox, position: Int) {
        val dialogOrganization = DialogOrganization(context, type)
        dialogOrganization.show()
        // If a button is null, it gets no handler and the choice stays as the checkbox left it.
        dialogOrganization.okButton?.setOnClickListener {
            dialogOrganization.dismiss()
            checkBox.isChecked = false
            companies[position].isChoose = 0
        }
        dialogOrganization.cancelButton?.setOnClickListener {
            dialogOrganization.dismiss()
            checkBox.isChecked = true
            companies[position].isChoose = 1
        }
    }
}
