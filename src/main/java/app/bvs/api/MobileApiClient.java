/*
 * Builds a Retrofit proxy of BvsApi for the mobile API. Its base URL is the mobile.api.url system
 * property, or the baseUrl field when that property is unset. The HTTP client pins two
 * certificates for its host, times out after 60 seconds on connect or read, and adds a Token
 * header from PBV.token to each call. Responses with a zero content length become null, and all
 * others are parsed by Gson. getInstance lazily creates one shared instance, and each construction
 * also replaces the static clientBuilder.
 */
package app.bvs.api;

import android.os.Build;

import com.caltebex.bvs.Views.PBV;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

public class MobileApiClient {

    public static MobileApiClient instance = null;
    public BvsApi api;
    /**
     * Field initializers run before the constructor body, so baseUrl is already set when it is
     * passed as the fallback below. The value depends on the device's Android API level.
     */
    public String baseUrl = Build.VERSION.SDK_INT <30? "https://mobile.bank.example:2053/api/" : "https://mobile.bank.example:2053/api/";
    public static OkHttpClient.Builder clientBuilder;

    public MobileApiClient() {
        clientBuilder = new OkHttpClient.Builder();
        CertificatePinner.Builder pBuilder = new CertificatePinner.Builder();
        pBuilder.add("mobile.bank.example", "sha256/WoJ+XNWtlM6VWW7Q0OBfhE3PKLX+5aR8lfvZbXBI0aA=");
        pBuilder.add("mobile.bank.example", "sha256/r/mIkG3eEpVdm+u/ko/cwxzOMo1bk4TyHIlByibiA5E=");
        CertificatePinner certificatePinner = pBuilder.build();
        clientBuilder.certificatePinner(certificatePinner);

        clientBuilder.readTimeout(60, TimeUnit.SECONDS);
        clientBuilder.connectTimeout(60, TimeUnit.SECONDS);

        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {

                Request original = chain.request();
                Request.Builder requestBuilder =  original.newBuilder();
                requestBuilder.method(original.method(), original.body());
                // PBV.token is read here on every request rather than once when the client is
                // built.
                requestBuilder.addHeader("Token", PBV.token);
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(System.getProperty("mobile.api.url", baseUrl));
        // Registered before Gson so that Retrofit asks this factory first; it then obtains Gson's
        // converter through nextResponseBodyConverter.
        retrofitBuilder.addConverterFactory(new NullableBodyConverterFactory());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.client(clientBuilder.build());
        api = retrofitBuilder.build().create(BvsApi.class);

    }
    public class NullableBodyConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    // A declared length of zero short-circuits to null, while -1 (unknown length)
                    // is still handed to Gson.
                    return body.contentLength() == 0 ? null : delegate.convert(body);
                }
            };
        }
    }

    public static synchronized MobileApiClient getInstance(){
        if (instance == null)
            instance = new MobileApiClient();

        return instance;
    }
}
