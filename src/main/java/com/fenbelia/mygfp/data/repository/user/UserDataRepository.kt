/*
 * Gives the domain layer its user-account calls: login and tokens, family, contacts, addresses,
 * registration, recovery, documents, contracts and TpCard data. Each method except refreshToken
 * passes its arguments unchanged to the matching UserRemote method. It then applies
 * lift(apiError()), the BaseRepository operator built with the injected Gson, which turns
 * Single<Response<T>> into Single<Optional<T>>. The class keeps no state beyond userRemote, so it
 * imposes no call order itself.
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
import com.fenbelia.mygfp.data.repository.BaseRepository
import com.fenbelia.mygfp.domain.user.UserRepository
import com.google.gson.Gson
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * userRemote is the only data source. gson goes straight to BaseRepository and is not kept here.
 */
class UserDataRepository(private val userRemote : UserRemote, gson: Gson) : BaseRepository(gson), UserRepository {

    override fun family(): Single<Optional<FamilyEntity>> {
        return userRemote.family().lift(apiError())
    }

    /**
     * rank and familyPosition are passed on as given, with no range check here.
     */
    override fun beneficiaries(rank :  MEMBER_RANK, familyPosition : Int): Single<Optional<BeneficiaryList>> {
        return userRemote.beneficiaries(rank, familyPosition).lift(apiError())
    }

    /**
     * Nothing here stores the AccessToken, so the subscriber must keep it if needed.
     */
    override fun login(command: LoginCommand): Single<Optional<AccessToken>> {
       return userRemote.login(command).lift(apiError())
    }

    /**
     * Unlike the other methods, this returns the plain Retrofit Call without lifting. The caller
     * decides when to execute it and must handle the response and errors without apiError().
     */
    override fun refreshToken(): Call<AccessToken> = userRemote.refreshToken()

    override fun bank(): Single<Optional<BankList>> {
        return userRemote.bank().lift(apiError())
    }

    /**
     * The body stays a raw ResponseBody rather than a parsed model, so the caller gets unparsed
     * bytes.
     */
    override fun tpCard(): Single<Optional<ResponseBody>> {
        return userRemote.tpCard().lift(apiError())
    }

    override fun contacts(): Single<Optional<ContactList>> {
        return userRemote.contacts().lift(apiError())
    }

    /**
     * The same ContactEntity type is sent and read back, so the result is what the server returns,
     * not the argument.
     */
    override fun updateContact(command: ContactEntity): Single<Optional<ContactEntity>> {
        return userRemote.updateContact(command).lift(apiError())
    }

    override fun getAddresses(): Single<Optional<AddressList>> {
        return userRemote.getAddresses().lift(apiError())
    }

    override fun updateAddress(command: AddressInformation): Single<Optional<AddressInformation>> {
        return userRemote.updateAddress(command).lift(apiError())
    }

    /**
     * The registration calls are not chained here. requestCreation yields a
     * RegistrationValidationType, getAvailableLogins needs a token string and validateCreation
     * returns only a raw body, so the caller supplies each step's input.
     */
    override fun requestCreation(command: RegistrationCommand): Single<Optional<RegistrationValidationType>> {
        return userRemote.requestCreation(command).lift(apiError())
    }

    override fun getAvailableLogins(token: String): Single<Optional<AvailableLoginList>> {
        return userRemote.getAvailableLogins(token).lift(apiError())
    }

    override fun validateCreation(command: RegistrationValidationCommand): Single<Optional<ResponseBody>> {
        return userRemote.validateCreation(command).lift(apiError())
    }

    /**
     * Like requestCreation and loginRecovery, this returns a RegistrationValidationType.
     * recoverPassword and updatePassword return only raw bodies.
     */
    override fun initPasswordRecovery(command: InitPasswordRecoveryCommand): Single<Optional<RegistrationValidationType>> {
        return userRemote.initPasswordRecovery(command).lift(apiError())
    }

    override fun recoverPassword(command: PasswordRecoveryCommand): Single<Optional<ResponseBody>> {
        return userRemote.recoverPassword(command).lift(apiError())
    }

    override fun updatePassword(command: UpdatePasswordCommand): Single<Optional<ResponseBody>> {
        return userRemote.updatePassword(command).lift(apiError())
    }

    /**
     * The response is read back as UpdateLoginCommand, the same type as the request.
     */
    override fun updateLogin(command: UpdateLoginCommand): Single<Optional<UpdateLoginCommand>> {
        return userRemote.updateLogin(command).lift(apiError())
    }

    override fun getProfile(): Single<Optional<ProfileList>> {
        return userRemote.getProfile().lift(apiError())
    }

    override fun updateFamilyContact(command: UpdateFamilyContactCommand): Single<Optional<UpdateFamilyContactCommand>> {
        return userRemote.updateFamilyContact(command).lift(apiError())
    }

    /**
     * No local token state is cleared here. Revoking only issues the remote request.
     */
    override fun revokeToken(): Single<Optional<ResponseBody>> {
        return userRemote.revokeToken().lift(apiError())
    }

    override fun loginRecovery(command: LoginRecoveryCommand): Single<Optional<RegistrationValidationType>> {
        return userRemote.loginRecovery(command).lift(apiError())
    }

    override fun documentHistory(): Single<Optional<DocumentList>> {
        return userRemote.documentHistory().lift(apiError())
    }

    override fun affiliations(): Single<Optional<AffiliationList>> {
        return userRemote.affiliations().lift(apiError())
    }

    override fun contracts(): Single<Optional<ContractList>> {
       return userRemote.contracts().lift(apiError())
    }

    /**
     * These TpCard forwards use expression bodies but act the same as the block-bodied forwards
     * above.
     */
    override fun getContractsSubscribed(): Single<Optional<ContractsSubscribedList>> = userRemote.getContractsSubscribed().lift(apiError())

    override fun getTpCardsInformations(): Single<Optional<ApiTpCardsInformations>> = userRemote.getTpCardsInformations().lift(apiError())

    override fun getTpCardsDomains(): Single<Optional<ApiTpCardsDomains>> = userRemote.getTpCardsDomains().lift(apiError())
}
