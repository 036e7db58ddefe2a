/*
 * Builds, on first use, the dependency graph that the domain modules and screens resolve from. It
 * imports those modules, then binds the private preferences, one Gson that knows the model type
 * adapters, a Retrofit service that converts with that same Gson, the two thread executors and the
 * navigation pieces of a single Cicerone. Kodein singletons are created the first time something
 * asks for them, so the graph stays empty until onCreate touches it. onCreate sets up Joda time
 * first and then forces the PreferenceRepository into existence.
 */
package com.fenbelia.mygfp

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.location.Geocoder
import com.fenbelia.mygfp.app.PostExecutionThread
import com.fenbelia.mygfp.app.UiThread
import com.fenbelia.mygfp.app.base.LocalCiceroneHolder
import com.fenbelia.mygfp.data.JobExecutor
import com.fenbelia.mygfp.data.ThreadExecutor
import com.fenbelia.mygfp.data.model.address.AddressList
import com.fenbelia.mygfp.data.model.address.AddressListAdapter
import com.fenbelia.mygfp.data.model.bank.BankAdapter
import com.fenbelia.mygfp.data.model.bank.BankList
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryAdapter
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList
import com.fenbelia.mygfp.data.model.contact.ContactAdapter
import com.fenbelia.mygfp.data.model.contact.ContactList
import com.fenbelia.mygfp.data.model.family.FamilyAdapter
import com.fenbelia.mygfp.data.model.family.FamilyEntity
import com.fenbelia.mygfp.data.model.form.DocumentTypes
import com.fenbelia.mygfp.data.model.form.DocumentTypesAdapter
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationTypes
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationTypesAdapter
import com.fenbelia.mygfp.data.model.message.MessageList
import com.fenbelia.mygfp.data.model.message.MessageListAdapter
import com.fenbelia.mygfp.data.model.refund.Refund
import com.fenbelia.mygfp.data.model.refund.RefundAdapter
import com.fenbelia.mygfp.data.model.user.User
import com.fenbelia.mygfp.data.model.user.UserAdapter
import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository
import com.fenbelia.mygfp.domain.biometric.biometricModule
import com.fenbelia.mygfp.domain.form.formModule
import com.fenbelia.mygfp.domain.profinder.proFinderModule
import com.fenbelia.mygfp.domain.refund.refundModule
import com.fenbelia.mygfp.domain.user.userModule
import com.fenbelia.mygfp.domain.version.versionModule
import com.fenbelia.mygfp.remote.ApiServiceHolder
import com.fenbelia.mygfp.remote.DateTimeDeserializer
import com.fenbelia.mygfp.remote.GfpService
import com.fenbelia.mygfp.remote.RefreshTokenAuthenticator
import com.fenbelia.mygfp.remote.UserAgentInterceptor
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAware
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.lazy
import com.github.salomonbrys.kodein.singleton
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import net.danlew.android.joda.JodaTimeAndroid
import okhttp3.OkHttpClient
import org.joda.time.DateTime
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router

/**
 * The application's Kodein: the domain modules and what they and the screens ask for. Context is not bound here:
 * kodein-android binds each screen's own (the activity) in the Kodein it extends from this one, and may not override.
 * The API is BuildConfig.ENDPOINT unless the system property [ENDPOINT_PROPERTY] points elsewhere.
 */
class GfpApplication : Application(), KodeinAware {

    /**
     * One Cicerone for the whole process; its router and navigator holder are bound below as fixed
     * instances, so a Router command reaches whichever navigator a screen has set on that same
     * holder.
     */
    private val cicerone = Cicerone.create()

