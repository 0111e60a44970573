package app.outline;

import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a service of the app's API: the builder gets the API base URL and the Gson converter.
 */
public class ApiServiceFactory {

    public static <T> T createService(Retrofit.Builder builder, Class<T> cls) {
        return builder.baseUrl(JdkmdenJav.decryptKdJirj())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(cls);
    }
}
