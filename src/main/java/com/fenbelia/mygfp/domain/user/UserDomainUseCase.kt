/*
 * Implements the user-related use cases on top of a user repository, a preference store and a file
 * repository. Most methods return a repository stream that subscribes on the executor's scheduler
 * and delivers on the post-execution scheduler. A few methods also write to preferences: login
 * stores the tokens, profile building saves the assembled User, and contact updates rewrite the
 * stored user's email. Login feeds token storage into profile(). profile() reads the family, picks
 * the main member and zips four repository calls into one User. The beneficiary methods make one
 * repository request per family member and merge the results in family order.
 */
package com.fenbelia.mygfp.domain.user

import com.fenbelia.mygfp.app.PostExecutionThread
import com.fenbelia.mygfp.data.ThreadExecutor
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
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList
import com.fenbelia.mygfp.data.model.contact.ContactList
import com.fenbelia.mygfp.data.model.contracts.ContractList
import com.fenbelia.mygfp.data.model.documents.DocumentList
import com.fenbelia.mygfp.data.model.family.FamilyEntity
import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK
import com.fenbelia.mygfp.data.model.family.member.MemberEntity
import com.fenbelia.mygfp.data.model.profile.ProfileList
import com.fenbelia.mygfp.data.model.registration.AvailableLoginList
import com.fenbelia.mygfp.data.model.registration.RegistrationValidationType
import com.fenbelia.mygfp.data.model.token.AccessToken
import com.fenbelia.mygfp.data.model.tpcard.ContractsSubscribedList
import com.fenbelia.mygfp.data.model.tpcard.common.ApiTpCardsDomains
import com.fenbelia.mygfp.data.model.tpcard.common.ApiTpCardsInformations
import com.fenbelia.mygfp.data.model.user.User
import com.fenbelia.mygfp.data.repository.preferences.AccessTokenKey
import com.fenbelia.mygfp.data.repository.preferences.EncodedPassword
import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository
import com.fenbelia.mygfp.data.repository.preferences.RefreshTokenKey
import com.fenbelia.mygfp.data.repository.preferences.UserKey
import com.fenbelia.mygfp.data.repository.preferences.UserLoginKey
import com.fenbelia.mygfp.domain.BaseAbstractUseCase
import com.fenbelia.mygfp.domain.file.FileRepository
import com.memoizrlabs.retrooptional.Optional

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function4

import java.io.File

import okhttp3.ResponseBody

/**
 * The same preferences instance goes to the base class and is also read and written directly by
 * the methods below.
 */
