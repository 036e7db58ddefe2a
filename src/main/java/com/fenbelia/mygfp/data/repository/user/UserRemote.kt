/*
 * Declares the user-account endpoints that UserDataRepository forwards to one by one. Every method
 * but refreshToken returns a Single that emits a Retrofit Response, which leaves the status and
 * error body for the repository to interpret. refreshToken returns a Call that the caller executes
 * itself. Requests carry a command object, a plain value such as a token string or a rank and
 * family position, or nothing.
 */
package com.fenbelia.mygfp.data.repository.user

import com.fenbelia.mygfp.data.command.InitPasswordRecoveryCommand
import com.fenbelia.mygfp.data.command.LoginCommand
import com.fenbelia.mygfp.data.command.LoginRecoveryCommand
import com.fenbelia.mygfp.data.command.PasswordRecoveryCommand
import com.fenbelia.mygfp.data.command.RegistrationCommand
import com.fenbelia.mygfp.data.command.RegistrationValidationCommand
import com.fenbelia.mygfp.data.command.UpdateFamilyContactCommand
import com.fenbelia.mygfp.data.command.UpdateLoginCommand
import com.fenbelia.mygfp.data.command.UpdatePasswordCommand
import com.fenbelia.mygfp.data.model.address.AddressInformation
import com.fenbelia.mygfp.data.model.address.AddressList
import com.fenbelia.mygfp.data.model.affiliation.AffiliationList
import com.fenbelia.mygfp.data.model.bank.BankList
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList
import com.fenbelia.mygfp.data.model.contact.ContactEntity
import com.fenbelia.mygfp.data.model.contact.ContactList
import com.fenbelia.mygfp.data.model.contracts.ContractList
import com.fenbelia.mygfp.data.model.documents.DocumentList
import com.fenbelia.mygfp.data.model.family.FamilyEntity
import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK
import com.fenbelia.mygfp.data.model.profile.ProfileList
import com.fenbelia.mygfp.data.model.registration.AvailableLoginList
import com.fenbelia.mygfp.data.model.registration.RegistrationValidationType
import com.fenbelia.mygfp.data.model.token.AccessToken
import com.fenbelia.mygfp.data.model.tpcard.ContractsSubscribedList
import com.fenbelia.mygfp.data.model.tpcard.common.ApiTpCardsDomains
import com.fenbelia.mygfp.data.model.tpcard.common.ApiTpCardsInformations
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

interface UserRemote {

    fun family() : Single<Response<FamilyEntity>>

    /**
     * familyPosition is a plain Int, so nothing in the signature limits its range.
     */
    fun beneficiaries(rank :  MEMBER_RANK, familyPosition : Int) : Single<Response<BeneficiaryList>>

    fun login(command: LoginCommand): Single<Response<AccessToken>>

    /**
     * Returning a Call rather than a Single lets the caller run it with execute() or enqueue()
     * outside the Rx chain.
     */
    fun refreshToken() : Call<AccessToken>

    fun bank(): Single<Response<BankList>>

    /**
     * This call, validateCreation, recoverPassword, updatePassword and revokeToken return raw
     * ResponseBody values that are left unparsed.
     */
    fun tpCard(): Single<Response<ResponseBody>>

    fun contacts(): Single<Response<ContactList>>

    fun updateContact(command : ContactEntity): Single<Response<ContactEntity>>

    fun getAddresses(): Single<Response<AddressList>>

    fun updateAddress(command : AddressInformation): Single<Response<AddressInformation>>

    fun requestCreation( command : RegistrationCommand): Single<Response<RegistrationValidationType>>

    /**
     * Takes a bare token string instead of a command object, unlike the other registration calls.
     */
    fun getAvailableLogins(token : String): Single<Response<AvailableLoginList>>

    fun validateCreation(command : RegistrationValidationCommand): Single<Response<ResponseBody>>

    fun initPasswordRecovery(command : InitPasswordRecoveryCommand): Single<Response<RegistrationValidationType>>

    fun recoverPassword(command : PasswordRecoveryCommand): Single<Response<ResponseBody>>

    fun updatePassword(command : UpdatePasswordCommand): Single<Response<ResponseBody>>

    /**
     * updateLogin and updateFamilyContact parse the response into the same command type that was
     * sent.
     */
    fun updateLogin(command : UpdateLoginCommand): Single<Response<UpdateLoginCommand>>

    fun getProfile(): Single<Response<ProfileList>>

    fun updateFamilyContact(command : UpdateFamilyContactCommand): Single<Response<UpdateFamilyContactCommand>>

    fun revokeToken(): Single<Response<ResponseBody>>

    fun loginRecovery(command : LoginRecoveryCommand): Single<Response<RegistrationValidationType>>

    fun documentHistory(): Single<Response<DocumentList>>

    fun affiliations(): Single<Response<AffiliationList>>

    fun contracts(): Single<Response<ContractList>>

    /**
     * These three have no blank lines between them but keep the same Single<Response<T>> contract
     * as the rest.
     */
    fun getContractsSubscribed(): Single<Response<ContractsSubscribedList>>
    fun getTpCardsInformations(): Single<Response<ApiTpCardsInformations>>
    fun getTpCardsDomains(): Single<Response<ApiTpCardsDomains>>
}
