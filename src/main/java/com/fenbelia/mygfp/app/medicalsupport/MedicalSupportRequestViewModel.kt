/*
 * Collects a hospital care request form through one string subject per field and turns the latest
 * values into a HospitalCareRequestCommand. Each emission of send takes the current snapshot,
 * validates it and, if it passes, posts it through the form use case. Validation reports each
 * failing field by writing a StateInvalid into viewState. The post is mapped to a loading, success
 * or error state. The whole chain is built once in init and registered with addDisposable, while
 * the two selection callbacks only navigate through the router.
 */
package com.fenbelia.mygfp.app.medicalsupport

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateInvalid
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.command.HospitalCareRequestCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary
import com.fenbelia.mygfp.domain.form.FormUseCase
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.net.HttpURLConnection
import java.util.regex.Pattern
import ru.terrakok.cicerone.Router

/**
 * The router goes to BaseViewModel, and formUseCase is also kept here for the email lookup and the
 * post.
 */
class MedicalSupportRequestViewModel(router: Router,
                                     private val formUseCase: FormUseCase)
    : BaseViewModel(formUseCase, router), MedicalSupportRequestViewModelInput {

    /**
     * Only navigates by string key; nothing in this class writes to beneficiary, so the chosen
     * value has to be pushed into that subject from outside.
     */
    override fun onBeneficiarySelected() {
        router.navigateTo("beneficiary_list_screen")
    }

    override fun onHospitalizationKindSelected() {
        router.navigateTo("hospitalization_kind_screen")
    }

    /**
     * Read from formUseCase on every access, not cached.
     */
    override val userEmail: String get() = formUseCase.getUserEmail()

    /**
     * Every field subject starts with "", so combineLatest in init emits at once instead of
     * waiting for all fifteen fields, and an untouched field reaches isValid as an empty string.
     */
    override val admissionDate: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val beneficiary: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val hospitalizationTypeCode: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val patientEmail: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val hospitalName: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val hospitalAddress: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val hospitalPostalCode: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val hospitalCity: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val hospitalPhone: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val hospitalFax: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val hospitalEmail: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val hospitalAddress2: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val admissionDuration: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val patientPhone: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val otherHospitalizationTypes: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    /**
     * A PublishSubject replays nothing, so each onNext(Unit) triggers exactly one
     * validate-and-send of the snapshot current at that moment.
     */
    override val send: PublishSubject<Unit> = PublishSubject.create()

    override val input: MedicalSupportRequestViewModelInput
        get() = this

    /**
     * Runs every check instead of stopping at the first failure, and each failure assigns
     * viewState.value in turn, so the last failing field is what remains there. For example, a
     * blank beneficiary plus a four-character postal code leaves HOSPITAL_POSTAL_CODE with
     * invalid_zipcode in viewState.
     */
    private fun isValid(hospitalCareRequestCommand: HospitalCareRequestCommand): Boolean {

        var valid = true

        // The first name and surname derived in init are checked too, so a non-blank beneficiary
        // that yields a blank name part is still rejected.
        if (hospitalCareRequestCommand.beneficiary.isBlank() || hospitalCareRequestCommand.beneficiarySurname.isBlank() || hospitalCareRequestCommand.beneficiaryFirstname.isBlank()) {
            viewState.value = StateInvalid(MedicalSupportRequestFormField.BENEFICIARY.name, R.string.form_should_not_be_blank)
            valid = false
        }

        val matcher = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE).matcher(hospitalCareRequestCommand.patientEmail)
        if (hospitalCareRequestCommand.patientEmail.isBlank()){
            viewState.value = StateInvalid(MedicalSupportRequestFormField.EMAIL.name, R.string.form_should_not_be_blank)
            valid = false
        }else if (!matcher.find()) {
            viewState.value = StateInvalid(MedicalSupportRequestFormField.EMAIL.name, R.string.error_email)
            valid = false
        }

        // Patient phone is optional and empty skips the checks. Otherwise it must be exactly 10
        // characters with a second character other than '8': "0612345678" passes and "0812345678"
        // fails. The length test runs first, so index 1 always exists when it is read.
        if(!hospitalCareRequestCommand.patientPhone.isNullOrEmpty()){
            if (hospitalCareRequestCommand.patientPhone.length != 10) {
                valid = false
                viewState.value = StateInvalid(MedicalSupportRequestFormField.PHONE.name, R.string.error_phone)
            } else if('8' == hospitalCareRequestCommand.patientPhone[1]){
                viewState.value = StateInvalid(MedicalSupportRequestFormField.PHONE.name, R.string.error_phone)
                valid = false
            }
        }

        // Hospital phone is required. isEmpty rather than isBlank means a spaces-only value
        // reaches the length check and gets error_phone instead of the blank message.
        if (hospitalCareRequestCommand.hospitalPhone.isEmpty()){
            viewState.value = StateInvalid(MedicalSupportRequestFormField.HOSPITAL_PHONE.name,R.string.form_should_not_be_blank)
            valid = false
        } else if(hospitalCareRequestCommand.hospitalPhone.length != 10){
            viewState.value = StateInvalid(MedicalSupportRequestFormField.HOSPITAL_PHONE.name,R.string.error_phone)
            valid = false
        } else if('8' == hospitalCareRequestCommand.hospitalPhone[1]){
            viewState.value = StateInvalid(MedicalSupportRequestFormField.HOSPITAL_PHONE.name,R.string.error_phone)
            valid = false
        }

        // Only presence is checked here, not the date's format.
        if (hospitalCareRequestCommand.admissionDate.isBlank()) {
            viewState.value = StateInvalid(MedicalSupportRequestFormField.ADMISSION_DATE.name, R.string.form_should_not_be_blank)
            valid = false
        }

        if (hospitalCareRequestCommand.hospitalizationTypeCode.isBlank()) {
            viewState.value = StateInvalid(MedicalSupportRequestFormField.HOSPITALIZATION_KIND.name, R.string.form_should_not_be_blank)
            valid = false
        }

        if (hospitalCareRequestCommand.hospitalName.isBlank()) {
            viewState.value = StateInvalid(MedicalSupportRequestFormField.HOSPITAL_NAME.name, R.string.form_should_not_be_blank)
            valid = false
        }

        if (hospitalCareRequestCommand.hospitalAddress.isBlank()) {
            viewState.value = StateInvalid(MedicalSupportRequestFormField.HOSPITAL_ADDRESS.name, R.string.form_should_not_be_blank)
            valid = false
        }

        // Length is counted in characters, with no digit check: "75001" passes and "7500" gets
        // invalid_zipcode.
        if (hospitalCareRequestCommand.hospitalPostalCode.isBlank()) {
            valid = false
            viewState.value = StateInvalid(MedicalSupportRequestFormField.HOSPITAL_POSTAL_CODE.name, R.string.form_should_not_be_blank)
        }else if (hospitalCareRequestCommand.hospitalPostalCode.length != 5){
            viewState.value = StateInvalid(MedicalSupportRequestFormField.HOSPITAL_POSTAL_CODE.name, R.string.invalid_zipcode)
            valid = false
        }

        if (hospitalCareRequestCommand.hospitalCity.isBlank()) {
            viewState.value = StateInvalid(MedicalSupportRequestFormField.HOSPITAL_CITY.name, R.string.form_should_not_be_blank)
            valid = false
        }

        if (!hospitalCareRequestCommand.hospitalPhone.isBlank()) {
            if (hospitalCareRequestCommand.hospitalPhone.length != 10) {
                valid = false
                viewState.value = StateInvalid(MedicalSupportRequestFormField.HOSPITAL_PHONE.name, R.string.error_phone)
            } else if('8' == hospitalCareRequestCommand.hospitalPhone[1]){
                viewState.value = StateInvalid(MedicalSupportRequestFormField.HOSPITAL_PHONE.name, R.string.error_phone)
                valid = false
            }
        }

        // Fax is optional and follows the same 10-character and second-character rule as the phone
        // numbers.
        if(!hospitalCareRequestCommand.hospitalFax.isNullOrEmpty()) {
            if (hospitalCareRequestCommand.hospitalFax.length != 10) {
                valid = false
                viewState.value = StateInvalid(MedicalSupportRequestFormField.HOSPITAL_FAX.name, R.string.error_phone)
            } else if('8' == hospitalCareRequestCommand.hospitalFax[1]){
                viewState.value = StateInvalid(MedicalSupportRequestFormField.HOSPITAL_FAX.name, R.string.error_phone)
                valid = false
            }
        }

        // Hospital email is optional and uses the same full-string pattern as the patient email,
        // applied only when non-empty.
        if (!hospitalCareRequestCommand.hospitalEmail.isNullOrEmpty() && !Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE).matcher(hospitalCareRequestCommand.hospitalEmail).find()) {
            viewState.value = StateInvalid(MedicalSupportRequestFormField.HOSPITAL_EMAIL.name, R.string.error_email)
            valid = false
        }

        // Each blank condition listed here has already set valid to false above, so the result is
        // the value of valid. Any new check must set valid = false to have an effect.
        return when (true) {
            hospitalCareRequestCommand.beneficiary.isBlank () -> false
            !(valid)-> false
            hospitalCareRequestCommand.admissionDate.isBlank () -> false
            hospitalCareRequestCommand.hospitalizationTypeCode.isBlank () -> false
            hospitalCareRequestCommand.hospitalName.isBlank () -> false
            hospitalCareRequestCommand.hospitalAddress.isBlank () -> false
            hospitalCareRequestCommand.hospitalPostalCode.isBlank () -> false
            hospitalCareRequestCommand.hospitalCity.isBlank () -> false
            else -> true
        }
    }

    /**
     * The post completes without a value, so toSingleDefault turns completion into a StateSuccess.
     * startWith puts StateLoading first, giving Loading then Success or Error. onErrorReturn turns
     * failures into states, so the outer stream never ends with an error and later sends still
     * work.
     */
    private fun sendCommand(hospitalCareRequestCommand: HospitalCareRequestCommand): Observable<ViewState> =
            formUseCase.postHospitalCareRequest(hospitalCareRequestCommand)
                    .toSingleDefault(StateSuccess<Any>())
                    .toObservable()
                    .map<ViewState> { StateSuccess<Any>() }
                    .onErrorReturn {
                        when(it) {
                            is ApiException -> {
                                // A 401 calls disconnect() from BaseViewModel before an error
                                // state is still returned. The message comes from getResId, called
                                // with R.string.server_error.
                                if (it.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) { disconnect() }
                                StateError(intMessage = it.getResId(R.string.server_error)) }
                            is ServiceAvailabilityException ->
                                StateError(intMessage = it.messageError)
                            else -> StateError(intMessage = R.string.generic_error)
                        }
                    }
                    .startWith(StateLoading)

    /**
     * Builds the chain: combineLatest snapshots all fields, Transformers.takeWhen gates on send,
     * isValid filters and sendCommand posts. flatMap does not cancel earlier requests, so two
     * quick sends can both post.
     */
    init {
        val subscribe = Observable
                .combineLatest(listOf(admissionDate,
                        beneficiary,
                        hospitalizationTypeCode,
                        patientEmail,
                        hospitalName,
                        hospitalAddress,
                        hospitalPostalCode,
                        hospitalCity,
                        hospitalPhone,
                        hospitalFax,
                        hospitalEmail,
                        hospitalAddress2,
                        admissionDuration,
                        patientPhone,
                        otherHospitalizationTypes
                )) { list ->
                    var admissionDate = ""
                    var beneficiary = ""
                    var hospitalizationTypeCode = ""
                    var patientEmail = ""
                    var hospitalName = ""
                    var hospitalAddress = ""
                    var hospitalPostalCode = ""
                    var hospitalCity = ""
                    var hospitalPhone = ""
                    var hospitalFax = ""
                    var hospitalEmail = ""
                    var hospitalAddress2Optional = ""
                    var admissionDurationOptional = ""
                    var patientPhoneOptional = ""
                    var otherHospitalizationTypesOptional = ""
                    // values arrive in the order of the sources above
                    list.forEachIndexed { index, value ->
                        when (index) {
                            // The indexes must follow the order of the source list above.
                            // Reordering or inserting a source without renumbering silently moves
                            // values into the wrong fields. The casts hold because every source is
                            // a BehaviorSubject<String>.
                            0 -> admissionDate = value as String
                            1 -> beneficiary = value as String
                            2 -> hospitalizationTypeCode = value as String
                            3 -> patientEmail = value as String
                            4 -> hospitalName = value as String
                            5 -> hospitalAddress = value as String
                            6 -> hospitalPostalCode = value as String
                            7 -> hospitalCity = value as String
                            8 -> hospitalPhone = value as String
                            9 -> hospitalFax = value as String
                            10 -> hospitalEmail = value as String
                            11 -> hospitalAddress2Optional = value as String
                            12 -> admissionDurationOptional = value as String
                            13 -> patientPhoneOptional = value as String
                            14 -> otherHospitalizationTypesOptional = value as String
                        }
                    }
                    // The first and surname are derived from the single beneficiary string on
                    // every snapshot and checked for blankness in isValid.
                    val (beneficiaryFirstname, beneficiarySurname) = Beneficiary.beneficiaryFirstnameAndLastName(beneficiary)
                    HospitalCareRequestCommand(admissionDate = admissionDate,
                            beneficiary = beneficiary,
                            beneficiaryFirstname = beneficiaryFirstname,
                            beneficiarySurname = beneficiarySurname,
                            hospitalizationTypeCode = hospitalizationTypeCode,
                            patientEmail = patientEmail,
                            hospitalName = hospitalName,
                            hospitalAddress = hospitalAddress,
                            hospitalPostalCode = hospitalPostalCode,
                            hospitalCity = hospitalCity,
                            hospitalPhone = hospitalPhone,
                            hospitalFax = hospitalFax,
                            hospitalEmail = hospitalEmail,
                            hospitalAddress2 = hospitalAddress2Optional,
                            admissionDuration = admissionDurationOptional,
                            patientPhone = patientPhoneOptional,
                            otherHospitalizationTypeCode = otherHospitalizationTypesOptional
                    )
                }
                .compose(Transformers.takeWhen(send))
                .filter {isValid(it)}
                .flatMap { sendCommand(it) }
                .subscribeWith(BaseSubscriber())
        // Registered with the base class so the subscription is disposed along with its other
        // disposables.
        addDisposable(subscribe)
    }

}
