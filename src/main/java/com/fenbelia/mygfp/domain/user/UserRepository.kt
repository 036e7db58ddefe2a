/*
 * Declares the user account operations the domain layer needs: login and token handling,
 * registration, password and login recovery, and reading or updating contacts, addresses, family,
 * contracts, cards and profile. Every method except refreshToken returns an RxJava Single carrying
 * an Optional, so a result may be empty without the Single failing. refreshToken alone returns a
 * Retrofit Call, which does nothing until the caller executes or enqueues it.
 */
package com.fenbelia.mygfp.domain.user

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
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call

interface UserRepository {

    /**
     * Yields the access token for the credentials in the command, wrapped in an Optional that may
     * be empty.
     */
    fun login(command: LoginCommand): Single<Optional<AccessToken>>

    /**
     * The returned Call can be executed synchronously, unlike the Single-based methods here, which
     * run only once subscribed.
     */
    fun refreshToken(): Call<AccessToken>

    /**
     * Yields the raw, unparsed ResponseBody, which the consumer has to read or close itself.
     */
    fun revokeToken(): Single<Optional<ResponseBody>>

    fun updateContact(command: ContactEntity): Single<Optional<ContactEntity>>

    fun contacts(): Single<Optional<ContactList>>

    fun contracts(): Single<Optional<ContractList>>

    /**
     * Beneficiaries are requested for one family member, picked by its MEMBER_RANK together with
     * its integer position in the family.
     */
    fun beneficiaries(rank: MEMBER_RANK, familyPosition: Int): Single<Optional<BeneficiaryList>>

    fun bank(): Single<Optional<BankList>>

    fun documentHistory(): Single<Optional<DocumentList>>

    /**
     * updateAddress below sends one AddressInformation and yields an AddressInformation of the
     * same type back.
     */
    fun getAddresses(): Single<Optional<AddressList>>
    fun updateAddress(command: AddressInformation): Single<Optional<AddressInformation>>

    fun family(): Single<Optional<FamilyEntity>>

    fun affiliations(): Single<Optional<AffiliationList>>

    fun getProfile(): Single<Optional<ProfileList>>

    /**
     * requestCreation shares its RegistrationValidationType result with initPasswordRecovery and
     * loginRecovery. validateCreation takes a separate validation command and yields only a raw
     * body.
     */
    fun requestCreation(command: RegistrationCommand): Single<Optional<RegistrationValidationType>>
    fun validateCreation(command: RegistrationValidationCommand): Single<Optional<ResponseBody>>
    /**
     * Yields the UpdateLoginCommand type itself rather than a separate result model.
     */
    fun updateLogin(command:UpdateLoginCommand): Single<Optional<UpdateLoginCommand>>
    fun tpCard(): Single<Optional<ResponseBody>>
    fun initPasswordRecovery(command: InitPasswordRecoveryCommand): Single<Optional<RegistrationValidationType>>
    fun loginRecovery(command: LoginRecoveryCommand): Single<Optional<RegistrationValidationType>>
    fun updatePassword(command: UpdatePasswordCommand): Single<Optional<ResponseBody>>
    fun getContractsSubscribed() : Single<Optional<ContractsSubscribedList>>

    fun getTpCardsInformations(): Single<Optional<ApiTpCardsInformations>>
    /**
     * This is the only method taking a bare token string instead of a command object.
     */
    fun getAvailableLogins(token: String): Single<Optional<AvailableLoginList>>

    fun getTpCardsDomains(): Single<Optional<ApiTpCardsDomains>>

    fun recoverPassword(command: PasswordRecoveryCommand): Single<Optional<ResponseBody>>

    /**
     * Like updateLogin, this yields the command type back rather than a dedicated result model.
     */
    fun updateFamilyContact(command: UpdateFamilyContactCommand): Single<Optional<UpdateFamilyContactCommand>>

}
