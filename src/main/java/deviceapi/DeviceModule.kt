package deviceapi

import app.ble.DeviceStatusService
import cloud.CloudApi
import cloud.CloudHost
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the device API (CloudApi) for the graph, on the device API host, with the headers that
 * DeviceStatusService's calls send.
 */
object DeviceModule {

    @JvmStatic
    fun provideApi(): CloudApi = Retrofit.Builder()
        .baseUrl(CloudHost.url("https://device-api.example/"))
        .client(OkHttpClient.Builder().addInterceptor(DeviceStatusService.AuthInterceptor()).build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(CloudApi::class.java)
}
