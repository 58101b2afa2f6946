/*
 * Builds two Retrofit instances over the same base URL and the same OkHttp client that differ only
 * in converter: gateway services parse through the decrypting Gson converter, API services through
 * the plain one.
 */
package app.net.dns

import app.net.gson.DecryptGsonConverterFactory
import app.net.gson.GsonConverterFactory
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory

/**
 * Retrofit工厂类
 */
class RetrofitFactory {
      /**
       * Both instances are set only here, so a different base URL needs a new factory.
       */
      constructor(baseUrl: String){
          gatewayRetrofit = Retrofit.Builder()
              .baseUrl(baseUrl)
              .addConverterFactory(DecryptGsonConverterFactory.createDefault())
              .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
              .client(OkHttpManager.getInstance().client)  // 使用自定义的OkHttpClient
              .build()
          apiRetrofit = Retrofit.Builder()
              .baseUrl(baseUrl)
              .addConverterFactory(GsonConverterFactory.createDefault())
              .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
              .client(OkHttpManager.getInstance().client)  // 使用自定义的OkHttpClient
              .build()
      }
    private val gatewayRetrofit: Retrofit
    private val apiRetrofit: Retrofit
    /**
     * Interfaces created here get their response bodies decrypted before parsing; plain JSON
     * endpoints belong to createApiService.
     */
    fun <T> createGatewayService(service: Class<T>): T {
        return gatewayRetrofit.create(service)
    }

    fun <T> createApiService(service: Class<T>): T {
        return apiRetrofit.create(service)
    }

}
