/*
 * Loads the user's beneficiaries and bank accounts, combines them into a BankListDto and emits
 * loading, success or error view states. In init, a single Unit is gated by retryBankList through
 * Transformers.takeWhen, so each retry() emission starts a new getBankList() through flatMap. The
 * subscription is registered with addDisposable before retry() is called for the first load. That
 * order matters because a PublishSubject drops items sent while it has no subscriber. goToEditBank
 * replaces the current screen with the edit screen and passes it the chosen entry.
 */
package com.fenbelia.mygfp.app.profile.bankinfo.list

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.bank.BankInfoDTO
import com.fenbelia.mygfp.data.model.bank.BankList
import com.fenbelia.mygfp.data.model.bank.BankListDto
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList
import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK
import com.fenbelia.mygfp.domain.user.UserUseCase
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject
import java.net.HttpURLConnection
import kotlin.Unit
import ru.terrakok.cicerone.Router
import timber.log.Timber

class BankListViewModel(
    router: Router,
    private val userUseCase: UserUseCase
) : BaseViewModel(userUseCase, router), BankListViewModelInput {

    /**
     * Hot trigger with no replay, so it only reaches subscribers that are already attached.
     */
    private val retryBankList: PublishSubject<Unit> = PublishSubject.create()

    init {
        Observable.just(Unit).compose(
            Transformers.takeWhen(retryBankList)
        ).flatMap {
            // Each trigger starts a new load, and its states flow into the same long-lived
            // subscriber.
            getBankList()
        }.subscribeWith(BaseSubscriber()).also { addDisposable(it) }

        retry()
    }

    override val input: BankListViewModelInput get() = this

    override fun retry() {
        retryBankList.onNext(Unit)
    }

    private fun getBankList(): Observable<ViewState> {
        val beneficiaryAndOwner = userUseCase.beneficiaryWithOwner().toObservable()
        val bank = userUseCase.bank().toObservable()
        val zip: Observable<BankListDto> = Observable.zip(
            beneficiaryAndOwner,
            bank,
            BiFunction<Optional<BeneficiaryList>, Optional<BankList>, BankListDto> { benefsOption, banksOption ->
                if (!banksOption.isPresent || !benefsOption.isPresent) {
                    // If either source is absent, the result is an empty list rather than an
                    // error.
                    return@BiFunction BankListDto(emptyList())
                }

                val banks = banksOption.get()
                val benefs = benefsOption.get()

                // first() throws when there is no MAIN beneficiary, and onErrorReturn turns that
                // into the generic bank_account_error state.
                val owner = benefs.beneficiaryList.first { it.rank == MEMBER_RANK.MAIN }
                /* prestation */
                val ownerBankPrestation =
                    banks.list.firstOrNull { it.rank == MEMBER_RANK.MAIN.name && it.prestation }

                /* cotisation */
                val ownerBankCotisation =
                    banks.list.firstOrNull { it.rank == MEMBER_RANK.MAIN.name && it.cotisation }

                // The partner is optional, and bank entries match ranks by the enum's name string.
                val partner = benefs.beneficiaryList.firstOrNull { it.rank == MEMBER_RANK.PARTNER }
                val partnerBankPrestation =
                    banks.list.firstOrNull { it.rank == MEMBER_RANK.PARTNER.name && it.prestation }

                // These lists record who falls back to the owner's or the partner's prestation
                // account and are attached to those two entries.
                val beneficiariesWithOwnerBP = arrayListOf<Beneficiary>()
                val beneficiariesWithPartnerBP = arrayListOf<Beneficiary>()

                // Without an owner prestation account nothing is built, so the list is empty even
                // if other accounts exist.
                ownerBankPrestation?.let { rib ->
                    val beneficiariesBankList: MutableList<BankInfoDTO> = benefs.beneficiaryList
                        .filter { it.rank != MEMBER_RANK.MAIN && it.rank != MEMBER_RANK.PARTNER }
                        .map { beneficiary ->
                            banks.list.firstOrNull { bank ->
                                bank.familyPosition == beneficiary.familyPosition && bank.rank == beneficiary.rank.name
                            }?.let {
                                // A dependant with its own account, matched by familyPosition and
                                // rank name, uses it and joins neither fallback list.
                                BankInfoDTO(beneficiary, it)
                            } ?: run {
                                val linkedPosition =
                                    beneficiary.attachedRank
                                // Example: the partner is at position 2 and a child has
                                // attachedRank 2 and no account of its own; the child gets the
                                // partner's prestation account and joins the partner's list, or
                                // the owner's account if the partner has none.
                                if (partner != null && linkedPosition == partner.familyPosition) {
                                    partnerBankPrestation?.let { p ->
                                        beneficiariesWithPartnerBP.add(beneficiary)
                                        BankInfoDTO(
                                            beneficiary,
                                            p
                                        )
                                    } ?: run {
                                        beneficiariesWithOwnerBP.add(beneficiary)
                                        BankInfoDTO(beneficiary, rib)
                                    }
                                } else {
                                    // Any other dependant without its own account uses the owner's
                                    // prestation account.
                                    beneficiariesWithOwnerBP.add(beneficiary)
                                    BankInfoDTO(beneficiary, rib)
                                }
                            }
                        }.toMutableList()

                    // A partner with their own prestation account gets it together with their
                    // attached children; otherwise the partner joins the owner's fallback list and
                    // is shown with the owner's account.
                    partner?.let { itPartner ->
                        partnerBankPrestation?.let { b ->
                            beneficiariesBankList.add(
                                BankInfoDTO(
                                    itPartner,
                                    b,
                                    beneficiariesWithPartnerBP
                                )
                            )
                        } ?: run {
                            beneficiariesWithOwnerBP.add(itPartner)
                            beneficiariesBankList.add(
                                BankInfoDTO(
                                    itPartner,
                                    rib
                                )
                            )
                        }

                    }
                    // The owner is added twice, once with the prestation account and once with the
                    // cotisation account (or the prestation account again if there is none), and
                    // both carry the same fallback list.
                    beneficiariesBankList.add(BankInfoDTO(owner, rib, beneficiariesWithOwnerBP))
                    beneficiariesBankList.add(
                        BankInfoDTO(
                            owner,
                            if (ownerBankCotisation != null) ownerBankCotisation else rib,
                            beneficiariesWithOwnerBP
                        )
                    )

                    BankListDto(beneficiariesBankList)
                } ?: BankListDto(emptyList())
            })
        // Errors become a StateError instead of ending the stream, so the outer subscription
        // survives for later retries.
        return zip.map<ViewState>(Function { StateSuccess<BankListDto>(it) })
            .onErrorReturn(Function { e ->
                Timber.e(e)
                if (e is ApiException) {
                    val statusCode = e.apiError.statusCode
                    if (statusCode != null && statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        // A 401 response also signs the user out before the error state is
                        // returned.
                        disconnect()
                    }

                    // Uses the API's message, with server_error passed to getResId as the resource
                    // fallback.
                    StateError(e.apiError.error.message, e.getResId(R.string.server_error))
                } else if (e is ServiceAvailabilityException) {
                    StateError(null, e.messageError)
                } else {
                    StateError(intMessage = R.string.bank_account_error)
                }
            })
            .startWith(StateLoading)
    }

    override fun goToEditBank(infoDTO: BankInfoDTO) {
        // Replaces rather than pushes, so the list screen is not kept underneath; infoDTO travels
        // as the screen data.
        router.replaceScreen(" edit_profile_bank_info_upload", infoDTO)
    }

}