class UserDomainUseCase(
    private val userRepository: UserRepository,
    private val preferences: PreferenceRepository,
    private val fileRepository: FileRepository,
    private val threadExecutor: ThreadExecutor,
    private val postExecutionThread: PostExecutionThread) : BaseAbstractUseCase(preferences), UserUseCase {

    /**
     * Store token to SharedPreferences
     *
     * @param token to store in the SharedPreferences
     */
    override fun storeToken(token: AccessToken) {
        // Both tokens are written on every call, but isLogged checks only the access token.
        preferences[AccessTokenKey] = token.token
        preferences[RefreshTokenKey] = token.refreshToken
    }

    /**
     * Store the encoded password
     *
     * @param encodedPassword encoded password to store in the SharedPreferences
     */
    override fun storeEncodedPassword(encodedPassword: String) {
        // The value is stored exactly as given; no encoding happens here.
        preferences[EncodedPassword] = encodedPassword
    }

    /**
     * Retrieve the encoded password previously stored
     *
     * @return encoded password or null if none is set
     */
    override fun getEncodedPassword(): String? {
        return preferences[EncodedPassword]
    }

    /**
     * Check if the user is logged in (access token available)
     *
     * @return true if Access token is available, false otherwise
     */
    override fun isLogged(): Boolean {
        // Only the access token key decides login state, so a stored user or refresh token without
        // an access token still counts as logged out.
        return preferences[AccessTokenKey] != null

    }

    /**
     * Login use case: stores the returned token, then loads the user profile
     *
     * @param command command LoginCommand use to make request and operate on returned object.
     * @return Completable completing once the profile is loaded.
     */
    override fun login(command: LoginCommand): Completable {
        // The map runs before the flatMap for the same item, so the token is already in
        // preferences when profile() makes its authenticated calls. An empty Optional stores
        // nothing but still goes on to profile(). toCompletable drops the User; completion means
        // the profile was built and saved by buildUser.
        return userRepository.login(command)
                .map {
                    // The inner it is the AccessToken held by the Optional; the outer it is passed
                    // on unchanged.
                    it.doIfPresent { storeToken(it) }
                    it
                }
                .flatMap { profile() }
                .toCompletable()
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)
    }

    /**
     * Returns the repository stream as is, with none of the scheduler switching the other methods
     * apply.
     */
    override fun refreshToken() = userRepository.refreshToken()

    /**
     * Retrieve the user profile
     *
     * @return Single Optional of User.
     */
    override fun profile(): Single<Optional<User>> {
        // filter turns the Single into a Maybe. If the family Optional is empty, flatMapSingle on
        // the empty Maybe fails with NoSuchElementException instead of emitting an empty Optional.
        // singleOrError raises the same error when buildUser emits nothing.
        return  userRepository.family()
                .filter { it.isPresent }
                .map { it.get().member }
                .flatMapSingle { buildUser(it).singleOrError() }
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)
    }

    /**
     * Store user to SharedPreferences
     *
     * @param user to store in the SharedPreferences
     */
    override fun storeUser(user: User) {
        // Overwrites any previously stored user; buildUser calls this every time a profile is
        // assembled.
        preferences[UserKey] = user
    }

    /**
     * Get user contacts
     *
     * @return Single Optional of Contact List.
     */
    override fun getContacts(): Single<Optional<ContactList>> =
            userRepository.contacts()
                    .subscribeOn(threadExecutor.scheduler)
                    .observeOn(postExecutionThread.scheduler)

    /**
     * Get Contracts subscribed list
     *
     * @return Single Optional of Contract Subscribed List.
     */
    override fun getContractsSubscribedInfo(): Single<Optional<ContractsSubscribedList>> {
        return userRepository.getContractsSubscribed()
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)
    }

    /**
     * Update user contacts
     *
     * @return Single Optional of Contact List.
     */
    override fun updateContacts(): Single<Optional<ContactList>> {
        // getContacts already applies observeOn, so this map runs on the post-execution scheduler.
        // The first contact's email replaces the stored user's email, and becomes null when the
        // contact list is empty. If no user is stored, user?.copy yields null and null is written
        // back under UserKey.
        return getContacts()
                .map {
                    // Nothing is written when the contact Optional is empty; the Optional is
                    // returned unchanged either way.
                    it.doIfPresent { v ->
                        val user = preferences[UserKey]
                        preferences[UserKey] = user?.copy(email = v.contact.firstOrNull()?.email)
                    }

                    it
                }
    }

    /**
     * Get Complete user profile from the main member's beneficiary, contact, address and profile data
     *
     * @param memberList
     * @return Observable of Optional of User.
     */
    private fun buildUser(memberList: List<MemberEntity>): Observable<Optional<User>> {
        // first throws NoSuchElementException when no member has MAIN rank. Since this runs inside
        // profile()'s flatMapSingle lambda, the error reaches that Single rather than escaping.
        val main = memberList.first { it.rank == MEMBER_RANK.MAIN }
        // Each of the four sources keeps only present values. If any repository call returns an
        // empty Optional, its Maybe completes without a value, zip emits nothing, and profile()'s
        // singleOrError fails.
        val beneficiaries = userRepository.beneficiaries(main.rank, main.familyPosition)
                .filter { it.isPresent }
                .map { it.get() }
                .toObservable()

        val contacts = userRepository.contacts()
                .filter { it.isPresent }
                .map { it.get() }
                .toObservable()

        val addresses = userRepository.getAddresses()
                .filter { it.isPresent }
                .map { it.get() }
                .toObservable()

        val profiles = userRepository.getProfile()
                .filter { it.isPresent }
                .map { it.get() }
                .toObservable()

        // zip waits for exactly one value from each source and pairs them in the parameter order
        // of Function4.
        return Observable.zip(beneficiaries, contacts, addresses, profiles,
                Function4<BeneficiaryList, ContactList, AddressList, ProfileList, User> {
                    benList, contactList, addressList, profileList ->
                    val mainBen = benList.beneficiaryList.first { it.rank == MEMBER_RANK.MAIN }
                    // Contact and address may be null when their lists are empty. The profile list
                    // must have at least one entry, or first() throws.
                    val contact = contactList.contact.firstOrNull()
                    val address = addressList.list.firstOrNull()
                    val login = profileList.list.first().login

                    with(mainBen) {
                        // The arguments are positional in User's constructor. The email comes from
                        // the first contact, and the eleventh argument is always null here.
                        User(login, firstName, lastName, birthDate, contact?.email,
                                socialNumber, codeCaise, codeRegime, ssNumberKey, contact,
                                null, address, noemieState, familyPosition)
                    }.apply { storeUser(this) }
                }).map{ Optional.of(it) }
    }


    /**
     * Get user beneficiaries
     *
     * @return Single Optional of Beneficiary List.
     */
    override fun beneficiary(): Single<Optional<BeneficiaryList>> =
            getBeneficiaries().flatMap { family ->
                val obsList = mutableListOf<Observable<Optional<BeneficiaryList>>>().apply {
                    // One request per family member, the main member included, so N members give N
                    // repository calls.
                    for (v in family.member) {
                        this.add(userRepository.beneficiaries(v.rank, v.familyPosition).toObservable())
                    }
                }

                // concat subscribes to the sources one after another, so the buffered list follows
                // the order of family.member. buffer with the source count gathers every result
                // into a single list. For example, three members produce one list of three
                // Optionals.
                Observable.concat(obsList)
                          .buffer(obsList.size)
                          .map { list ->
                              mutableListOf<Beneficiary>().apply {
                                  for (ben in list) {
                                      // Empty Optionals from a member's request are skipped, not
                                      // treated as failures.
                                      if (ben.isPresent) {
                                          val beneficiaries = ben.get().beneficiaryList
                                          // Keeps a beneficiary if it has MAIN rank or is insured.
                                          // For example, a member list of [MAIN, insured child,
                                          // uninsured spouse] contributes the first two.
                                          this.addAll(beneficiaries.filter { it.rank == MEMBER_RANK.MAIN || it.insured })
                                      }
                                  }
                              }.let { Optional.of(BeneficiaryList(it)) }
                          }
                          .singleOrError()
            }
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    /**
     * Get user beneficiaries without owner
     *
     * @return Single Optional of Beneficiary List.
     */
    override fun beneficiaryWithoutOwner(): Single<Optional<BeneficiaryList>> =
            getBeneficiaries().flatMap { family ->
                mutableListOf<Observable<Optional<BeneficiaryList>>>().apply {

                    // The main member is excluded, so each request covers only the other family
                    // members.
                    family.member.filterNot { it.rank == MEMBER_RANK.MAIN }.forEach {
                        this.add(userRepository.beneficiaries(it.rank, it.familyPosition).toObservable())
                    }

                    // With no non-main members, return@flatMap leaves the lambda early with an
                    // empty list, and the concat and buffer below are never built with a size of
                    // zero.
                    if (this.isEmpty()) {
                        return@flatMap Single.just(Optional.of(BeneficiaryList(ArrayList())))
                    }
                }
                .run {
                    // As in beneficiary(), concat keeps member order and buffer(this.size) gathers
                    // all results into one list.
                    Observable.concat(this)
                            .buffer(this.size)
                            .map { list ->
                                mutableListOf<Beneficiary>().apply {
                                    list.forEach {
                                        if (it.isPresent) {
                                            val beneficiaries = it.get().beneficiaryList
                                            // Only insured entries are kept, whatever their rank.
                                            // This differs from beneficiary(), which also keeps
                                            // MAIN entries that are not insured.
                                            this.addAll(beneficiaries.filter { it.insured })
                                        }
                                    }
                                }.let { Optional.of(BeneficiaryList(it)) }
                            }
                            .singleOrError()
                }
            }
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)


    /**
     * Get user beneficiaries with owner
     *
     * @return Single Optional of Beneficiary List.
     */
    override fun beneficiaryWithOwner(): Single<Optional<BeneficiaryList>> = this.beneficiary()


    /**
     * Get the user's family
     *
     * @return Single of Family Entity.
     */
    private fun getBeneficiaries(): Single<FamilyEntity> {
        // Unwraps the family Optional without a presence check and applies no schedulers; the
        // public beneficiary methods add those after their flatMap.
        return userRepository.family().map { it.get() }
    }

    /**
     * Get bank information
     *
     * @return Single Optional of Bank List.
     */
    override fun bank(): Single<Optional<BankList>> {
        return userRepository.bank()
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)
    }

    /**
     * Retrieve the TP card and save it through the FileRepository
     *
     * @return Single Optional of File.
     */
    override fun tpCard(): Single<Optional<File>> {
        // The repository's Optional is passed to saveTpCard as is, so handling of an absent card
        // is left to the file repository. Both calls run on the executor's scheduler.
        return userRepository.tpCard()
                .flatMap { fileRepository.saveTpCard(it) }
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)
    }

    /**
     * Erase the stored user login name
     */
    override fun eraseUserName() {
        // Writing null to the key is how the stored login is cleared; getStoreUserName then
        // returns null.
        preferences[UserLoginKey] = null
    }

    /**
     * Store the user login name
     * @param login String to save
     */
    override fun storeUserName(login: String) {
        preferences[UserLoginKey] = login
    }

    /**
     * retrieve login stored
     * @return String user login previously stored
     */
    override fun getStoreUserName(): String?  = preferences[UserLoginKey]

    /**
     * Get user's current address
     *
     * @return Single Optional of Address List
     */
    override fun getAddresses(): Single<Optional<AddressList>> {
        return userRepository.getAddresses()
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)
    }

    override fun updateAddress(command: AddressInformation): Single<Optional<AddressInformation>> {
        return userRepository.updateAddress(command)
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)
    }

    /**
     * This method and the pass-through methods that follow add only the two scheduler hops; any
     * validation or error mapping happens in the repository.
     */
    override fun requestCreation(command: RegistrationCommand): Single<Optional<RegistrationValidationType>> =
            userRepository.requestCreation(command)
                    .subscribeOn(threadExecutor.scheduler)
                    .observeOn(postExecutionThread.scheduler)

    override fun getAvailableLogins(token: String): Single<Optional<AvailableLoginList>> =
        userRepository.getAvailableLogins(token)
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)

    override fun validateCreation(command: RegistrationValidationCommand) : Single<Optional<ResponseBody>> =
            userRepository.validateCreation(command)
                    .subscribeOn(threadExecutor.scheduler)
                    .observeOn(postExecutionThread.scheduler)

    override fun initPasswordRecovery(command: InitPasswordRecoveryCommand): Single<Optional<RegistrationValidationType>> =
            userRepository.initPasswordRecovery(command)
                    .subscribeOn(threadExecutor.scheduler)
                    .observeOn(postExecutionThread.scheduler)


    override fun recoverPassword(command: PasswordRecoveryCommand): Single<Optional<ResponseBody>> =
        userRepository.recoverPassword(command)
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)

    override fun updatePassword(command: UpdatePasswordCommand): Single<Optional<ResponseBody>> =
            userRepository.updatePassword(command)
                    .subscribeOn(threadExecutor.scheduler)
                    .observeOn(postExecutionThread.scheduler)

    override fun updateLogin(command: UpdateLoginCommand): Single<Optional<UpdateLoginCommand>> =
            userRepository.updateLogin(command)
                    .subscribeOn(threadExecutor.scheduler)
                    .observeOn(postExecutionThread.scheduler)

    override fun getProfile(): Single<Optional<ProfileList>> =
            userRepository.getProfile()
                    .subscribeOn(threadExecutor.scheduler)
                    .observeOn(postExecutionThread.scheduler)

    override fun updateFamilyContact(command: UpdateFamilyContactCommand): Single<Optional<UpdateFamilyContactCommand>> =
            userRepository.updateFamilyContact(command)
                    .map {
                        // The email from the returned command replaces the stored user's email. If
                        // no user is stored, the safe call yields null and null is written under
                        // UserKey. An empty Optional leaves preferences untouched.
                        it.doIfPresent {  v ->
                            preferences[UserKey] = preferences[UserKey]?.copy(email = v.email)
                        }
                        it
                    }
                    .subscribeOn(threadExecutor.scheduler)
                    .observeOn(postExecutionThread.scheduler)


    /**
     * Check if the password contains an uppercase letter, a lowercase letter and at least 8 characters
     *
     * @return True if the password meets these rules, False otherwise
     */
    override fun isLegalPassword(pass: String): Boolean {
        // Needs an ASCII uppercase letter, an ASCII lowercase letter and a length of at least 8.
        // For example, "Password1" passes, "password1" fails for lack of an uppercase letter, and
        // "Abcdefg" fails at length 7. Digits and symbols are not required, and accented letters
        // do not meet the letter checks.
        return (pass.matches(".*[A-Z].*".toRegex()) && pass.matches(".*[a-z].*".toRegex()) && pass.length >= 8)
    }

    /**
     * Only the repository call is made; the stored access and refresh tokens are not cleared here,
     * so isLogged is unaffected by this call alone.
     */
    override fun revokeToken(): Single<Optional<ResponseBody>> =
        userRepository.revokeToken()
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)

    override fun loginRecovery(command: LoginRecoveryCommand): Single<Optional<RegistrationValidationType>> =
            userRepository.loginRecovery(command)
                    .subscribeOn(threadExecutor.scheduler)
                    .observeOn(postExecutionThread.scheduler)

    override fun documentHistory(): Single<Optional<DocumentList>> =
            userRepository.documentHistory()
                    .subscribeOn(threadExecutor.scheduler)
                    .observeOn(postExecutionThread.scheduler)

    override fun affiliations(): Single<Optional<AffiliationList>> =
            userRepository.affiliations()
                    .subscribeOn(threadExecutor.scheduler)
                    .observeOn(postExecutionThread.scheduler)

    override fun contracts(): Single<Optional<ContractList>> =
            userRepository.contracts()
                    .subscribeOn(threadExecutor.scheduler)
                    .observeOn(postExecutionThread.scheduler)

    override fun getTpCardsInformations(): Single<Optional<ApiTpCardsInformations>> =
            userRepository.getTpCardsInformations()
                    .subscribeOn(threadExecutor.scheduler)
                    .observeOn(postExecutionThread.scheduler)

    override fun getTpCardsDomains(): Single<Optional<ApiTpCardsDomains>> =
            userRepository.getTpCardsDomains()
                    .subscribeOn(threadExecutor.scheduler)
                    .observeOn(postExecutionThread.scheduler)


}
