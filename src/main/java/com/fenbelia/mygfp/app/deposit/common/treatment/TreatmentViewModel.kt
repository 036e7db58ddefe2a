/*
 * Validates a list of treatment rows entered for a deposit and reports the outcome through
 * LiveData. checkDatas first rewrites each row's amount text in place, then applies checks that
 * depend on the document type given at construction. For JUSTIFICATIF only a first name is
 * required. Every other type also needs a positive amount and an invoice date inside a window.
 * Observers read the result through getDatasValidateState on the output view of the same object.
 */
package com.fenbelia.mygfp.app.deposit.common.treatment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatment
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.TypeDoc

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import org.joda.time.DateTime

import ru.terrakok.cicerone.Router

class TreatmentViewModel(router: Router, val depositParam: DepositParam, val doc: TypeDoc) : BaseViewModel(router = router),
    TreatmentViewModelInput, TreatmentViewModelOutput {

    private val dataValidateState: MutableLiveData<ViewState> = MutableLiveData()

    /**
     * Built from the current instant, so the time of day varies. The year is set before the month
     * and day so that February 29 falls in a leap year.
     */
    val defaultDate: DateTime = DateTime().withYear(1980).withMonthOfYear(2).withDayOfMonth(29)

    /**
     * Locale.US keeps the dot separator so checkAmount can parse the formatted text back. FLOOR
     * truncates, so 12.349 becomes "12.34" and 5.0 becomes "5".
     */
    private val format: DecimalFormat = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US)).apply {
        roundingMode = RoundingMode.FLOOR
    }

    // INPUT ----------------------------------------------------------------------------------------------------------
    override val input: TreatmentViewModelInput get() = this

    /**
     * This changes the rows' invoiceAmount. Each failing row posts StateError, and success is
     * posted only when no row failed, which includes an empty list. postValue may merge several
     * posts into one delivered value.
     */
    fun checkDatas(data: List<AppTreatment>) {
        var isError:Boolean = false
        data.forEach {
            if (!(it.invoiceAmount.isNullOrEmpty())) {
                // This runs before the checks, so "0.004" becomes "0" and then fails checkAmount.
                // Text that does not parse is left as it is.
                it.invoiceAmount?.toDoubleOrNull()?.let { amount -> it.invoiceAmount = format.format(amount) }
            }

            val isValidBeneficiary:Boolean = when(doc) {
                TypeDoc.JUSTIFICATIF -> checkBenificiary(it.beneficiary?.firstName)
                else -> checkBenificiary(it.beneficiary?.firstName)
                        && checkAmount(it.invoiceAmount)
                        && checkInvoiceDate(it.invoiceDate)
            }

            if (!isValidBeneficiary) {
                isError = true
                dataValidateState.postValue(StateError())
            }
        }
        if(!isError) dataValidateState.postValue(StateSuccess<Any>())
    }

    private fun checkBenificiary(firstName: String?) : Boolean {
        if(firstName.isNullOrEmpty())
            return false
        return true
    }

    private fun checkInvoiceDate(invoiceDate: DateTime?) : Boolean {
        if(invoiceDate==null)
            return false
        // Accepted window runs up to now from six months before for quotes, two years otherwise,
        // taken at call time: the same windows the rows show errors for.
        if(invoiceDate < if (doc == TypeDoc.DEVIS) DateTime.now().minusMonths(6) else DateTime.now().minusYears(2))
            return false
        // isAfterNow is strict, so a date equal to the current instant passes.
        if(invoiceDate.isAfterNow)
            return false
        return true
    }

    private fun checkAmount(invoiceAmount: String?) : Boolean {
        var invoiceAmountDouble:Double? = invoiceAmount?.toDoubleOrNull()
        // A null, empty or unparseable amount is rejected, as is a parsed value of zero or less.
        if (invoiceAmount.isNullOrEmpty() || invoiceAmountDouble == null || invoiceAmountDouble <= 0)
            return false
        return true
    }
    // OUTPUT ----------------------------------------------------------------------------------------------------------
    override val output: TreatmentViewModelOutput get() = this

    override fun getDatasValidateState(): LiveData<ViewState> {
        return dataValidateState
    }

}
