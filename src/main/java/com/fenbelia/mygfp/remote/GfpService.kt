package com.fenbelia.mygfp.remote

import com.fenbelia.mygfp.data.command.BankCommand
import com.fenbelia.mygfp.data.command.ContactCommand
import com.fenbelia.mygfp.data.command.DocumentCommand
import com.fenbelia.mygfp.data.command.EnvelopeCloseCommand
import com.fenbelia.mygfp.data.command.EnvelopeDataContactCommand
import com.fenbelia.mygfp.data.command.EnvelopeDataDocumentCommand
import com.fenbelia.mygfp.data.command.EnvelopeFileCommand
import com.fenbelia.mygfp.data.command.HospitalCareRequestCommand
import com.fenbelia.mygfp.data.command.InitPasswordRecoveryCommand
import com.fenbelia.mygfp.data.command.LoginCommand
import com.fenbelia.mygfp.data.command.LoginRecoveryCommand
import com.fenbelia.mygfp.data.command.MessageStatusUpdateCommand
import com.fenbelia.mygfp.data.command.PasswordRecoveryCommand
import com.fenbelia.mygfp.data.command.RefreshTokenCommand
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
import com.fenbelia.mygfp.data.model.contact.ContactThemeList
import com.fenbelia.mygfp.data.model.contracts.ContractList
import com.fenbelia.mygfp.data.model.documents.DocumentList
import com.fenbelia.mygfp.data.model.envelope.ApiEnvelope
import com.fenbelia.mygfp.data.model.family.FamilyEntity
import com.fenbelia.mygfp.data.model.form.DocumentTypes
import com.fenbelia.mygfp.data.model.form.FormResponse
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationTypes
import com.fenbelia.mygfp.data.model.message.MessageList
import com.fenbelia.mygfp.data.model.profile.ProfileList
import com.fenbelia.mygfp.data.model.profinder.ProfessionTypeList
import com.fenbelia.mygfp.data.model.profinder.ProfessionalList
import com.fenbelia.mygfp.data.model.refund.Refund
import com.fenbelia.mygfp.data.model.registration.AvailableLoginList
import com.fenbelia.mygfp.data.model.registration.RegistrationValidationType
import com.fenbelia.mygfp.data.model.token.AccessToken
import com.fenbelia.mygfp.data.model.tpcard.ContractsSubscribedList
import com.fenbelia.mygfp.data.model.tpcard.common.ApiTpCardsDomains
import com.fenbelia.mygfp.data.model.tpcard.common.ApiTpCardsInformations
import com.fenbelia.mygfp.data.model.user.PartnerList
import com.fenbelia.mygfp.data.model.user.PartnerListDetails
import com.fenbelia.mygfp.data.model.version.ApplicationsVersions
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface GfpService {

    /**
     * Get Refresh Token API
     *
     * @param command the refreshTokenCommand
     * @return accessToken
     */
    @POST("v1/refresh-token")
    fun refreshToken(@retrofit2.http.Body command: RefreshTokenCommand): Call<AccessToken>

    /**
     * GFP API: Revoke Token
     *
     * @param command the revokeTokenCommand
     */
    @POST("v1/revoke-token")
    fun revokeToken(@retrofit2.http.Body command: RevokeTokenCommand): Single<Response<ResponseBody>>

    /**
     * GFP API: Login
     *
     * @param loginCommand login command
     * @return access token
     */
    @POST("3.0/authentication")
    fun login(@retrofit2.http.Body loginCommand: LoginCommand): Single<Response<AccessToken>>

    /**
     * GFP API: Recover Password
     *
     * @param command recover password command
     */
    @POST("v1/users/passwords/validations-reinitialisations")
    fun recoverPassword(@retrofit2.http.Body command: PasswordRecoveryCommand): Single<Response<ResponseBody>>


    /**
     * GFP API: Init Password recovery
     *
     * @param command the init password recovery command
     */
    @POST("v1/users/passwords/requests-reinitialisations")
    fun initPasswordRecovery(@retrofit2.http.Body command: InitPasswordRecoveryCommand): Single<Response<RegistrationValidationType>>


    /**
     * GFP API: Lost Login Recovery
     */
    @POST("1.0/users/losts-logins")
    fun loginRecovery(@retrofit2.http.Body command: LoginRecoveryCommand): Single<Response<RegistrationValidationType>>

    /**
     * GFP API: available logins for a user request creation
     */

    @GET("v1/users/requests-creations")
    fun getAvailableLogins(@retrofit2.http.Query("token") token: String): Single<Response<AvailableLoginList>>

    /**
     * GFP API: Request Creation
     *
     * @param command registration command
     */
    @POST("v1/users/requests-creations")
    fun requestCreation(@retrofit2.http.Body command: RegistrationCommand): Single<Response<RegistrationValidationType>>

    /**
     * GFP API: Validate User's Creation
     *
     * @param command validation command
     */
    @POST("v1/users/validations-creations")
    fun validateCreation(@retrofit2.http.Body command: RegistrationValidationCommand): Single<Response<ResponseBody>>

    /**
     * GFP API: Refunds
     *
     * @param authorization JWT token access
     */
    @GET("2.0/refunds")
    fun refund(@Header("Authorization") authorization: String): Single<Response<Refund>>

    /**
     * GFP API: Bank
     *
     * @param authorization JWT token access
     */
    @GET("v2/bank-ribs")
    fun bank(@Header("Authorization") authorization: String): Single<Response<BankList>>

    /**
     * GFP API: Update Bank
     *
     * @param authorization JWT token access
     */
    @PUT("v2/bank-ribs")
    fun updateBankInfo(@Header("Authorization") authorization: String, @retrofit2.http.Body command: BankCommand): Single<Response<ResponseBody>>

    /**
     * GFP API: contract
     *
     * @param authorization JWT token access
     */
    @GET("v1/contracts-subscribed")
    fun contracts(@Header("Authorization") authorization: String): Single<Response<ContractList>>

    /**
     * GFP API: beneficiary
     *
     * @param authorization JWT token access
     */
    @GET("v1/beneficiaries")
    fun beneficiaries(@Header("Authorization") authorization: String, @Query("rank") rank: String, @Query("familyPosition") position: Int): Single<Response<BeneficiaryList>>

    /**
     * GFP API: contact
     *
     * @param authorization JWT token access
     */
    @GET("v1/families-contacts")
    fun contacts(@Header("Authorization") authorization: String): Single<Response<ContactList>>

    /**
     * GFP API: Update family Contact
     *
     * @param authorization JWT token access
     */
    @PUT("v1/families-contacts")
    fun updateContact(@Header("Authorization") authorization: String, @retrofit2.http.Body command: ContactEntity): Single<Response<ContactEntity>>

    /**
     * GFP API: families
     *
     * @param authorization JWT token access
     */
    @GET("v1/families")
    fun families(@Header("Authorization") authorization: String): Single<Response<FamilyEntity>>

    /**
     * GFP API: Affiliations
     *
     * @param authorization JWT token access
     */
    @GET("v1/affiliations")
    fun affiliations(@Header("Authorization") authorization: String): Single<Response<AffiliationList>>

    /**
     * GFP API Healthcare
     *
     * @param authorization JWT token access
     */
    @GET("v1/healthcare-professionals")
    fun professional(@Header("Authorization") authorization: String, @Query("code") code: String, @Query("zipCode") zipCode: String): Single<Response<ProfessionalList>>

    /**
     * GFP API Hospital care request in healthcare
     *
     * @param authorization JWT token access
     * @param command the command
     */
    @POST("v1/healthcare")
    fun postHospitalCareRequest(@Header("Authorization") authorization: String, @retrofit2.http.Body command: HospitalCareRequestCommand): Single<Response<FormResponse>>

    /**
     * GFP API Hospitalization type
     *
     * @param authorization JWT token access
     */
    @GET("v1/healthcare-hospitalization-types")
    fun hospitalizationTypes(@Header("Authorization") authorization: String): Single<Response<HospitalizationTypes>>

    /**
     * GFP API Profession types
     *
     * @param authorization JWT token access
     */
    @GET("v1/healthcare-profession-types ")
    fun getProfessionTypes(@Header("Authorization") authorization: String): Single<Response<ProfessionTypeList>>

    /**
     * GFP API Document Types
     *
     * @param authorization JWT token access
     */
    @GET("v1/upload-documents-types")
    fun getDocumentTypes(@Header("Authorization") authorization: String): Single<Response<DocumentTypes>>

    /**
     * GFP API Upload documents
     *
     * @param authorization JWT token access
     * @param command the Document command
     */
    @POST("v1/upload-documents")
    fun uploadDocuments(@Header("Authorization") authorization: String, @retrofit2.http.Body command: DocumentCommand): Single<Response<FormResponse>>

    /**
     * GFP API: address
     *
     * @param authorization JWT token access
     */
    @GET("v1/families-addresses")
    fun getAddresses(@Header("Authorization") authorization: String): Single<Response<AddressList>>

    /**
     * GFP API: update address
     *
     * @param authorization JWT token access
     */
    @PUT("v1/families-addresses")
    fun updateAddress(@Header("Authorization") authorization: String, @retrofit2.http.Body command: AddressInformation): Single<Response<AddressInformation>>

    /**
     * GFP API:  post messages files
     *
     * @param authorization JWT token access
     */
    @POST("2.0/messages/files")
    fun postContact(@Header("Authorization") authorization: String, @retrofit2.http.Body body: ContactCommand): Single<Response<ResponseBody>>

    /**
     * GFP API:  get Contact Theme
     *
     * @param authorization JWT token access
     */
    @GET("1.0/contacts-themes")
    fun getContactThemes(@Header("Authorization") authorization: String): Single<Response<ContactThemeList>>

    /**
     * GFP API: envelope
     *
     * @param authorization JWT token access
     */
    @POST("1.0/envelopes")
    fun postEnvelope(@Header("Authorization") authorization: String): Single<Response<ApiEnvelope>>

    /**
     * GFP API: Post data contact in enveloppe
     *
     * @param authorization JWT token access
     * @param body Body of message
     */
    @POST("1.0/envelopes/datas/contacts")
    fun postDataContactInEnvelope(@Header("Authorization") authorization: String, @retrofit2.http.Body body: EnvelopeDataContactCommand): Single<Response<ResponseBody>>

    /**
     * GFP API:  post file in envelope
     *
     * @param authorization JWT token access
     */
    @POST("1.0/envelopes/files")
    fun postFileInEnvelope(@Header("Authorization") authorization: String, @retrofit2.http.Body body: EnvelopeFileCommand): Single<Response<ResponseBody>>


    /**
     * GFP API:  post data document in envelope
     *
     * @param authorization JWT token access
     * @param body Body of message
     */
    @POST("1.0/envelopes/datas/documents-deposits")
    fun postDataDocumentInEnvelope(@Header("Authorization") authorization: String, @retrofit2.http.Body body: EnvelopeDataDocumentCommand): Single<Response<ResponseBody>>

    /**
     * GFP API:  close envelope
     *
     * @param authorization JWT token access
     * @param body Body of message
     */
    @PUT(" 1.0/envelopes")
    fun closeEnvelope(@Header("Authorization") authorization: String, @retrofit2.http.Body body: EnvelopeCloseCommand): Single<Response<ResponseBody>>

    /**
     * GFP API:  get Messages
     *
     * @param authorization JWT token access
     */
    @GET("1.0/messages")
    fun messages(@Header("Authorization") authorization: String): Single<Response<MessageList>>


    /**
     * GFP API:  get documents
     *
     * @param authorization JWT token access
     */
    @GET("v1/documents")
    fun documentHistory(@Header("Authorization") authorization: String): Single<Response<DocumentList>>

    /**
     * GFP API:  get message files
     *
     * @param authorization JWT token access
     * @param documentId Document id to download
     */
    @GET("1.0/messages/files")
    fun messageFile(@Header("Authorization") authorization: String, @retrofit2.http.Query("documentId") documentId: String): Single<Response<ResponseBody>>

    /**
     * GFP API: Update Message Status
     *
     * @param authorization JWT token access
     * @param messageStatusUpdateCommand the message status update command
     */
    @PUT("1.0/messages")
    fun updateMessageStastus(@Header("Authorization") authorization: String, @retrofit2.http.Body messageStatusUpdateCommand: MessageStatusUpdateCommand): Single<Response<ResponseBody>>


    /**
     * GFP API: TP Card
     *
     * @param authorization JWt Api access
     */
    @GET("v1/tpcard")
    fun tpCard(@Header("Authorization") authorization: String): Single<Response<ResponseBody>>

    /**
     * GFP API: Update password
     *
     * @param authorization JWt Api access
     * @param command UpdatePasswordCommand
     */
    @PUT("v1/users/passwords")
    fun updatePassword(@Header("Authorization") authorization: String, @retrofit2.http.Body command: UpdatePasswordCommand): Single<Response<ResponseBody>>

    /**
     * GFP API: get healthCare network
     *
     * @param authorization Bearer token
     */
    @GET("2.0/healthcare-networks")
    fun getHealthCareNetwork(@Header("Authorization") authorization: String): Single<Response<PartnerList>>


    /**
     * GFP API: get healthCare network Details
     *
     * @param authorization Bearer token
     */
    @GET("1.0/healthcare-networks-details")
    fun getHealthCareNetworksDetails(@Header("Authorization") authorization: String): Single<Response<PartnerListDetails>>

    /**
     * GFP API: update Login
     *
     * @param authorization Bearer token
     * @param command UpdateLoginCommand
     */
    @PUT("v1/profiles")
    fun updateLogin(@Header("Authorization") authorization: String, @retrofit2.http.Body command: UpdateLoginCommand): Single<Response<UpdateLoginCommand>>

    /**
     * GFP API: get profile
     *
     * @param authorization Bearer token
     */
    @GET("v1/profiles")
    fun getProfile(@Header("Authorization") authorization: String): Single<Response<ProfileList>>

    /**
     * GFP API: update family contact
     *
     * @param authorization JWT token access
     */
    @PUT("v1/families-contacts")
    fun updateFamilyContact(@Header("Authorization") authorization: String, @retrofit2.http.Body command: UpdateFamilyContactCommand): Single<Response<UpdateFamilyContactCommand>>


    /**
     * GFP API:  get contracts subscribed
     *
     * @param authorization Bearer token
     */
    @GET("1.0/contracts-subscribed")
    fun getContractsSubscribed(@Header("Authorization") authorization: String): Single<Response<ContractsSubscribedList>>


    /**
     * GFP API: get tpcards domains
     *
     * @param authorization Bearer token
     */
    @GET("1.0/tpcards-domains")
    fun getTpCardsDomains(@Header("Authorization") authorization: String): Single<Response<ApiTpCardsDomains>>


    /**
     * GFP API: get tpcards informations
     *
     * @param authorization Bearer token
     */
    @GET("1.0/tpcards-informations")
    fun getTpCardsInformations(@Header("Authorization") authorization: String): Single<Response<ApiTpCardsInformations>>


    /**
     * GFP API: get application version
     *
     * @param applicationName the application name
     */
    @GET("1.0/applications-versions")
    fun getApplicationVersion(@retrofit2.http.Query("applicationName") applicationName: String): Single<Response<ApplicationsVersions>>
}
