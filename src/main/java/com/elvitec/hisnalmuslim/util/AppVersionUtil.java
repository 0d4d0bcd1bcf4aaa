/*
 * Downloads JSON through HttpClient and decodes it with Gson, either to find this app's own entry
 * in a version list or to build a sorted list of other promoted apps. Both methods match entries
 * against context.getPackageName(). Both swallow every exception and return null or a possibly
 * empty list instead.
 */
package com.elvitec.hisnalmuslim.util;

import android.content.Context;

import com.google.gson.Gson;
import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.struct.str_api_app_promo;
import com.elvitec.hisnalmuslim.struct.str_app;
import com.elvitec.hisnalmuslim.struct.str_app_promo;
import com.elvitec.hisnalmuslim.struct.str_http_response;
import com.elvitec.hisnalmuslim.struct.str_version;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppVersionUtil {

    /*
	 * FIND CURRENT APP IN VERSION LIST
	 */
    public static str_app findCurrentApp(Context context){
        try {

            // HttpClient signals failure as code 0 with an empty body, so any non-200 result skips
            // parsing and the method returns null.
            str_http_response res    = new HttpClient().get("http://apps.example/update/android/app_version.json", null);

            if(res.getCode() == HttpURLConnection.HTTP_OK){

                Gson gson = new Gson();
                str_version st_v = gson.fromJson(res.getData(), str_version.class);

                // Linear scan; the first entry with this app's package name is returned, and no
                // match falls through to null.
                for(int i = 0; i < st_v.getElvitec().length; i++) {

                    if(st_v.getElvitec()[i].getPackage_name().equals(context.getPackageName())) {

                        return st_v.getElvitec()[i];
                    }
                }
            }
        }
        catch (Exception ex) {ex.printStackTrace();}

        return null;
    }

	/*
	 *  Promo Apps 
	 */
    public static List<str_app_promo> getPromoApps(Context context) {

        List<str_app_promo> apps = new ArrayList<str_app_promo>();

        String url = context.getString(R.string.promo_app);

        try {

            str_http_response res    = new HttpClient().get( url, null );

            if(res.getCode() == HttpURLConnection.HTTP_OK){

                Gson gson = new Gson();
                str_api_app_promo st_promo = gson.fromJson(res.getData(), str_api_app_promo.class);

                apps = st_promo.getElvitec();

                // Removes only the first entry for this app, then breaks so the index loop does
                // not run on the shortened list.
                for(int i = 0; i < apps.size(); i++) {

                    if(apps.get(i).getPackage_name().equals(context.getPackageName())) {

                        apps.remove(i);
                        break;
                    }
                }
            }

            // Also runs after a failed request, on the empty list; lower priority numbers sort
            // first.
            Collections.sort( apps, PromoSorter.sortBy( PromoSorter.PromoSortField.ID_PRIORITY ) );
        }
        catch (Exception ex) {ex.printStackTrace();}

        return apps;
    }
}
