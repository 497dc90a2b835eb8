package sportsapi

import app.ble.DeviceStatusService
import cloud.CloudHost
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import sports.SportsApi

/**
 * Builds the sports API for the graph, on the sports API host, with the headers that the device
 * API's calls send.
 */
object SportsModule {

    @JvmStatic
    fun provideSportsApi(): SportsApi = Retrofit.Builder()
        .baseUrl(CloudHost.url("https://sports-api.example/"))
        .client(OkHttpClient.Builder().addInterceptor(DeviceStatusService.AuthInterceptor()).build())
        .build()
        .create(SportsApi::class.java)
}
