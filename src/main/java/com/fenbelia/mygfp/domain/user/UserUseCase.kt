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
import com.fenbelia.mygfp.data.model.contact.ContactList
import com.fenbelia.mygfp.data.model.contracts.ContractList
import com.fenbelia.mygfp.data.model.documents.DocumentList
import com.fenbelia.mygfp.data.model.profile.ProfileList
import com.fenbelia.mygfp.data.model.registration.AvailableLoginList
import com.fenbelia.mygfp.data.model.registration.RegistrationValidationType
import com.fenbelia.mygfp.data.model.token.AccessToken
import com.fenbelia.mygfp.data.model.tpcard.ContractsSubscribedList
import com.fenbelia.mygfp.data.model.tpcard.common.ApiTpCardsDomains
import com.fenbelia.mygfp.data.model.tpcard.common.ApiTpCardsInformations
import com.fenbelia.mygfp.data.model.user.User
import com.fenbelia.mygfp.domain.BaseUseCase
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * Interface for all user related use cases.
 */
interface UserUseCase : BaseUseCase {
    /**
     * Register a user.
     */
    fun requestCreation(command:RegistrationCommand): Single<Optional<RegistrationValidationType>>

    /**
     * Validate the registration of a user.
     */
    fun validateCreation(command: RegistrationValidationCommand): Single<Optional<ResponseBody>>

    /**
     * Login a user.
     */
    fun login(command:LoginCommand): Completable

    /**
     * Logout user.
     */
    fun revokeToken(): Single<Optional<ResponseBody>>

    /**
     * refreshes token user.
     */
    fun refreshToken(): Call<AccessToken>

    /**
     * Store user in preference.
     */
    fun storeUser(user: User)

    /**
     * Store usename in preference.
     */
    fun storeUserName(login:String)

    /**
     * Store password in preference.
     */
    fun storeEncodedPassword(encodedPassword:String)

    /**
     * store tokens in preference
     */
    fun storeToken(token: AccessToken)


    /**
     * Get profile for user.
     */
    fun profile(): Single<Optional<User>>

    /**
     * Get usename from preference.
     */
    fun getStoreUserName():String?

    /**
     * Get password from preference.
     */
    fun getEncodedPassword():String?

    /**
     * Get profile for user.
     */
    fun getProfile(): Single<Optional<ProfileList>>

    /**
     * Get contractSubscribed for user.
     */
    fun getContractsSubscribedInfo(): Single<Optional<ContractsSubscribedList>>

    /**
     * Get contracts for user.
     */
    fun contracts(): Single<Optional<ContractList>>

    /**
     * Get contact for user.
     */
    fun getContacts(): Single<Optional<ContactList>>

    /**
     * Update contacts for user.
     */
    fun updateContacts(): Single<Optional<ContactList>>

    /**
     * Get documentHistory for user.
     */
    fun documentHistory(): Single<Optional<DocumentList>>

    /**
     * Get tpCard for user.
     */
    fun tpCard(): Single<Optional<File>>

    /**
     * Get bank for user.
     */
    fun bank(): Single<Optional<BankList>>

    /**
     * Get beneficiary for user.
     */
    fun beneficiary(): Single<Optional<BeneficiaryList>>

    /**
     * Get affiliations for user.
     */
    fun affiliations(): Single<Optional<AffiliationList>>

    /**
     * Whether the user is logged in.
     */
    fun isLogged(): Boolean

    /**
     * Whether the given password is acceptable.
     */
    fun isLegalPassword(pass: String): Boolean

    /**
     * Takes and returns AddressInformation itself rather than a command; Optional wraps the result
     * because a Single cannot emit null.
     */
    fun updateAddress(command: AddressInformation): Single<Optional<AddressInformation>>

    /**
     * The result is typed as the same UpdateLoginCommand that was sent, not as a separate model.
     */
    fun updateLogin(command: UpdateLoginCommand): Single<Optional<UpdateLoginCommand>>

    /**
     * The result is an unparsed ResponseBody, as with validateCreation and recoverPassword.
     */
    fun updatePassword(command: UpdatePasswordCommand): Single<Optional<ResponseBody>>

    /**
     * As with updateLogin, the result is typed as the command that was sent.
     */
    fun updateFamilyContact(command: UpdateFamilyContactCommand): Single<Optional<UpdateFamilyContactCommand>>

    /**
     * Returns the list form, while updateAddress deals with one AddressInformation.
     */
    fun getAddresses(): Single<Optional<AddressList>>

    /**
     * Shares RegistrationValidationType with requestCreation and loginRecovery.
     */
    fun initPasswordRecovery(command: InitPasswordRecoveryCommand): Single<Optional<RegistrationValidationType>>

    /**
     * Same result type as initPasswordRecovery.
     */
    fun loginRecovery(command: LoginRecoveryCommand): Single<Optional<RegistrationValidationType>>

    /**
     * The result is an unparsed ResponseBody.
     */
    fun recoverPassword(command: PasswordRecoveryCommand): Single<Optional<ResponseBody>>

    /**
     * The only query here that takes a token string from the caller.
     */
    fun getAvailableLogins(token: String): Single<Optional<AvailableLoginList>>

    /**
     * Separate from tpCard(), which returns a File.
     */
    fun getTpCardsDomains(): Single<Optional<ApiTpCardsDomains>>

    /**
     * Paired with getTpCardsDomains; both types come from tpcard.common.
     */
    fun getTpCardsInformations(): Single<Optional<ApiTpCardsInformations>>

    /**
     * Returns the same BeneficiaryList type as beneficiary() and beneficiaryWithoutOwner().
     */
    fun beneficiaryWithOwner(): Single<Optional<BeneficiaryList>>

    fun beneficiaryWithoutOwner(): Single<Optional<BeneficiaryList>>

    /**
     * Remove the stored username.
     */
    fun eraseUserName()

}