    /**
     * Kodein.lazy builds this container on the first read of kodein, which happens at the latest
     * in onCreate; the imports come first so the bindings below can serve the modules' own
     * instance() lookups.
     */
    override val kodein by Kodein.lazy {
        import(userModule)
        import(formModule)
        import(refundModule)
        import(proFinderModule)
        import(versionModule)
        import(biometricModule)

        // MODE_PRIVATE keeps the named preference file readable only by this app; the singleton
        // makes every consumer share one SharedPreferences object.
        bind<SharedPreferences>() with singleton { getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE) }
        // The adapters are keyed by exact class, so a response field typed as one of these classes
        // is parsed by its adapter, and DateTime fields go through DateTimeDeserializer instead of
        // Gson's reflection.
        bind<Gson>() with singleton {
            GsonBuilder()
                .registerTypeAdapter(AddressList::class.java, AddressListAdapter())
                .registerTypeAdapter(BankList::class.java, BankAdapter())
                .registerTypeAdapter(BeneficiaryList::class.java, BeneficiaryAdapter())
                .registerTypeAdapter(ContactList::class.java, ContactAdapter())
                .registerTypeAdapter(FamilyEntity::class.java, FamilyAdapter())
                .registerTypeAdapter(DocumentTypes::class.java, DocumentTypesAdapter())
                .registerTypeAdapter(HospitalizationTypes::class.java, HospitalizationTypesAdapter())
                .registerTypeAdapter(MessageList::class.java, MessageListAdapter())
                .registerTypeAdapter(Refund::class.java, RefundAdapter())
                .registerTypeAdapter(User::class.java, UserAdapter())
                .registerTypeAdapter(DateTime::class.java, DateTimeDeserializer())
                .create()
        }
        // Both arguments are resolved from this Kodein by the parameter types getInstance
        // declares, so whatever it needs must be bound here or in an imported module.
        bind<PreferenceRepository>() with singleton { PreferenceRepository.getInstance(instance(), instance()) }
        bind<ThreadExecutor>() with singleton { JobExecutor() }
        bind<PostExecutionThread>() with singleton { UiThread() }
        bind<ApiServiceHolder>() with singleton { ApiServiceHolder() }
        // The OkHttp client is built once, inside this singleton; OkHttp calls the authenticator
        // when a response is 401, giving RefreshTokenAuthenticator its chance to retry with new
        // credentials, while the interceptor runs on every request.
        bind<GfpService>() with singleton {
            val client = OkHttpClient.Builder()
                .addInterceptor(UserAgentInterceptor())
                .authenticator(RefreshTokenAuthenticator(instance(), instance()))
                .build()
            // The base URL is read once, when GfpService is first requested: with -Dgfp.endpoint
            // set, that value wins, otherwise BuildConfig.ENDPOINT; Retrofit rejects a base URL
            // whose path does not end in a slash. RxJava2CallAdapterFactory.create() makes each
            // call run on the thread that subscribes, so callers pick the scheduler.
            Retrofit.Builder()
                .baseUrl(System.getProperty(ENDPOINT_PROPERTY) ?: BuildConfig.ENDPOINT)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(instance()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(GfpService::class.java)
        }
        // instance(...) binds the already-existing objects, so the same router and holder are
        // returned for the life of the process.
        bind<Router>() with instance(cicerone.router)
        bind<NavigatorHolder>() with instance(cicerone.navigatorHolder)
        bind<LocalCiceroneHolder>() with singleton { LocalCiceroneHolder() }
        // The Geocoder is given the application, not an activity, because this singleton outlives
        // every screen.
        bind<Geocoder>() with singleton { Geocoder(this@GfpApplication) }
    }

    /**
     * The order matters: Joda's time zone data must be loaded before anything that kodein builds
     * parses or prints a DateTime.
     */
    override fun onCreate() {
        super.onCreate()
        // android.joda ships the time zone data as resources
        JodaTimeAndroid.init(this)
        // BaseLanguageActivity reads the stored locale through PreferenceRepository's static instance
        kodein.instance<PreferenceRepository>()
    }

    companion object {
        /**
         * Read by the GfpService binding through System.getProperty; when the property is unset
         * the build's endpoint is used.
         */
        const val ENDPOINT_PROPERTY = "gfp.endpoint"
        private const val PREFERENCES_NAME = "gfp_preferences"
    }
}
