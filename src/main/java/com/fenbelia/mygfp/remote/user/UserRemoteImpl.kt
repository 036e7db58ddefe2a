/*
 * Maps user-account operations onto GfpService, with profile, family, contact, address, contract
 * and card requests carrying the inherited token(). Login, account creation and the password and
 * login recovery calls are sent without it. refreshToken builds its command from
 * refreshTokenCommand() and returns a Retrofit Call instead of a Single, while revokeToken sends
 * refreshTokenValue(). The class keeps no state of its own, so the order of calls is left to the
 * caller.
 */
package com.fenbelia.mygfp.remote.user

import com.fenbelia.mygfp.data.command.InitPasswordRecoveryCommand
import com.fenbelia.mygfp.data.command.LoginCommand
import com.fenbelia.mygfp.data.command.LoginRecoveryCommand
import com.fenbelia.mygfp.data.command.PasswordRecoveryCommand
import com.fenbelia.mygfp.data.command.RegistrationCommand
import com.fenbelia.mygfp.data.command.RegistrationValidationCommand
import com.fenbelia.mygfp.data.command.RevokeTokenCommand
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
import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository
import com.fenbelia.mygfp.data.repository.user.UserRemote
import com.fenbelia.mygfp.remote.BaseRemote
import com.fenbelia.mygfp.remote.GfpService
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

class UserRemoteImpl(preferenceRepository: PreferenceRepository, private val service: GfpService)
    : BaseRemote(preferenceRepository), UserRemote {

    override fun family(): Single<Response<FamilyEntity>> = service.families(token())

    /**
     * Sent without token(), and the AccessToken in the response is returned as is, since nothing
     * in this class stores it.
     */
    override fun login(command: LoginCommand): Single<Response<AccessToken>> = service.login(command)

    /**
     * Returns a Call rather than a Single, so the caller chooses execute() or enqueue(). A
     * Retrofit Call can run only once, and each invocation of this method builds a fresh one from
     * the refresh data read at that moment.
     */
    override fun refreshToken(): Call<AccessToken> = service.refreshToken(refreshTokenCommand())

    override fun beneficiaries(rank: MEMBER_RANK, familyPosition: Int):
            Single<Response<BeneficiaryList>> {
        // rank is sent as its toString() text, so the request value depends on how MEMBER_RANK
        // renders itself, and familyPosition is forwarded without any range check.
        return service.beneficiaries(token(), rank.toString(), familyPosition)
    }

    override fun bank(): Single<Response<BankList>> {
        return service.bank(token())
    }

    /**
     * The card comes back as a raw ResponseBody, which the consumer must read or close to release
     * the connection.
     */
    override fun tpCard(): Single<Response<ResponseBody>> {
        return service.tpCard(token())
    }

    override fun contacts(): Single<Response<ContactList>> {
        return service.contacts(token())
    }

    override fun updateContact(command: ContactEntity): Single<Response<ContactEntity>> {
        return service.updateContact(token(), command)
    }

    override fun getAddresses(): Single<Response<AddressList>> {
        return service.getAddresses(token())
    }

    override fun updateAddress(command: AddressInformation): Single<Response<AddressInformation>> {
        return service.updateAddress(token(), command)
    }

    override fun requestCreation(command: RegistrationCommand):
            Single<Response<RegistrationValidationType>> =
            service.requestCreation(command)

    /**
     * Uses the caller-supplied token instead of the inherited token(), so the stored value plays
     * no part in this lookup.
     */
    override fun getAvailableLogins(token: String): Single<Response<AvailableLoginList>> =
            service.getAvailableLogins(token)

    override fun validateCreation(command: RegistrationValidationCommand):
            Single<Response<ResponseBody>> =
            service.validateCreation(command)

    override fun initPasswordRecovery(command: InitPasswordRecoveryCommand):
            Single<Response<RegistrationValidationType>> =
            service.initPasswordRecovery(command)

    override fun recoverPassword(command: PasswordRecoveryCommand):
            Single<Response<ResponseBody>> =
            service.recoverPassword(command)

    override fun updatePassword(command: UpdatePasswordCommand): Single<Response<ResponseBody>> =
            service.updatePassword(token(), command)

    /**
     * The response is parsed into the same UpdateLoginCommand type that was sent, and
     * updateFamilyContact below does the same with its own command type.
     */
    override fun updateLogin(command: UpdateLoginCommand):
            Single<Response<UpdateLoginCommand>> =
            service.updateLogin(token(), command)

    override fun getProfile(): Single<Response<ProfileList>> = service.getProfile(token())

    override fun updateFamilyContact(command: UpdateFamilyContactCommand): Single<Response<UpdateFamilyContactCommand>> = service.updateFamilyContact(token(), command)

    /**
     * RevokeTokenCommand is built here from refreshTokenValue(), and no token() argument is
     * passed. The refresh value is read when this method is called, not when the Single is
     * subscribed.
     */
    override fun revokeToken(): Single<Response<ResponseBody>> =
            service.revokeToken(RevokeTokenCommand(refreshToken = refreshTokenValue()))

    override fun loginRecovery(command: LoginRecoveryCommand):
            Single<Response<RegistrationValidationType>> =
            service.loginRecovery(command)

    override fun documentHistory(): Single<Response<DocumentList>> =
            service.documentHistory(token())

    override fun affiliations(): Single<Response<AffiliationList>> {
        return service.affiliations(token())
    }

    override fun contracts(): Single<Response<ContractList>> {
        return service.contracts(token())
    }

    /**
     * The three card and contract lookups from here on each make one independent authenticated
     * request, and none uses another's result.
     */
    override fun getContractsSubscribed(): Single<Response<ContractsSubscribedList>> {
        return service.getContractsSubscribed(token())
    }

    override fun getTpCardsInformations(): Single<Response<ApiTpCardsInformations>> {
        return service.getTpCardsInformations(token())
    }

    override fun getTpCardsDomains(): Single<Response<ApiTpCardsDomains>> {
        return service.getTpCardsDomains(token())
    }
}
