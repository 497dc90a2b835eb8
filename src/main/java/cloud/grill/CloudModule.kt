package cloud.grill

import app.ble.DeviceStatusService
import cloud.CloudHost
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the grill list API for the graph, on the grill API host, with the headers that the
 * device API's calls send.
 */
object CloudModule {

    @JvmStatic
    fun provideCloudApi(): GrillApi = Retrofit.Builder()
        .baseUrl(CloudHost.url("https://grill-api.example/"))
        .client(OkHttpClient.Builder().addInterceptor(DeviceStatusService.AuthInterceptor()).build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(GrillApi::class.java)
}
